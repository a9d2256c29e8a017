/*
 * Receives Firebase Cloud Messaging data messages and turns each into a system notification, also
 * posting it on RxBus when something is subscribed. The data map is copied into a Bundle, and
 * sendNotification reads its string fields, updates the badge and unread counts, and fills a
 * PushNotification with text, a click intent, a group and a clamped priority. It then loads up to
 * two images through getImageObservable and zips the results, so the notification is sent once
 * both loads have finished or been skipped. parseInt supplies the integer fields and falls back to
 * defaults, and onNewToken hands new tokens to GcmManager for later upload.
 */
package com.linecorp.lineblog.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.RemoteMessage;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.activity.UriLoaderActivity;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.NotificationEvent;
import com.linecorp.lineblog.model.PushNotification;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.store.UserStore;
import com.linecorp.lineblog.util.AppIconBadgeUtil;
import com.linecorp.lineblog.util.PushNotificationUtil;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.BiFunction;

import java.util.Map;

import timber.log.Timber;

public class BlogGcmListenerService extends BlogGcmIDListenerService {

    /**
     * Every notification uses this one request code, so with FLAG_UPDATE_CURRENT a matching
     * PendingIntent (by Intent.filterEquals) is reused and its extras are replaced by the newest
     * message's.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Keys of the message data payload, read in sendNotification; any of them may be absent.
     */
    private static final String DATA_KEY_MESSAGE = "message";
    private static final String DATA_KEY_MESSAGE_PRIORITY = "messagePriority";
    private static final String DATA_KEY_TYPE = "type";
    private static final String DATA_KEY_TARGET_URL = "targetUrl";
    private static final String DATA_KEY_LARGE_ICON_URL = "largeIconUrl";
    private static final String DATA_KEY_BIG_PICTURE_URL = "bigPictureUrl";
    private static final String DATA_KEY_GROUP_KEY = "groupKey";
    private static final String DATA_KEY_SUMMARY_TEXT = "summaryText";
    private static final String DATA_KEY_BADGE = "badge";

    /**
     * Computed once per service instance and used as the target size of the circle-cropped large
     * icon.
     */
    private final int largeIconSize = LineBlogApp.getInstance().getResources()
            .getDimensionPixelSize(R.dimen.notification_large_icon_size);

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // super replaces the registered token; GcmManager.register uploads it once a user is
        // logged in.
        GcmManager.saveTempToken(token);
    }

    @Override
    public void onMessageReceived(com.google.firebase.messaging.RemoteMessage message) {
        String from = message.getFrom();
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        Timber.d("from: %s, data: %s", from, bundle);

        // The event is posted only when there is a subscriber, but the notification below is shown
        // either way.
        if (RxBus.hasObservers()) {
            RxBus.send(new NotificationEvent(bundle));
        }
        sendNotification(bundle);
    }

    private void sendNotification(Bundle bundle) {
        String message = bundle.getString(DATA_KEY_MESSAGE);
        // A missing or non-numeric value gives PRIORITY_HIGH; for example "abc" fails to parse and
        // yields PRIORITY_HIGH.
        int priority = parseInt(bundle, DATA_KEY_MESSAGE_PRIORITY, NotificationCompat.PRIORITY_HIGH);
        String type = bundle.getString(DATA_KEY_TYPE);
        String targetUrl = bundle.getString(DATA_KEY_TARGET_URL);
        String largeIconUrl = bundle.getString(DATA_KEY_LARGE_ICON_URL);
        String bigPictureUrl = bundle.getString(DATA_KEY_BIG_PICTURE_URL);
        String groupKey = bundle.getString(DATA_KEY_GROUP_KEY);
        String summaryText = bundle.getString(DATA_KEY_SUMMARY_TEXT);

        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The default of -1 means no badge update; a present value of "0" clears both the icon
        // badge and the stored unread count.
        int badge = parseInt(bundle, DATA_KEY_BADGE, -1);
        if (badge >= 0) {
            AppIconBadgeUtil.updateCount(badge);
            UserStore.getInstance()
                    .setUnreadNotificationCount(badge);
        }

        GoogleAnalyticsUtil.ClickEvent clickEvent = null;
        // The analytics click event is built only for a non-empty type and travels inside the
        // click intent, so opening the app can be tracked per type.
        if (!TextUtils.isEmpty(type)) {
            clickEvent = new GoogleAnalyticsUtil.ClickEvent(GoogleAnalyticsUtil.Category.PUSH_NOTIFICATION,
                    GoogleAnalyticsUtil.Action.OPEN_APP, type);
        }

        final PushNotification sendingData = new PushNotification();
        sendingData.contentTitle = getString(R.string.common_app_name);
        sendingData.contentText = message;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            sendingData.contentIntent = PendingIntent.getActivity(this, REQUEST_CODE,
                    UriLoaderActivity.newIntent(targetUrl, MainActivity.Page.NOTIFICATION, clickEvent),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else  {
            sendingData.contentIntent = PendingIntent.getActivity(this, REQUEST_CODE,
                    UriLoaderActivity.newIntent(targetUrl, MainActivity.Page.NOTIFICATION, clickEvent),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE); // Android 12 부터 mutability 플래그를 지정해야 한다.
        }
        sendingData.color = ContextCompat.getColor(this, R.color.app_logo);
        sendingData.smallIcon = R.drawable.notification_android;
        sendingData.sound = defaultSound;
        // summaryText is used only together with a group key; without groupKey it is dropped.
        if (!TextUtils.isEmpty(groupKey)) {
            sendingData.groupKey = groupKey;
            sendingData.summaryText = summaryText;
        }

        // Clamps to the NotificationCompat range of -2 to 2: for example "5" becomes PRIORITY_MAX
        // (2) and "-7" becomes PRIORITY_MIN (-2).
        if (priority < NotificationCompat.PRIORITY_MIN) {
            sendingData.priority = NotificationCompat.PRIORITY_MIN;
        } else if (priority > NotificationCompat.PRIORITY_MAX) {
            sendingData.priority = NotificationCompat.PRIORITY_MAX;
        } else {
            sendingData.priority = priority;
        }

        Context context = getApplicationContext();
        // Glide is bound to the application context, so the image loads follow the application's
        // lifecycle rather than an activity's.
        ImageLoader imageLoader = new ImageLoader(Glide.with(context), context);
        Observable<Bitmap> largeIconSource = getImageObservable(imageLoader, largeIconUrl, true);
        Observable<Bitmap> bigPictureSource = getImageObservable(imageLoader, bigPictureUrl, false);
        // Each source emits a pair holding its own bitmap, or a pair of nulls when its URL is empty
        // or its load fails, so zip always emits once and whichever image loaded is set.
        // onComplete then sends the notification.
        Observable.zip(largeIconSource.map(bitmap -> new Pair<Bitmap, Bitmap>(bitmap, null))
                        .defaultIfEmpty(new Pair<Bitmap, Bitmap>(null, null)),
                bigPictureSource.map(bitmap -> new Pair<Bitmap, Bitmap>(null, bitmap))
                        .defaultIfEmpty(new Pair<Bitmap, Bitmap>(null, null)),
                new BiFunction<Pair<Bitmap, Bitmap>, Pair<Bitmap, Bitmap>, Pair<Bitmap, Bitmap>>() {
            @Override
            public Pair<Bitmap, Bitmap> apply(Pair<Bitmap, Bitmap> largeIcon, Pair<Bitmap, Bitmap> bigPicture) throws Throwable {
                // Takes the bitmap each side put in its own slot: first from the large icon pair,
                // second from the big picture pair.
                return new Pair<>(largeIcon.first, bigPicture.second);
            }
        })
                .subscribe(new Observer<Pair<Bitmap, Bitmap>>() {
                               @Override
                               public void onSubscribe(@NonNull Disposable d) {
                               }

                               @Override
                               public void onNext(@NonNull Pair<Bitmap, Bitmap> result) {
                                   // Either bitmap may be null here; onNext runs before
                                   // onComplete, so both are set before the notification is sent.
                                   sendingData.largeIcon = result.first;
                                   sendingData.bigPicture = result.second;
                               }

                               @Override
                               public void onError(@NonNull Throwable e) {
                                   // An error ends the stream without onComplete, so in that case
                                   // no notification is shown.
                                   Timber.e(e, "onError");
                               }

                               @Override
                               public void onComplete() {
                                   // Runs after zip has combined both sources, whether or not any
                                   // image was loaded.
                                   PushNotificationUtil.send(sendingData);
                               }
                           }
                );
    }

    /**
     * Emits at most one bitmap and then completes; an empty URL, a cleared load or a failed load
     * completes with no item, which is what the defaultIfEmpty calls in sendNotification rely on.
     * isIcon selects a circle crop at largeIconSize instead of a plain load. subscribeOn runs the
     * subscribe block on the main thread, where Glide requires into() to be called.
     */
    private Observable<Bitmap> getImageObservable(ImageLoader imageLoader, String url, boolean isIcon) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {

            @Override
            public void subscribe(@NonNull ObservableEmitter<Bitmap> subscriber) throws Throwable {
                if (TextUtils.isEmpty(url)) {
                    subscriber.onComplete();
                    return;
                }
                CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        subscriber.onNext(resource);
                        subscriber.onComplete();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        subscriber.onComplete();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        subscriber.onComplete();
                    }
                };

                if (isIcon) {
                    imageLoader.loadCircleImage(url, largeIconSize)
                            .into(target);
                } else {
                    imageLoader.loadImage(url)
                            .into(target);
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the parsed value, or defaultValue when the key is absent or its value is not an
     * integer; for example "12" gives 12, while "1.5" is logged and gives the default. A present
     * key with a null value also throws NumberFormatException and falls back to the default.
     */
    private int parseInt(Bundle bundle, String key, int defaultValue) {
        if (bundle.containsKey(key)) {
            String value = bundle.getString(key);
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                Timber.e(e, "Failed to parse. -> %s", value);
            }
        }
        return defaultValue;
    }

}
