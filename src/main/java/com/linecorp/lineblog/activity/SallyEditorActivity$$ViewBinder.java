/*
 * Connects SallyEditorActivity to whichever toolbar layout is bound. It looks up five optional
 * views by id, stores two of them in activity fields, and attaches debounced click listeners that
 * call the matching activity handlers. bind returns an InnerUnbinder that remembers each view
 * actually found, so unbind can remove exactly those listeners and clear the two fields. A layout
 * lacking an id is skipped rather than treated as an error.
 */
package com.linecorp.lineblog.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.linecorp.lineblog.R;

public class SallyEditorActivity$$ViewBinder<T extends SallyEditorActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findOptionalView gives null when the layout lacks the id, so the listener and unbinder entry
    // are set only for a view that exists; the field is still assigned from the lookup.
    view = finder.findOptionalView(source, R.id.preview, null);
    target.previewBtn = (AppCompatImageView) finder.castView(view, R.id.preview, "field 'previewBtn'");
    if (view != null) {
      unbinder.previewView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPreviewBtnClick();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.save, null);
    target.saveBtn = (TextView) finder.castView(view, R.id.save, "field 'saveBtn'");
    if (view != null) {
      unbinder.saveView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSaveBtnClick();
        }
      });
    }
    // Cancel, next and back only receive click listeners; the activity keeps no field for them.
    view = finder.findOptionalView(source, R.id.cancel, null);
    if (view != null) {
      unbinder.cancelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCancelBtnClick();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.next, null);
    if (view != null) {
      unbinder.nextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onNextBtnClick();
        }
      });
    }
    view = finder.findOptionalView(source, R.id.back, null);
    if (view != null) {
      unbinder.backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onBackBtnClick();
        }
      });
    }
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can supply its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SallyEditorActivity> implements Unbinder {
    private T target;

    View previewView;

    View saveView;

    View cancelView;

    View nextView;

    View backView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // target is nulled after the first call, so calling unbind a second time throws instead of
      // silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    /**
     * Only views that were found during bind have their listeners removed; the two activity fields
     * are nulled in every case.
     */
    protected void unbind(T target) {
      if (previewView != null) {
        previewView.setOnClickListener(null);
      }
      target.previewBtn = null;

      if (saveView != null) {
        saveView.setOnClickListener(null);
      }
      target.saveBtn = null;

      if (cancelView != null) {
        cancelView.setOnClickListener(null);
      }
      if (nextView != null) {
        nextView.setOnClickListener(null);
      }
      if (backView != null) {
        backView.setOnClickListener(null);
      }
    }
  }
}
