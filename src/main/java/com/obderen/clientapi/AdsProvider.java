package com.obderen.clientapi;

/**
 * Makes requests to the getAdsProvider api. It is up to the caller to parse the
 * return string.
 */
interface AdsProvider {
/**
 * Use {@code HTML, XML,}  {@code JSON} enums to define the content type of 
 * the response.
 */
    public enum AcceptType {
        XML, HTML, JSON
    }

}
