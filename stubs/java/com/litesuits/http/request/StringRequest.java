// Stand-in for the LiteHttp library, written from the calls the app makes to it (not the published source).
package com.litesuits.http.request;

import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpMethods;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A request whose body is delivered as a String. Setters return this request for chaining. */
public class StringRequest {
    private final String url;
    private HttpMethods method = HttpMethods.Get;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<NameValuePair> headers = new ArrayList<>();
    private HttpListener<String> listener;
    private int maxRedirectTimes = 5;

    public StringRequest(String url) {
        this.url = url;
    }

    public StringRequest setMethod(HttpMethods method) {
        this.method = method;
        return this;
    }

    /** POST sends these form-encoded (UTF-8) in the body; GET appends them to the query. */
    public StringRequest setParamMap(Map<String, String> paramMap) {
        params.clear();
        if (paramMap != null) params.putAll(paramMap);
        return this;
    }

    public StringRequest addHeader(List<NameValuePair> headerList) {
        if (headerList != null) headers.addAll(headerList);
        return this;
    }

    /** Accepted but not acted on: every request is tried once, so failures are reported promptly. */
    public StringRequest setMaxRetryTimes(int times) {
        return this;
    }

    /** 0 stops redirects being followed; any other value follows them. */
    public StringRequest setMaxRedirectTimes(int times) {
        maxRedirectTimes = times;
        return this;
    }

    public StringRequest setHttpListener(HttpListener<String> listener) {
        this.listener = listener;
        return this;
    }

    public String getUrl() { return url; }

    public HttpMethods getMethod() { return method; }

    public Map<String, String> getParamMap() { return params; }

    public List<NameValuePair> getHeaders() { return headers; }

    public HttpListener<String> getHttpListener() { return listener; }

    public int getMaxRedirectTimes() { return maxRedirectTimes; }
}
