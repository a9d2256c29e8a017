/*
 * Feeds Firebase messaging receive intents into the app and checks what comes out: the posted
 * notifications, their channel and group summary, the NotificationEvent on RxBus, the stored
 * unread count and where a tap leads. receive wraps a map built by data() in the receive intent
 * and passes it to deliverPush. Assertions then read the NotificationManager's shadow, polling
 * with waitUntil because handling completes asynchronously.
 */
package com.linecorp.lineblog.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.linecorp.lineblog.activity.ArticleActivity;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.activity.UriLoaderActivity;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.NotificationEvent;
import com.linecorp.lineblog.store.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushMessageTest extends PushTestBase {

    @Test
    public void messageBuildsTheNotificationAndItsTapOpensTheTarget() {
        List<NotificationEvent> events = new ArrayList<>();
        // Subscribing before the message arrives is what lets the event be captured; the
        // subscription is disposed once the notifications are up so it does not outlive the test.
        Disposable d = RxBus.toObservable().ofType(NotificationEvent.class).subscribe(events::add);
        receive(data("Bob Tanaka liked your article", "lineblog://localhost/blog/alice/article/201/",
                "communication", "3"));

        ShadowNotificationManager manager = notifications();
        // A grouped message yields two notifications: the group summary and the child that holds
        // the text.
        waitUntil(() -> manager.size() == 2);
        d.dispose();
        Notification shown = child(manager, "communication");
        assertEquals("Bob Tanaka liked your article", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("communication", shown.getChannelId());
        assertNotNull(((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("communication"));
        // Exactly one event arrives, carrying the badge as the string "3", and the stored unread
        // count becomes the number 3.
        assertEquals(1, events.size());
        assertEquals("3", events.get(0).getBundle().getString("badge"));
        assertEquals(3, UserStore.getInstance().getUnreadNotificationCount());

        // The tap opens the router, which shows the article over the notification tab.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // The content intent goes to the router with the target link unchanged; launching the
        // router with it then produces two starts, read in turn below.
        assertEquals(UriLoaderActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("lineblog://localhost/blog/alice/article/201/", tap.getDataString());
        UriLoaderActivity loader = Robolectric.buildActivity(UriLoaderActivity.class, tap).setup().get();
        waitUntil(() -> shadowOf(loader).peekNextStartedActivity() != null);
        Intent article = shadowOf(loader).getNextStartedActivity();
        Intent main = shadowOf(loader).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("NOTIFICATION", main.getStringExtra("targetPageName"));
    }

    @Test
    public void ungroupedMessagesShareOneDefaultNotification() {
        receive(data("First", "lineblog://localhost/notification/", null, null));
        ShadowNotificationManager manager = notifications();
        // After the first ungrouped message only one notification exists, since no group means no
        // summary.
        waitUntil(() -> manager.size() == 1);
        receive(data("Second", "lineblog://localhost/notification/", null, null));
        // The second message reuses id 1, so the wait ends when that same notification carries the
        // new text, and the size stays at one.
        waitUntil(() -> "Second".equals(manager.getNotification(1).extras.getString(Notification.EXTRA_TEXT)));
        assertEquals(1, manager.size());
        assertEquals("default", manager.getNotification(1).getChannelId());
    }

    @Test
    public void unknownGroupFallsBackToTheDefaultChannelAndABadBadgeKeepsTheCount() {
        // Seeding 4 gives the badge check meaning: "many" is not a number, and the count must stay
        // 4 instead of changing.
        UserStore.getInstance().setUnreadNotificationCount(4);
        receive(data("Hello", "lineblog://localhost/notification/", "no-such-group", "many"));
        ShadowNotificationManager manager = notifications();
        waitUntil(() -> manager.size() == 2);
        // The child is still found under the unknown group tag, even though its channel falls back
        // to default.
        assertEquals("default", child(manager, "no-such-group").getChannelId());
        assertEquals(4, UserStore.getInstance().getUnreadNotificationCount());
    }

    private void receive(Map<String, String> data) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "blog@fcm");
        // Each map entry becomes a string extra, the form the data payload takes inside the
        // receive intent.
        data.forEach(message::putExtra);
        deliverPush(message);
    }

    /**
     * type is always like; a groupKey brings a summaryText with it, and a null group or badge
     * leaves those keys out entirely, which the ungrouped and bad-badge tests rely on.
     */
    private static Map<String, String> data(String message, String targetUrl, String groupKey, String badge) {
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        data.put("type", "like");
        data.put("targetUrl", targetUrl);
        if (groupKey != null) {
            data.put("groupKey", groupKey);
            data.put("summaryText", "New activity");
        }
        if (badge != null) {
            data.put("badge", badge);
        }
        return data;
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The grouped child: every id but the group summary's 0. */
    private static Notification child(ShadowNotificationManager manager, String group) {
        // Scans ids 1 to 5 under the group tag and also requires the summary at id 0; with a
        // manager size of 2, for example, that is the summary plus one child in that range.
        for (int id = 1; id <= 5; id++) {
            Notification n = manager.getNotification(group, id);
            if (n != null) {
                assertTrue(manager.getNotification(group, 0) != null);
                return n;
            }
        }
        // No child in the scanned range is a test failure, never a null result.
        throw new AssertionError("no notification in group " + group);
    }
}
