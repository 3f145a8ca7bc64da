/*
 * Creates a new photo album: the user picks one of five album types from a drop-down popup, may
 * type a name and may attach a cover image taken with the camera or picked from the gallery and
 * then cropped. Pressing the title's right button runs getToken, which validates input through
 * checkInfo. If no cover was chosen it calls doPost at once. Otherwise it fetches an upload token,
 * uploads the cropped file in getAvatarAddress and only then calls doPost with the returned key.
 * groupAvatar is shared along this path: it holds the local cropped-file path before upload and
 * the upload key after it. On success the new group is handed to the application-wide handler and
 * the activity finishes.
 */
package com.github.telraren.yinian.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.pop.PopSetAvatar;
import com.github.telraren.yinian.adapter.AbstractSpinerAdapter;
import com.github.telraren.yinian.bean.YNGroup;
import com.github.telraren.yinian.entity.Crop;
import com.github.telraren.yinian.entity.YNGroupResponse;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StatusBarCompat;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.utils.TitleBuilder;
import com.github.telraren.yinian.utils.YNDialogBuilder;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONObject;

public class NewGroupActivity extends BaseActivity implements OnClickListener {

    /**
     * Free-text album name; when left blank, checkInfo falls back to the chosen type.
     */
    private EditText tv_value_one;

    /**
     * Shows the type picked in the drop-down popup; checkInfo reads it and doPost maps it to a
     * numeric code.
     */
    private TextView tv_group_choose_name;

    private ImageView iv_newgroup_more, iv_setgroup_avatar;

    /**
     * 七牛上传管理。。。。。
     */
    private UploadManager mUpManager;

    /**
     * 主Handler
     */
    private MainActivity.YNHandler mHandler = null;

    /**
     * 用来保存照片的临时目录
     */
    private File mTempDir;

    /**
     * 剪切后照片的路径，上传后为七牛返回的key
     */
    private String groupAvatar = "";

    /**
     * Type labels in display order; the position of each entry matches the code doPost sends, from
     * "0" to "4".
     */
    private ArrayList<String> nameList;

    private ListView listView;

    private LinearLayout layout, spinnerlayout;

    private AbstractSpinerAdapter adapter;

    /**
     * Recreated on every drop-down click and set to null after an item is picked.
     */
    private PopupWindow popupWindow;

    /**
     * Cover-source popup, created anew on each avatar click; itemsOnTouch and itemsOnClick dismiss
     * it.
     */
    PopSetAvatar mpopSetAvatar;

    /**
     * Filled by checkInfo and read by doPost, so checkInfo must run first.
     */
    private String groupName, groupType;

    /**
     * Shared by the upload and the post; the local handler dismisses it on any message.
     */
    private Dialog mProgressDialog;

    /**
     * Percentage label inside the loading dialog, looked up each time an upload starts.
     */
    private TextView up_progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newgroup);

        // The handler comes from the application, so a message sent to it reaches receivers
        // outside this activity.
        mHandler = application.getHandler();

        mUpManager = application.getUploadManager();

        // Cropped images are written to a "Temp" folder under external storage; beginCrop builds
        // its output files there.
        mTempDir = new File(Environment.getExternalStorageDirectory(), "Temp");

        mProgressDialog = DisplayUtils.createLoadingDialog(this, "正在上传...");
        // mkdirs is called only when the folder is absent, so later crops can write into it.
        if (!mTempDir.exists()) {
            mTempDir.mkdirs();
        }

        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        StatusBarCompat.compat(this, getResources().getColor(R.color.actionBartop));
        new TitleBuilder(this).setTitleText("创建相册").setTitleBgRes(R.color.actionBartop)
                .setLeftImage(R.drawable.title_return_sel).setRightText("完成")
                .setRightOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Validation, token fetch, upload and post all start from this one button.
                        getToken();
                    }
                }).setLeftOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doCreateReturn();
            }
        });

        tv_value_one = (EditText) findViewById(R.id.tv_value_one);
        tv_group_choose_name = (TextView) findViewById(R.id.tv_group_choose_name);
        iv_newgroup_more = (ImageView) findViewById(R.id.iv_newgroup_more);
        iv_setgroup_avatar = (ImageView) findViewById(R.id.iv_setgroup_avatar);
        iv_setgroup_avatar.setOnClickListener(this);
        iv_setgroup_avatar.setAdjustViewBounds(true);

        // Labels must stay in step with the switch in doPost; a label with no case is posted with
        // an empty type code.
        nameList = new ArrayList<>();
        nameList.add("家人相册");
        nameList.add("闺蜜相册");
        nameList.add("死党相册");
        nameList.add("情侣相册");
        nameList.add("其他相册");

        adapter = new AbstractSpinerAdapter(this, nameList);

        // Starts empty so that checkInfo rejects a submit until a type is chosen.
        tv_group_choose_name.setText("");
        spinnerlayout = (LinearLayout) findViewById(R.id.spinnerid);

        spinnerlayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nameList.size() > 0) {
                    spinnerlayout.setBackgroundResource(R.color.transparent);
                }
                showWindow(spinnerlayout,tv_group_choose_name);
            }
        });

    }

    /**
     * Inflates a fresh list popup under the given view on each call and writes the tapped label
     * into txt.
     */
    public void showWindow(View position, final TextView txt) {
            /**
             * 获取listview的LayoutInflater
             */
            layout = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.spiner_window_layout, null);
            listView = (ListView) layout.findViewById(R.id.lv_spiner_item);
            listView.setAdapter(adapter);

            // 加载到popupWindow中
            popupWindow = new PopupWindow(position);
            // 设置popup窗口的各种属性
            popupWindow.setWidth(spinnerlayout.getWidth() + 8);
            // The width is the spinner width plus 8 pixels, so the list lines up with the
            // clickable area.
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

            // 设置点击窗口外边窗口消失
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 设置此参数获得焦点，否则无法点击
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(layout);
            // Shown 25 pixels to the left of the anchor's left edge, directly below it.
            popupWindow.showAsDropDown(position, -25, 0);
            // 为popupWindows添加监听器
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    spinnerlayout.setBackgroundResource(R.color.transparent);
                }
            });

            listView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    // arg2 is the tapped position, which indexes nameList directly because the
                    // adapter was built from the same list.
                    txt.setText(nameList.get(arg2));
                    popupWindow.dismiss();
                    popupWindow = null;
                }

            });
        }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * 检查用户的输入
     * @return
     */
    private Boolean checkInfo() {
        Boolean isTrue;

        // Both values are trimmed, so input made only of spaces counts as empty.
        groupType = tv_group_choose_name.getText().toString().trim();
        groupName = tv_value_one.getText().toString().trim();

        if (StringUtils.isEmptyString(groupType)) {
            isTrue = false;
            showToast("亲爱的，你还没有给相册分类");
        } else {
            isTrue = true;
        }
        // Example: with type 家人相册 and a blank name, the album is named 家人相册 as well. The name
        // alone never blocks submission.
        if (StringUtils.isEmptyString(groupName)) {
            groupName = groupType;
        }

        return isTrue;
    }

    /**
     * 联网,提交数据....
     */
    private void doPost() {
        // Stays empty if groupType matches no case.
        String gType = "";
        switch (groupType) {
            case "家人相册":
                gType = "0";
                break;
            case "闺蜜相册":
                gType = "1";
                break;
            case "死党相册":
                gType = "2";
                break;
            case "情侣相册":
                gType = "3";
                break;
            case "其他相册":
                gType = "4";
                break;
        }


        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("groupName", groupName);
        mParam.put("groupType", gType);
        mParam.put("userid", String.valueOf(application.getCurID()));
        // Holds an empty string when no cover was chosen, or the upload key after getAvatarAddress
        // succeeded.
        mParam.put("url", groupAvatar);

        StringRequest req = new StringRequest("http://203.0.113.10:8080/YinianProject/yinian/CreateAlbum")
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam);
                req.setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNGroupResponse resNewGroup = gson.fromJson(s, YNGroupResponse.class);
                        if (ReqUtils.isSuccess(resNewGroup.getCode())) {
                            // Only the first element of the returned data array is used as the
                            // created group.
                            YNGroup newGroup = resNewGroup.getData()[0];
                            Message msg = new Message();
                            Bundle data = new Bundle();
                            data.putSerializable("groupItem", newGroup);
                            // The new group and an int under the key "What" travel in the bundle,
                            // not in msg.what.
                            data.putInt("What", 16);
                            msg.setData(data);
                            mHandler.sendMessage(msg);
                            // Closes the loading dialog before finishing; the handler dismisses it
                            // whatever the message value.
                            handler.sendEmptyMessage(272);
                            finish();
                        } else {
                            showToast(resNewGroup.getMsg());
                            // On a server-side error the dialog is closed but the activity stays
                            // open, so the user can retry.
                            handler.sendEmptyMessage(272);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("网络太慢了，我去帮你催催它~");
                        handler.sendEmptyMessage(272);
                    }
                });
        liteHttp.executeAsync(req);
    }

    /**
     * 处理进度对话框
     */
    private Handler handler = new Handler() {
        // Ignores the message content; any message, including 272, simply dismisses the progress
        // dialog.
        @Override
        public void handleMessage(Message msg) {
            mProgressDialog.dismiss();
        }
    };


    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation dialog as the title's left button, instead of
        // closing at once.
        doCreateReturn();
    }

    /**
     * 点击了取消按钮
     */
    private void doCreateReturn() {
        YNDialogBuilder.Builder builder = new YNDialogBuilder.Builder(this);
        builder.setMessage("亲爱的，你真的要取消这个相册的创建吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("骗你哒", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("对呀", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the negative button discards the form; the positive one just closes the
                // dialog.
                dialog.dismiss();
                finish();
            }

        });
        builder.create().show();
    }

    /**
     * 显示或者隐藏半透明
     * @param isShow
     */
    private void showDiv(boolean isShow) {
        // Dims the window to half opacity while the cover popup is open, and restores full opacity
        // when it closes.
        if (isShow) {
            DisplayUtils.backgroundAlpha(this, 0.5f);
        } else {
            DisplayUtils.backgroundAlpha(this, 1.0f);
        }
    }


    /**
     * 为弹出窗口实现监听类
     */
    private OnTouchListener itemsOnTouch = new OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            // The top of the inner layout marks where the popup's visible content begins; a touch
            // above it counts as outside.
            int height = mpopSetAvatar.mMenuView.findViewById(R.id.pop_setuser_advatar_layout).getTop();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Dismisses only on finger-up above that boundary, so taps on the buttons
                // themselves are left to itemsOnClick.
                if (y < height) {
                    mpopSetAvatar.dismiss();
                    showDiv(false);
                }
            }
            // Returns true for every event, so all touches on the popup are consumed here.
            return true;
        }
    };

    //为弹出窗口实现监听类
    private OnClickListener itemsOnClick = new OnClickListener() {

        public void onClick(View v) {
            // The popup is dismissed before the picker starts, whichever button was pressed.
            mpopSetAvatar.dismiss();
            switch (v.getId()) {
                case R.id.btn_setuser_take_photo:
                    ImageUtils.pickImageFromCamera(NewGroupActivity.this);
                    break;

                case R.id.btn_setuser_pick_photo:
                    ImageUtils.pickImageFromAlbum(NewGroupActivity.this);
                    break;
                default:
                    break;

            }
            // Restores the window dim in every case, including an unknown button id.
            showDiv(false);
        }

    };

    /**
     * 处理Crop返回的数据
     * @param resultCode RESULT_OK or RESULT_ERROR
     * @param result     Intent
     */
    private void handleCrop(int resultCode, Intent result) {
        // Result codes other than OK and Crop.RESULT_ERROR, such as a cancel, leave the current
        // cover unchanged.
        if (resultCode == Activity.RESULT_OK) {
            iv_setgroup_avatar.setImageURI(Crop.getOutput(result));
            // Stores a file-system path, not a Uri, because the upload in getAvatarAddress takes a
            // path.
            groupAvatar = ImageUtils.getImageAbsolutePath19(this, Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            showToast("处理图片失败");
        }
    }

    private void beginCrop(Uri source) {
        // A millisecond timestamp in the name keeps each crop in a separate file, so repeated
        // crops don't overwrite each other.
        String fileName = "Temp_" + String.valueOf(System.currentTimeMillis()) + ".png";
        File cropFile = new File(mTempDir, fileName);
        Uri outputUri = Uri.fromFile(cropFile);
        new Crop(source).output(outputUri).setCropType(true).start(this);
    }

    // 处理相册、拍照和剪切返回的结果，取消时不处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ImageUtils.REQUEST_CODE_FROM_ALBUM:
                // A cancelled gallery pick returns before data is read, since data may carry no
                // image.
                if (resultCode == Activity.RESULT_CANCELED) {
                    return;
                }
                Uri imageUri = data.getData();
                beginCrop(imageUri);
                break;
            case ImageUtils.REQUEST_CODE_FROM_CAMERA:
                if (resultCode == Activity.RESULT_CANCELED) {
                    // The camera writes to a Uri prepared beforehand, so a cancel removes that
                    // image entry.
                    ImageUtils.deleteImageUri(this, ImageUtils.imageUriFromCamera);
                    return;
                }
                // The camera result is read from the stored Uri, not from the returned intent.
                Uri imageUriCamera = ImageUtils.imageUriFromCamera;
                beginCrop(imageUriCamera);
                break;
            case Crop.REQUEST_CROP:
                handleCrop(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * 获取上传的凭证...
     */
    private void getToken() {
        // Nothing is sent when checkInfo fails; it has already shown a toast.
        if (checkInfo()) {
            // An empty groupAvatar means no cover was chosen, so the token fetch and upload are
            // skipped.
            if (groupAvatar.length() <= 0) {
                //没有存储图片路径
                doPost();
            } else {
                // 上传头像
                StringRequest req = new StringRequest("http://203.0.113.10:8080/YinianProject/yinian/GetUploadToken")
                        .setMethod(HttpMethods.Post);
                req.setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNUpTokenResponse resToken = gson.fromJson(s, YNUpTokenResponse.class);
                        if (ReqUtils.isSuccess(resToken.getCode())) {
                            // The token is kept on the application, where getAvatarAddress reads
                            // it back.
                            application.setUpToken(resToken.getData().get(0).getToken());
                            getAvatarAddress();
                        } else {
                            showToast(resToken.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("网络太慢了，我去帮你催催它~");
                    }
                });
                liteHttp.executeAsync(req);
            }
        }
    }

    /**
     * 上传头像，完成后提交数据
     */
    private void getAvatarAddress() {
        mProgressDialog.show();
        up_progress = (TextView)mProgressDialog.findViewById(R.id.up_progress);
        up_progress.setVisibility(View.VISIBLE);
        up_progress.setText("0%");
        // A random UUID serves as the object key, so uploads don't collide by name.
        String imgName = UUID.randomUUID().toString();

        mUpManager.put(groupAvatar, imgName, application.getUpToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // A null or failed response closes the dialog and stops, so doPost is
                        // never called without a valid key.
                        if (info == null || !info.isOK()) {
                            showToast("网络太慢了，我去帮你催催它~");
                            handler.sendEmptyMessage(272);
                            return;
                        }
                        // The local path is replaced with the key from the upload result, and
                        // doPost sends that key as "url".
                        groupAvatar = key;
                        doPost();

                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {
                                // The fraction is scaled and truncated, for example 0.437 becomes
                                // 43%.
                                up_progress.setText(((int)(percent * 100)) +"%");
                            }
                        }, null)
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setgroup_avatar:
                showDiv(true);
                // The same itemsOnClick and itemsOnTouch listeners are passed to each new popup.
                mpopSetAvatar = new PopSetAvatar(NewGroupActivity.this, itemsOnClick, itemsOnTouch);
                mpopSetAvatar.showAtLocation((View) findViewById(R.id.rootView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                break;
            default:
                break;
        }
    }

    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent can measure how long the screen
        // is shown.
        MobclickAgent.onResume(this);       //统计时长
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
