/*
 * Opens the report screen for a blog, an article or a comment. Each newIntent overload fills a
 * Report with its type and ids and wraps it with Parceler into the intent; onCreate unwraps it to
 * build the ReportFragment, and the report's type also picks the screen name sent for tracking
 * when the activity starts.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.fragment.ReportFragment;
import com.linecorp.lineblog.model.Report;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

import org.parceler.Parcels;

public class ReportActivity extends RxAppCompatActivity implements TrackingScreen {

    private static final String INTENT_PARAM_REPORT = "report";

    /**
     * Unwrapped from the intent in every onCreate, so it is set before onStart calls getScreen.
     */
    private Report report;

    /**
     * Blog report: only the blog name is set.
     */
    public static Intent newIntent(String blogName) {
        Intent intent = new Intent(LineBlogApp.getInstance(), ReportActivity.class);
        Report report = new Report();
        report.setType(Report.Type.BLOG);
        report.setBlogName(blogName);
        intent.putExtra(INTENT_PARAM_REPORT, Parcels.wrap(report));
        return intent;
    }

    /**
     * Article report: blog name and article id.
     */
    public static Intent newIntent(String blogName, Long articleId) {
        Intent intent = new Intent(LineBlogApp.getInstance(), ReportActivity.class);
        Report report = new Report();
        report.setType(Report.Type.ARTICLE);
        report.setBlogName(blogName);
        report.setArticleId(articleId);
        intent.putExtra(INTENT_PARAM_REPORT, Parcels.wrap(report));
        return intent;
    }

    /**
     * Comment report carries the blog name, article id and comment id, e.g. article 12 with
     * comment 34 gives type COMMENT and the ARTICLE_COMMENT_VIOLATION screen.
     */
    public static Intent newIntent(String blogName, Long articleId, Long commentId) {
        Intent intent = new Intent(LineBlogApp.getInstance(), ReportActivity.class);
        Report report = new Report();
        report.setType(Report.Type.COMMENT);
        report.setBlogName(blogName);
        report.setArticleId(articleId);
        report.setCommentId(commentId);
        intent.putExtra(INTENT_PARAM_REPORT, Parcels.wrap(report));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_toolbar);

        Intent intent = getIntent();
        // Read from the intent on recreation too, while the fragment is added only on a fresh
        // start because the fragment manager restores it.
        report = Parcels.unwrap(intent.getParcelableExtra(INTENT_PARAM_REPORT));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ReportFragment.newInstance(report))
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    @Override
    public Screen getScreen() {
        // Maps the report type to a tracking screen; a type outside the three cases yields null.
        switch (report.getType()) {
            case BLOG:
                return Screen.BLOG_TOP_VIOLATION;
            case ARTICLE:
                return Screen.ARTICLE_VIOLATION;
            case COMMENT:
                return Screen.ARTICLE_COMMENT_VIOLATION;
            default:
                return null;
        }
    }
}
