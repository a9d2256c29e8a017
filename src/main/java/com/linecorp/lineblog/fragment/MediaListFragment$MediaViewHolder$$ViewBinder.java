/*
 * Fills the three view fields of a grid tile's holder from the tile layout and clears them again
 * when unbound. The camera icon and the thumbnail are required lookups. The select badge is
 * optional, so it stays null in the layout that has no badge. The unbinder holds the holder until
 * its first unbind and then refuses to run again.
 */
package com.linecorp.lineblog.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.SelectionBadgeView;

public class MediaListFragment$MediaViewHolder$$ViewBinder<T extends com.linecorp.lineblog.fragment.MediaListFragment.MediaViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.header_camera, "field 'headerCamera'");
    target.headerCamera = (ImageView) finder.castView(view, R.id.header_camera, "field 'headerCamera'");
    view = finder.findRequiredView(source, R.id.thumbnail, "field 'thumbnail'");
    target.thumbnail = (ImageView) finder.castView(view, R.id.thumbnail, "field 'thumbnail'");
    // An optional lookup with no description, so a missing badge gives null here and castView
    // passes that null through.
    view = finder.findOptionalView(source, R.id.select_mark, null);
    target.selectMark = (SelectionBadgeView) finder.castView(view, R.id.select_mark, "field 'selectMark'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.linecorp.lineblog.fragment.MediaListFragment.MediaViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * A second call throws, because the target is set to null after the first call clears the
     * fields.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.headerCamera = null;
      target.thumbnail = null;
      target.selectMark = null;
    }
  }
}
