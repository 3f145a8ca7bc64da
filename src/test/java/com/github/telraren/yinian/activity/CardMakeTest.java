/*
 * End-to-end tests of making a card and posting it. A memory card is posted to chosen albums and a
 * time card to the current album, and the fields the server store holds are then checked. Each
 * test first calls inHerAlbum, which registers the user and fills the shared me, groupid and app
 * fields. It also puts her album in the singleton, reports Wi-Fi and gives every recording a
 * two-second length. Screens are chained by taking each started intent (next or
 * getNextStartedActivity) and feeding results back with receiveResult. The helper record drives
 * the microphone screen, which both card editors reach the same way.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNAlbum;
import com.github.telraren.yinian.constants.SelectedImg;
import com.github.telraren.yinian.constants.YNSingleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import replacement.Store;

/** Conscrypt off: the photo and the recording go up with Qiniu's upload manager, whose OkHttp needs the JDK's socket factory. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CardMakeTest extends AppTestBase {

    /**
     * The registered user's ID, parsed from the registration response.
     */
    private int me;
    /**
     * Group ID of her album, as created by albumOf.
     */
    private int groupid;
    private BaseApplication app;

    /** Her album as the current one, on Wi-Fi; recordings play as two seconds of sound. */
    private void inHerAlbum(String phone) throws Exception {
        me = Integer.parseInt(register(phone, "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        // albumOf makes an album named "记录卡片" for her and returns its group ID; cards are posted
        // there.
        groupid = albumOf(me, "记录卡片");
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setCurID(me);
        YNAlbum album = new YNAlbum();
        album.setGroupid(groupid);
        album.setGtype("4");
        // The current album is set directly in the singleton, without opening an album screen,
        // with gtype "4".
        YNSingleton.getInstance().setCurAlbum(album);
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, set as the active one on the connectivity shadow.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Every media source reports a length of 2000 ms and is ready with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /** Held down on the microphone, let go, uploaded; closing the recorder hands its key back to the editor. */
    private void record(Activity editor) {
        // The editor's microphone click has already started MicActivity; its intent is taken here.
        Intent toMic = shadowOf(editor).getNextStartedActivity();
        ActivityController<MicActivity> micScreen = Robolectric.buildActivity(MicActivity.class, toMic).setup();
        View mic = micScreen.get().findViewById(R.id.mcard_audio_mic);
        mic.performLongClick();
        // Lifts the finger at (0, 0) to end the recording the long click began.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // The upload runs off the main thread. Until it is done, pressing close gives a result
        // with an empty micUrl, so the test presses again until the key is there.
        waitFor(() -> {
            micScreen.get().findViewById(R.id.mcard_audio_close).performClick();
            return !shadowOf(micScreen.get()).getResultIntent().getStringExtra("micUrl").isEmpty();
        });
        // Feeds the mic screen's result back to the editor with result code 3, matched to the
        // request the editor started.
        shadowOf(editor).receiveResult(toMic, 3, shadowOf(micScreen.get()).getResultIntent());
        // Takes the mic screen through pause, stop and destroy so it does not stay alive into the
        // rest of the test.
        micScreen.pause().stop().destroy();
    }

    @Test
    public void aMemoryCardIsMadeWithAPhotoATagAndARecording() throws Exception {
        inHerAlbum("13800001011");
        // An earlier post tagged "旅行" gives her a tag history for the label screen to show.
        server.store.addPost(groupid, me, "去年的卡片").put("tags", List.of(Store.record("tagContent", "旅行")));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The provider answers image queries for the MediaStore authority, so the photo picker
        // finds the row inserted below.
        PersonalCloudTest.MediaRows media = Robolectric.buildContentProvider(PersonalCloudTest.MediaRows.class).create(MediaStore.AUTHORITY).get();
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/lake.png");
        photo.getParentFile().mkdirs();
        // A 90x90 RGB PNG is written into DCIM so the media row points at a real file.
        ImageIO.write(new BufferedImage(90, 90, BufferedImage.TYPE_INT_RGB), "png", photo);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // A second album of hers, so the album chooser later lists two rows.
        int trips = albumOf(me, "旅行");

        // Started to post the card to albums she then chooses (IstoSync), as the Find page starts it.
        MemoryCardGuideActivity guide = Robolectric.buildActivity(MemoryCardGuideActivity.class,
                new Intent(app, MemoryCardGuideActivity.class).putExtra("IstoSync", true)).setup().get();
        // its sample card's picture, which the code names by number, shows
        waitFor(() -> ((ImageView) guide.findViewById(R.id.card_guide_qg)).getDrawable() instanceof BitmapDrawable);
        // The use button leads to the photo picker.
        guide.findViewById(R.id.mcardg_use).performClick();
        LocalMemoryCardManageActivity pick = next(guide, LocalMemoryCardManageActivity.class);
        GridView grid = pick.findViewById(R.id.gv_local_manage);
        // The grid should show two cells; the image in cell 1 is tapped, then the pick is
        // confirmed.
        waitFor(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).findViewById(R.id.iv_album_grid_item_image).performClick();
        pick.findViewById(R.id.btn_local_manage_sure).performClick();
        MemoryCardEditActivity edit = next(pick, MemoryCardEditActivity.class);
        // The picker has already read the media rows, so the provider is shut down here.
        media.shutdown();
        // The card's picture page shows her pick.
        edit.findViewById(R.id.mcarde_morepic).performClick();
        // The picture page lists the single photo picked above.
        GridView pictures = next(edit, MemoryCardPicActivity.class).findViewById(R.id.cardpic_gdview);
        waitFor(() -> pictures.getChildCount() == 1);
        ((EditText) edit.findViewById(R.id.mcarde_content_txt)).setText("湖边的下午");
        ((EditText) edit.findViewById(R.id.mcarde_location)).setText("西湖");

        // Tags: the one she used before comes back from the server as her history.
        withText(edit.findViewById(R.id.mcarde_content_tag_tx), "点击添加标签").performClick();
        // The tag field starts MemoryCardLabel; that screen is built from the captured intent so
        // its result can be handed back.
        Intent toLabels = shadowOf(edit).getNextStartedActivity();
        MemoryCardLabel labels = Robolectric.buildActivity(MemoryCardLabel.class, toLabels).setup().get();
        // The history tag only appears once the server has returned her earlier post's tags.
        waitFor(() -> withText(labels.findViewById(R.id.history_tag), "旅行") != null);
        withText(labels.findViewById(R.id.history_tag), "旅行").performClick();
        shadowOf(labels).setCurrentFocus(labels.findViewById(R.id.publabel_edit)); // the field a device focuses
        labels.findViewById(R.id.pubone_label_sure).performClick();
        // Feeds the labels result back with result code 2.
        shadowOf(edit).receiveResult(toLabels, 2, shadowOf(labels).getResultIntent());

        edit.findViewById(R.id.mcarde_mic).performClick();
        record(edit);

        edit.findViewById(R.id.mcarde_upload).performClick();
        CardSyncUploadActivity albums = next(edit, CardSyncUploadActivity.class);
        albums.findViewById(R.id.cardsnyc_sure).performClick();
        // Confirming with no album chosen shows the "请选择相册" toast instead of uploading.
        assertEquals("请选择相册", ShadowToast.getTextOfLatestToast());
        ListView list = albums.findViewById(R.id.cardsnyc_listview);
        waitFor(() -> list.getChildCount() == 2);
        // Both albums are ticked: index 0 and index 1.
        list.getChildAt(0).findViewById(R.id.sync_item).performClick();
        list.getChildAt(1).findViewById(R.id.sync_item).performClick();
        albums.findViewById(R.id.cardsnyc_sure).performClick();
        Map<String, Object> card = uploadedPost("etext", "湖边的下午");
        // One post per chosen album, so the same text is stored twice.
        assertEquals(2, server.store.events.stream().filter(post -> "湖边的下午".equals(post.get("etext"))).count());
        // etype 1 marks a memory card here; the time card test expects etype 2.
        assertEquals(1, card.get("etype"));
        assertEquals("西湖", card.get("eplace"));
        // The memory time is today's date as yyyy-MM-dd, since no date was picked.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), card.get("ememorytime"));
        assertEquals(List.of(Store.record("tagContent", "旅行")), card.get("tags"));
        assertTrue(card.get("eaudio").toString().endsWith(".mp3"));
        // One picture URL, for the single photo picked.
        assertEquals(1, ((List<?>) card.get("url")).size());
    }

    @Test
    public void aTimeCardIsMadeWithAPhotoACoverUsedBeforeAndARecording() throws Exception {
        inHerAlbum("13800001012");
        // An earlier post with this cover gives her a cover history of one entry.
        server.store.addPost(groupid, me, "").put("ecover", server.fileUrl("officialcover2.png"));
        File photo = new File(app.getFilesDir(), "sunset.png");
        ImageIO.write(new BufferedImage(90, 90, BufferedImage.TYPE_INT_RGB), "png", photo);
        // As the photo picker (LocalTimeCardManageActivity) leaves its pick.
        SelectedImg.mSelectedImage.clear();
        SelectedImg.mSelectedImage.add(photo.getPath());
        // Built without an intent; the editor takes its photo from SelectedImg.
        TimeCardEditActivity edit = Robolectric.buildActivity(TimeCardEditActivity.class).setup().get();
        edit.findViewById(R.id.timecard_upload).performClick();
        // Uploading before a cover is chosen is refused with the "选择封面后上传" toast.
        assertEquals("选择封面后上传", ShadowToast.getTextOfLatestToast());

        // More covers: a page for each theme of the official covers, with that theme's covers; the one used closes it.
        edit.findViewById(R.id.timecard_cover_more).performClick();
        TimeCardCoverMore more = next(edit, TimeCardCoverMore.class);
        TabLayout themes = more.findViewById(R.id.tl_cover_more);
        // Two themes, so two tabs and one grid fragment per tab.
        waitFor(() -> themes.getTabCount() == 2 && more.getSupportFragmentManager().getFragments().size() == 2);
        assertEquals("旅途", themes.getTabAt(1).getText().toString());
        // Each fragment's own view holds a covertheme_gdview grid: index 0 is the first theme and
        // index 1 is "旅途".
        GridView spring = more.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.covertheme_gdview);
        GridView journey = more.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.covertheme_gdview);
        // The first theme has two covers and the second has one.
        waitFor(() -> spring.getAdapter().getCount() == 2 && journey.getAdapter().getCount() == 1);
        // The grid may not have laid out cells, so the adapter builds the cover's cell directly
        // for the use button to be clicked.
        journey.getAdapter().getView(0, null, journey).findViewById(R.id.covertheme_item_use).performClick();
        // Using a cover finishes the more-covers screen.
        waitFor(more::isFinishing);

        edit.findViewById(R.id.timecard_cover_history).performClick();
        RecyclerView covers = edit.findViewById(R.id.cover_hisdetail_horizontal);
        waitFor(() -> covers.getAdapter().getItemCount() == 1);
        // The list is measured and laid out by hand because nothing lays it out here; without this
        // it has no child to click.
        covers.measure(0, 0);
        covers.layout(0, 0, 1080, 300);
        // Picks the one history cover. The later assert on ecover expects this earlier post's
        // cover, not the theme cover chosen before.
        covers.getChildAt(0).performClick();
        edit.findViewById(R.id.time_card_edit_from).performClick();
        // The from screen holds the text stored as eplace.
        TimeCardFromActivity from = next(edit, TimeCardFromActivity.class);
        ((EditText) from.findViewById(R.id.et_write_from)).setText("外婆家");
        from.findViewById(R.id.tv_write_complete).performClick();
        advance(10);
        edit.findViewById(R.id.time_card_mic).performClick();
        record(edit);

        edit.findViewById(R.id.timecard_upload).performClick();
        // The time card is found by its etype, 2.
        Map<String, Object> card = uploadedPost("etype", 2);
        // The posted cover is the one from the history pick.
        assertEquals(server.fileUrl("officialcover2.png"), card.get("ecover"));
        assertEquals("外婆家", card.get("eplace"));
        assertTrue(card.get("eaudio").toString().endsWith(".mp3"));
        assertEquals(1, ((List<?>) card.get("url")).size());
    }
}
