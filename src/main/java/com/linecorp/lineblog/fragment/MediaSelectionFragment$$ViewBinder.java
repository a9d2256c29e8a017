/*
 * Binds MediaSelectionFragment's selectionList field to the required selection_list view of its
 * layout and returns an unbinder that nulls that field again. The unbinder drops its target
 * reference after the first unbind, so a second unbind throws IllegalStateException instead of
 * touching the fragment.
 */
package com.linecorp.lineblog.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.linecorp.lineblog.R;

public class MediaSelectionFragment$$ViewBinder<T extends MediaSelectionFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // The view is looked up and cast in one step, so the field receives the RecyclerView type.
    target.selectionList = finder.castView(finder.findRequiredView(source, R.id.selection_list, "field 'selectionList'"), R.id.selection_list, "field 'selectionList'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MediaSelectionFragment> implements Unbinder {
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
      target.selectionList = null;
    }
  }
}
