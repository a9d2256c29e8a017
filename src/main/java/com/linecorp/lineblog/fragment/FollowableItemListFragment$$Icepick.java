/*
 * Saves and restores followParams in a Bundle and chains to the PaginatedRecyclerViewFragment
 * helper, so a follow request that is waiting on login survives recreation.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class FollowableItemListFragment$$Icepick<T extends FollowableItemListFragment>
    extends PaginatedRecyclerViewFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.linecorp.lineblog.fragment.FollowableItemListFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // Nothing saved means nothing is restored, for this class or its parents.
    if (state == null) return;
    target.followParams = H.getBundle(state, "followParams");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBundle(state, "followParams", target.followParams);
  }
}
