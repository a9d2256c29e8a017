/*
 * Binds a selection row holder's thumbnail image and cancel view from the row view and returns an
 * unbinder that sets both fields back to null. unbind may be called once: after it the target is
 * dropped, and a repeated call throws IllegalStateException.
 */
package com.linecorp.lineblog.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.linecorp.lineblog.R;

public class MediaSelectionFragment$SelectionViewHolder$$ViewBinder<T extends MediaSelectionFragment.SelectionViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.thumbnail = finder.castView(finder.findRequiredView(source, R.id.thumbnail, "field 'thumbnail'"), R.id.thumbnail, "field 'thumbnail'");
    // cancel is held as a plain View, so no cast is needed here, unlike thumbnail, which is cast
    // to ImageView.
    target.cancel = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MediaSelectionFragment.SelectionViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.thumbnail = null;
      target.cancel = null;
    }
  }
}
