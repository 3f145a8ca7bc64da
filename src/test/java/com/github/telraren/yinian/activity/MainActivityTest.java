/*
 * Checks the main screen's four tabs for a registered, current user whose album and two events are
 * seeded in the test server's store before the screen is built. Tab switches are observed through
 * the broadcasts the application sent, read back in order by broadcasts(). Each tab's content is
 * awaited through its shown texts, event status icons are compared by the drawable resource they
 * were created from, and a final recreate checks the fragment count after a configuration change.
 */
package com.github.telraren.yinian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.AppTestBase;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import replacement.Store;

public class MainActivityTest extends AppTestBase {

    /**
     * Collects the action of every broadcast sent so far, oldest first, so a test can look at the
     * last few.
     */
    private static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void fourTabsShowTheLoggedInUsersData() throws Exception {
        int userid = Integer.parseInt(register("13800000011", "secret1").replaceAll(".*\"userid\":(\\d+).*", "$1"));
        // The members list holds the new user, so this album belongs in the user's album tab.
        server.store.albums.add(Store.record("groupid", 501, "gname", "家庭相册", "gpic", "", "gtype", "0",
                "members", new ArrayList<>(Arrays.asList(userid)), "top", new ArrayList<>()));
        ((BaseApplication) RuntimeEnvironment.getApplication()).setCurID(userid);
        // The events tab's activities: one that has ended, one open until next year.
        server.store.activities.add(Store.record("groupid", 502, "gname", "春节全家福", "gpic", "", "groupNewType", "3",
                "activitiStartTime", "2024-01-20 00:00:00", "activitiEndTime", "2024-02-20 00:00:00"));
        // Ends one year from today, so this event stays open whenever the test runs, while the
        // first one has ended.
        server.store.activities.add(Store.record("groupid", 503, "gname", "晒晒毕业照", "gpic", "", "groupNewType", "3",
                "activitiStartTime", "2025-06-01 00:00:00", "activitiEndTime", LocalDate.now().plusYears(1) + " 00:00:00"));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Building the screen alone opens the album tab and sends its open broadcast.
        assertTrue(broadcasts().contains("HomeAlbumFragmentOpen"));
        RecyclerView albums = main.findViewById(R.id.rv_home_list_album);
        waitFor(() -> albums.getVisibility() == View.VISIBLE && shownTexts(main).contains("家庭相册"));

        main.findViewById(R.id.main_tab_me).performClick();
        // The last two broadcasts, in order: the old tab closes before the new one opens.
        assertEquals(Arrays.asList("HomeAlbumFragmentClose", "HomeMeFragmentOpen"),
                broadcasts().subList(broadcasts().size() - 2, broadcasts().size()));
        TextView nickname = main.findViewById(R.id.tv_user_status_nickname);
        // No nickname was set, so the Me tab shows the registered phone number in its place.
        waitFor(() -> "13800000011".equals(nickname.getText().toString()));

        main.findViewById(R.id.main_tab_find).performClick();
        main.findViewById(R.id.main_tab_active).performClick();
        // Two switches in a row; containsAll checks only that each close and open was sent, not
        // their order.
        assertTrue(broadcasts().containsAll(Arrays.asList("HomeMeFragmentClose", "HomeFindFragmentOpen",
                "HomeFindFragmentClose", "HomeActiveFragmentOpen")));
        waitFor(() -> shownTexts(main).containsAll(Arrays.asList("春节全家福", "2024-01-20—2024-02-20", "晒晒毕业照")));
        RecyclerView activities = main.findViewById(R.id.rv_active_list_album);
        // Child 0 is the ended event with the closed icon; child 1 is the open one.
        assertEquals(R.drawable.ic_active_close, status(activities.getChildAt(0)));
        assertEquals(R.drawable.ic_active_opening, status(activities.getChildAt(1)));
        assertTrue(server.requests.contains("/YinianProject/event/ShowMoments_sim"));

        // Turned sideways the screen is built again with its four tabs, not eight.
        assertEquals(4, controller.recreate().get().getSupportFragmentManager().getFragments().size());
    }

    /**
     * The resource id the status icon's drawable was created from, so icons are compared by id
     * rather than by pixels.
     */
    private static int status(View activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.item_active_status)).getDrawable()).getCreatedFromResId();
    }
}
