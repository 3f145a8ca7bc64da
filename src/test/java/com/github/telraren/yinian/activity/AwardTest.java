/*
 * Robolectric tests of the award screen, run against the test server's store. Each test registers
 * users and makes one of them current on the application, then builds and sets up AwardActivity.
 * It then polls the shown labels with waitFor until the server's answers have reached them.
 * Claiming a reward adds to the shown space, and a row whose reward is spent turns its button into
 * a link that opens a tutorial screen.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import replacement.Store;

public class AwardTest extends AppTestBase {

    /**
     * Registers a new user with the given phone and makes that user current before the screen is
     * built, because the screen loads its state for the current ID when it is set up.
     */
    private static AwardActivity award(String phone) throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The regex swaps the whole response for its userid digits, so a body holding "userid":42
        // parses to 42. A body without that key is left whole and parseInt throws.
        app.setCurID(Integer.parseInt(register(phone, "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1")));
        return Robolectric.buildActivity(AwardActivity.class, new Intent(app, AwardActivity.class)).setup().get();
    }

    private static String text(AwardActivity award, int id) {
        return ((TextView) award.findViewById(id)).getText().toString();
    }

    @Test
    public void rewardsForCreatingAndJoiningAlbumsAddSpace() throws Exception {
        // Two users: one album is created by me, and the other is created by the friend and lists
        // me as a member. This gives me both a create reward and a join reward to claim.
        int me = Integer.parseInt(register("13800001281", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        int friend = Integer.parseInt(register("13800001283", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        server.store.albums.add(Store.record("groupid", 1281, "gname", "我的相册", "gcreator", String.valueOf(me),
                "members", new ArrayList<>(Arrays.asList(me)), "top", new ArrayList<>()));
        server.store.albums.add(Store.record("groupid", 1282, "gname", "朋友的相册", "gcreator", String.valueOf(friend),
                "members", new ArrayList<>(Arrays.asList(friend, me)), "top", new ArrayList<>()));
        ((BaseApplication) RuntimeEnvironment.getApplication()).setCurID(me);
        AwardActivity award = Robolectric.buildActivity(AwardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AwardActivity.class)).setup().get();
        // This is the starting point before any claim: both rows offer "领取" and the space reads
        // 60.0.
        waitFor(() -> "领取".equals(text(award, R.id.creat_get)) && "领取".equals(text(award, R.id.join_get))
                && "60.0".equals(text(award, R.id.size)));

        // Each claim adds 60 to the shown space: 60.0 after the first, then 120.0, then 180.0.
        award.findViewById(R.id.creat_get).performClick();
        waitFor(() -> "120.0".equals(text(award, R.id.size)));
        award.findViewById(R.id.join_get).performClick();
        waitFor(() -> "180.0".equals(text(award, R.id.size)));
        // Once claimed, the join row's button keeps its place but now reads "查看教程", so the next
        // click opens AwardJoinAlbumActivity instead of claiming again.
        assertEquals("查看教程", text(award, R.id.join_get));
        award.findViewById(R.id.join_get).performClick();
        next(award, AwardJoinAlbumActivity.class);
    }

    @Test
    public void withNothingToClaimTheInviteButtonOpensItsTutorial() throws Exception {
        AwardActivity award = award("13800001282");
        // A new user with no albums of their own: the register row offers its tutorial and the
        // create row shows "已领取".
        waitFor(() -> "查看教程".equals(text(award, R.id.register_get)) && "已领取".equals(text(award, R.id.creat_get)));
        award.findViewById(R.id.register_get).performClick();
        AwardRegisterActivity tutorial = next(award, AwardRegisterActivity.class);
        assertEquals("邀请好友", tutorial.getSupportActionBar().getTitle().toString());
    }
}
