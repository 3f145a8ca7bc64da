// Stand-in for the LiteHttp library, written from the calls the app makes to it (not the published source).
package com.litesuits.http.request.param;

public enum HttpMethods { Get, Post }
