/*
 * Collects a name, a category and an optional cropped background image for a new album, then
 * creates the album on the server. Tapping the create button runs getToken, which checks the form
 * with checkInfo; with no image chosen it calls doPost at once, otherwise it fetches an upload
 * token, uploads the image in getAvatarAddress and calls doPost from the upload callback. The
 * image path arrives through onActivityResult: camera or gallery results go to beginCrop, and the
 * crop result goes to handleCrop, which stores the file path in groupAvatar. The isCreating flag,
 * shared between doPost and its request's onEnd callback, keeps doPost from starting a second
 * create request while one is running. When skin resources are loaded, each resume restyles the
 * toolbar, buttons and dropdown through updateTheme.
 */
package com.github.telraren.yinian.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.pop.PopSetAvatar;
import com.github.telraren.yinian.adapter.AbstractSpinerAdapter;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.constants.ISkinUpdate;
import com.github.telraren.yinian.constants.YNSingleton;
import com.github.telraren.yinian.entity.YNAlbumResponse;
import com.github.telraren.yinian.entity.YNUpTokenResponse;
import com.github.telraren.yinian.utils.Crop;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ImageUtils;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.SkinPackageManager;
import com.github.telraren.yinian.utils.StringUtils;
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

/**
 * Handles its own view clicks through onClick and skin changes through updateTheme; popup clicks
 * and touches go to the itemsOnClick and itemsOnTouch fields instead.
 */
public class NewAlbumActivity extends BaseActivity implements View.OnClickListener,ISkinUpdate{
    private Toolbar mToolbar;
    private ImageView iv_new_album_class_icon, iv_add_photo, iv_new_album_name_delete, iv_new_album_tip;
    private RelativeLayout rl_new_album_root, rl_new_album_class, rl_new_album_code;
    private TextView tv_album_class;
    private EditText et_album_name, et_album_code;
    private Button btn_new_album;
    private PopupWindow popupWindow;
    private LinearLayout layout;
    private ListView listView;

    private ArrayList<String> nameList;
    private ArrayList<Integer> TipList;
    private AbstractSpinerAdapter mAdapter;
    /**
     * Set to true when doPost starts a request and back to false in that request's onEnd; while
     * true, further doPost calls do nothing.
     */
    private boolean isCreating;
    private PopSetAvatar mpopSetAvatar;
    private File mTempDir;
    private ProgressDialog mProgressDialog;
    private UploadManager mUpManager;
    /**
     * An empty string means no background image was chosen, which makes getToken skip the upload
     * and lets showWindow swap in a category default picture.
     */
    private String groupAvatar = "";
    private ImageView new_album_bg;
    private String groupType, groupName;
    /**
     * Default preview backgrounds, read by the same dropdown position as nameList, which holds
     * five or six entries.
     */
    private int[] defaultImg = {R.drawable.bg_jr, R.drawable.bg_gm, R.drawable.bg_sd, R.drawable.bg_qn, R.drawable.bg_qt, R.drawable.mybg};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_new_album);
        // Added here and removed in onDestroy, so the application's activity list holds this
        // screen only while it exists.
        BaseApplication.getInstance().mActivitys.add(this);
        mUpManager = application.getUploadManager();
        // beginCrop writes every crop output into this directory; mkdirs runs only when it is
        // missing.
        mTempDir = new File(Environment.getExternalStorageDirectory(), "yinian/temp");
        if (!mTempDir.exists()) {
            mTempDir.mkdirs();
        }
        initView();
    }

    private void initView() {
        // Both listener fields are instance initializers, so they are already set when this runs
        // from onCreate.
        mpopSetAvatar = new PopSetAvatar(this, itemsOnClick, itemsOnTouch);
        mToolbar = (Toolbar) findViewById(R.id.new_album_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_return);
        iv_new_album_class_icon = (ImageView) findViewById(R.id.iv_new_album_class_icon);
        iv_add_photo = (ImageView) findViewById(R.id.iv_add_photo);
        rl_new_album_root = (RelativeLayout) findViewById(R.id.rl_new_album_root);
        rl_new_album_class = (RelativeLayout) findViewById(R.id.rl_new_album_class);
        rl_new_album_code = (RelativeLayout) findViewById(R.id.rl_new_album_code);
        tv_album_class = (TextView) findViewById(R.id.tv_new_album_class);
        et_album_name = (EditText) findViewById(R.id.et_new_album_name);
        et_album_code = (EditText) findViewById(R.id.et_new_album_code);
        btn_new_album = (Button) findViewById(R.id.btn_new_album);
        new_album_bg = (ImageView) findViewById(R.id.new_album_bg);
        iv_new_album_name_delete = (ImageView) findViewById(R.id.iv_new_album_name_delete);
        iv_new_album_tip = (ImageView) findViewById(R.id.iv_new_album_tip);

        et_album_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The clear icon is shown only while the name field holds at least one character, and
            // onClick hides it again after clearing.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0) {
                    iv_new_album_name_delete.setVisibility(View.GONE);
                } else {
                    iv_new_album_name_delete.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_add_photo.setOnClickListener(this);
        rl_new_album_root.setOnClickListener(this);
        iv_new_album_name_delete.setOnClickListener(this);
        btn_new_album.setOnClickListener(this);
        // The invite-code row is shown only when the current user id, as a string, equals the
        // numberofme resource; checkInfo then makes the code required.
        if (String.valueOf(application.getCurID()).equals(getString(R.string.numberofme))) {
            rl_new_album_code.setVisibility(View.VISIBLE);
        }
        // Positions in this list line up with TipList and defaultImg, so entry 1 uses
        // TipList.get(1) and defaultImg[1].
        nameList = new ArrayList<>();
        nameList.add("家人相册");
        nameList.add("闺蜜相册");
        nameList.add("死党相册");
        nameList.add("情侣相册");
        nameList.add("其他相册");

        TipList = new ArrayList<>();
        TipList.add(R.drawable.iv_album_home);
        TipList.add(R.drawable.iv_album_girlfriend);
        TipList.add(R.drawable.iv_album_brother);
        TipList.add(R.drawable.iv_album_lovers);
        TipList.add(R.drawable.iv_album_other);
        // The same user check as above adds a sixth category, so the dropdown has five entries for
        // other users and six here.
        if (String.valueOf(application.getCurID()).equals(getString(R.string.numberofme))) {
            nameList.add("官方相册");
        }
        // The adapter is built after the optional sixth entry is added, so it sees the final list.
        mAdapter = new AbstractSpinerAdapter(this, nameList);
        rl_new_album_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindow(rl_new_album_class, tv_album_class);
            }
        });
        // onClick makes the same call when the root layout is tapped.
        DisplayUtils.setFoucs(rl_new_album_root);
    }

    /**
     * Builds a new dropdown every call, as wide as the category label, and wires the item click
     * that writes the chosen category back into txt.
     */
    public void showWindow(View parent, final TextView txt) {
        layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.yn_spiner_window_layout, null);
        listView = (ListView) layout.findViewById(R.id.lv_spiner_item);
        listView.setAdapter(mAdapter);
        popupWindow = new PopupWindow(parent);

        popupWindow.setWidth(tv_album_class.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a background together with outside-touchable and focusable lets a tap outside
        // the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOutsideTouchable(true);

        popupWindow.setFocusable(true);

        popupWindow.setContentView(layout);

        // The list opens directly under the category row with no offset.
        popupWindow.showAsDropDown(parent, 0, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking position 3, for example, shows nameList.get(3), the icon TipList.get(3)
                // and, with no image chosen, defaultImg[3] as the preview.
                txt.setText(nameList.get(position));
                iv_new_album_tip.setImageResource(TipList.get(position));
                // A cropped image already in the preview is left alone; only an empty groupAvatar
                // lets the category picture replace it.
                if (groupAvatar == null || groupAvatar.length()==0) {
                    new_album_bg.setImageResource(defaultImg[position]);
                }
                popupWindow.dismiss();
                // The reference is dropped after dismissal; the next showWindow call builds a
                // fresh popup.
                popupWindow = null;
            }
        });
    }

    /**
     * Stores the trimmed category and name in fields that doPost reads, so it must run before
     * doPost. The invite code is checked before the name, so only the first missing value is
     * reported; a name of only spaces counts as empty after trimming.
     */
    private Boolean checkInfo() {
        groupType = tv_album_class.getText().toString().trim();
        groupName = et_album_name.getText().toString().trim();
        if (rl_new_album_code.getVisibility() == View.VISIBLE && StringUtils.isEmptyString(et_album_code.getText().toString().trim())) {
            showToast("请设置邀请码");
            return false;
        } else if (StringUtils.isEmptyString(groupName)) {
            showToast("请输入空间名称");
            return false;
        }
        return true;
    }

    private void doPost() {
        // The flag is set before the request is built so that a second tap while the request is
        // still running falls through without posting again.
        if (!isCreating) {
            isCreating = true;
            switch (groupType) {
                case "家人相册":
                    getString(R.string.album_fam);
                    break;
                case "闺蜜相册":
                    getString(R.string.album_friw);
                    break;
                case "死党相册":
                    getString(R.string.album_frim);
                    break;
                case "情侣相册":
                    getString(R.string.album_cup);
                    break;
                case "其他相册":
                    getString(R.string.album_else);
                    break;
                case "官方相册":
                    getString(R.string.album_gf);
                    break;
                default:
                    break;
            }
            // A LinkedHashMap keeps the parameters in the order they are put.
            LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
            mParam.put("groupName", groupName);
            mParam.put("groupType", getString(R.string.album_else));
            // The user id comes from the application's current id, the same value used by the
            // invite-code check in initView.
            mParam.put("userid", String.valueOf(application.getCurID()));
            mParam.put("url", "");
            StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynCreateAlb))
                    .setMethod(HttpMethods.Post)
                    .setParamMap(mParam)
                    .setHttpListener(new HttpListener<String>(true, false, true) {
                        @Override
                        public void onSuccess(String s, Response<String> response) {
                            // The body is parsed with the shared gson instance, and ReqUtils
                            // decides success from the response code.
                            YNAlbumResponse resNewGroup = gson.fromJson(s, YNAlbumResponse.class);
                            if (ReqUtils.isSuccess(resNewGroup.getCode())) {
                                showToast("准备为您创建相册.......");
                                // On success the current group id is reset to 0 and the first
                                // returned album is marked as joined and made the current album
                                // before the status list is cleared.
                                application.setCurGid(0);
                                YNAlbum newAlbum = resNewGroup.getData().get(0);
                                newAlbum.setIsInAlbum(1);
                                YNSingleton.getInstance().setCurAlbum(newAlbum);
                                YNSingleton.getInstance().clearStatusList();
                                // Other screens learn of the new album through this broadcast,
                                // which carries the album and an isAdd flag set to true.
                                Intent upIntent = new Intent("com.github.telraren.ALBUMITEM");
                                upIntent.putExtra("albumItem", newAlbum);
                                upIntent.putExtra("isAdd", true);
                                sendBroadcast(upIntent);
                                // The next screen opens with isFrist set to true, and this
                                // activity finishes so back navigation skips the creation form.
                                Intent sintent = new Intent(NewAlbumActivity.this, PeopleSpaceActivity2.class);
                                sintent.putExtra("isFrist", true);
                                startActivity(sintent);
                                finish();
                            } else {
                                showToast(resNewGroup.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, Response<String> response) {
                            showToast("访问失败，请检查网络连接状况");
                        }

                        @Override
                        public void onEnd(Response<String> response) {
                            super.onEnd(response);
                            // Clearing the flag here lets a later tap post again after a failed or
                            // rejected request.
                            isCreating = false;
                        }
                    });
            liteHttp.executeAsync(req);
        }

    }

    @Override
    public void onClick(View v) {
        // The create button goes through getToken rather than doPost so that a chosen image is
        // uploaded before the album is created.
        switch (v.getId()) {
            case R.id.rl_new_album_root:
                DisplayUtils.setFoucs(rl_new_album_root);
                break;
            case R.id.iv_add_photo:
                // The shared photo popup is anchored at the bottom of the root layout and retitled
                // each time it opens.
                mpopSetAvatar.showAtLocation((View) findViewById(R.id.rl_new_album_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                ((TextView) mpopSetAvatar.mMenuView.findViewById(R.id.btn_alert_avatar_title)).setText("选择空间背景");
                break;
            case R.id.iv_new_album_name_delete:
                et_album_name.setText("");
                iv_new_album_name_delete.setVisibility(View.GONE);
                break;
            case R.id.btn_new_album:
                getToken();
                break;
            default:
                break;
        }
    }

    /**
     * Only RESULT_OK changes state, setting the preview and storing the absolute file path that
     * getToken later uploads; a cancelled crop leaves the previous image and path in place.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            new_album_bg.setImageURI(Crop.getOutput(result));
            groupAvatar = ImageUtils.getImageAbsolutePath19(this, Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            showToast("处理图片失败");
        }
    }

    private void beginCrop(Uri source) {
        // The current time in milliseconds makes each crop write a new file, such as Temp_
        // followed by the millisecond count and .png, inside mTempDir.
        String fileName = "Temp_" + String.valueOf(System.currentTimeMillis()) + ".png";
        File cropFile = new File(mTempDir, fileName);
        Uri outputUri = Uri.fromFile(cropFile);
        // The crop result comes back to onActivityResult under Crop.REQUEST_CROP and is passed to
        // handleCrop.
        new Crop(source).output(outputUri).setCropType(false).start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 拍照返回
            case ImageUtils.REQUEST_CODE_FROM_CAMERA:
                // 如果是取消，删除刚刚创建的空Uri
                if (resultCode == RESULT_CANCELED) {
                    ImageUtils.deleteImageUri(this, ImageUtils.imageUriFromCamera);
                } else {
                    // The camera image is read from the Uri kept in ImageUtils rather than from
                    // the result intent.
                    Uri imageUriCamera = ImageUtils.imageUriFromCamera;
                    beginCrop(imageUriCamera);
                }
                break;
            // 相册选图返回
            case ImageUtils.REQUEST_CODE_FROM_ALBUM:
                // A gallery pick that is not cancelled takes its image Uri from the result intent.
                if (resultCode != RESULT_CANCELED) {
                    Uri imageUri = data.getData();
                    beginCrop(imageUri);
                }
                break;
            case Crop.REQUEST_CROP:
                handleCrop(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing if checkInfo fails. With an empty groupAvatar it posts at once; otherwise it
     * asks the server for an upload token first, and only a successful token response leads to the
     * upload and then the post.
     */
    private void getToken() {
        if (checkInfo()) {
            if (groupAvatar.length() <= 0) {
                doPost();
            } else {
                StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynGetUploadToken))
                        .setMethod(HttpMethods.Post)
                        .setHttpListener(new HttpListener<String>(true, false, true) {
                            @Override
                            public void onSuccess(String s, Response<String> response) {
                                YNUpTokenResponse resToken = gson.fromJson(s, YNUpTokenResponse.class);
                                if (ReqUtils.isSuccess(resToken.getCode())) {
                                    // The token is stored in the application, and getAvatarAddress
                                    // reads it back from there for the upload.
                                    application.setUpToken(resToken.getData().get(0).getToken());
                                    getAvatarAddress();
                                } else {
                                    showToast(resToken.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, Response<String> response) {
                                showToast("访问失败，请检查网络连接状况");
                            }

                        });
                liteHttp.executeAsync(req);
            }
        }
    }

    /**
     * Shows a blocking progress dialog and uploads the file at groupAvatar under a random UUID
     * key. On failure it dismisses the dialog and shows a message without creating the album; on
     * success it calls doPost.
     */
    private void getAvatarAddress() {
        mProgressDialog = ProgressDialog.show(this, "", "正在上传...");
        String imgName = UUID.randomUUID().toString();
        mUpManager.put(groupAvatar, imgName, application.getUpToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (!info.isOK()) {
                            mProgressDialog.dismiss();
                            showToast("上传失败");
                            return;
                        }
                        // From here on groupAvatar holds the upload key instead of the file
                        // path.
                        groupAvatar = key;
                        // doPost only starts an asynchronous request, so the dialog is dismissed
                        // right after the request is queued, not after the album exists.
                        doPost();
                        mProgressDialog.dismiss();
                    }
                },
                new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {
                            }
                        }, null));
    }

    /**
     * Treats a touch release above the top of the popup's content layout as a tap outside and
     * dismisses it. With the layout top at 600, a release at y 300 closes the popup and one at y
     * 700 does not. It always returns true, so every touch is consumed.
     */
    private View.OnTouchListener itemsOnTouch = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            int height = mpopSetAvatar.mMenuView.findViewById(R.id.pop_setuser_advatar_layout).getTop();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < height) {
                    mpopSetAvatar.dismiss();
                }
            }
            return true;
        }
    };
    /**
     * The popup is dismissed before either picker starts; both pickers report back through
     * onActivityResult.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            mpopSetAvatar.dismiss();
            switch (v.getId()) {
                case R.id.btn_setuser_take_photo:
                    ImageUtils.pickImageFromCamera(NewAlbumActivity.this);
                    break;
                case R.id.btn_setuser_pick_photo:
                    ImageUtils.pickImageFromAlbum(NewAlbumActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 更新Toolbar和ToolbarSpinner
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void updateTheme() {
        // Each resource is looked up by name in the skin package's Resources; if any lookup or
        // call throws, the exception is printed and the remaining restyling steps are skipped.
        if (mToolbar != null) {
            try {
                Resources mResource = SkinPackageManager.getInstance(this).mResources;
                mToolbar.setNavigationIcon(mResource.getDrawable(mResource.getIdentifier("ic_return", "drawable", "com.github.telraren.skinby")));
                mToolbar.setBackgroundColor(mResource.getColor(mResource.getIdentifier("yncolor", "color", "com.github.telraren.skinby")));
                mToolbar.setTitleTextColor(mResource.getColor(mResource.getIdentifier("border_color", "color", "com.github.telraren.skinby")));
                iv_new_album_class_icon.setImageDrawable(mResource.getDrawable(mResource.getIdentifier("ic_tab_class", "drawable", "com.github.telraren.skinby")));
                mpopSetAvatar.btn_take_photo.setBackground(mResource.getDrawable(mResource.getIdentifier("btn_invite_bg_sel", "drawable", "com.github.telraren.skinby")));
                mpopSetAvatar.btn_pick_photo.setBackground(mResource.getDrawable(mResource.getIdentifier("btn_invite_bg_sel", "drawable", "com.github.telraren.skinby")));
                mpopSetAvatar.btn_cancel.setBackground(mResource.getDrawable(mResource.getIdentifier("btn_invite_bg_sel", "drawable", "com.github.telraren.skinby")));
                mpopSetAvatar.btn_take_photo.setTextColor(mResource.getColorStateList(mResource.getIdentifier("btn_txtcolor_switch2theme", "drawable", "com.github.telraren.skinby")));
                mpopSetAvatar.btn_pick_photo.setTextColor(mResource.getColorStateList(mResource.getIdentifier("btn_txtcolor_switch2theme", "drawable", "com.github.telraren.skinby")));
                mpopSetAvatar.btn_cancel.setTextColor(mResource.getColorStateList(mResource.getIdentifier("btn_txtcolor_switch2theme", "drawable", "com.github.telraren.skinby")));
                btn_new_album.setTextColor(mResource.getColorStateList(mResource.getIdentifier("txtcolor_white2theme", "drawable", "com.github.telraren.skinby")));
                btn_new_album.setBackground(mResource.getDrawable(mResource.getIdentifier("btn_invite_bg_sel", "drawable", "com.github.telraren.skinby")));
                // The dropdown adapter gets the same skin resources for its item views.
                mAdapter.setResources(mResource);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().mActivitys.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restyling runs only once the skin manager has loaded its resources; until then the
        // layout's own styling stays in place.
        if (SkinPackageManager.getInstance(this).mResources != null)
            updateTheme();
        // The page start here pairs with the page end in onPause, both named by the class's simple
        // name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
