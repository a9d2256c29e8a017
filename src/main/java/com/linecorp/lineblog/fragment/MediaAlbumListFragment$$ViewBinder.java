/*
 * Binds MediaAlbumListFragment's album list on top of the bindings its parent binder makes, and
 * undoes both. bind looks up R.id.album_list, stores it in the target's albumList field and sends
 * each item click's position to onListItemClick. The unbinder keeps the view so its listener can
 * be removed later.
 */
package com.linecorp.lineblog.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.linecorp.lineblog.R;

public class MediaAlbumListFragment$$ViewBinder<T extends MediaAlbumListFragment>
        extends MediaListToolbarFragment$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.album_list, "field 'albumList' and method 'onListItemClick'");
    target.albumList = finder.castView(view, R.id.album_list, "field 'albumList'");
    // Kept here because target.albumList is nulled during unbind, so the listener must be removed
    // through this reference.
    unbinder.albumListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onListItemClick(position);
      }
    });
    return unbinder;
  }

  @Override
  protected MediaAlbumListFragment$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MediaAlbumListFragment> extends MediaListToolbarFragment$$ViewBinder.InnerUnbinder<T> {
    View albumListView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      // Parent bindings are cleared first; this class's own listener and field are cleared after
      // them.
      super.unbind(target);
      ((AdapterView<?>) albumListView).setOnItemClickListener(null);
      target.albumList = null;
    }
  }
}
