package com.linecorp.lineblog.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.linecorp.lineblog.R;

/**
 * Receives the share action button (request code 256) and the "share with other apps" menu item
 * (request code 257) of the custom tab opened by UriUtil.openInBrowser. The tab hands in the
 * page URL as the intent data, and it is shared as plain text.
 */
public class ChromeCustomTabReceiver extends BroadcastReceiver {

    private static final int REQUEST_CODE_SHARE = 256;

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getDataString();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        shareIntent.setType("text/plain");

        int titleId = intent.getIntExtra("request_code", REQUEST_CODE_SHARE) == REQUEST_CODE_SHARE
                ? R.string.common_share : R.string.android_share_with_other_apps;
        Intent chooser = Intent.createChooser(shareIntent, context.getString(titleId));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
