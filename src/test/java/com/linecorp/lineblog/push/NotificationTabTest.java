/*
 * Drives the main screen's notification tab for a signed-in member and for a guest. A member's
 * unread count turns the tab icon into its badge variant. Opening the tab loads the list and
 * restores the plain icon, and a push delivered while another tab is shown brings the badge back.
 * The helpers read state off live views: notificationFragment finds the page, tabIcon reports the
 * resource the tab icon was created from, and rowOf climbs from a text to its list row.
 */
package com.linecorp.lineblog.push;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.activity.UriLoaderActivity;
import com.linecorp.lineblog.fragment.NotificationFragment;
import com.linecorp.lineblog.store.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTabTest extends PushTestBase {

    @Test
    public void memberStartsWithTheBadgeSeesTheListAndATapOpensTheLinkThroughTheRouter() {
        signInAs("alice");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // alice has 2 unread notifications: the tab shows the badge until it is opened
        waitUntil(() -> UserStore.getInstance().getUnreadNotificationCount() == 2
                && tabIcon(activity) == R.drawable.ic_tab_notification_with_badge_selector);
        activity.selectTab(MainActivity.Tab.NOTIFICATION);
        View root = notificationFragment(activity).getView();
        // The same wait checks the icon, so the tab must both show the entries and switch back to
        // the plain icon; a list shown with a stale badge fails here.
        waitUntil(() -> findText(root, "Bob Tanaka liked your article") != null
                && findText(root, "Dave Kimura followed Alice's Kitchen") != null
                && tabIcon(activity) == R.drawable.ic_tab_notification_selector);

        // rowOf needs the text on screen already, which the wait above guarantees; the click goes
        // to the row view, not to the text view inside it.
        rowOf(root, "Bob Tanaka liked your article").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UriLoaderActivity.class.getName(), next.getComponent().getClassName());
        // The started intent targets the router activity with the in-app host's article path, not
        // the app-link form.
        assertEquals("http://127.0.0.1/v1/blog/alice/article/201/", next.getDataString());
    }

    @Test
    public void aPushWhileAnotherTabIsShownBringsTheBadgeBack() throws Exception {
        signInAs("alice");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectTab(MainActivity.Tab.NOTIFICATION);
        waitUntil(() -> findText(notificationFragment(activity).getView(), "Bob Tanaka liked your article") != null);
        // Leaving the tab after its list was read means a badge seen later can only come from the
        // new push, not from the initial unread count.
        activity.selectTab(MainActivity.Tab.FEED);

        // Bob likes another of alice's articles, and the server pushes to alice's device.
        HttpURLConnection like = (HttpURLConnection) new URL("http://localhost/v1/blog/alice/article/203/like").openConnection();
        like.setRequestMethod("POST");
        like.setRequestProperty("X-LineBlog-AccessToken", "bt-bob");
        assertEquals(200, like.getResponseCode());
        deliverPush(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "blog@fcm")
                .putExtra("message", "Bob Tanaka liked your article").putExtra("targetUrl", "lineblog://localhost/notification/"));

        // A count of 1 reflects the one new notification, and the icon check proves the badge
        // returns while the feed tab is the one shown.
        waitUntil(() -> UserStore.getInstance().getUnreadNotificationCount() == 1
                && tabIcon(activity) == R.drawable.ic_tab_notification_with_badge_selector);
        activity.selectTab(MainActivity.Tab.NOTIFICATION);
        waitUntil(() -> findText(notificationFragment(activity).getView(), "Curry on a rainy day") != null
                && tabIcon(activity) == R.drawable.ic_tab_notification_selector);
    }

    @Test
    public void guestGetsNoListAndNoBadge() {
        // No signInAs call here; the base class clears any session before each test, so the
        // activity starts as a guest.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectTab(MainActivity.Tab.NOTIFICATION);
        View root = notificationFragment(activity).getView();
        waitUntil(() -> findText(root, activity.getString(R.string.service_terminated_limited)) != null);
        assertNull(findText(root, "Bob Tanaka liked your article"));
        assertEquals(R.drawable.ic_tab_notification_selector, tabIcon(activity));
    }

    private static NotificationFragment notificationFragment(MainActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationFragment) {
                return (NotificationFragment) f;
            }
        }
        // Throwing AssertionError instead of returning null turns a missing page into a test
        // failure at the call site.
        throw new AssertionError("no notification page");
    }

    private static int tabIcon(MainActivity activity) {
        com.google.android.material.tabs.TabLayout gnb = activity.findViewById(R.id.gnb);
        // The tab is looked up by the enum's ordinal, so the tab layout's order must match
        // MainActivity.Tab's declaration order.
        ImageView icon = gnb.getTabAt(MainActivity.Tab.NOTIFICATION.ordinal()).getCustomView().findViewById(R.id.tab_icon);
        assertNotNull(icon.getDrawable());
        // getCreatedFromResId gives the resource the drawable was inflated from, so it can be
        // compared with R.drawable constants.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static View rowOf(View root, String text) {
        View v = findText(root, text);
        // The returned view is the item view whose parent is the RecyclerView; the text must exist
        // inside a RecyclerView row or the climb throws.
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
