/*
 * Swipe-to-refresh container that tints its progress spinner with the app's progress colour in
 * both constructors and runs a ButterKnife bind over itself once its children are inflated.
 */
package com.linecorp.lineblog.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.linecorp.lineblog.R;

public class PullToRefreshLayout extends SwipeRefreshLayout {

    public PullToRefreshLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public PullToRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Both constructors route here so the colour applies whether the view is built in code or
        // from XML.
        setColorSchemeResources(R.color.progress_bar_color);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }
}
