/*
 * Shows two rankings for the current album group in one RecyclerView: how many likes each member
 * received and how many photos each member published. Two tab views switch between them; a tap
 * restyles both tabs and posts the matching request, and the likes ranking loads first from
 * onCreateView. On success the field list is cleared and refilled, a new adapter is attached, and
 * one entry from the response is sent as a broadcast Intent. The two lists are fields reused
 * across requests, and both responses come back through liteHttp asynchronously.
 */
package com.github.telraren.yinian.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.AlbumPhotoPaihangAdapter;
import com.github.telraren.yinian.adapter.AlbumZanPaihangFragmentAdapter;
import com.github.telraren.yinian.bean.YNPhotoPaihang;
import com.github.telraren.yinian.bean.YNZanPaihangNew;
import com.github.telraren.yinian.entity.YNPhotoPaihangResponse;
import com.github.telraren.yinian.util.ReqUtils;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

// one ranking is the amount of like every one get;
// the other ranking is the amount of photo every one upload;


public class AlbumPaihangFragment extends BaseFragment{

    @ViewInject(R.id.albumpaihang_zan_iv)
    private ImageView albumpaihang_zan_iv;
    @ViewInject(R.id.albumpaihang_zan_tx)
    private TextView albumpaihang_zan_tx;
    @ViewInject(R.id.albumpaihang_photo_iv)
    private ImageView albumpaihang_photo_iv;
    @ViewInject(R.id.albumpaihang_photo_tx)
    private TextView albumpaihang_photo_tx;

    @ViewInject(R.id.photospaihang_rv)
    private RecyclerView photospaihang_rv;

    /**
     * Backing list for the likes adapter; the same instance is cleared and refilled on each
     * successful likes response and handed to each new adapter.
     */
    private List<YNZanPaihangNew> zanPaihangList = new ArrayList<>();
    /**
     * Holds the photo ranking minus its first entry, which is broadcast instead of listed.
     */
    private List<YNPhotoPaihang> photoPaihangList = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root is not attached to the container here; the
        // fragment machinery adds the returned view.
        View view = inflater.inflate(R.layout.yn_fragment_albumpaihang, null);

        // Must run before any injected field is touched, including the click listeners below and
        // the requests they start.
        x.view().inject(this, view);

        photospaihang_rv.setFocusable(false);
        // canScrollVertically returns false, so the list never scrolls itself; with
        // setFocusable(false) it also does not take focus.
        photospaihang_rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        view.findViewById(R.id.albumpaihang_zan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped tab gets the "after" icon and the first text color, while the other
                // tab is reset to "before" and the second color; the photo tab below mirrors this.
                albumpaihang_zan_iv.setImageResource(R.drawable.albumpaihang_zan_after);
                albumpaihang_zan_tx.setTextColor(Color.parseColor("#333333"));
                albumpaihang_photo_iv.setImageResource(R.drawable.albumpaihang_photo_before);
                albumpaihang_photo_tx.setTextColor(Color.parseColor("#999999"));
                zanpaihangInit();
            }
        });

        view.findViewById(R.id.albumpaihang_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                albumpaihang_photo_iv.setImageResource(R.drawable.albumpaihang_photo_after);
                albumpaihang_photo_tx.setTextColor(Color.parseColor("#333333"));
                albumpaihang_zan_iv.setImageResource(R.drawable.albumpaihang_zan_before);
                albumpaihang_zan_tx.setTextColor(Color.parseColor("#999999"));
                PhotoPaihangInit();
            }
        });

        // The likes ranking is loaded by default, with the tabs left in whatever state the layout
        // defines.
        zanpaihangInit();

        return view;
    }

    /**
     * Posts groupid and uid and expects code 0 with the ranking rows in data[0].data and the
     * current user's own entry in data[0].userLike; any other code leaves the list and adapter
     * untouched.
     */
    private void zanpaihangInit() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("groupid",String.valueOf(application.getCurGid()));
        params.put("uid",String.valueOf(application.getCurID()));

        StringRequest request = new StringRequest("https://api.photoalbum.example/YinianProject/app/rewriteLikePermutation")
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {

                        try {
                            JSONObject oj = new JSONObject(s);
                            if (oj.optInt("code") == 0){
                                zanPaihangList.clear();
                                // Only the first element of the outer data array is read; each
                                // object of its inner array becomes one row via gson.
                                JSONArray ja = oj.optJSONArray("data").optJSONObject(0).optJSONArray("data");
                                for (int i = 0; i < ja.length(); i++) {
                                    zanPaihangList.add(gson.fromJson(ja.optJSONObject(i).toString(), YNZanPaihangNew.class));
                                }

                                // A new adapter is set instead of notifying the old one, which
                                // also replaces a photo-ranking adapter if that tab was showing.
                                photospaihang_rv.setAdapter(new AlbumZanPaihangFragmentAdapter(zanPaihangList));

                                // The userLike object is parsed into the same bean type and sent
                                // as a Serializable extra under action "zanpaihang", so any
                                // registered receiver can show the user's own standing.
                                application.sendBroadcast(new Intent("zanpaihang").putExtra("ynZanPaihang",
                                        (Serializable)gson.fromJson(oj.optJSONArray("data").optJSONObject(0).optJSONObject("userLike").toString(), YNZanPaihangNew.class)));
                            }
                        } catch (JSONException e) {
                            // A JSON parse error is only logged; no new adapter is set and no
                            // broadcast is sent.
                            e.printStackTrace();
                        }
                    }
                })
                ;

                // Returns at once; the list updates later, when onSuccess runs.
                liteHttp.executeAsync(request);
    }

    /**
     * Unlike the likes request, this response is parsed straight into YNPhotoPaihangResponse by
     * gson, and success is decided by ReqUtils.isSuccess on its code.
     */
    private void PhotoPaihangInit() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("groupid",String.valueOf(application.getCurGid()));
        params.put("uid",String.valueOf(application.getCurID()));
        // Caps the ranking at 100 rows, so a full response yields one broadcast entry and 99
        // listed rows.
        params.put("searchLimit", String.valueOf(100));
        StringRequest request = new StringRequest("https://api.photoalbum.example/YinianProject/app/GetPublishList")
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNPhotoPaihangResponse responseInfo = gson.fromJson(s, YNPhotoPaihangResponse.class);
                        if(null != responseInfo && ReqUtils.isSuccess(responseInfo.getCode())){
                            List<YNPhotoPaihang> photoPaihang =  responseInfo.getData();
                            // With an empty result nothing changes, so the adapter attached before
                            // stays in place.
                            if(photoPaihang.size() > 0){

                                // The top entry is broadcast under "photopaihang" and then
                                // removed, so it is not also shown as the first list row.
                                YNPhotoPaihang ynPhotoPaihang = photoPaihang.get(0);
                                application.sendBroadcast(new Intent("photopaihang").putExtra("ynPhotoPaihang",
                                        ynPhotoPaihang));
                                photoPaihang.remove(0);//remove the first

                                // The field list is refilled in place from the trimmed response,
                                // then given to a fresh adapter.
                                photoPaihangList.clear();
                                photoPaihangList.addAll(photoPaihang);

                                photospaihang_rv.setAdapter(new AlbumPhotoPaihangAdapter(photoPaihangList));
                            }
                        }
                    }
                })
                ;

                liteHttp.executeAsync(request);
    }
}
