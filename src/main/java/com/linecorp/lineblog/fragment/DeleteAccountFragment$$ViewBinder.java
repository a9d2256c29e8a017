/*
 * Connects the delete-account fragment's two buttons to its click handlers once the layout is
 * inflated, and returns an unbinder that later removes those listeners. bind looks up each
 * required view, stores it in the InnerUnbinder, and attaches a debouncing listener that calls the
 * matching fragment method. unbind may be called only once, because a second call throws.
 */
package com.linecorp.lineblog.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.linecorp.lineblog.R;

public class DeleteAccountFragment$$ViewBinder<T extends com.linecorp.lineblog.fragment.DeleteAccountFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    final InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The string passed to findRequiredView names the method this view feeds; the lookup uses it
    // to describe the view if it is missing.
    view = finder.findRequiredView(source, R.id.delete_account_button, "method 'onDeleteAccountBtnClick'");
    unbinder.deleteAccountButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onDeleteAccountBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.delete_account_cancel_button, "method 'onDeleteAccountCancelBtnClick'");
    unbinder.deleteAccountCancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onDeleteAccountCancelBtnClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.linecorp.lineblog.fragment.DeleteAccountFragment> implements Unbinder {
    private T target;

    View deleteAccountButton;

    View deleteAccountCancelButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The first unbind sets target to null, so a second call fails at once instead of clearing
      // the listeners again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are removed through the stored views, so bind must have run and filled both fields
     * first.
     */
    protected void unbind(T target) {
      deleteAccountButton.setOnClickListener(null);
      deleteAccountCancelButton.setOnClickListener(null);
    }
  }
}
