/*
 * Holder of notification texts, a PendingIntent, a group key, colour, icon ids, bitmaps, a sound
 * Uri and priority, all public and assigned directly after the empty constructor.
 */
package com.linecorp.lineblog.model;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.Serializable;

public class PushNotification implements Serializable {
    public String contentTitle;
    public String contentText;
    public PendingIntent contentIntent;

    public String groupKey;
    public int color;
    public int smallIcon;
    public Bitmap largeIcon;
    public Bitmap bigPicture;

    public String summaryText;

    public Uri sound;

    public int priority;

    public PushNotification() {
    }

}
