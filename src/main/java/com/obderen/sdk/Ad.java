/*
 * Owns one AdParameters instance for its whole lifetime; setAdParameters copies into that instance
 * instead of replacing it, and the two lifecycle hooks only log.
 */
package com.obderen.sdk;

public class Ad {

    private AdParameters adParameters = new AdParameters();

    public AdParameters getAdParameters() {
        return adParameters;
    }

    public void setAdParameters(AdParameters adParameters) {
        // Null clears both maps. Passing the held instance itself is skipped, because the clear in
        // setParameters would otherwise empty the very map being copied from.
        if (adParameters == null) {
            this.adParameters.clear();
        } else if (adParameters != this.adParameters) {
            this.adParameters.setObderenParameters(adParameters
                    .getObderenParameters());
            this.adParameters.setUserParameters(adParameters
                    .getUserParameters());
        }
    }

    public void willAppear() {
        ObderenLogger.v("obderen.Ad", "willAppear()");
    }

    public void willRotateToInterfaceOrientation(int toInterfaceOrientation,
            double duration) {
        ObderenLogger.v("obderen.Ad", "Rotate " + toInterfaceOrientation);

    }
}
