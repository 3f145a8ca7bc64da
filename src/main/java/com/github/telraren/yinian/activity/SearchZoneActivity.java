/*
 * Lets the user filter the albums already held in the YNSingleton album list by typing part of a
 * name. onCreate copies that list into albumList once. initView then wires the text box so that
 * each non-empty edit, and each Enter key, calls search. search trims the text and hands it to
 * searchLocalAlbum. Matches go into searchAlbumList, the same list object the adapter was built
 * with, so notifyDataSetChanged is enough to redraw. The isSearching flag is shared by the local
 * and remote searches and makes a call return at once while another search holds it.
 */
package com.github.telraren.yinian.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.SearchZoneAdapter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.utils.StringUtils;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchZoneActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_searchzone_clear)
    private ImageView iv_searchzone_clear;
    @ViewInject(R.id.et_searchalbum)
    private EditText et_searchalbum;
    @ViewInject(R.id.serch_null)
    private LinearLayout serch_null;
    @ViewInject(R.id.searchalbum_list_recycler)
    private RecyclerView searchalbum_list_recycler;
    private SearchZoneAdapter searchZoneAdapter;
    /**
     * Copy of the singleton's albums taken in onCreate; albums added to the singleton list later
     * do not appear in searches on this screen.
     */
    private List<YNAlbum> albumList = new ArrayList<>();
    /**
     * Handed to the adapter in initView and always cleared and refilled in place, never replaced,
     * so the adapter keeps reading the current results.
     */
    private List<YNAlbum> searchAlbumList = new ArrayList<>();
    private boolean isSearching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchzone);
        x.view().inject(this);
        albumList.addAll(YNSingleton.getInstance().getAlbumList());
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Focus is taken and the keyboard shown at once, so the user can type without first
        // tapping the box.
        et_searchalbum.setFocusable(true);
        et_searchalbum.setFocusableInTouchMode(true);
        et_searchalbum.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager) et_searchalbum.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et_searchalbum, 0);
        et_searchalbum.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only keyCode is checked, so both the down and the up event of one Enter press
                // reach search; returning false lets the EditText handle the key too.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    search();
                }
                return false;
            }
        });
        et_searchalbum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit searches live. Emptying the box only hides the clear icon and leaves
                // the last results on screen.
                if (s.length() > 0) {
                    iv_searchzone_clear.setVisibility(View.VISIBLE);
                    search();
                } else {
                    iv_searchzone_clear.setVisibility(View.GONE);
                }
            }
        });
        iv_searchzone_clear.setOnClickListener(this);
        searchalbum_list_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        searchalbum_list_recycler.setHasFixedSize(true);
        searchZoneAdapter = new SearchZoneAdapter(this, searchAlbumList);
        searchalbum_list_recycler.setAdapter(searchZoneAdapter);
    }

    private void search() {
        // Trimming makes space-only input count as empty: typing "  " reaches search through the
        // watcher, and the toast is shown instead of a search.
        String serchstr = et_searchalbum.getText().toString().trim();
        if (StringUtils.isEmpty(serchstr)) {
            showShortToast("输入内容为空，重新输入");
        } else {
            searchLocalAlbum(serchstr);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_searchzone_clear:
                // Setting empty text fires afterTextChanged with length 0, which hides this icon
                // again.
                et_searchalbum.setText("");
                break;
        }
    }

    /**
     * Posts the name as "spaceName" and only logs the reply. It shares the isSearching guard with
     * the local search, and onEnd clears the guard.
     */
    private void searchAlbum(String serchstr) {
        if (isSearching) {
            return;
        }
        isSearching = true;
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("spaceName", serchstr);
        StringRequest request = new StringRequest("https://api.albums.example/YinianProject/app/SearchSpace")
                .setMethod(HttpMethods.Post)
                .setParamMap(paramMap)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> res) {
                        showLog("搜索相册+s===>" + s);
                    }

                    @Override
                    public void onEnd(Response<String> response) {
                        super.onEnd(response);
                        isSearching = false;
                    }
                });
        liteHttp.executeAsync(request);
    }

    /**
     * Matching uses String.contains, so it is a case-sensitive substring match. The work is
     * synchronous, and every branch resets isSearching before returning.
     */
    private void searchLocalAlbum(String serchstr) {
        if (isSearching) {
            return;
        }
        isSearching = true;
        // Cleared first so matches from an earlier query never mix with the new ones.
        searchAlbumList.clear();
        // With no albums at all, only a toast is shown; the visibility of the list and the
        // empty-result view is left as it was.
        if (albumList.size() > 0) {
            for (int i = 0; i < albumList.size(); i++) {
                // Example: with albums named "Trip 2019" and "trip", the query "Trip" keeps only
                // "Trip 2019".
                if (albumList.get(i).getGname().contains(serchstr)) {
                    searchAlbumList.add(albumList.get(i));
                }
            }
            // Exactly one of the empty-result view and the list is visible afterwards; on no match
            // the list is hidden rather than refreshed.
            if (searchAlbumList.size() > 0) {
                serch_null.setVisibility(View.GONE);
                searchalbum_list_recycler.setVisibility(View.VISIBLE);
                searchZoneAdapter.notifyDataSetChanged();
                isSearching = false;
            } else {
                serch_null.setVisibility(View.VISIBLE);
                searchalbum_list_recycler.setVisibility(View.GONE);
                isSearching = false;
            }
        } else {
            showShortToast("搜索为空");
            isSearching = false;
        }
    }
}
