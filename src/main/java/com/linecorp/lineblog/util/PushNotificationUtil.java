/*
 * Posts the app's push notifications through the system NotificationManager and sets up their
 * channels. initChannels registers one channel per ChannelSetting on Android O and later; send
 * then builds a notification on the channel that getChannelID picks from the group key. For
 * grouped messages on Android N and later it posts a group summary plus a child whose id rotates
 * through a small per-group range kept in UserStore, and clearAll cancels everything the app
 * posted.
 */
package com.linecorp.lineblog.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.model.PushNotification;
import com.linecorp.lineblog.store.UserStore;

import timber.log.Timber;

public class PushNotificationUtil {
    private static final String CHANNEL_ID_DEFAULT = "default";
    private static final String CHANNEL_ID_UPDATE_NOTIFICATION = "subscribe_update";
    private static final String CHANNEL_ID_FOLLOW = "follow";
    private static final String CHANNEL_ID_USER_ACTION = "communication";
    private static final String CHANNEL_ID_OPERATION = "notice";
    private static final String CHANNEL_ID_REBLOG = "reblog";

    /**
     * Each constant pairs a channel id with the string resource for its user-visible name and its
     * importance; only UPDATE_NOTIFICATION is registered as high importance.
     */
    private enum ChannelSetting {
        DEFAULT(CHANNEL_ID_DEFAULT, R.string.channel_id_default, NotificationManager.IMPORTANCE_DEFAULT),
        UPDATE_NOTIFICATION(CHANNEL_ID_UPDATE_NOTIFICATION, R.string.channel_id_update_notification, NotificationManager.IMPORTANCE_HIGH),
        FOLLOW(CHANNEL_ID_FOLLOW, R.string.channel_id_follow, NotificationManager.IMPORTANCE_DEFAULT),
        REBLOG(CHANNEL_ID_REBLOG, R.string.channel_id_reblog, NotificationManager.IMPORTANCE_DEFAULT),
        USER_ACTION(CHANNEL_ID_USER_ACTION, R.string.channel_id_user_action, NotificationManager.IMPORTANCE_DEFAULT),
        OPERATION(CHANNEL_ID_OPERATION, R.string.channel_id_operation, NotificationManager.IMPORTANCE_DEFAULT);

        String channelId;
        int nameId;
        int importance;

        ChannelSetting(String channelId, int nameId, int importance) {
            this.channelId = channelId;
            this.nameId = nameId;
            this.importance = importance;
        }
    }

    /**
     * Shared by all ungrouped notifications, posted with no tag.
     */
    private static final int DEFAULT_NOTIFICATION_ID = 1;

    /**
     * Within a group tag, id 0 is the summary and ids 1 to 5 are children; a tag plus id names one
     * posted notification, so reusing a pair replaces it.
     */
    private static final int GROUP_SUMMARY_NOTIFICATION_ID = 0;
    private static final int GROUP_CHILD_NOTIFICATION_ID_MIN = 1;
    private static final int GROUP_CHILD_NOTIFICATION_ID_MAX = 5;

    /**
     * Initializes notification channels.
     */
    public static void initChannels(ContextWrapper contextWrapper) {
        // Channels exist only from Android O; older versions need no setup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager manager = (NotificationManager) contextWrapper.getSystemService(Context.NOTIFICATION_SERVICE);
        for (ChannelSetting setting : ChannelSetting.values()) {
            // Can run on every start, because creating an existing channel again keeps the
            // settings the user changed.
            manager.createNotificationChannel(createChannel(contextWrapper, setting));
        }
    }

    public static String getChannelID(@Nullable String id) {
        String channelId;

        if (id == null) {
            return CHANNEL_ID_DEFAULT;
        }

        // The group key doubles as a channel id: a key matching one of the six known ids is used
        // as is, while null or any other key such as "abc" falls back to "default".
        switch (id) {
            case CHANNEL_ID_DEFAULT:
            case CHANNEL_ID_FOLLOW:
            case CHANNEL_ID_REBLOG:
            case CHANNEL_ID_USER_ACTION:
            case CHANNEL_ID_OPERATION:
            case CHANNEL_ID_UPDATE_NOTIFICATION:
                channelId = id;
                break;
            default:
                channelId = CHANNEL_ID_DEFAULT;
                break;
        }

        return channelId;
    }

    /**
     * Sends push message as a notification.
     *
     * @param notification the notification to send.
     */
    public static void send(PushNotification notification) {
        final NotificationManager manager = getManager();
        if (manager == null) {
            Timber.w("NotificationManager is not supported.");
            return;
        }

        final NotificationCompat.Style style;
        // A big picture gets BigPictureStyle with the text as its summary; otherwise BigTextStyle
        // shows the full text when expanded.
        if (notification.bigPicture == null) {
            style = new NotificationCompat.BigTextStyle().bigText(notification.contentText);
        } else {
            style = new NotificationCompat.BigPictureStyle().setSummaryText(notification.contentText)
                    .bigPicture(notification.bigPicture);
        }

        final Context context = LineBlogApp.getInstance();
        final Notification childNotification = new NotificationCompat.Builder(context, getChannelID(notification.groupKey))
                .setStyle(style)
                .setGroup(notification.groupKey)
                .setContentTitle(notification.contentTitle)
                .setContentText(notification.contentText)
                .setColor(notification.color)
                .setSmallIcon(notification.smallIcon)
                .setLargeIcon(notification.largeIcon)
                .setContentIntent(notification.contentIntent)
                .setPriority(notification.priority)
                .setAutoCancel(true)
                .setSound(notification.sound)
                .build();

        // Without a group key the fixed DEFAULT_NOTIFICATION_ID is used, so the newest ungrouped
        // push replaces the previous one.
        if (notification.groupKey == null) {
            manager.notify(DEFAULT_NOTIFICATION_ID, childNotification);
            return;
        }

        // Android N bundles notifications that share a group, which needs a separate summary; it
        // is posted before the child under the same tag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final Notification summary = new NotificationCompat.Builder(context, getChannelID(notification.groupKey))
                    .setStyle(new NotificationCompat.BigTextStyle().setSummaryText(notification.summaryText))
                    .setGroup(notification.groupKey)
                    .setGroupSummary(true)
                    .setColor(notification.color)
                    .setSmallIcon(notification.smallIcon)
                    .setPriority(notification.priority)
                    .setAutoCancel(true)
                    .build();

            manager.notify(notification.groupKey, GROUP_SUMMARY_NOTIFICATION_ID, summary);
            // The child gets the next rotating id, so a group shows up to five children and the
            // sixth push replaces the oldest slot.
            manager.notify(notification.groupKey, generateUniqueIdFor(notification.groupKey), childNotification);
        } else {
            // Before N each group keeps a single notification at id 1, which the next push for
            // that group replaces.
            manager.notify(notification.groupKey, GROUP_CHILD_NOTIFICATION_ID_MIN, childNotification);
        }
    }

    /**
     * Cancels all notifications for this application.
     */
    public static void clearAll() {
        final NotificationManager manager = getManager();
        if (manager == null) {
            return;
        }

        manager.cancelAll();
    }

    /**
     * Gets {@link NotificationManager}.
     *
     * @return {@link NotificationManager}, or {@code null} if it is not available.
     */
    private static NotificationManager getManager() {
        final Context context = LineBlogApp.getInstance();
        final Object service = context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The cast yields null when the service is unavailable, which send and clearAll check for.
        return (NotificationManager) service;
    }

    /**
     * Generates next notification id for the specified group.
     *
     * The rule of notification id is from {@link #GROUP_CHILD_NOTIFICATION_ID_MIN} to {@link #GROUP_CHILD_NOTIFICATION_ID_MAX}.
     *
     * @return next notification id for the specified group.
     */
    private static synchronized int generateUniqueIdFor(String groupKey) {
        // Synchronized so two pushes arriving together cannot read the same stored id and collide.
        final UserStore userStore = UserStore.getInstance();
        int currentNotificationId = userStore.getCurrentNotificationId(groupKey);
        // Values below 5 step up by one and 5 wraps to 1: stored 2 gives 3, stored 5 gives 1; the
        // result is saved back for the group before returning.
        if (currentNotificationId < GROUP_CHILD_NOTIFICATION_ID_MAX) {
            currentNotificationId++;
        } else {
            currentNotificationId = GROUP_CHILD_NOTIFICATION_ID_MIN;
        }

        userStore.setCurrentNotificationId(groupKey, currentNotificationId);

        return currentNotificationId;
    }

    private static NotificationChannel createChannel(ContextWrapper contextWrapper, ChannelSetting setting) {
        // Returns null below O; initChannels never reaches this there because it returns first.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }

        return new NotificationChannel(setting.channelId, contextWrapper.getString(setting.nameId), setting.importance);
    }
}
