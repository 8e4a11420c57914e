/*
 * Holds fixed tables of product prices and of unit counts for the unmanaged items, and groups
 * product ids into TRT offers, each with an analytics code and a purchase type. The static maps
 * are filled once in the static initializer. A Product reads its price from priceMap when it is
 * constructed, so every id used to build a Product must already be a key there. An instance
 * reports whether it contains a given id and lists its ids in constructor order.
 */
package com.telsavan.droidbooster.trt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapping trt id to product ids
 */
public class TRT {

    /**
     * Ids of the consumable items. getUnmanagedIDs returns this list object itself, so a caller
     * that changes it changes it for every caller.
     */
    static final List<String> unmanagedIDs = new ArrayList<>();
    /**
     * Units granted per unmanaged purchase, keyed by product id; only the three unmanaged ids have
     * entries.
     */
    static final HashMap<String, Integer> countMap = new HashMap<>();
    static final HashMap<String, Float> priceMap = new HashMap<>();

    static {
        unmanagedIDs.add("first_aid_unmanaged");
        unmanagedIDs.add("health_pack_unmanaged");
        unmanagedIDs.add("power_bundle_unmanaged");
        countMap.put("first_aid_unmanaged", 5);
        countMap.put("health_pack_unmanaged", 100);
        countMap.put("power_bundle_unmanaged", 1000);

        priceMap.put("droid_booster_vip", 2.09f);
        priceMap.put("sub_1_month_for_9.95", 6.96f);
        priceMap.put("sub_12_month_for_4.95", 24.78f);
        priceMap.put("first_aid_unmanaged", 1.36f);
        priceMap.put("health_pack_unmanaged", 3.46f);
        priceMap.put("power_bundle_unmanaged", 10.46f);
    }

    public static List<String> getUnmanagedIDs() {
        return unmanagedIDs;
    }

    Product[] products;
    Type type;
    String specialAnaliticsCode;

    TRT(String specialAnaliticsCode, Type type, Product... products) {
        this.specialAnaliticsCode = specialAnaliticsCode;
        this.type = type;
        this.products = products;
    }

    /**
     * Unboxes the map value, so an id without an entry throws NullPointerException rather than
     * returning 0.
     */
    public static int getCount(String prodId) {
        return countMap.get(prodId);
    }

    public static float getPrice(String id) {
        return priceMap.get(id);
    }

    public Type getType() {
        return type;
    }

    public String getSpecialAnaliticsCode() {
        return specialAnaliticsCode;
    }

    /**
     * True when any product here has exactly this id; TRTStrategy uses it to map an owned purchase
     * back to its offer.
     */
    boolean checkId(String id) {
        boolean has = false;
        for (Product p : products) {
            if (p.productId.equals(id)) {
                has = true;
                break;
            }
        }
        return has;
    }

    public ArrayList<String> getProductIdList() {
        ArrayList<String> res = new ArrayList<>();
        for (Product p : products) {
            res.add(p.productId);
        }
        return res;
    }

    @Override
    public String toString() {
        return "TRT "
                + specialAnaliticsCode
                + "  products: "
                + products
                + "  type: "
                + type;
    }

    static class Product {
        String productId;
        float price;

        public Product(String productId) {
            this.productId = productId;
            // The price is looked up at construction, and an id absent from priceMap makes the
            // unboxing throw, so a new product needs a priceMap entry first.
            this.price = priceMap.get(productId);
        }

        @Override
        public String toString() {
            return "  prod: "
                    + productId
                    + "  price: "
                    + price;
        }
    }

    public enum Type {ONE_TIME, SUBSCRIPTION, UNMANAGED}
}
