/*
 * Offers a small menu for the current album: tapping an entry starts one of three local-management
 * screens and closes this one, and either close control just finishes it. After the listeners are
 * attached, the album type held in YNSingleton decides whether the contributor text or the
 * time-card entry is shown. The current album must therefore already be set before this activity
 * starts. Page start and end are reported to analytics in onResume and onPause, with onPageEnd
 * called before onPause.
 */
package com.github.telraren.yinian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.constants.YNSingleton;
import com.umeng.analytics.MobclickAgent;

public class AlbumStatusIntentActivity extends Activity {
    private boolean isOfficialAlbum;//是否是官方相册
    private TextView tv_contributre;
    private LinearLayout pp_timecard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_album_status_intent);
        initView();
    }

    private void initView() {
        findViewById(R.id.pp_mcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //本地记忆卡管理
                startActivity(new Intent(AlbumStatusIntentActivity.this, LocalMemoryCardManageActivity.class));
                // Each tap also sends a "record" broadcast carrying key recordCard_4 and value 1,
                // alongside opening the memory-card screen.
                Intent statintent = new Intent("record");
                statintent.putExtra("key","recordCard_4");
                statintent.putExtra("value",1);
                sendBroadcast(statintent);


                finish();
            }
        });
        //关闭
        findViewById(R.id.pp_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlbumStatusIntentActivity.this.finish();
            }
        });
        findViewById(R.id.intent_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlbumStatusIntentActivity.this.finish();
            }
        });



        //本地时长卡管理
        findViewById(R.id.pp_timecard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AlbumStatusIntentActivity.this, LocalTimeCardManageActivity.class));
                finish();
            }
        });
        //本地批量上传
        findViewById(R.id.pp_uploadphoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AlbumStatusIntentActivity.this, LocalManageActivity.class));
                finish();
            }
        });


        tv_contributre= (TextView) findViewById(R.id.tv_contributre);
        pp_timecard = (LinearLayout) findViewById(R.id.pp_timecard);
        // Compared with the gfxc string resource; getCurAlbum() and its type are used directly, so
        // a current album with a type must already be stored.
        isOfficialAlbum = YNSingleton.getInstance().getCurAlbum().getGtype().equals(getString(R.string.gfxc));

        // Official albums show the contributor text and hide the time-card entry; its listener
        // above stays attached but cannot be tapped while the view is gone. Other albums get the
        // reverse.
        if(isOfficialAlbum){
            tv_contributre.setVisibility(View.VISIBLE);
            pp_timecard.setVisibility(View.GONE);
        }else{
            tv_contributre.setVisibility(View.GONE);
            pp_timecard.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName()); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
