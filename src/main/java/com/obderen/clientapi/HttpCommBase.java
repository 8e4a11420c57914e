/*
 * Sends a blocking HTTP GET made from a base URL plus encoded query pairs through Apache
 * HttpClient, and returns the response body as text. The two shorter overloads fill in defaults
 * (no JSON Accept header, no User-Agent) and delegate to the four-argument method. That method
 * reads the body through getASCIIContentFromEntity. Failures are logged and come back as a null
 * result instead of an exception.
 */
package com.obderen.clientapi;

import com.obderen.sdk.ObderenLogger;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Handles http requests for {@code GetAdsProvider} and {@code GetAppWallProvider}
 */
public class HttpCommBase {

    public String makeHttpGetRequest(String url, ObderenHttpApiParameters params) {
        return makeHttpGetRequest(url, params, false);
    }

    public String makeHttpGetRequest(String url, ObderenHttpApiParameters params,
            boolean isJSONRequest) {
        return makeHttpGetRequest(url, params, isJSONRequest, null);
    }

    public String makeHttpGetRequest(String url, ObderenHttpApiParameters params,
            boolean isJSONRequest, String userAgentHeader) {

        // A new client and context are created on each call, so requests share no connection
        // state.
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        // getEncodedParameters supplies its own leading '?', so the url must not already carry a
        // query; for example, base/v2/getAds becomes base/v2/getAds?siteId=5&sdk=true.
        String query = url + params.getEncodedParameters();
        ObderenLogger.d("obderen.clientapi", "HTTP Get Query: " + query);

        HttpGet httpGet = new HttpGet(query);
        if(userAgentHeader != null){
            httpGet.addHeader("User-Agent", userAgentHeader);
        }
        if(isJSONRequest){
            httpGet.addHeader("Accept","application/json;charset=UTF-8;");
        }
        
        String text = null;

        try {
            HttpResponse response = httpClient.execute(httpGet, localContext);

            ObderenLogger.d("obderen.clientapi",
                    "Response Code: " + response.getStatusLine().getStatusCode());

            HttpEntity entity = response.getEntity();
            text = getASCIIContentFromEntity(entity);

            ObderenLogger.d("obderen.clientapi", "Response Text: " + text);

        } catch (Exception e) {
            // Any exception, such as a bad URL, a network failure or a null entity, is only
            // logged, so text stays null and callers must check for it.
            ObderenLogger.d("obderen.clientapi", e.getLocalizedMessage());
        }
        return text;
    }

    /**
     * Reads the stream in 4096-byte chunks until read returns -1 or 0, decoding each chunk on its
     * own with the platform default charset; a null entity makes getContent throw.
     */
    public String getASCIIContentFromEntity(HttpEntity entity)
            throws IllegalStateException, IOException {

        InputStream in = null;
        StringBuffer out;

        try {

            in = entity.getContent();
            out = new StringBuffer();
            int n = 1;
            while (n > 0) {
                byte[] b = new byte[4096];
                n = in.read(b);

                if (n > 0)
                    out.append(new String(b, 0, n));
            }

        } finally {
            // The stream is closed even when a read throws; the exception then passes up to
            // makeHttpGetRequest, which returns null.
            if (in != null) {
                in.close();
            }
        }

        return out.toString();
    }

}
