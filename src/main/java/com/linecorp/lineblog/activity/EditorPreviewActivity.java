/*
 * Previews a post being edited. newIntent wraps a PreviewForm with Parceler into an extra, and
 * onCreate unwraps it into an EditorPreviewFragment registered under the tag "preview". While
 * started, the activity listens on RxBus for CancelReLoginEvent and finishes when one arrives. The
 * subscription made in onStart is disposed in onStop, and each start also sends a Google Analytics
 * view event.
 */
package com.linecorp.lineblog.activity;

import android.content.Intent;
import android.os.Bundle;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.CancelReLoginEvent;
import com.linecorp.lineblog.fragment.EditorPreviewFragment;
import com.linecorp.lineblog.network.request.PreviewForm;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

import io.reactivex.rxjava3.disposables.Disposable;

import org.parceler.Parcels;

public class EditorPreviewActivity extends RxAppCompatActivity implements TrackingScreen {

    private static final String INTENT_PARAM_PREVIEW_FORM = "previewForm";

    /**
     * This tag is public so other code can find the preview fragment through the fragment manager
     * by tag.
     */
    public static final String TAG_FRAGMENT_PREVIEW = "preview";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_toolbar);

        if (savedInstanceState == null) {
            // Parcels.unwrap reverses the Parcels.wrap done in newIntent, so both must use the
            // same extra key.
            PreviewForm previewForm = Parcels.unwrap(getIntent().getParcelableExtra(INTENT_PARAM_PREVIEW_FORM));
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, EditorPreviewFragment.newInstance(previewForm), TAG_FRAGMENT_PREVIEW)
                    .commit();
        }
    }

    /**
     * Holds the subscription made in onStart. Each start replaces it with a new one.
     */
    Disposable disposable;

    @Override
    protected void onStart() {
        super.onStart();
        disposable = RxBus
                .toObservable()
                .ofType(CancelReLoginEvent.class)
                .subscribe(event -> finish());
        GoogleAnalyticsUtil.sendViewEvent(getScreen(), this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing here means finish() is no longer triggered by CancelReLoginEvent while the
        // activity is stopped.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public Screen getScreen() {
        return Screen.EDITOR_PREVIEW;
    }

    public static Intent newIntent(PreviewForm previewForm) {
        Intent intent = new Intent(LineBlogApp.getInstance(), EditorPreviewActivity.class);
        intent.putExtra(INTENT_PARAM_PREVIEW_FORM, Parcels.wrap(previewForm));
        return intent;
    }

}
