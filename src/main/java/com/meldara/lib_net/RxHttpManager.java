/*
 * Holds a shared OkHttpClient with default settings, registered with RxHttp under the name
 * SimpleClient.
 */
package com.meldara.lib_net;

import okhttp3.OkHttpClient;

import rxhttp.wrapper.annotation.OkClient;

public class RxHttpManager {
    @OkClient(name = "SimpleClient", className = "Simple")
    public static OkHttpClient simpleClient = new OkHttpClient.Builder()
            .build();

}
