/*
 * Shows the current album's name and a blurred copy of its cover, and opens the photo or like
 * ranking screen when tapped. The album comes from YNSingleton in onCreate and may be null; in
 * that case the name is empty and the blur URL is built from an empty picture path.
 */
package com.github.telraren.yinian.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.datas.YNSingleton;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.YNUrlHelper;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 相册排行榜
 */
public class AlbumPaihangActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.iv_album_top)
    private SimpleDraweeView iv_album_top;
    @ViewInject(R.id.album_name)
    private TextView album_name;

    /**
     * May be null; initView checks before each use instead of failing.
     */
    private YNAlbum curAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_paihang);
        x.view().inject(this);
        curAlbum = YNSingleton.getInstance().getCurAlbum();
        initView();
    }

    private void initView() {
        iv_back.setOnClickListener(this);
        findViewById(R.id.ll_paihangbang_zan).setOnClickListener(this);
        findViewById(R.id.ll_paihangbang_photo).setOnClickListener(this);
        // Both the name and the picture path fall back to an empty string, so the text view and
        // URL helper always get a non-null value.
        album_name.setText(curAlbum != null ? curAlbum.getGname() : "");
        // The cover path is turned into a blur URL by YNUrlHelper, and Fresco loads it into the
        // top image.
        ImageOptHelper.showFrescoBlur(Uri.parse(YNUrlHelper.getStatusBlur(this, (curAlbum != null && curAlbum.getGpic() != null) ? curAlbum.getGpic() : "")), iv_album_top, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Each ranking tile opens its own screen; the back arrow closes this one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_paihangbang_photo:
                intent2Activity(AlbumPhotoPaihangActivity.class);
                break;
            case R.id.ll_paihangbang_zan:
                intent2Activity(AlbumZanPaihangActivity.class);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
