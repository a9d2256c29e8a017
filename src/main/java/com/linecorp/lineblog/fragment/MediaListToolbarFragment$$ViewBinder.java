/*
 * Binds MediaListToolbarFragment's views and click handlers from a source through a butterknife
 * Finder. Each of the four required views gets a DebouncingOnClickListener that calls the matching
 * fragment method, and three of them are also stored in fields. The returned unbinder keeps the
 * view references. Its unbind clears those listeners and fields once, and a second call throws.
 */
package com.linecorp.lineblog.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.CheckableImageButton;

public class MediaListToolbarFragment$$ViewBinder<T extends MediaListToolbarFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with this description if the id is absent from the source.
    view = finder.findRequiredView(source, R.id.roll_button, "field 'rollButton' and method 'onRollBtnClick'");
    target.rollButton = finder.castView(view, R.id.roll_button, "field 'rollButton'");
    unbinder.rollButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The clicked view is cast to CheckableImageButton so onRollBtnClick gets the button
        // itself.
        target.onRollBtnClick(finder.<CheckableImageButton>castParam(p0, "doClick", 0, "onRollBtnClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title' and method 'onTitleClick'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    unbinder.titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTitleClick();
      }
    });
    view = finder.findRequiredView(source, R.id.confirmation, "field 'confirmation' and method 'onConfirmationClick'");
    target.confirmation = view;
    unbinder.confirmationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmationClick();
      }
    });
    // The cancel button has no field; only its click listener is bound.
    view = finder.findRequiredView(source, R.id.cancel, "method 'onCancelBtnClick'");
    unbinder.cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelBtnClick();
      }
    });
    return unbinder;
  }

  /** Creates the unbinder bound to the specified {@code target} object. */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target until unbind, which doubles as the flag that bindings are still active.
   */
  protected static class InnerUnbinder<T extends MediaListToolbarFragment> implements Unbinder {
    private T target;

    View rollButtonView;
    View titleView;
    View confirmationView;
    View cancelView;

    /** Constructor taking the specified {@code target} object. */
    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      unbind(target);
      // Clearing the target makes any later unbind() call throw.
      this.target = null;
    }

    /** Performs actual unbinding of the specified {@code target} object. */
    protected void unbind(T target) {
      // Cancel has no field, so for it only the listener is cleared.
      rollButtonView.setOnClickListener(null);
      target.rollButton = null;
      titleView.setOnClickListener(null);
      target.title = null;
      confirmationView.setOnClickListener(null);
      target.confirmation = null;
      cancelView.setOnClickListener(null);
    }
  }
}
