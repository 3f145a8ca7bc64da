// Stand-in for AMap search SDK com.amap.api.services.poisearch.PoiSearch: POI search against the replacement server.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * searchPOIAsyn() sends, on a worker thread,
 * GET {app.server}/amap/poi?keywords=KW&amp;city=CITY&amp;lat=LAT&amp;lng=LNG&amp;page=N&amp;size=N
 * (app.server is a Java system property such as http://127.0.0.1:8765; lat/lng are the SearchBound
 * centre, empty without a bound; page is the query's page number, first page 0) and expects
 * {"pois":[{"name":..,"address":..,"lat":..,"lng":..,"city":..}], "count":N (optional total)}.
 * Each poi becomes a PoiItem (title = name, snippet = address). The listener gets
 * onPoiSearched(result, 1000) on the main looper, or onPoiSearched(null, code) with 1802 when
 * app.server is unset or the request fails, 1900 when the answer is not that JSON.
 */
public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keywords, city;
        private int pageSize = 20, pageNum;

        /**
         * category is ignored and never sent; the SDK's query uses it to filter POI types.
         */
        public Query(String keywords, String category, String city) {
            this.keywords = keywords;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;

        /**
         * radiusInMeters is ignored, so only the centre is sent; the SDK bounds the search by that
         * radius.
         */
        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        final LatLonPoint c = bound == null ? null : bound.center;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code;
                String server = System.getProperty("app.server");
                if (server == null || server.isEmpty()) {
                    code = 1802;
                } else {
                    String body = null;
                    try {
                        body = get(server.replaceAll("/+$", "") + "/amap/poi?keywords=" + enc(query.keywords)
                                + "&city=" + enc(query.city) + "&lat=" + (c == null ? "" : c.getLatitude())
                                + "&lng=" + (c == null ? "" : c.getLongitude())
                                + "&page=" + query.pageNum + "&size=" + query.pageSize);
                    } catch (Exception e) {
                        // left null: network failure
                    }
                    try {
                        result = body == null ? null : parse(body);
                        code = body == null ? 1802 : 1000;
                    } catch (Exception e) {
                        code = 1900;
                    }
                }
                final PoiResult r = result;
                final int rc = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (l != null) l.onPoiSearched(r, rc);
                    }
                });
            }
        }, "PoiSearch").start();
    }

    private PoiResult parse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        JSONArray arr = json.getJSONArray("pois");
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject p = arr.getJSONObject(i);
            String name = p.optString("name");
            pois.add(new PoiItem(p.optString("id", name),
                    new LatLonPoint(p.optDouble("lat", 0), p.optDouble("lng", 0)), name, p.optString("address")));
        }
        int size = Math.max(1, query.pageSize);
        int pages = json.has("count") ? (json.getInt("count") + size - 1) / size
                : query.pageNum + (pois.size() >= size ? 2 : 1);
        return new PoiResult(query, pois, pages);
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20");
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        try {
            if (conn.getResponseCode() / 100 != 2) return null;
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return out.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
