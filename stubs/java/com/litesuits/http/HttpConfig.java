// Stand-in for the LiteHttp library, written from the calls the app makes to it (not the published source).
package com.litesuits.http;

import android.content.Context;

/** Client settings; only the timeouts are used. */
public class HttpConfig {
    int connectTimeout = 15000, socketTimeout = 15000;

    public HttpConfig(Context context) {
    }

    public HttpConfig setTimeOut(int connectTimeout, int socketTimeout) {
        this.connectTimeout = connectTimeout;
        this.socketTimeout = socketTimeout;
        return this;
    }
}
