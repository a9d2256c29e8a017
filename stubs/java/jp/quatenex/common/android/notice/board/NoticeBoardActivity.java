// Stand-in for the notice SDK (board.NoticeBoardActivity): the board screen, a header over a
// WebView showing the board address it was started with. Subclasses replace the header
// (addHeader) and the WebView client (createWebViewClient).
package jp.quatenex.common.android.notice.board;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.quatenex.common.android.notice.board.model.BoardInfo;

public class NoticeBoardActivity extends Activity {
    public static final String EXTRA_URL = "notice.board.url";
    public static final String EXTRA_BOARD_INFO = "notice.board.info";

    protected BoardInfo boardInfo;
    protected WebView webView;

    /** Keeps http(s) pages in the board; other schemes go to whichever app handles them. */
    public class NoticeBoardWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String scheme = request.getUrl().getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                return false;
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
            } catch (ActivityNotFoundException e) {
                // Nothing handles it; the board stays where it is.
            }
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boardInfo = (BoardInfo) getIntent().getSerializableExtra(EXTRA_BOARD_INFO);
        if (boardInfo == null) {
            boardInfo = new BoardInfo();
        }

        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addHeader(contentLayout);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(createWebViewClient());
        contentLayout.addView(webView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(contentLayout);

        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            String url = getIntent().getStringExtra(EXTRA_URL);
            if (url != null) {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    /** Back goes back in the board's history first. */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /** Adds the board's title above the WebView. */
    public void addHeader(LinearLayout contentLayout) {
        TextView title = new TextView(this);
        title.setText(boardInfo.headerTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        contentLayout.addView(title);
    }

    public NoticeBoardWebViewClient createWebViewClient() {
        return new NoticeBoardWebViewClient();
    }
}
