package com.linecorp.lineblog.view.webviewcompat.android;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The web view that hosts the article editor page (the root of the editor_webview layout).
 */
public class EditorWebView extends BlogWebView {

    public EditorWebView(Context context) {
        super(context);
    }

    public EditorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
