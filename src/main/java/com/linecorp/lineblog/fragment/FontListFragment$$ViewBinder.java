/*
 * Wires a FontListFragment to its inflated layout: bind looks up the required list view, stores it
 * in the fragment's listView field, and routes item clicks to onListItemClick with the clicked
 * position. The returned InnerUnbinder keeps that same view so unbind can detach the click
 * listener and clear the field. The unbinder works once; a second unbind call throws because the
 * target has been cleared.
 */
package com.linecorp.lineblog.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.linecorp.lineblog.R;

public class FontListFragment$$ViewBinder<T extends FontListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView' and method 'onListItemClick'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    // Kept on the unbinder so unbind can remove the click listener from this exact view later.
    unbinder.view = view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.onListItemClick(position);
        }
      });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends FontListFragment> implements Unbinder {
    private T target;

    View view;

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
      ((AdapterView<?>) view).setOnItemClickListener(null);
      target.listView = null;
    }
  }
}
