/*
 * Remembers a follow that was interrupted by a login prompt and replays it once the user returns
 * logged in. onCreate listens on RxBus for the pre-login dialog result and stores its bundle.
 * onResume then sends the bundle through FollowButton and discards it.
 */
package com.linecorp.lineblog.fragment;

import android.os.Bundle;

import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.PreLoginEvent;
import com.linecorp.lineblog.fragment.dialog.AlertDialogFragment;
import com.linecorp.lineblog.view.FollowButton;

import icepick.State;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * This fragment is to handle following and unfollowing of a blog.
 */
public abstract class FollowableItemListFragment<T> extends PaginatedRecyclerViewFragment implements FollowButton.OnClickListener {
	@State
	Bundle followParams;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keep the follow request to run it again after login
		RxBus.toObservable()
				.observeOn(AndroidSchedulers.mainThread())
				.compose(bindToLifecycle())
				.ofType(PreLoginEvent.class)
				.subscribe(preLoginEvent -> {
					AlertDialogFragment.DialogEvent dialogEvent = preLoginEvent.getDialogEvent();
					String tag = preLoginEvent.getTag();
					Bundle bundle = preLoginEvent.getBundle();
					// Keeps only a positive answer to the dialog tagged loginFromFollowButton;
					// other tags and actions are ignored.
					if ("loginFromFollowButton".equals(tag) &&
							dialogEvent.getAction() == AlertDialogFragment.DialogEvent.Action.CLICK_POSITIVE) {
						this.followParams = bundle;
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();

		if (AccountManager.isLoggedIn() && this.followParams != null) {
			FollowButton.requestApiAfterLogin(this, followParams);
		}
		// Cleared whether or not it ran, so a pending follow is tried at most once and is dropped
		// if the user came back without logging in.
		this.followParams = null;
	}

	@Override
	public void onClick(FollowButton followButton) {
		followButton.executeClick(this);
	}
}
