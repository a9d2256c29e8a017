package com.linecorp.lineblog.util.tracking;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.appindexing.builders.Indexables;

import timber.log.Timber;

public class AppIndexingManager {

    private Context context;
    /**
     * Constant true, so the guarded calls in start and end always run.
     */
    private final boolean isReleaseBuild = true;

    public AppIndexingManager(Context context) {
        this.context = context;
    }

    /**
     * 색인 시작 함수
     *
     * @param action 해당 페이지 액션
     * @param title 해당 페이지 타이틀
     * @param url 해당 페이지 URL
     */
    public void start(Action action, String title, String url) {
        if (isReleaseBuild) {
            Timber.d("app indexing start.");

            // appindex
            Indexable appindex =
                    Indexables.noteDigitalDocumentBuilder()
                            .setName(title)
                            .setUrl(url)
                            .build();

            // The page is indexed before the view action starts for the same URL.
            FirebaseAppIndex
                    .getInstance(context)
                    .update(appindex);

            // indexing start
            FirebaseUserActions.getInstance(context).start(action);
        }
    }

    /**
     * 색인 종료 함수
     *
     * @param action 해당 페이지 액션
     */
    public void end(Action action) {
        // Pass the same Action that was given to start so Firebase can pair the two calls.
        if (isReleaseBuild) {
            Timber.d("app indexing end.");
            FirebaseUserActions.getInstance(context).end(action);
        }
    }

    /**
     * 앱 색인 액션 생성 함수
     *
     * @param title 해당 페이지 타이틀
     * @param url 해당 페이지 URL
     * @param appUri 해당 페이지 App URI
     *
     * @return 해당 페이지 타이틀, URL에 대한 앱 색인 액션
     */
    public Action getAction(String title, String url, Uri appUri) {
        Timber.d("app indexing action is created. title: %s, url: %s, appUri: %s", title, url, appUri);

        // appUri is only logged. The action is built from title and url alone.
        return Actions.newView(title, url);
    }


}
