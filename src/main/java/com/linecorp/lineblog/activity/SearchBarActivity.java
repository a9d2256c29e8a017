/*
 * Base for activities with a search box in the toolbar: when a subclass sets its content view,
 * onContentChanged finds the view with id toolbar, clears its content insets and adds a
 * SearchBoxView whose cancel action finishes the activity.
 */
package com.linecorp.lineblog.activity;

import androidx.appcompat.widget.Toolbar;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.SearchBoxView;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

import io.reactivex.rxjava3.core.Observable;

public abstract class SearchBarActivity extends RxAppCompatActivity {

    private SearchBoxView searchBoxView;

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);

        searchBoxView = new SearchBoxView(this);

        searchBoxView.setOnCancelListener(() -> finish());

        toolbar.addView(searchBoxView);
    }

    /**
     * Returns null until content has been set, because the box is only created in
     * onContentChanged.
     */
    public Observable<String> getSearchTextObservable() {
        return searchBoxView != null ? searchBoxView.getSearchObservable() : null;
    }

    public void setSearchText(CharSequence text) {
        if (searchBoxView == null) {
            return;
        }
        searchBoxView.setSearchText(text);
    }
}
