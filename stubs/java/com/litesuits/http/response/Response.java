// Stand-in for the LiteHttp library, written from the calls the app makes to it (not the published source).
package com.litesuits.http.response;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.StringRequest;

/** Outcome of one request: the body on success, or the exception. */
public class Response<T> {
    private final StringRequest request;
    private final int httpStatus;
    private final T result;
    private final HttpException exception;

    public Response(StringRequest request, int httpStatus, T result, HttpException exception) {
        this.request = request;
        this.httpStatus = httpStatus;
        this.result = result;
        this.exception = exception;
    }

    public StringRequest getRequest() { return request; }

    /** The HTTP status code, or 0 if no response was received. */
    public int getHttpStatus() { return httpStatus; }

    public T getResult() { return result; }

    public HttpException getException() { return exception; }
}
