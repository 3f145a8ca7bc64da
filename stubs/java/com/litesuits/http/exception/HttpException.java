// Stand-in for the LiteHttp library, written from the calls the app makes to it (not the published source).
package com.litesuits.http.exception;

/** Any failed request: connection or IO error, or a non-2xx status. */
public class HttpException extends Exception {
    public HttpException(String message) { super(message); }

    public HttpException(String message, Throwable cause) { super(message, cause); }
}
