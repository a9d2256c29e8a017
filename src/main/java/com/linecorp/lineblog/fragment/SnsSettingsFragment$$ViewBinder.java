/*
 * Binds SnsSettingsFragment's view fields for ButterKnife. It finds the progress view, error view,
 * settings container and Twitter settings item in the given layout. Error view clicks are wired to
 * onErrorViewClick through a debouncing listener. The returned unbinder nulls those fields and
 * removes the click listener, and it can be used only once.
 */
package com.linecorp.lineblog.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.linecorp.lineblog.R;

public class SnsSettingsFragment$$ViewBinder<T extends com.linecorp.lineblog.fragment.SnsSettingsFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView fails with the quoted description if the id is not in the layout.
    target.progressView = finder.findRequiredView(source, R.id.common_progress_view, "field 'progressView'");
    View view;
    view = finder.findRequiredView(source, R.id.error_view, "field 'errorView' and method 'onErrorViewClick'");
    target.errorView = view;
    unbinder.errorView = view;
    // The debouncing listener ignores rapid repeat taps, so one burst of taps starts one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onErrorViewClick();
      }
    });
    target.snsSettingsContainer = finder.castView(view = finder.findRequiredView(source, R.id.sns_settings_container, "field 'snsSettingsContainer'"), R.id.sns_settings_container, "field 'snsSettingsContainer'");
    target.twitterSettings = finder.castView(view = finder.findRequiredView(source, R.id.settings_twitter, "field 'twitterSettings'"), R.id.settings_twitter, "field 'twitterSettings'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.linecorp.lineblog.fragment.SnsSettingsFragment> implements Unbinder {
    private T target;

    /**
     * The unbinder keeps its own reference so unbind can remove the click listener.
     */
    View errorView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // unbind nulls target, so a second call throws instead of touching views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.progressView = null;

      errorView.setOnClickListener(null);
      target.errorView = null;

      target.snsSettingsContainer = null;
      target.twitterSettings = null;
    }
  }
}
