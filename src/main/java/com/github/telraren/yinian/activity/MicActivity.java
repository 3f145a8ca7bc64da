/*
 * Records a voice clip, plays it back, and uploads it to 七牛 storage from a single screen. A long
 * press on the mic starts the recorder and a one-second timer; lifting the finger stops recording,
 * stores the file path in mMp3FileName, switches the view to playback through flameHandler, and
 * starts the upload. The upload first fetches a token by HTTP, keeps it in the application, then
 * puts the file under a random key, which becomes micUrl and sets mp3IsExist. Closing the screen
 * returns these values as a result, and onPause broadcasts the same values.
 */
package com.github.telraren.yinian.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.audiorecordmp3demo.utils.RecorderAndPlayUtil;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.TimeUtils;
import com.github.telraren.yinian.utils.ToastUtils;
import com.google.gson.Gson;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;

/***
 *
 * 页面: 录音页面
 *
 *
 */

public class MicActivity extends Activity {
    /**
     * Whole seconds between the long press and the finger lift, set in the touch listener; for
     * example 2500 ms gives 2. Because it is static it survives into a new instance, where
     * initView shows it when a recording already exists.
     */
    public static int timer = 0;
    private HttpConfig mHttpConfig;
    private ProgressDialog mProgressDialog;
    private Handler mHandler = new Handler();
    /**
     * Set by the long press and checked on lift, so a lift without a long press does not stop,
     * play or upload anything.
     */
    private boolean isStartRecord;
    /**
     * Timestamps in milliseconds of the long press and the lift, used only to compute timer.
     */
    private long startVoiceT, endVoiceT;
    private BaseApplication application;
    private Gson gson;

    private TextView micTip;//提示文字
    private ImageView audioMic, lineplay, playDelete, playSure;
    private RelativeLayout micAnimation;//录音动画
    private ImageView micAnimationLeft, micAnimationRight;//录音帧动画
    private AnimationDrawable animaleft, animaRight;//帧动画
    private TextView micAnimationtime;//录音时间的时间

    private boolean isShosrt = false;
    private MediaPlayer mMediaPlayer = null;
    //录音文件目录
    private static final String DIR = "yinian/LAME/mp3/";

    private boolean mIsRecording = false;
    private boolean mIsLittleTime = false;
    private boolean mIsSendVoice = false;
    private RecorderAndPlayUtil mRecorderUtil = null;
    private TimerTask mTimerTask = null;//录音限时任务
    private Timer mTimer = null;
    /**
     * Seconds counted by the timer task; reset to 0 when recording starts, stops, or the recorder
     * reports code 2.
     */
    private float mSecond = 0;//录音时长

    /**
     * True when the screen opens with an existing clip or after a successful upload; returned as
     * isOK on close and in the broadcast.
     */
    private boolean mp3IsExist;
    /**
     * Path of an earlier clip passed in by the caller; when it is set and mp3IsExist is true, it
     * is played instead of a new recording.
     */
    private String micpath;
    private int mictime;
    /**
     * Upload key of the clip; it stays empty until an upload succeeds.
     */
    private String micUrl = "";
    /**
     * Path of the latest recording. It is static, so it keeps its value across instances until
     * doDeleteMic clears it.
     */
    public static String mMp3FileName;
    /**
     * Runs on the main thread. A message whose obj is true switches the view from record to
     * playback mode.
     */
    Handler flameHandler;
    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extras are read before initView, because initView picks the starting mode
        // from mp3IsExist, micpath and mictime.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_memory_card_mic);
        mContext = this;
        gson = new Gson();
        application = (BaseApplication) getApplication();
        mHttpConfig = new HttpConfig(this);
        mProgressDialog = new ProgressDialog(this);
        if (getIntent() != null) {
            mp3IsExist = getIntent().getBooleanExtra("mp3IsExist", false);
            micpath = getIntent().getStringExtra("micpath");
            mictime = getIntent().getIntExtra("mictime", 0);
        }
        initView();
    }


    private void initView() {
        //音频
        flameHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.obj != null) {
                    boolean showPlayback = (Boolean) msg.obj;
                    if (showPlayback) {
                        audioMic.setVisibility(View.GONE);
                        lineplay.setVisibility(View.VISIBLE);
                        micTip.setText("试听");
                        try {
                            // reset is required before setDataSource, because the player may still
                            // hold an earlier source.
                            mMediaPlayer.reset();
                            mMediaPlayer.setDataSource(mMp3FileName);
                            mMediaPlayer.prepare();
                        } catch (IOException e) {
                            Log.e("xjs", "播放失败");
                            lineplay.setVisibility(View.GONE);
                            audioMic.setVisibility(View.VISIBLE);
                            micTip.setText("按住录音");
                        }
                        // A failed prepare is logged and the screen falls back to record mode.
                        return;
                    }


                }
            }
        };
        // One player is shared by the initial clip, new recordings and the completion listener. It
        // is released in onDestroy.
        mMediaPlayer = new MediaPlayer();
        audioMic = (ImageView) findViewById(R.id.mcard_audio_mic);
        lineplay = (ImageView) findViewById(R.id.mcard_audio_mic_play);
        playDelete = (ImageView) findViewById(R.id.mcard_audio_mic_del);
        playSure = (ImageView) findViewById(R.id.mcard_audio_mic_ok);
        micTip = (TextView) findViewById(R.id.mcard_audio_mic_tip);
        micAnimation = (RelativeLayout) findViewById(R.id.mcard_audio_animation);
        micAnimationLeft = (ImageView) findViewById(R.id.mcard_audio_animation_left);
        micAnimationRight = (ImageView) findViewById(R.id.mcard_audio_animation_right);
        micAnimationtime = (TextView) findViewById(R.id.mcard_audiomic_time);


        findViewById(R.id.mcard_audio_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The starting intent is reused as the result. Result code 3 carries whether a
                // clip exists, its upload key, and the path held in MainActivity.micpath.
                Intent intent = MicActivity.this.getIntent();
                Log.i("xjs", "close==>" + mp3IsExist);
                intent.putExtra("isOK", mp3IsExist);
                intent.putExtra("micUrl", micUrl);
                intent.putExtra("micpath", MainActivity.micpath);
                MicActivity.this.setResult(3, intent);
                MicActivity.this.finish();
            }
        });

        // The mic images must hold AnimationDrawables, or these casts fail. setOneShot(false)
        // makes them loop until stop is called.
        animaleft = (AnimationDrawable) micAnimationLeft.getDrawable();
        animaRight = (AnimationDrawable) micAnimationRight.getDrawable();
        animaleft.setOneShot(false);
        animaRight.setOneShot(false);
        //设置音频录音的文件
        mRecorderUtil = new RecorderAndPlayUtil(DIR);
        // The recorder reports status through this handler. Negative codes are failures: each
        // stops the timer and recorder through initRecording and shows a toast. Codes -4 and -9
        // also show the dialog from initDialog, and -9 also resets the clip through doDeleteMic.
        mRecorderUtil.getRecorder().setHandle(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case -1:
                        initRecording();
                        Toast.makeText(mContext, "采样率手机不支持", Toast.LENGTH_SHORT).show();
                        break;
                    case -2:
                        initRecording();
                        Toast.makeText(mContext, "创建音频文件出错", Toast.LENGTH_SHORT).show();
                        break;
                    case -3:
                        initRecording();
                        Toast.makeText(mContext, "初始化录音器出错", Toast.LENGTH_SHORT).show();
                        break;
                    case -4:
                        initDialog();
                        initRecording();
                        Toast.makeText(mContext, "录音的时候出错", Toast.LENGTH_SHORT).show();
                        break;
                    case -5:
                        initRecording();
                        Toast.makeText(mContext, "编码出错", Toast.LENGTH_SHORT).show();
                        break;
                    case -6:
                        initRecording();
                        Toast.makeText(mContext, "文件写入出错", Toast.LENGTH_SHORT).show();
                        break;
                    case -7:
                        initRecording();
                        Toast.makeText(mContext, "文件流关闭出错", Toast.LENGTH_SHORT).show();
                        break;

                    // Code 2 clears the flag that the timer sets when it stops recording at its
                    // limit, and resets the second count.
                    case 2:
                        if (mIsSendVoice) {
                            mIsSendVoice = false;
                        }

                        mSecond = 0;

                        break;
                    case -9:

                        initDialog();
                        initRecording();
                        doDeleteMic();
                        break;
                    default:
                        break;
                }
            }
        });
        audioMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MicActivity.this, "请长按录音！", Toast.LENGTH_SHORT).show();
            }
        });
        // Recording starts only on a long press, and returning true consumes the event. A plain
        // tap falls through to the click listener above, which only shows a hint.
        audioMic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startVoiceT = System.currentTimeMillis();
                isStartRecord = true;
                animaleft.start();
                animaRight.start();
                down();
                return true;
            }
        });
        //手指按住和抬起事件监听
        try {
            // The touch listener returns false, so the view's own click and long-click detection
            // still receive the events.
            audioMic.setOnTouchListener(new MyClickListener());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 音频播放
        lineplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                //判断是否有音频文件
                if (StringUtils.isEmpty(micpath)) {
                    if (isStartRecord) {
                        isStartRecord = false;
                    }
                    File file = new File(mMp3FileName);
                    if (!file.exists()) {
                        Toast.makeText(MicActivity.this, "没有音乐文件！", Toast.LENGTH_SHORT).show();
                        lineplay.setVisibility(View.GONE);
                        audioMic.setVisibility(View.VISIBLE);
                        micTip.setText("按住录音");
                        return;
                    }

                }


                // The same button toggles between pause and start, and the icon and animations
                // follow the player state.
                if (mMediaPlayer.isPlaying()) {
                    lineplay.setImageResource(R.drawable.audio_mic_play);
                    mMediaPlayer.pause();
                    animaleft.stop();
                    animaRight.stop();
                } else {
                    lineplay.setImageResource(R.drawable.audio_mic_pause);
                    mMediaPlayer.start();
                    animaleft.start();
                    animaRight.start();

                }


            }
        });
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                int time = mp.getDuration() / 1000;
            }
        });
        // After playback ends, the player is stopped, reset and prepared again with the same
        // source, so the next press of play can start at once. The earlier clip is preferred when
        // mp3IsExist is set. A new recording is reloaded only if its file is longer than 1 byte.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                animaleft.stop();
                animaRight.stop();
                lineplay.setImageResource(R.drawable.audio_mic_play);
                if (mp3IsExist && !StringUtils.isEmpty(micpath)) {
                    try {
                        mp.stop();
                        mp.reset();
                        mp.setDataSource(micpath);
                        mp.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                        lineplay.setVisibility(View.GONE);
                        audioMic.setVisibility(View.VISIBLE);
                        micTip.setText("按住录音");
                    }
                } else if (!StringUtils.isEmpty(mMp3FileName)) {
                    File file = new File(mMp3FileName);
                    try {
                        if (file.exists() && file.length() > 1) {
                            mp.stop();
                            mp.reset();
                            mp.setDataSource(mMp3FileName);
                            mp.prepare();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //添加的删除逻辑
        playDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An existing clip is removed at once. A new recording asks first, and nothing
                // happens if there is no recording.
                if (mp3IsExist && !StringUtils.isEmpty(micpath)) {
                    doDeleteMic();
                } else {
                    if (!StringUtils.isEmpty(mMp3FileName)) {
                        new AlertDialog.Builder(MicActivity.this)
                                .setMessage("确定删除已经录制好的语音吗？")
                                .setPositiveButton(R.string.yn_app_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        doDeleteMic();
                                    }

                                })
                                .setNegativeButton(R.string.yn_app_cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                })
                                .show();
                    }
                }
            }
        });

        playSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirming runs the same checks and upload as the finger lift, so a clip whose
                // upload failed can be sent again.
                if (StringUtils.isEmpty(mMp3FileName)) {
                    ToastUtils.showToast(MicActivity.this, "录音后确认!", 300);
                } else {
                    uploadMICfile();

                }
            }
        });
        // Three starting modes: an existing clip passed by the caller is loaded and shows its own
        // length in mictime; a recording left in the static mMp3FileName is shown with the static
        // timer; otherwise the record button is shown.
        if (mp3IsExist && !StringUtils.isEmpty(micpath)) {
            Log.i("xjs", "222time==>" + mictime);
            lineplay.setVisibility(View.VISIBLE);
            audioMic.setVisibility(View.GONE);
            micTip.setText("试听");
            micAnimationtime.setText(mictime + "''");
            try {
                mMediaPlayer.setDataSource(micpath);
                mMediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                lineplay.setVisibility(View.GONE);
                audioMic.setVisibility(View.VISIBLE);
                micTip.setText("按住录音");
            }
        } else {

            if (StringUtils.isEmpty(mMp3FileName) && !mp3IsExist) {
                lineplay.setVisibility(View.GONE);
                audioMic.setVisibility(View.VISIBLE);
                micTip.setText("按住录音");
            } else {
                lineplay.setVisibility(View.VISIBLE);
                audioMic.setVisibility(View.GONE);
                micTip.setText("试听");
                micAnimationtime.setText(TimeUtils.secToTime(timer));
            }
        }
    }

    /**
     * 删除
     */
    private void doDeleteMic() {
        // Clears the caller's static path, the recording name and the upload flag, stops the
        // player, and returns the view to record mode.
        MainActivity.micpath = "";
        lineplay.setVisibility(View.GONE);
        audioMic.setVisibility(View.VISIBLE);
        animaleft.stop();
        animaRight.stop();
        micAnimationtime.setText("00:00");
        micTip.setText("按住录音");
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        mp3IsExist = false;
        mMp3FileName = "";
    }

    /**
     * Shows a dialog built from a layout; its single button only dismisses it. It is used for
     * recorder codes -4 and -9.
     */
    private void initDialog() {

        final Dialog canceldialog = new Dialog(this, R.style.dialog_remain_gift);

        LayoutInflater mInflater = getLayoutInflater();
        View cancelView = mInflater.inflate(R.layout.yn_mic_lenght_null, null);
        cancelView.findViewById(R.id.micnull_tip_yes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                canceldialog.dismiss();

            }
        });
        canceldialog.setContentView(cancelView);
        canceldialog.show();
    }

    // 获取应用详情页面intent
    private void getAppDetailSettingIntent(Context context) {
        // Builds an intent for this app's system details page. On GINGERBREAD and later it uses
        // the settings action with a package URI; on FROYO and earlier it opens the settings
        // component with the package name as an extra.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }


    /**
     * 开始录音的按钮事件
     */
    private void down() {
        // Any earlier timer is cancelled first, so a repeated long press never leaves two timers
        // counting.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mSecond = 0;
        mIsRecording = true;
        mIsLittleTime = true;
        // The task runs once a second on the timer's thread. j is the elapsed seconds shown on
        // screen. i counts down from 1000, so after 1000 ticks (1000 seconds) recording is
        // stopped.
        mTimerTask = new TimerTask() {
            int i = 1000;
            int j = 0;

            @Override
            public void run() {

                // mIsLittleTime is cleared on the first tick, so it stays true only during the
                // first second.
                mIsLittleTime = false;
                mSecond = mSecond + 1;
                i--;
                j++;
                // View changes must run on the main thread, so the label update is posted with
                // runOnUiThread.
                MicActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        micAnimationtime.setText(TimeUtils.secToTime(j));
                    }
                });

                if (i == 0) {
                    mIsSendVoice = true;
                    // The stop is posted to a handler created on the main thread, so the recorder
                    // is stopped there and not on the timer thread.
                    mdialogHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mTimer.cancel();
                            mTimerTask.cancel();
                            mIsRecording = false;
                            mRecorderUtil.stopRecording();
                        }
                    });

                }

                if (i < 0) {
                    mTimer.cancel();
                    mTimerTask.cancel();
                }

            }
        };
        // The recorder starts before the timer. The first tick comes after 1000 ms, so the label
        // shows 1 second after one full second.
        mRecorderUtil.startRecording();
        // A daemon timer does not keep the process alive.
        mTimer = new Timer(true);
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    private Handler mdialogHandler = new Handler();

    /**
     * 初始化一些数据
     */
    private void initRecording() {
        // Common stop path for errors, finger lift, cancel and onDestroy. It cancels the timer,
        // stops the recorder and clears the recording state, but it does not change the view.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mRecorderUtil.stopRecording();
        mIsRecording = false;
        mSecond = 0;
        String Mp3Path = mRecorderUtil.getRecorderPath();
    }

    /**
     * 校验录音文件，有效时获取上传token并上传
     */
    public void uploadMICfile() {
        // The upload needs a recording file that exists and is not empty. A missing name or file
        // resets the view for a new recording; an empty file only shows a toast. Only then is a
        // token requested.
        String micname = mMp3FileName;
        if (!StringUtils.isEmpty(micname)) {
            File file = new File(micname);
            if (!file.exists()) {
                Toast.makeText(this, "无效音频文件，请重录！", Toast.LENGTH_SHORT).show();
                lineplay.setVisibility(View.GONE);
                audioMic.setVisibility(View.VISIBLE);
                micTip.setText("按住录音");
                return;
            }
            if (file.length() < 1) {
                Toast.makeText(this, "录音过短！", Toast.LENGTH_SHORT).show();
                return;
            }

            getToken();
        } else {
            Toast.makeText(this, "无效音频文件，请重录！", Toast.LENGTH_SHORT).show();
            lineplay.setVisibility(View.GONE);
            audioMic.setVisibility(View.VISIBLE);
            micTip.setText("按住录音");
        }

    }

    /**
     * 获取七牛上传token
     */
    private void getToken() {
        // Posts to the token endpoint from string resources. On success the first token in the
        // data list is stored in the application, where getMicAddress reads it. The upload
        // therefore only starts after this reply.
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) +
                getString(R.string.ynGetUploadToken)).setMethod(HttpMethods.Post)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNUpTokenResponse resToken = gson.fromJson(s, YNUpTokenResponse.class);
                        if (ReqUtils.isSuccess(resToken.getCode())) {
                            application.setUpToken(resToken.getData().get(0).getToken());
                            //开始上传音频
                            getMicAddress();
                        } else {
                            Toast.makeText(MicActivity.this, resToken.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        Toast.makeText(MicActivity.this, "访问失败，请检查网络连接状况",
                                Toast.LENGTH_SHORT).show();
                    }
                });
        // executeAsync runs the request off the main thread. The listener reports back when it
        // finishes.
        LiteHttp.newApacheHttpClient(mHttpConfig).executeAsync(req);
    }

    /**
     * 七牛上传音频文件接口
     */
    private void getMicAddress() {
        // The key keeps the recording's extension; for "/x/a.mp3" the suffix is "mp3" and the key
        // is a random UUID plus ".mp3". With no dot, lastIndexOf gives -1 and the whole path
        // becomes the suffix.
        String suffix = mMp3FileName.substring(mMp3FileName.lastIndexOf(".") + 1);
        String micName = UUID.randomUUID().toString() + "." + suffix;
        // The upload takes the local path, the new key and the stored token. The progress callback
        // does nothing.
        application.getUploadManager().put(mMp3FileName, micName, application.getUpToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // On success the key becomes micUrl, and the upload flag is set for the
                        // close result and the onPause broadcast.
                        if (info != null && info.isOK()) {
                            micUrl = key;
                            mp3IsExist = true;
                        } else {
                            Toast.makeText(MicActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        }


                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {
                            }
                        }, null));
    }


    /**
     * Handles the finger lift and cancel for the mic button. A recording only starts from the long
     * press, so ACTION_DOWN does nothing here.
     */
    class MyClickListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    if (isStartRecord) {
                        endVoiceT = System.currentTimeMillis();
                        // Whole seconds, with the fraction truncated by integer division.
                        timer = (int) ((endVoiceT - startVoiceT) / 1000);
                        // The path is taken only after initRecording has stopped the recorder, and
                        // the message switches the view to playback on the main thread.
                        if (mIsRecording) {
                            initRecording();
                            mMp3FileName = mRecorderUtil.getRecorderPath();
                            Message message = new Message();
                            message.obj = true;
                            flameHandler.sendMessage(message);
                        }
                        animaleft.stop();
                        animaRight.stop();
                        lineplay.setImageResource(R.drawable.audio_mic_play);
                        // uploadMICfile runs even if no recording was active. It then validates
                        // whatever name mMp3FileName holds, which may be left from before.
                        uploadMICfile();
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture stops any running recording, resets the display and
                    // clears the flag, so a later lift does not finish the recording.
                    if (mIsRecording) {
                        initRecording();
                    }
                    animaleft.stop();
                    animaRight.stop();
                    micAnimationtime.setText(TimeUtils.secToTime(0));
                    isStartRecord = false;
                    break;
                default:
                    break;
            }
            return false;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking pairs onPageStart and onResume here with onPageEnd and onPause
        // below.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);

        // Each time the screen leaves the foreground it broadcasts the same values as the close
        // result. Playback is then paused.
        Intent mIntent = new Intent("com.github.telraren.ACTIONMICTEXT");
        // The extras match those in the close result, so a receiver sees the same values either
        // way.
        mIntent.putExtra("isOK", mp3IsExist);
        mIntent.putExtra("micUrl", micUrl);
        mIntent.putExtra("micpath", MainActivity.micpath);
        sendBroadcast(mIntent);
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            lineplay.setImageResource(R.drawable.audio_mic_play);
            animaleft.stop();
            animaRight.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // A recording in progress is stopped first, so the timer and recorder do not outlive the
        // screen. The player is released and set to null before super.onDestroy.
        if (mIsRecording) {
            initRecording();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }
}
