/*
 * Binds RegistrationFragment's view fields and click handlers from an inflated layout and returns
 * an unbinder that later clears them. bind looks each view up by id, casts it to the field's type
 * and stores it on the target. The two clickable views are also kept on the unbinder so their
 * listeners can be removed. The two profile image size limits are read from integer resources at
 * bind time.
 */
package com.linecorp.lineblog.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.CustomTitleToolbar;

public class RegistrationFragment$$ViewBinder<T extends RegistrationFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup is required; the description text names the field in the error raised when the
    // id is missing from the layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.user_id, "field 'userId'");
    target.userId = finder.castView(view, R.id.user_id, "field 'userId'");
    view = finder.findRequiredView(source, R.id.register_btn, "field 'registerBtn' and method 'onRegisterBtnClick'");
    target.registerBtn = finder.castView(view, R.id.register_btn, "field 'registerBtn'");
    // Held on the unbinder because unbind must detach the click listener from this exact view.
    unbinder.registerBtnView = view;
    // The debouncing listener drops repeat clicks that arrive before its re-enable step runs on
    // the main thread, so a quick double tap reaches onRegisterBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterBtnClick();
      }
    });
    // Stored without a cast because the field is a plain View.
    view = finder.findRequiredView(source, R.id.common_progress_view, "field 'progressView'");
    target.progressView = view;
    view = finder.findRequiredView(source, R.id.title_description, "field 'titleDescription'");
    target.titleDescription = finder.castView(view, R.id.title_description, "field 'titleDescription'");
    view = finder.findRequiredView(source, R.id.user_id_description, "field 'userIdDescription'");
    target.userIdDescription = finder.castView(view, R.id.user_id_description, "field 'userIdDescription'");
    view = finder.findRequiredView(source, R.id.profile_image, "field 'profileImage'");
    target.profileImage = finder.castView(view, R.id.profile_image, "field 'profileImage'");
    // This area has no field; only its click handler is bound.
    view = finder.findRequiredView(source, R.id.profile_image_area, "method 'onProfileImageClick'");
    unbinder.profileImageAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileImageClick();
      }
    });
    // These ints are plain values read from the source's context resources, and unbind does not
    // reset them.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.profileImageMaxWidth = res.getInteger(R.integer.profile_image_max_width);
    target.profileImageMaxHeight = res.getInteger(R.integer.profile_image_max_height);
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends RegistrationFragment> implements Unbinder {
    private T target;

    View registerBtnView;

    View profileImageAreaView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because target is nulled after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Removes both click listeners so the views stop referencing the fragment, and nulls each view
     * field; the two integer limits keep their values.
     */
    protected void unbind(T target) {
      target.toolbar = null;
      target.title = null;
      target.userId = null;
      registerBtnView.setOnClickListener(null);
      target.registerBtn = null;
      target.progressView = null;
      target.titleDescription = null;
      target.userIdDescription = null;
      target.profileImage = null;
      profileImageAreaView.setOnClickListener(null);
    }
  }
}
