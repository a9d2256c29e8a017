/*
 * Classifies an incoming URI, reports the result on RxBus as a UriAnalyzeEvent, then removes
 * itself. onCreate reads the uri argument and matches it with UriUtil. Any type other than
 * MIGHT_BE_ARTICLE_PAGE is reported at once. For that type, a fullscreen progress dialog is shown
 * and ArticleApi is asked about the URL, and the answer or the error kind decides the final type.
 * Every reporting path goes through setResultAndFinish, which sends the event and then dismisses
 * the progress and removes the fragment.
 */
package com.linecorp.lineblog.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.UriAnalyzeEvent;
import com.linecorp.lineblog.fragment.dialog.FullscreenProgressDialogFragment;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.RetrofitError;
import com.linecorp.lineblog.network.api.ArticleApi;
import com.linecorp.lineblog.util.UriUtil;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

public class UriAnalyzeFragment extends BaseFragment {

    private static final String TAG_PROGRESS = "progress";
    private static final String ARG_URI = "uri";

    private Uri uri;


    public static UriAnalyzeFragment newInstance(Uri uri) {
        final UriAnalyzeFragment fragment = new UriAnalyzeFragment();
        final Bundle args = new Bundle();
        args.putParcelable(ARG_URI, uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uri = getArguments().getParcelable(ARG_URI);
        final UriUtil.UriType type = UriUtil.match(uri);
        switch (type) {
            // Only uncertain article-like URIs need a server round trip; every other type is
            // already final.
            case MIGHT_BE_ARTICLE_PAGE: // check url is valid or not
                checkArticleUri();
                break;
            default:
                setResultAndFinish(type, uri);
                break;
        }
    }

    private void checkArticleUri() {
        // show progress bar (fullscreen)
        showProgress();

        final ArticleApi articleApi = LineBlogApp.getRetrofitManager().getApi(ArticleApi.class);
        // Binding to DESTROY drops the callback if the fragment is destroyed first, and the SILENT
        // error type is passed to ErrorHandler.
        articleApi.getArticleInfo(uri.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(ErrorHandler.handleError(UriAnalyzeFragment.this, 0, ErrorHandler.ErrorViewType.SILENT))
                .subscribe(

                        apiResponse -> { // success
                            // Any successful response is taken as proof that the URI is a public
                            // article page.
                            setResultAndFinish(UriUtil.UriType.ARTICLE_PAGE_PUBLIC, uri);
                        },
                        throwable -> { // error
                            Timber.e(throwable, "Failed to check article URI. uri: %s", uri);
                            if (throwable instanceof RetrofitError) {
                                final RetrofitError retrofitError = (RetrofitError) throwable;
                                switch (retrofitError.getKind()) {
                                    // Authentication and network failures leave the question open,
                                    // so the URI is reported with its original uncertain type.
                                    case UNAUTHENTICATED_ERROR:
                                        setResultAndFinish(UriUtil.UriType.MIGHT_BE_ARTICLE_PAGE, uri);
                                        break;
                                    case NETWORK_ERROR:
                                        setResultAndFinish(UriUtil.UriType.MIGHT_BE_ARTICLE_PAGE, uri);
                                        break;
                                    default:
                                        // Any other RetrofitError kind, for example a not-found
                                        // response, sends the URI to browser handling.
                                        setResultAndFinish(UriUtil.UriType.BROWSER_CONTENT, uri);
                                        break;
                                }
                            }
                        }
                );
    }

    private void showProgress() {
        FullscreenProgressDialogFragment.newInstance(true).show(getParentFragmentManager(), TAG_PROGRESS);
    }

    private void dismissProgress() {
        // Looked up by tag because the dialog may not exist; on the default path in onCreate,
        // finish runs without showProgress ever having been called.
        final DialogFragment fragment = (DialogFragment) getParentFragmentManager().findFragmentByTag(TAG_PROGRESS);
        if (fragment != null) {
            // dismissAllowingStateLoss avoids the exception a plain dismiss would throw after the
            // state has been saved.
            fragment.dismissAllowingStateLoss();
        }
    }

    private void setResultAndFinish(final UriUtil.UriType type, final Uri uri) {
        // The event is sent before the fragment removes itself, so the listener gets the result
        // even though this fragment goes away.
        RxBus.send(new UriAnalyzeEvent(type, uri));
        finish();
    }

    private void finish() {
        dismissProgress();
        getParentFragmentManager()
                .beginTransaction()
                .remove(this)
                .commit();
    }
}
