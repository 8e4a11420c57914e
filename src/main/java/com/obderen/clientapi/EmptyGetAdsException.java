/*
 * Unchecked exception raised when a banner request returns null or blank markup.
 */
package com.obderen.clientapi;

public class EmptyGetAdsException extends RuntimeException {

    public EmptyGetAdsException() {
        super();
    }

    public EmptyGetAdsException(String detailMessage) {
        super(detailMessage);
    }

}
