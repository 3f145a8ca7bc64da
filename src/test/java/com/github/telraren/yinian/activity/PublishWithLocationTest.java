/*
 * Publishes a photo through the publish screen against the test server in three cases: with a
 * place picked on the map screen, after the network comes back, and with the operator's push
 * choice. Each case then reads the stored post back. inAlbumOnWifi prepares each case: it sets the
 * current user, group, album and an empty status on the app's shared holders, forces a connected
 * Wi-Fi network and writes a small PNG. The picker's result is faked by filling
 * SelectedImg.mSelectedImage before the screen is built, and publishing goes through
 * onOptionsItemSelected because no menu is drawn. A last case checks the map screen's loading
 * dialog after a failed fix.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.bean.YNStatus;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.constants.YNSingleton;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import replacement.Store;

/** Conscrypt off: the photo goes up with Qiniu's upload manager, whose OkHttp needs the JDK's socket factory. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PublishWithLocationTest extends AppTestBase {

    @Test
    public void aPhotoIsPublishedWithTheCityOfTheFix() throws Exception {
        // The registration reply is cut down to the digits after "userid":, so a reply like
        // {"code":0,"userid":42} gives 42. A reply without that field is left whole, and parseInt
        // then throws and fails the test early.
        int me = Integer.parseInt(register("13800001004", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        int groupid = albumOf(me, "旅行");
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        File photo = inAlbumOnWifi(me, groupid, "旅行", "4", "westlake.png");
        // The map screen's first place cell is expected to show this city, as the wait below
        // checks.
        System.setProperty("app.location.city", "杭州市");
        // The photo picker (LocalManageActivity) leaves its pick here and opens the publish screen.
        SelectedImg.mSelectedImage.clear();
        SelectedImg.mSelectedImage.add(photo.getPath());

        // Its photo cells size themselves anew before every frame, so each frame asks for the next, which
        // Robolectric's idle would run without end: the screen runs without a window, and draws no frame.
        PublishWithLocationActivity publish = Robolectric.buildActivity(PublishWithLocationActivity.class,
                new Intent(app, PublishWithLocationActivity.class)).create().start().postCreate(null).resume().get();
        ((EditText) publish.findViewById(R.id.et_write_status)).setText("西湖边");
        publish.findViewById(R.id.location).performClick();
        PublishLocationMapActivity map = next(publish, PublishLocationMapActivity.class);
        RecyclerView places = map.findViewById(R.id.rv_map_location);
        // measure(0, 0) passes UNSPECIFIED for both sides, and layout gives the list a 1080 by
        // 1920 box. Without a window no layout pass runs, so the list would have no child 0 to
        // read.
        places.measure(0, 0);
        places.layout(0, 0, 1080, 1920);
        TextView city = places.getChildAt(0).findViewById(R.id.location_citycode);
        waitFor(() -> city.getText().toString().contains("杭州市"));
        city.performClick();
        advance(10);
        // Tapping the city closes the map screen, and its choice must reach the publish screen's
        // location label.
        assertTrue(map.isFinishing());
        assertEquals("杭州市", ((TextView) publish.findViewById(R.id.publish_location_content)).getText().toString());

        // The menu handler is called directly with a menu item of the publish id, because no
        // action bar is drawn to tap.
        publish.onOptionsItemSelected(new RoboMenuItem(R.id.action_publish));
        advance(10);
        Map<String, Object> post = uploadedPost("egroupid", groupid);
        assertEquals("西湖边", post.get("etext"));
        assertEquals("杭州市", post.get("eplace"));
        // One photo was picked, so the post carries exactly one url.
        assertEquals(1, ((List<?>) post.get("url")).size());
    }

    @Test
    public void aPostOfAScreenOpenedOfflineIsSentOnceTheNetworkIsBack() throws Exception {
        int me = Integer.parseInt(register("13800001014", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        int groupid = albumOf(me, "旅行");
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        File photo = inAlbumOnWifi(me, groupid, "旅行", "4", "harbour.png");
        SelectedImg.mSelectedImage.clear();
        SelectedImg.mSelectedImage.add(photo.getPath());
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The Wi-Fi info set up by inAlbumOnWifi is kept so it can be restored later; the screen
        // is then created with no active network.
        NetworkInfo wifi = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);

        PublishWithLocationActivity publish = Robolectric.buildActivity(PublishWithLocationActivity.class,
                new Intent(app, PublishWithLocationActivity.class)).create().start().postCreate(null).resume().get();
        // Wi-Fi is back before she publishes.
        shadowOf(network).setActiveNetworkInfo(wifi);
        ((EditText) publish.findViewById(R.id.et_write_status)).setText("港口");
        publish.onOptionsItemSelected(new RoboMenuItem(R.id.action_publish));
        advance(10);
        assertEquals(1, ((List<?>) uploadedPost("etext", "港口").get("url")).size());
    }

    @Test
    public void theOperatorChoosesWhetherAPostToAnOfficialAlbumIsPushed() throws Exception {
        // The account that sees the push row: the operator's, whose id the app holds as numberofme.
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // numberofme is a string resource parsed as the account id; a non-numeric value would
        // throw here.
        int operator = Integer.parseInt(app.getString(R.string.numberofme));
        // The operator's user and official album are written straight into the server store, with
        // the operator as the album's creator and only member.
        server.store.users.add(Store.record("userid", operator, "unickname", "忆年官方", "upic", ""));
        int groupid = server.store.nextId();
        server.store.albums.add(Store.record("groupid", groupid, "gname", "忆年官方", "gpic", "", "gtype", "官方相册",
                "gcreator", String.valueOf(operator), "members", new ArrayList<>(List.of(operator)), "top", new ArrayList<>()));
        File photo = inAlbumOnWifi(operator, groupid, "忆年官方", "官方相册", "notice.png");
        // Each pair holds the isPush value expected and the post text that identifies the post.
        // "1" taps the yes button; anything else taps the no button.
        for (String[] choice : new String[][] {{"1", "开学通知"}, {"0", "周末活动"}}) {
            // Each pass builds a new screen, so the pick is set again before it.
            SelectedImg.mSelectedImage.clear();
            SelectedImg.mSelectedImage.add(photo.getPath());
            PublishWithLocationActivity publish = Robolectric.buildActivity(PublishWithLocationActivity.class,
                    new Intent(app, PublishWithLocationActivity.class)).create().start().postCreate(null).resume().get();
            // The push row has to be visible for this account and album, or the choice could not
            // be made.
            assertEquals(View.VISIBLE, publish.findViewById(R.id.ll_is_push).getVisibility());
            publish.findViewById("1".equals(choice[0]) ? R.id.push_rb_yes : R.id.push_rb_no).performClick();
            ((EditText) publish.findViewById(R.id.et_write_status)).setText(choice[1]);
            publish.onOptionsItemSelected(new RoboMenuItem(R.id.action_publish));
            advance(10);
            assertEquals(choice[0], uploadedPost("etext", choice[1]).get("isPush"));
        }
    }

    @Test
    public void aFailedFixClosesTheLoadingDialog() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // This property makes the location fix fail; the finally block clears it so later tests
        // get a working fix.
        System.setProperty("app.location.error", "12");
        try {
            Robolectric.buildActivity(PublishLocationMapActivity.class, new Intent(app, PublishLocationMapActivity.class)).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            // setup() leaves a progress dialog showing while the fix is awaited.
            assertTrue(loading instanceof ProgressDialog);
            // The fix comes on the main looper.
            advance(10);
            // The failed fix must dismiss the dialog, not leave the screen waiting.
            assertFalse(loading.isShowing());
        } finally {
            System.clearProperty("app.location.error");
        }
    }

    /** Logs the user into the album of that name and type on a Wi-Fi network; returns a new photo of the app's files. */
    private static File inAlbumOnWifi(int me, int groupid, String gname, String gtype, String name) throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setCurID(me);
        app.setCurGid(groupid);
        YNAlbum album = new YNAlbum();
        album.setGroupid(groupid);
        album.setGtype(gtype);
        album.setGname(gname);
        YNSingleton.getInstance().setCurAlbum(album);
        // The current status starts with empty url and thumbnail lists, parsed from JSON so that
        // both fields are set.
        YNSingleton.getInstance().setCurStatus(new Gson().fromJson("{\"url\":[],\"thumbnail\":[]}", YNStatus.class));
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network becomes the active one, so the screens' network checks see
        // Wi-Fi.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File photo = new File(app.getFilesDir(), name);
        // A 32 by 32 solid blue bitmap is saved as a full-quality PNG into the app's files folder
        // under the given name, replacing any file of that name.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }
}
