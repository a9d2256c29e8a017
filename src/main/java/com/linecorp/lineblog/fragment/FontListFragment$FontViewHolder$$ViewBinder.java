/*
 * Fills the three view fields of a font list row holder from a row view, looking each one up with
 * findRequiredView by its font_sample_image, font_sample_text or font_name id. The unbinder it
 * returns only nulls those fields again. unbind works once: the target reference is cleared after
 * the first call, so a repeated call throws IllegalStateException.
 */
package com.linecorp.lineblog.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.linecorp.lineblog.R;

public class FontListFragment$FontViewHolder$$ViewBinder<T extends FontListFragment.FontViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // Each lookup both requires the view and casts it to the field's type, passing the field name
    // for use in error messages.
    target.fontSampleImage = finder.castView(finder.findRequiredView(source, R.id.font_sample_image, "field 'fontSampleImage'"), R.id.font_sample_image, "field 'fontSampleImage'");
    target.fontSampleText = finder.castView(finder.findRequiredView(source, R.id.font_sample_text, "field 'fontSampleText'"), R.id.font_sample_text, "field 'fontSampleText'");
    target.fontName = finder.castView(finder.findRequiredView(source, R.id.font_name, "field 'fontName'"), R.id.font_name, "field 'fontName'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FontListFragment.FontViewHolder> implements Unbinder {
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
      target.fontSampleImage = null;
      target.fontSampleText = null;
      target.fontName = null;
    }
  }
}
