/*
 * Binds the fragment's media grid, its item-click handler and its select-mark touch margin on top
 * of the bindings made by the parent toolbar binder. bind runs the parent first and reuses the
 * unbinder it returns. The unbinder keeps the grid view so that unbinding can detach the click
 * listener before it clears the fragment's field.
 */
package com.linecorp.lineblog.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.linecorp.lineblog.R;

public class MediaListFragment$$ViewBinder<T extends com.linecorp.lineblog.fragment.MediaListFragment> extends com.linecorp.lineblog.fragment.MediaListToolbarFragment$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The parent creates the unbinder through the createUnbinder override below, so this cast
    // holds.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    // The id is required, so a layout without the grid makes this lookup fail instead of binding
    // null.
    view = finder.findRequiredView(source, R.id.media_list, "field 'mediaList' and method 'onListItemClick'");
    target.mediaList = (GridView) finder.castView(view, R.id.media_list, "field 'mediaList'");
    unbinder.mediaListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          // The tapped tile view goes through as well, because onListItemClick reads the view
          // holder from its tag.
          target.onListItemClick(itemView, position);
        }
      });
    // The dimension is read once, in pixels, when the view is bound, and it is not cleared on
    // unbind.
    target.mediaSelectMarkTouchMargin = finder.getContext(source).getResources().getDimensionPixelSize(R.dimen.media_select_mark_touch_margin);
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.linecorp.lineblog.fragment.MediaListFragment> extends com.linecorp.lineblog.fragment.MediaListToolbarFragment$$ViewBinder.InnerUnbinder<T> {
    View mediaListView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * The parent's bindings are cleared first, then the click listener is removed and the grid
     * field is set to null.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);
      ((AdapterView<?>) mediaListView).setOnItemClickListener(null);
      target.mediaList = null;
    }
  }
}
