// Stand-in for the LiteHttp library, written from the calls the app makes to it (not the published source).
package com.litesuits.http.data;

/** A request header. */
public class NameValuePair {
    private final String name, value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }

    public String getValue() { return value; }
}
