/*
 * Shows the user agreement: onCreate injects views with xUtils, parses the bundled agreement items
 * with Gson and lists them in a vertical RecyclerView. The cancel button finishes the page, and
 * finish plays a slide-out-to-bottom exit animation.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.AgreementAdapter;
import com.github.telraren.yinian.bean.YNAgreeItem;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户协议，条款来自assets/agreement.json
 */
@ContentView(R.layout.yn_activity_agreement)
public class AgreementActivity extends ElseActivity {

    @ViewInject(R.id.agreement_rv)
    private RecyclerView agreement_rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the @ContentView layout and fills agreement_rv; it must run before the list is used
        // below.
        x.view().inject(this);
        // Starts empty so that a read or parse exception still leaves an empty list for the
        // adapter.
        List<YNAgreeItem> items = new ArrayList<>();
        try (Reader reader = new InputStreamReader(getAssets().open("agreement.json"), "UTF-8")) {
            items = gson.fromJson(reader, new TypeToken<List<YNAgreeItem>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        agreement_rv.setLayoutManager(new LinearLayoutManager(this));
        agreement_rv.setAdapter(new AgreementAdapter(items));
    }

    @Event(value = {R.id.tv_cancle})
    private void getEvent(View view) {
        finish();
    }

    @Override
    public void finish() {
        // Called right after finish so it replaces the default transition; enter animation 0 means
        // none for the page shown next.
        super.finish();
        overridePendingTransition(0, R.anim.silde_bottom_out);
    }
}
