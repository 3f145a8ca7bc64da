// Stand-in for the LiteHttp library, written from the calls the app makes to it (not the published source).
package com.litesuits.http.listener;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

/** Request callbacks, delivered on the main looper: onSuccess or onFailure, then onEnd. */
public abstract class HttpListener<T> {
    public HttpListener() {
    }

    /** The flags are accepted for the callers' sake; callbacks always go to the main looper. */
    public HttpListener(boolean runOnUiThread, boolean readingNotify, boolean uploadingNotify) {
    }

    public void onSuccess(T data, Response<T> response) {
    }

    public void onFailure(HttpException e, Response<T> response) {
    }

    public void onEnd(Response<T> response) {
    }
}
