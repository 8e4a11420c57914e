/*
 * Keeps two string maps, one for SDK-defined keys and one for user keys, and writes them into an
 * ObderenHttpApiParameters request. User pairs are packed into a single optionalParams value as an
 * encoded query string. SDK pairs become separate query pairs. Setters replace a map's contents,
 * not the map itself, so references returned by the getters stay current.
 */
package com.obderen.sdk;

import android.net.Uri;

import com.obderen.clientapi.ObderenHttpApiParameters;

import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Simplifies passing around inputs to calls to Obderen's main for ad fetching
 * methods.
 */
public class AdParameters {

    public static enum AdParametersType {
        OBDEREN, USER
    };

    /**
     * Obderen defined string key value pairs.
     */
    protected HashMap<String, String> obderenParameters;

    /**
     * User defined string key value pairs.
     */
    protected HashMap<String, String> userParameters;

    public AdParameters() {
        obderenParameters = new HashMap<String, String>();
        userParameters = new HashMap<String, String>();
        ObderenLogger.v("obderen.AdParameters", "Created blank adParameters");
    }

    /**
     * Returns the live map, so changes a caller makes show up in later requests.
     */
    public HashMap<String, String> getObderenParameters() {
        return obderenParameters;
    }

    /**
     * Encodes the user parameters as a query string.
     * @return the user parameters as "key1=val1&amp;key2=val2"
     */
    public String getUserParametersString() {
        // Uri.Builder percent-encodes each key and value; the user pairs a='x y' and b='1' give a
        // string like a=x%20y&b=1, in HashMap iteration order.
        Uri.Builder builder = new Uri.Builder();
        Set<Entry<String, String>> paramSet = userParameters.entrySet();

        for (Entry<String, String> nvp : paramSet) {
            builder.appendQueryParameter(nvp.getKey(), nvp.getValue());
        }
        Uri uri = builder.build();
        return uri.getEncodedQuery();
    }

    public HashMap<String, String> getUserParameters() {
        return userParameters;
    }

    public void setObderenParameters(HashMap<String, String> params) {
        setParameters(AdParametersType.OBDEREN, params);
    }

    public void setUserParameters(HashMap<String, String> params) {
        setParameters(AdParametersType.USER, params);
    }

    /**
     * Sets AdParameters
     * @param adParametersType
     * @param params
     */
    private void setParameters(AdParametersType adParametersType,
            HashMap<String, String> params) {

        switch (adParametersType) {
        case OBDEREN:
            // Clearing first drops keys that params lacks; a null params makes putAll throw after
            // the map has already been emptied.
            this.obderenParameters.clear();
            this.obderenParameters.putAll(params);
            break;
        case USER:
            this.userParameters.clear();
            this.userParameters.putAll(params);
            break;
        default:
            break;
        }

    }

    public void copyTo(ObderenHttpApiParameters params) {

        // Sent only when user pairs exist. Its value is encoded again by URLEncodedUtils, so
        // a=x%20y travels as a%3Dx%2520y.
        if (this.userParameters != null && this.userParameters.size() > 0) {
            params.addNameValuePair("optionalParams",
                    getUserParametersString());
        }

        if (this.obderenParameters != null && this.obderenParameters.size() > 0) {

            Set<Entry<String, String>> paramSet = obderenParameters.entrySet();

            for (Entry<String, String> nvp : paramSet) {
                // SDK pairs are added in HashMap order, with no check for names already in params.
                params.addNameValuePair(nvp.getKey(), nvp.getValue());
            }

        }
    }

    /**
     * Empties both maps in place, keeping the same map objects.
     */
    public void clear() {
        this.obderenParameters.clear();
        this.userParameters.clear();
    }

}
