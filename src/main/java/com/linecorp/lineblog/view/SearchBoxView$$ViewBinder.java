/*
 * Binds SearchBoxView's three child views by id and wires the delete icon and cancel button to its
 * click handlers. The returned unbinder keeps those two views so it can later remove their
 * listeners and null the target's fields.
 */
package com.linecorp.lineblog.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.linecorp.lineblog.R;

@SuppressWarnings("unchecked") public class SearchBoxView$$ViewBinder<T extends SearchBoxView> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws if the id is missing, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.search_edittext, "field 'searchEditText'");
    target.searchEditText = finder.castView(view, R.id.search_edittext, "field 'searchEditText'");
    view = finder.findRequiredView(source, R.id.delete_icon, "field 'deleteIcon' and method 'onDeleteClick'");
    target.deleteIcon = finder.castView(view, R.id.delete_icon, "field 'deleteIcon'");
    unbinder.deleteIconView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a double tap clears or cancels only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onDeleteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_button, "field 'cancelBtn' and method 'onCancelBtnClick'");
    target.cancelBtn = finder.castView(view, R.id.cancel_button, "field 'cancelBtn'");
    unbinder.cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onCancelBtnClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SearchBoxView> implements Unbinder {
    private T target;

    View deleteIconView;
    View cancelButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Unbinding twice throws; the target reference is cleared after the fields so that a second
      // call is detected.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.searchEditText = null;

      // Listeners are detached so the views no longer hold anonymous classes that reference the
      // target.
      deleteIconView.setOnClickListener(null);
      target.deleteIcon = null;

      cancelButtonView.setOnClickListener(null);
      target.cancelBtn = null;
    }
  }
}
