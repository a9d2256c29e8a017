/*
 * Shows a paged list of suggested blogs to a guest, who ticks the blogs to follow and then goes to
 * login. When the screen resumes with the user logged in, it follows the ticked blogs and finishes
 * the activity, passing it the followed count. selectedBlogNames is the shared state: the
 * checkboxes write it, the next button's enabled state reads it, and the follow call sends it. The
 * adapter loads pages through SuggestApi and hands results to the parent's refresh and loading
 * callbacks. contentShown records whether any suggestions appeared, and onPause uses it to mark
 * the tutorial finished.
 */
package com.linecorp.lineblog.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.linecorp.lineblog.AccountManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.LineLoginActivity;
import com.linecorp.lineblog.activity.SuggestedBlogListForGuestActivity;
import com.linecorp.lineblog.adapter.FullRefreshableAdapter;
import com.linecorp.lineblog.databinding.ListSuggestedBlogForGuestItemBinding;
import com.linecorp.lineblog.fragment.dialog.SuggestFollowDialogFragment;
import com.linecorp.lineblog.model.SuggestedArticle;
import com.linecorp.lineblog.model.SuggestedBlog;
import com.linecorp.lineblog.model.Tag;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.network.api.FollowApi;
import com.linecorp.lineblog.network.api.SuggestApi;
import com.linecorp.lineblog.network.request.NameListForm;
import com.linecorp.lineblog.store.UserStore;
import com.linecorp.lineblog.util.tracking.GoogleAnalyticsUtil;
import com.linecorp.lineblog.util.tracking.LineTrackingServiceUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.view.VerticalOffsetDivider;
import com.trello.rxlifecycle4.android.FragmentEvent;

import icepick.Bundler;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class SuggestedBlogListForGuestFragment extends PaginatedRecyclerViewFragment<SuggestedBlog> {

    private static final String ARG_SHOW_GUIDE = "showGuide";

    /**
     * Besides the guide flag, the arguments turn off pull-to-refresh and choose the layout. Those
     * two keys are not read in this class.
     */
    public static SuggestedBlogListForGuestFragment newInstance(boolean showGuide) {
        SuggestedBlogListForGuestFragment fragment = new SuggestedBlogListForGuestFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_GUIDE, showGuide);
        args.putBoolean("pullToRefreshEnabled", false);
        args.putInt("layoutId", R.layout.fragment_suggested_blog_list_for_guest);
        fragment.setArguments(args);
        return fragment;
    }

    private SuggestApi suggestApi;
    private FollowApi followApi;

    /**
     * Becomes true once a refresh returns a non-empty list and is never reset here. It is kept
     * across recreation and decides in onPause whether the tutorial counts as finished.
     */
    boolean contentShown;

    /**
     * Names of the ticked blogs. Being a set, ticking the same name twice keeps one entry. It is
     * kept across recreation.
     */
    Set<String> selectedBlogNames;

    View nextBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh start the set is created and the guide dialog may be shown. When saved state
        // exists, the set is left to the saved-state restore, so the dialog does not reappear
        // after rotation. This step relies on the arguments set by newInstance.
        if (savedInstanceState == null) {
            selectedBlogNames = new HashSet<>();

            Bundle arguments = getArguments();
            if (arguments.getBoolean(ARG_SHOW_GUIDE)) {
                SuggestFollowDialogFragment.newInstance().show(getTargetFragmentManager(), null);
            }
        }

        suggestApi = LineBlogApp.getRetrofitManager().getApi(SuggestApi.class);
        followApi = LineBlogApp.getRetrofitManager().getApi(FollowApi.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        nextBtn = rootView.findViewById(R.id.next_btn);
        // The button starts enabled only if something is already ticked. For example, restored
        // state with two names gives an enabled button.
        nextBtn.setEnabled(!selectedBlogNames.isEmpty());
        nextBtn.setOnClickListener(v -> {
            // Only start the login page.
            if (getActivity() == null) {
                return;
            }

            LineTrackingServiceUtil.sendClickEvent(Screen.FIRST_RECOMMEND_BLOG, "next");
            GoogleAnalyticsUtil.sendClickEvent(
                    GoogleAnalyticsUtil.Category.FIRST_RECOMMEND_BLOG,
                    GoogleAnalyticsUtil.Action.NEXT);

            startActivity(new Intent(getActivity(), LineLoginActivity.class));
        });
        return rootView;
    }

    /**
     * When the user login succeeded, continue to follow blogs.
     */
    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so it fires after returning from login and also on any later
        // resume while logged in with a non-empty selection.
        if (AccountManager.isLoggedIn() && !selectedBlogNames.isEmpty()) {
            continueToFollow();
        }
    }

    @Override
    protected void initList() {
        super.initList();
        recyclerView.addItemDecoration(
                new VerticalOffsetDivider(
                        getResources().getDimensionPixelSize(R.dimen.list_item_divider_height)));
    }

    @Override
    protected FullRefreshableAdapter<SuggestedBlog> createAdapter() {
        return new SuggestedBlogAdapter();
    }

    @Override
    protected void updateLayoutForResult(boolean scrollToTop) {
        super.updateLayoutForResult(scrollToTop);
        // Only a scroll-to-top result with items sets the flag. An empty result leaves it false,
        // so the tutorial is not marked finished.
        if (scrollToTop && !adapter.isEmpty()) {
            contentShown = true;
        }
    }

    /**
     * If there is no suggestions, do not progress the tutorial.
     */
    @Override
    public void onPause() {
        super.onPause();
        // isFinishing separates leaving the screen from a temporary pause, so the flag is only set
        // when the activity actually closes.
        if (contentShown && getActivity().isFinishing()) {
            UserStore.getInstance().setAutoSuggestionForGuestFinished(true);
        }
    }

    private void continueToFollow() {
        // The set is copied into a list for the request form. Binding to DESTROY_VIEW drops the
        // callback once the view is gone. On failure the error is logged and the count is treated
        // as 0, so the activity still finishes.
        followApi.follow(new NameListForm(new ArrayList<>(selectedBlogNames)))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(
                        res -> onFollowFinished(res.getData().getNames().size()),
                        err -> {
                            Timber.e(err, "Failed to follow blogs.");
                            onFollowFinished(0);
                        });
    }

    private void onFollowFinished(int followedCount) {
        // Only a positive count is tracked, but the activity always receives the count. For
        // example, if three names are sent and the response lists two, 2 is passed.
        if (followedCount > 0) {
            LineTrackingServiceUtil.sendClickEvent(Screen.FIRST_RECOMMEND_BLOG, followedCount,
                    "followComplete");
        }
        // The cast requires the host activity to be a SuggestedBlogListForGuestActivity.
        SuggestedBlogListForGuestActivity activity =
                (SuggestedBlogListForGuestActivity) getActivity();
        if (activity != null) {
            activity.setFollowedCount(followedCount);
            activity.finish();
        }
    }

    private class SuggestedBlogAdapter extends FullRefreshableAdapter<SuggestedBlog> {

        /**
         * Created along with the adapter, using the fragment's context for both Glide and the
         * loader.
         */
        private ImageLoader imageLoader = new ImageLoader(
                Glide.with(SuggestedBlogListForGuestFragment.this.getContext()),
                SuggestedBlogListForGuestFragment.this.getContext());

        private SuggestedBlogAdapter() {
            super(SuggestedBlog.class);
        }

        @Override
        protected void requestRefreshing() {
            SuggestedBlogListForGuestFragment.this.onStartRefreshing();
            // A null page key asks for the first page, and onStartRefreshing runs before the
            // request.
            suggestApi.getSuggestedBlogsForLogin(null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(SuggestedBlogListForGuestFragment.this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(
                            SuggestedBlogListForGuestFragment.this::onSuccessRefreshing,
                            err -> {
                                Timber.e(err, "Failed to refresh suggested blogs.");
                                SuggestedBlogListForGuestFragment.this.onFailureRefreshing(err);
                            });
        }

        @Override
        protected void requestNext() {
            // Continues from nextPageKey and passes results to onSuccessLoading. Unlike refresh,
            // no start callback is called here.
            suggestApi.getSuggestedBlogsForLogin(nextPageKey)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(SuggestedBlogListForGuestFragment.this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(
                            SuggestedBlogListForGuestFragment.this::onSuccessLoading,
                            err -> {
                                Timber.e(err, "Failed to load suggested blogs.");
                                SuggestedBlogListForGuestFragment.this.onFailureLoading(err);
                            });
        }

        @Override
        protected RecyclerView.ViewHolder onCreateBasicItemViewHolder(
                ViewGroup parent, int viewType) {
            ListSuggestedBlogForGuestItemBinding binding = ListSuggestedBlogForGuestItemBinding
                    .inflate(LayoutInflater.from(parent.getContext()), parent, false);
            LinearLayout rootView = binding.getRoot();
            return new SuggestedBlogViewHolder(rootView, binding);
        }

        @Override
        protected void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SuggestedBlogViewHolder) {
                onBindSuggestedBlog((SuggestedBlogViewHolder) holder, position);
            }
        }

        private void onBindSuggestedBlog(SuggestedBlogViewHolder holder, int position) {
            // The first row gets its own background, and every other row gets the default one.
            if (position == 0) {
                holder.itemView.setBackgroundResource(
                        R.drawable.list_suggested_blog_for_guest_item_bg_first);
            } else {
                holder.itemView.setBackgroundResource(
                        R.drawable.list_suggested_blog_for_guest_item_bg_default);
            }

            SuggestedBlog blog = getBasicItem(position);
            holder.setBlogIcon(imageLoader, blog.getIconUrl());
            holder.setBlogTitle(blog.getTitle(), blog.isOfficial());
            holder.binding.blogIntroduction.setText(blog.getIntroduction());
            holder.setSampleImages(imageLoader, blog.getArticles());
            holder.setTags(blog.getTags());

            String blogName = blog.getName();
            // The name is stored as the button's tag so the listener reads the blog currently
            // bound to this recycled row.
            holder.binding.selectBtn.setTag(blogName);
            // The old listener is cleared before setChecked. Otherwise restoring the checked state
            // would fire it and change the selection for whatever blog the row showed before.
            holder.binding.selectBtn.setOnCheckedChangeListener(null);
            holder.binding.selectBtn.setChecked(selectedBlogNames.contains(blogName));
            holder.binding.selectBtn.setOnCheckedChangeListener(
                    (btn, isChecked) -> onSelectStateChanged((String) btn.getTag(), isChecked));
        }

        /**
         * Updates the set and the next button, then rebinds every row holding the same blog name
         * so duplicate entries show the same state. getAbsolutePosition turns the basicItems index
         * into an adapter position. Rebinding does not loop back here, because binding clears the
         * listener before setChecked.
         */
        private synchronized void onSelectStateChanged(String name, boolean isChecked) {
            LineTrackingServiceUtil.sendClickEvent(Screen.FIRST_RECOMMEND_BLOG,
                    name, isChecked ? "follow" : "unfollow");
            if (isChecked) {
                selectedBlogNames.add(name);
            } else {
                selectedBlogNames.remove(name);
            }
            nextBtn.setEnabled(!selectedBlogNames.isEmpty());

            int size = basicItems.size();
            for (int i = 0; i < size; i++) {
                if (name.equals(basicItems.get(i).getName())) {
                    notifyItemChanged(getAbsolutePosition(i));
                }
            }
        }
    }

    /**
     * Holds the binding for one suggestion row plus its three sample image views, kept in display
     * order.
     */
    public static class SuggestedBlogViewHolder extends RecyclerView.ViewHolder {

        private static final String TAG_SEPARATOR = " ";

        public ListSuggestedBlogForGuestItemBinding binding;
        List<ImageView> sampleImages;

        public SuggestedBlogViewHolder(View itemView,
                                       ListSuggestedBlogForGuestItemBinding binding) {
            super(itemView);
            this.binding = binding;
            sampleImages = new ArrayList<>();
            sampleImages.add(binding.sampleImage1);
            sampleImages.add(binding.sampleImage2);
            sampleImages.add(binding.sampleImage3);
        }

        void setBlogIcon(ImageLoader loader, String url) {
            loader.loadProfileCircleImage(url).into(binding.blogIcon);
        }

        void setBlogTitle(String name, boolean isOfficial) {
            binding.blogTitle.setText(name);
            if (isOfficial) {
                binding.blogTitle.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.drawable.icon_official, 0);
            } else {
                binding.blogTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        void setSampleImages(ImageLoader loader, List<SuggestedArticle> articles) {
            // A null article list counts as zero articles. For example, with two articles the
            // first two views load images and the third is cleared.
            int articleCount = articles == null ? 0 : articles.size();
            int itemCount = sampleImages.size();
            for (int i = 0; i < itemCount; i++) {
                ImageView imageView = sampleImages.get(i);
                String imageUrl = i < articleCount ?
                        articles.get(i).getSampleImageUrl() : null;
                // Empty or missing URLs clear the image so a recycled row does not keep an old
                // picture.
                if (TextUtils.isEmpty(imageUrl)) {
                    imageView.setImageDrawable(null);
                } else {
                    loader.loadImage(imageUrl).into(imageView);
                }
            }
        }

        void setTags(List<Tag> tags) {
            // Each tag's prefixed name is joined with spaces. blockingGet returns at once, since
            // the source is an in-memory list. A null list gives null text, which clears the view.
            String tagsStr = tags == null ? null : TextUtils.join(TAG_SEPARATOR,
                    Observable.fromIterable(tags)
                            .flatMap(tag -> Observable.just(tag.getNameWithPrefix()))
                            .toList()
                            .blockingGet());
            binding.tags.setText(tagsStr);
        }
    }

    /**
     * A Bundle has no Set type, so the set is stored as a string ArrayList and rebuilt as a
     * HashSet. Null is kept in both directions, and element order is not kept.
     */
    public static class SelectedBlogNamesBundler implements Bundler<Set<String>> {
        @Override
        public void put(String key, Set<String> value, Bundle bundle) {
            bundle.putStringArrayList(key, value != null ? new ArrayList<>(value) : null);
        }

        @Override
        public Set<String> get(String key, Bundle bundle) {
            ArrayList<String> list = bundle.getStringArrayList(key);
            return list != null ? new HashSet<>(list) : null;
        }
    }
}
