/*
 * Wires the cancel and agree buttons in a FooterStubContent's view to its onCancelBtnClick and
 * onAgreeBtnClick methods. bind finds each required view by id, keeps it in an InnerUnbinder and
 * attaches a DebouncingOnClickListener that calls the target. unbind later clears both listeners
 * and drops the target, so a second unbind throws IllegalStateException.
 */
package com.linecorp.lineblog.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.linecorp.lineblog.R;

public class TosAgreementFragment$FooterStubContent$$ViewBinder<T extends TosAgreementFragment.FooterStubContent> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    TosAgreementFragment$FooterStubContent$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent, and the quoted method name is used in its
    // error message.
    view = finder.findRequiredView(source, R.id.cancel, "method 'onCancelBtnClick'");
    // The view is kept on the unbinder so unbind can detach its listener later.
    unbinder.cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.agree, "method 'onAgreeBtnClick'");
    unbinder.agreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAgreeBtnClick();
      }
    });
    return unbinder;
  }

  /**
   * Protected, so a subclass can supply its own unbinder holding extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends TosAgreementFragment.FooterStubContent> implements Unbinder {
    private T target;

    View cancelView;

    View agreeView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing the target is what makes a repeated unbind reach the exception above.
      this.target = null;
    }

    protected void unbind(T target) {
      cancelView.setOnClickListener(null);
      agreeView.setOnClickListener(null);
    }
  }
}
