/*
 * Shows the notice board with two overridden hooks of NoticeBoardActivity. One puts a toolbar
 * header carrying the board's title above the content. The other is a web view client that calls
 * CSFormUtil.embedAppInfo on the view after a page loads whose URL CSFormUtil.isCSFormURL accepts.
 */
package com.linecorp.lineblog.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.util.CSFormUtil;
import com.linecorp.lineblog.view.CustomTitleToolbar;

import jp.quatenex.common.android.notice.board.NoticeBoardActivity;

public class CustomLanBoardActivity extends NoticeBoardActivity {

    private class LanWebViewClient extends NoticeBoardWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The base client's page-finished handling runs first. The extra step is then taken
            // only for matching URLs and skipped for every other page.
            super.onPageFinished(view, url);

            if (CSFormUtil.isCSFormURL(url)) {
                CSFormUtil.embedAppInfo(view);
            }
        }
    }

    @Override
    public NoticeBoardWebViewClient createWebViewClient() {
        return new LanWebViewClient();
    }

    @Override
    public void addHeader(LinearLayout contentLayout) {
        // The toolbar layout is inflated straight into contentLayout, so the lookup below finds it
        // there. Its title comes from the inherited boardInfo.
        View.inflate(this, R.layout.toolbar_with_title, contentLayout);

        CustomTitleToolbar toolbar = contentLayout.findViewById(R.id.toolbar);
        toolbar.setCustomTitleText(boardInfo.headerTitle);
        toolbar.setCustomTitleMode(CustomTitleToolbar.TitleMode.TEXT);
        toolbar.enableBackImageButton(this);
    }
}
