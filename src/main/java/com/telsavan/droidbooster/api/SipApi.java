/*
 * Retrofit interface that POSTs a raw body to /register asynchronously and delivers the parsed
 * SipResponce to the callback.
 */
package com.telsavan.droidbooster.api;

import com.telsavan.droidbooster.api.model.SipResponce;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.mime.TypedInput;

public interface SipApi {
    @POST("/register")
    void register(@Body TypedInput file, Callback<SipResponce> callback);
}
