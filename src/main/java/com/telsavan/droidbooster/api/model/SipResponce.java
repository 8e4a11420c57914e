/*
 * isSuccess accepts "success" or "exists"; a missing response counts as failure.
 */
package com.telsavan.droidbooster.api.model;

public class SipResponce {
    private String response;

    public boolean isSuccess() {
        return ("success".equals(response) || "exists".equals(response));
    }
}
