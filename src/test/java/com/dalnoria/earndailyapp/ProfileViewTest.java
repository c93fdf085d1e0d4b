/*
 * Tests ProfileView, the profile page of any user, with follow, tabs, paging, refresh and
 * settings, plus static helpers that ProfileTest also uses. openProfile builds the activity step
 * by step so an adapter observer is in place before any page reply arrives. The observer counts
 * full data changes, and waitForChanges and waitForRows poll while moving the main looper's clock
 * in 50 ms steps until the grid reaches an expected state. Late replies are replayed through a
 * captured ApiClient callback to check that a reply for a tab no longer shown leaves the current
 * list alone.
 */
package com.dalnoria.earndailyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalnoria.earndailyapp.Activity.EditProfile;
import com.dalnoria.earndailyapp.Activity.PlayStatus;
import com.dalnoria.earndailyapp.Activity.ProfileView;
import com.dalnoria.earndailyapp.GLOBAL.ApiClient;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.ResponseCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** A user's profile page (ProfileView). */
@Config(qualifiers = "w360dp-h640dp")
public class ProfileViewTest extends ServerTestBase {

    /**
     * Only onChanged is counted, so range notifications on the grid's adapter do not move this
     * number.
     */
    private int changes;

    /** Opens the profile, counting the grid's data changes: one per page reply and one per tab switch. */
    private ProfileView openProfile(String uid) {
        Intent intent = new Intent(context, ProfileView.class).putExtra("uid", uid).putExtra("name", "Name");
        // The activity is only created here; starting it waits until the observer is registered,
        // so the first page's change is not missed.
        ActivityController<ProfileView> controller = Robolectric.buildActivity(ProfileView.class, intent).create();
        ((RecyclerView) controller.get().findViewById(R.id.rvHome)).getAdapter()
                .registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        changes++;
                    }
                });
        return controller.start().postCreate(null).resume().visible().get();
    }

    /** Runs frames until the grid has changed n times. */
    private void waitForChanges(int n) {
        waitFor(n + " grid changes", () -> {
            // Each poll moves the looper clock 50 ms, running posted requests, replies and layout
            // before the count is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return changes == n;
        });
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper with its clock (layout and scroll callbacks) until the grid holds count rows. */
    static void waitForRows(RecyclerView grid, int count) {
        waitFor(count + " rows", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The row count must match exactly, so extra rows keep the wait going until waitFor
            // gives up.
            return grid.getAdapter().getItemCount() == count;
        });
    }

    static View row(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for a position with no laid-out view, so the
        // row must be on screen first.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static Intent started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void followAndUnfollow() throws Exception {
        login("test@example.com");
        ProfileView view = openProfile("2");
        // Two changes come from the two page replies, which finish the profile load before the
        // header is read.
        waitForChanges(2);
        assertEquals("2", text(view, R.id.txtCountFollowers));
        assertEquals("Asha Verma", text(view, R.id.txtUsername));
        assertEquals("4", text(view, R.id.txtCountPosts));
        assertEquals("2", text(view, R.id.txtCountFollowing));
        // User 1 already follows user 2, so the button offers Unfollow and settings stay hidden on
        // someone else's profile.
        assertEquals("Unfollow", text(view, R.id.btnFollow));
        assertEquals(View.GONE, view.findViewById(R.id.btnSettings).getVisibility());

        view.findViewById(R.id.btnFollow).performClick();
        // The button and the follower count change at once, 2 to 1, before the server has the
        // unfollow.
        assertEquals("Follow", text(view, R.id.btnFollow));
        assertEquals("1", text(view, R.id.txtCountFollowers));
        waitFor("the unfollow", () -> !server.follows("1", "2"));
        view.findViewById(R.id.btnFollow).performClick();
        assertEquals("Unfollow", text(view, R.id.btnFollow));
        waitFor("the follow", () -> server.follows("1", "2"));
    }

    @Test
    public void loggedOutFollowAsksToLogin() {
        ProfileView view = openProfile("2");
        waitForChanges(2);
        view.findViewById(R.id.btnFollow).performClick();
        assertEquals("Please Login To Follow", ShadowToast.getTextOfLatestToast());
        // Logged out, the click only shows a toast and the button text stays as it was.
        assertEquals("Follow", text(view, R.id.btnFollow));
    }

    @Test
    public void ownProfileTabsPagingRefreshAndSettings() throws Exception {
        login("test@example.com");
        for (int id = 1; id <= 7; id++) {
            // User 1 likes videos 1 through 7, so the liked tab spans more than one page.
            new ApiClient(reply -> { }, Map.of("videoId", "" + id, "action", "like"), context).sendRequest(1, AppConstants.videoActionUrl);
        }
        waitFor("the likes", () -> server.likes("7") == 1 && server.likes("6") == 1 && server.likes("1") == 3);
        ProfileView view = openProfile("1");
        RecyclerView grid = view.findViewById(R.id.rvHome);
        waitForChanges(2); // my one approved post, then the empty next page
        assertEquals(1, grid.getAdapter().getItemCount());
        // On one's own profile the follow button is invisible.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.btnFollow).getVisibility());
        Field request = ProfileView.class.getDeclaredField("request"), callback = ApiClient.class.getDeclaredField("callback");
        request.setAccessible(true);
        callback.setAccessible(true);
        // The posts request's callback is read by reflection from the private request and callback
        // fields so its reply can be replayed after the switch.
        ResponseCallback<String> postsPage = (ResponseCallback<String>) callback.get(request.get(view));

        view.findViewById(R.id.btnLikedTab).performClick();
        // Switching tabs empties the grid at once, before any liked page arrives.
        assertEquals(0, grid.getAdapter().getItemCount());
        // From the earlier 2, the clear, page one and page two make 5.
        waitForChanges(5); // cleared, page one, page two
        assertEquals(7, grid.getAdapter().getItemCount());
        // a posts page that comes in after the switch stays out of the liked list
        answerLate(postsPage, Map.of("uid", "1", "offset", "0"), AppConstants.profileUrl);
        assertEquals(7, grid.getAdapter().getItemCount());
        grid.scrollToPosition(6);
        // Scrolling to the last row asks for the next page, which comes back empty and makes
        // change 6.
        waitForChanges(6); // the empty page after scrolling to the end
        view.findViewById(R.id.btnPostsTab).performClick();
        // Switching back to posts clears the grid and reloads the one post, changes 7 and 8.
        waitForChanges(8);
        assertEquals(1, grid.getAdapter().getItemCount());
        row(grid, 0).findViewById(R.id.llView).performClick();
        Intent play = started(view);
        assertEquals(PlayStatus.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("videoList").contains("Study hard, dream big"));

        // the liked tab again, then a refresh of it, page past the first page as before
        waitForChanges(9);
        view.findViewById(R.id.btnLikedTab).performClick();
        waitForRows(grid, 7);
        SwipeRefreshLayout refresh = view.findViewById(R.id.srlHome);
        pullDown(refresh);
        // The refresh clears the liked list at once.
        assertEquals(0, grid.getAdapter().getItemCount());
        // Scrolling while the list is empty must not start a page request before the first page
        // returns.
        grid.scrollBy(0, 300); // before the first page is back
        grid.scrollBy(0, -300);
        waitFor("the first page", () -> grid.getAdapter().getItemCount() >= 6);
        grid.scrollToPosition(5);
        // Scrolling to position 5 asks for page two again, bringing the liked list back to seven
        // rows.
        waitForRows(grid, 7);

        view.findViewById(R.id.btnSettings).performClick();
        // The settings button, shown only on one's own profile, opens EditProfile.
        assertEquals(EditProfile.class.getName(), started(view).getComponent().getClassName());
    }
}
