/*
 * Shows the home feed: a paged article list with ad slots on every fourth row, or a guidance panel
 * in the empty view, depending on login state. MainActivity's lifecycle and tab callbacks decide
 * when to refresh. They compare UserStore timestamps with the last load time and check the
 * shouldRefresh flag that the login-state callbacks set. The inner FeedAdapter fetches pages from
 * FeedApi, inserts placeholder articles where ad slots go, and draws those slots and the
 * suggested-blog row with their own view holders.
 */
package com.linecorp.lineblog.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.LineLoginActivity;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.activity.SuggestedBlogListActivity;
import com.linecorp.lineblog.activity.SuggestedBlogListForGuestActivity;
import com.linecorp.lineblog.adapter.ArticleListAdapter;
import com.linecorp.lineblog.adapter.SuggestedBlogArticleListAdapter;
import com.linecorp.lineblog.adapter.viewholder.AdFiveViewHolder;
import com.linecorp.lineblog.adapter.viewholder.InFeedSuggestedBlogsViewHolder;
import com.linecorp.lineblog.model.AdFive;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.FeedApi;
import com.linecorp.lineblog.network.api.SuggestApi;
import com.linecorp.lineblog.network.response.data.ListData;
import com.linecorp.lineblog.store.UserStore;
import com.linecorp.lineblog.util.ToastUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;
import com.linecorp.lineblog.view.CustomTitleToolbar;
import com.linecorp.lineblog.view.FollowButton;
import com.trello.rxlifecycle4.android.FragmentEvent;

import butterknife.BindView;
import butterknife.OnClick;
import icepick.State;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import timber.log.Timber;

/**
 * TODO: need refactoring: need to remove logics for guide.
 */
public class FeedFragment extends ArticleListFragment
		implements MainActivity.GnbSelectListener, MainActivity.AuthenticationRequired, FollowButton.OnClickListener, TrackingScreen {
	/**
	 * Above this many rows, a reselect jumps near the top first, so the smooth scroll animates
	 * over at most four items.
	 */
	private static final int SMOOTH_SCROLL_LIMIT = 4;
	
	@State
	boolean shouldRefresh;

	@State
	boolean autoSuggested;

	@BindView(R.id.toolbar)
	CustomTitleToolbar toolbar;

	@BindView(R.id.guidance_title)
	TextView guidanceTitle;

	@BindView(R.id.guidance_message)
	TextView guidanceMessage;

	@BindView(R.id.guidance_image)
	ImageView guidanceImage;

	@BindView(R.id.guidance_login_action)
	Button loginBtn;

	@BindView(R.id.guidance_other_action)
	Button findBtn;

	private FeedApi feedApi;

	private SuggestApi suggestApi;

	/**
	 * Registered as a field initializer because activity-result launchers must be registered
	 * before the fragment is created. A successful return whose followedCount is 0 or absent shows
	 * the follow-failure toast.
	 */
	ActivityResultLauncher<Intent> suggestBlogActivityResultLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> {
				int resultCode = result.getResultCode();
				Intent data = result.getData();

				if (resultCode == Activity.RESULT_OK) {
					int followedCount = data.getIntExtra("followedCount", 0);
					boolean hasFollowedAnyone = followedCount != 0;

					if (!hasFollowedAnyone) {
						ToastUtil.show(getContext(), R.string.follow_failure);
					}
				}
			}
	);

	public static FeedFragment newInstance() {
		FeedFragment fragment = new FeedFragment();
		Bundle args = new Bundle();
		args.putInt("layoutId", R.layout.fragment_feed);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Computed only on a fresh start; on recreation the saved flag is used instead.
		if (savedInstanceState == null) {
			// Flag to check if we have suggested blogs on the display
			// It is true if it is a login-user or if any suggestion happened before.
			autoSuggested = isLoggedIn ||
					isRebooting() ||
					UserStore.getInstance().isAutoSuggestionForGuestFinished();
		}

		feedApi = LineBlogApp.getRetrofitManager().getApi(FeedApi.class);
		suggestApi = LineBlogApp.getRetrofitManager().getApi(SuggestApi.class);
	}

	@Override
	public void onResume() {
		super.onResume();

		autoRefresh(false);

		// Marks suggestions only when the feed is MainActivity's current page; onGnbPageSelected
		// covers switching to it later.
		if (isTabSelected()) {
			autoSuggestBlogsForGuest();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onGnbPageSelected() {
		// Passing true lets a newer following timestamp trigger a refresh by itself, which
		// onResume does not do.
		autoRefresh(true);

		autoSuggestBlogsForGuest();
	}

	@Override
	public void onGnbPageUnselected() {
	}

	@Override
	public void onGnbEditorTabClicked() {
		// There was no editor tab click action.
	}

	@Override
	public void onGnbPageReselected() {
		if (articleList == null || adapter == null) {
			return;
		}
		// Acts only when the list is not already at the top. For example, with 40 loaded rows
		// scrolled to row 30, it jumps to row 4 and then animates from there to row 0; with 4 or
		// fewer rows it animates straight to 0.
		if (articleList.canScrollVertically(-1)) {
			if (adapter.getItemCount() > SMOOTH_SCROLL_LIMIT &&
					adapter.getLastLoadedPosition() > SMOOTH_SCROLL_LIMIT) {
				articleList.scrollToPosition(SMOOTH_SCROLL_LIMIT);
			}
			articleList.smoothScrollToPosition(0);
		}
	}

	private boolean isTabSelected() {
		// False whenever the host is any activity other than MainActivity.
		return getActivity() instanceof MainActivity &&
				((MainActivity) getActivity()).getCurrentPage() == MainActivity.Page.FEED;
	}

	private boolean isRebooting() {
		return getActivity() instanceof MainActivity &&
				MainActivity.ACTION_REBOOT.equals(getActivity().getIntent().getAction());
	}

	private void autoSuggestBlogsForGuest() {
		// Only sets the flag; it launches nothing.
		autoSuggested = true;
	}

	@OnClick(R.id.guidance_login_action)
	public void onLoginBtnClick() {
		if (getActivity() != null) {
			Intent intent = new Intent(getActivity(), LineLoginActivity.class);
			startActivity(intent);
		}
	}

	@OnClick(R.id.guidance_other_action)
	public void onFindBtnClick() {
		Intent intent = SuggestedBlogListActivity.newIntent();
		startActivity(intent);
	}

	@Override
	public void showAuthenticatedScreen() {
		// Makes the next onResume or tab selection reload the feed for the logged-in user, even
		// when no view exists yet.
		shouldRefresh = true;

		// The bound views are null when there is no view, so the panel update is skipped.
		if (getView() == null) {
			return;
		}

		initEmptyView();
	}

	@Override
	public void showGuestScreen() {
		shouldRefresh = false;

		// We have to remove the existing article list first,
		// because of it annoyed on guide's screen.
		if (adapter != null) {
			// Cleared before the view check, so guest mode drops the articles even when no view
			// exists.
			adapter.removeAll();
		}

		if (getView() == null) {
			return;
		}

		showGuestView();
	}

	@Override
	protected void initEmptyView() {
		// Logged-in users get the termination notice with both buttons hidden, while guests get
		// the guest panel.
		if (AccountManager.isLoggedIn()) {
			// Remove back button here! (i.e. UI requirements)
			toolbar.setLeftImageButton(getActivity(), 0, null);

			guidanceTitle.setText(R.string.service_terminated);
			guidanceMessage.setText(R.string.service_terminated_thanks);
			guidanceImage.setImageResource(R.drawable.img_first_guide02);

			findBtn.setVisibility(View.GONE);
			loginBtn.setVisibility(View.GONE);

		} else {
			showGuestView();
		}
	}

	@Override
	protected void autoLoad() {
		// Replaces the parent's automatic load, choosing the screen by login state.
		if (AccountManager.isLoggedIn()) {
			showAuthenticatedScreen();
		} else {
			showGuestScreen();
		}
	}

	@Override
	protected void updateLayoutForResult(boolean isSuccess) {
		super.updateLayoutForResult(isSuccess);

		// Adjusts the buttons only when the empty view ended up shown; the login button appears
		// only for guests.
		if (emptyView.getVisibility() == View.VISIBLE) {
			if (isLoggedIn) {
				emptyView.setVisibility(View.VISIBLE);
				loginBtn.setVisibility(View.GONE);
			} else {
				loginBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void requestInitialData() {
		// The first load goes through adapter.refresh() instead of a direct API call here.
		adapter.refresh();
	}

	private void requestSuggestedBlogs() {
		// The result is dropped if the adapter is gone or the response has no data. The cast holds
		// because createAdapter always returns a FeedAdapter.
		disposables.add(suggestApi.getFeedSuggestedBlogs(null)
				.observeOn(AndroidSchedulers.mainThread())
				.compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
				.subscribe(
						response -> {
							ListData listData = response.getData();
							if (adapter == null || listData == null) {
								return;
							}
							((FeedAdapter) adapter).setSuggestedBlogList(listData.getRows());
						},
						throwable -> Timber.e(throwable, "Failed to get suggested blogs")
				)
		);
	}

	@Override
	protected ArticleListAdapter createAdapter() {
		FeedAdapter feedAdapter = new FeedAdapter();
		// The fragment handles follow-button clicks from the suggested-blog row itself, in
		// onClick.
		feedAdapter.setFollowButtonClickListener(this);
		return feedAdapter;
	}

	private void showGuestView() {
		// Disables pull-to-refresh and hides the error view, so only the guest guidance with its
		// login button is visible.
		swipeRefreshLayout.setEnabled(false);

		errorView.setVisibility(View.GONE);

		guidanceTitle.setText(R.string.service_terminated);
		guidanceMessage.setText(R.string.service_terminated_limited);
		guidanceImage.setImageResource(R.drawable.img_first_guide01);

		findBtn.setVisibility(View.GONE);
		loginBtn.setVisibility(View.VISIBLE);

		emptyView.setVisibility(View.VISIBLE);
	}

	private void autoRefresh(boolean isGnbPageSelected) {
		// For example, after a follow elsewhere moves the following timestamp past lastLoadedTime,
		// onResume does not reload, but selecting the tab does.
		if (shouldRefresh || hasNewData() || (isGnbPageSelected && isFollowingStateChanged())) {
			forceRefresh();
		}
	}

	private boolean hasNewData() {
		return UserStore.getInstance().getArticlesTimestamp() > lastLoadedTime;
	}

	private boolean isFollowingStateChanged() {
		return UserStore.getInstance().getFollowingTimestamp() > lastLoadedTime;
	}

	private void forceRefresh() {
		if (adapter != null) {
			adapter.refresh();
		}
		// Cleared even when there is no adapter, so the pending refresh is not retried later.
		shouldRefresh = false;
	}

	@Override
	public Screen getScreen() {
		return Screen.FEED;
	}

	@Override
	public void onClick(FollowButton button) {
		// Hands the follow or unfollow to the button, with this fragment as its host.
		button.executeClick(this);
	}

	/**
	 * Opens the guest suggestion screen through the launcher, so its result reaches the
	 * follow-count check above.
	 */
	private void suggestBlogsForGuest(boolean verifyInstall) {
		Intent intent = SuggestedBlogListForGuestActivity.newIntent(verifyInstall);
		suggestBlogActivityResultLauncher.launch(intent);
	}

	/**
	 * Adapter for FeedFragment
	 * This class adds a view type for AdFive slots and binds the in-feed list of
	 * suggested blogs.
	 */
	public class FeedAdapter extends SuggestedBlogArticleListAdapter {
		/**
		 * Passed to the parent adapter as the row index for the in-feed suggested blogs.
		 */
		private static final int DEFAULT_SUGGESTED_BLOGS_INSERT_POSITION = 4;

		public FeedAdapter() {
			super(FeedFragment.this.getContext(), DEFAULT_SUGGESTED_BLOGS_INSERT_POSITION);
		}

		@Override
		protected void requestNext() {
			onStartLoading();

			feedApi.getFeed(nextPageKey)
					.observeOn(AndroidSchedulers.mainThread())
					.compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
					.compose(ErrorHandler.handleError(FeedFragment.this))
					.subscribe(
							response -> {
								// Inserts placeholders the same way as requestRefreshing. Here the
								// index tested against the every-fourth rule is shifted by
								// getListNo(), so the pattern is checked in the adapter's running
								// numbering.
								for (int i = 0; i < response.getData().getRows().size(); i++) {
									if (getAdFiveInsertPosition(super.getListNo() + i) && !((Article) response.getData().getRows().get(i)).getTitle().isEmpty()) {
										response.getData().getRows().add(i, new Article());
									}
								}

								onSuccessLoading(response);
							},
							throwable -> onFailureLoading(throwable)
					);
		}

		@Override
		protected void requestRefreshing() {
			onStartRefreshing();
			disposables.add(feedApi.getFeed(null)
					.observeOn(AndroidSchedulers.mainThread())
					.compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
					.compose(ErrorHandler.handleError(FeedFragment.this))
					.subscribe(
							response -> {
								// Inserts an empty Article wherever index % 4 == 3 and the row
								// there has a title, so these positions line up with
								// getItemViewType's ad slots. With rows A0..A9, at i=3 a blank
								// goes before A3 and the list grows to 11; at i=7 the row is A6,
								// so a blank goes before it. The loop reads size() on each pass,
								// so inserted rows are counted.
								for (int i = 0; i < response.getData().getRows().size(); i++) {
									if (getAdFiveInsertPosition(i) && !((Article) response.getData().getRows().get(i)).getTitle().isEmpty()) {
										response.getData().getRows().add(i, new Article());
									}
								}

								onSuccessRefreshing(response);
							},
							throwable -> onFailureRefreshing(throwable)
					)
			);
			// Initial ads are fetched with each refresh, and the disposable is tracked only when
			// one is returned.
			Disposable fetchInitialAdDisposable = fetchInitialAds(FeedFragment.this);
			if (fetchInitialAdDisposable != null) {
				disposables.add(fetchInitialAdDisposable);
			}
		}

		@Override
		public int getItemViewType(final int position) {
			/*
			 * If the adapter has items and the position is the last one
			 * of every group of four, show an AdFive slot.
			 */
			if (hasItem() && getAdFiveInsertPosition(position)) {
				return R.id.view_type_adfive;
			} else {
				return super.getItemViewType(position);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == R.id.view_type_adfive) {
				return new AdFiveViewHolder(parent);
			}
			return super.onCreateViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof InFeedSuggestedBlogsViewHolder) {
				((InFeedSuggestedBlogsViewHolder) holder).bind(suggestedBlogList, followButtonClickListener);

			} else if (holder instanceof AdFiveViewHolder) {
				AdFiveViewHolder adFiveViewHolder = (AdFiveViewHolder) holder;
				// Each bind gives the holder a new empty ad model before asking it to load ad
				// data.
				adFiveViewHolder.mContentData = new AdFive.Ad();
				adFiveViewHolder.setAdFiveData();

			} else {
				super.onBindViewHolder(holder, position);
			}
		}

		private boolean getAdFiveInsertPosition(int position) {
			// For example, 3 and 7 give true and 4 gives false; negative positions never match,
			// since Java's remainder keeps the sign.
			return position % 4 == 3;
		}
	}
}
