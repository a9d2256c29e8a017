/*
 * A single Robolectric test used as a launcher. start builds one intent from system properties,
 * signing in first when asked so that the first activity already sees the session. It then builds
 * each activity, lets the main looper settle and follows the activity that one started, up to five
 * hops. At the end it dumps the texts and draws the screenshot of the last activity.
 */
package com.linecorp.lineblog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here (see README): starts the stub blog server, then
 * the launcher activity, or the activity named by -Dactivity (with -Dextras=key=value,...), or the
 * deep link given by -Duri, as the seed member given by -Dmember if any; follows the activities
 * each one starts, prints the visible texts of the last one and of a dialog shown over it, and
 * writes their screenshot to target/screen.png.
 */
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity");
        String uri = System.getProperty("uri");
        String member = System.getProperty("member");
        // An empty property counts as absent, here and for uri and activity.
        if (member != null && !member.isEmpty()) {
            signInAs(member);
        }
        Intent intent;
        // A uri takes precedence over an activity name when both are given.
        if (uri != null && !uri.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        } else if (name != null && !name.isEmpty()) {
            // A leading dot is prefixed with the package: -Dactivity=.Foo becomes
            // com.linecorp.lineblog.Foo.
            intent = new Intent().setClassName(app(), name.startsWith(".") ? "com.linecorp.lineblog" + name : name);
            String extras = System.getProperty("extras", "");
            // Splitting with limit 2 keeps '=' inside values: "id=7,q=a=b" gives id "7" and q
            // "a=b". Pairs without '=' are skipped, including the single empty piece an empty
            // property yields.
            for (String pair : extras.split(",")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    intent.putExtra(kv[0], kv[1]);
                }
            }
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // Restricts resolution of an implicit intent to this app's own activities.
        intent.setPackage(app().getPackageName());
        Activity activity = null;
        // Stops after five activities, or earlier when an activity starts nothing.
        for (int hop = 0; hop < 5 && intent != null; hop++) {
            // Explicit intents carry their component; implicit ones are resolved through the
            // package manager.
            String cls = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            activity = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent)
                    .setup().get();
            // Gives the activity's posted and network work time to finish before its started
            // activities are read.
            settle();
            // The most recently started activity comes first: it is the one on top.
            intent = shadowOf(activity).getNextStartedActivity();
            // next starts at the intent already taken, so the followed intent is printed too; the
            // loop drains the rest only to print them.
            for (Intent next = intent; next != null; next = shadowOf(activity).getNextStartedActivity()) {
                System.out.println("== started by " + activity.getClass().getSimpleName() + ": " + next);
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(root);
        // The bitmap takes the size of the decor view as it was laid out by setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            System.out.println("== dialog");
            printTexts(top);
            // Dims the activity with translucent black, then draws the dialog centred: for example
            // a 1080-wide root and a 900-wide dialog give an x offset of 90.
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // A relative path, resolved against the working directory of the run.
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }

    /**
     * Idles the main looper every 50 ms for a fixed 3 s, so that work posted later by other
     * threads also runs; an interrupt ends it early.
     */
    private static void settle() {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * A view that is not VISIBLE skips its whole subtree, and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
