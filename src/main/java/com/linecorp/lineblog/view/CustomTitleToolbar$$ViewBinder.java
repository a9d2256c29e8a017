/*
 * Binds the six child views of the toolbar_custom_title layout into CustomTitleToolbar's
 * package-private fields and returns an unbinder that clears them. CustomTitleToolbar binds itself
 * through ButterKnife after inflating that layout, and calls unbind when it is detached from a
 * window.
 */
package com.linecorp.lineblog.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.linecorp.lineblog.R;

public class CustomTitleToolbar$$ViewBinder<T extends CustomTitleToolbar> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each view is required. The description string names the field in the error raised when the
    // id is missing or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.custom_title_image, "field 'titleImageView'");
    target.titleImageView = finder.castView(view, R.id.custom_title_image, "field 'titleImageView'");
    view = finder.findRequiredView(source, R.id.custom_title_text, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.custom_title_text, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.custom_left_text_button, "field 'leftTextButton'");
    target.leftTextButton = finder.castView(view, R.id.custom_left_text_button, "field 'leftTextButton'");
    view = finder.findRequiredView(source, R.id.custom_right_text_button, "field 'rightTextButton'");
    target.rightTextButton = finder.castView(view, R.id.custom_right_text_button, "field 'rightTextButton'");
    view = finder.findRequiredView(source, R.id.custom_left_image_button, "field 'leftImageButton'");
    target.leftImageButton = finder.castView(view, R.id.custom_left_image_button, "field 'leftImageButton'");
    view = finder.findRequiredView(source, R.id.custom_right_image_button, "field 'rightImageButton'");
    target.rightImageButton = finder.castView(view, R.id.custom_right_image_button, "field 'rightImageButton'");
    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can return its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CustomTitleToolbar> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind on the same instance throws, because target is cleared after the first
      // one.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears every field set in bind, so the toolbar holds no references to its child views until
     * it is bound again.
     */
    protected void unbind(T target) {
      target.titleImageView = null;
      target.titleTextView = null;
      target.leftTextButton = null;
      target.rightTextButton = null;
      target.leftImageButton = null;
      target.rightImageButton = null;
    }
  }
}
