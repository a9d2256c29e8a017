/*
 * Fills the four view fields of an AlbumViewHolder from one row view and clears them again. bind
 * looks up each required id in source, casts the view and assigns it to the target, then returns
 * an unbinder that holds the target. That unbinder nulls the same four fields once.
 */
package com.linecorp.lineblog.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.SelectionBadgeView;

public class MediaAlbumListFragment$AlbumViewHolder$$ViewBinder<T extends MediaAlbumListFragment.AlbumViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Made before any lookup, but it is returned only after all four required views were found and
    // assigned.
    InnerUnbinder<T> unbinder = createUnbinder(target);

    View view;
    view = finder.findRequiredView(source, R.id.cover_image, "field 'coverImage'");
    target.coverImage = finder.castView(view, R.id.cover_image, "field 'coverImage'");
    view = finder.findRequiredView(source, R.id.display_name, "field 'displayName'");
    target.displayName = finder.castView(view, R.id.display_name, "field 'displayName'");
    view = finder.findRequiredView(source, R.id.all_media_count, "field 'allMediaCount'");
    target.allMediaCount = finder.castView(view, R.id.all_media_count, "field 'allMediaCount'");
    view = finder.findRequiredView(source, R.id.select_mark, "field 'selectMark'");
    target.selectMark = finder.castView(view, R.id.select_mark, "field 'selectMark'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MediaAlbumListFragment.AlbumViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind call finds the target already null and throws, rather than clearing the
      // fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Cleared after the fields are reset, so the null check above rejects every later call.
      this.target = null;
    }

    /**
     * Subclasses can override this; unbind() reaches it only while a target is still held.
     */
    protected void unbind(T target) {
      target.coverImage = null;
      target.displayName = null;
      target.allMediaCount = null;
      target.selectMark = null;
    }
  }
}
