package com.obderen.clientapi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Simplifies passing around input parameters for calls to {@code GetAdsProvider} and {@code GetAppWallProvider}
 */
public class ObderenHttpApiParameters {
    final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

    public void addNameValuePair(String name, String value) {
        nameValuePairs.add(new BasicNameValuePair(name, value));
    }

    /**
     * Builds the parameter string
     * @return HTTP GET url parameter string "?par1=val1&amp;par2=val2&amp;par3=val3"
     */
    String getEncodedParameters() {
        return '?' + URLEncodedUtils.format(nameValuePairs, "utf-8");
    }

    /**
     * Appends the fields from obderenHttpApiParameters to this object. Pairs already present are skipped. Will silently absorb null param.
     * @param obderenHttpApiParameters to be inserted into the parameters of the calling object.
     */
    void append(ObderenHttpApiParameters obderenHttpApiParameters) {
        if (obderenHttpApiParameters == null)
            return; // silently absorb null params

        for (NameValuePair nvp : obderenHttpApiParameters.nameValuePairs) {
            if (!this.nameValuePairs.contains(nvp)) {
                this.nameValuePairs.add(nvp);
            }
        }
    }

    @Override
    public String toString() {
        return getEncodedParameters();
    }

}
