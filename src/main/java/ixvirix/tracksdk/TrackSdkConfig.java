package ixvirix.tracksdk;

/**
 * Which product the events are reported for; its id is the first part of the tracking URL path.
 */
public class TrackSdkConfig {

    private final Product product;

    public TrackSdkConfig(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }

    public enum Product {
        DROID_BOOSTER("droidbooster");

        private final String appIdForUrl;

        Product(String appIdForUrl) {
            this.appIdForUrl = appIdForUrl;
        }

        public String getAppIdForUrl() {
            return appIdForUrl;
        }
    }
}
