/*
 * Extends the ad-aware article list with one extra row holding up to ten suggested blogs, placed
 * at a basic-item position fixed at construction. The row exists only while there are articles and
 * the suggestion list is non-empty. Its slot is added to the extra item count and to the offsets
 * the parent uses to map between absolute and basic positions. An app-bus event saying all
 * suggestions were removed triggers removal notifications for that row. The suggestion list is
 * saved and restored with the instance state through a parcelable wrapper.
 */
package com.linecorp.lineblog.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.AllSuggestedBlogsRemovedEvent;
import com.linecorp.lineblog.model.SuggestedBlog;
import com.linecorp.lineblog.util.ParcelableList;
import com.linecorp.lineblog.view.FollowButton;

import java.util.ArrayList;
import java.util.List;

import lombok.Setter;

import org.parceler.Parcel;
import org.parceler.ParcelPropertyConverter;
import org.parceler.Parcels;

public abstract class SuggestedBlogArticleListAdapter extends AdArticleListAdapter {

    /**
     * Caps the suggestions kept: given 15, only the first 10 are stored.
     */
    private static final int SUGGESTED_BLOGS_MAX_COUNT = 10;

    protected static final int VIEW_TYPE_ADFIVE = R.id.view_type_adfive;
    protected static final int VIEW_TYPE_SUGGESTED_BLOGS = R.id.view_type_suggested_blogs;

    @Setter
    protected FollowButton.OnClickListener followButtonClickListener;

    protected List<SuggestedBlog> suggestedBlogList = new ArrayList<>();

    /**
     * Index among basic items before which the suggestions row goes; it is clamped to the basic
     * item count only when the absolute position is computed.
     */
    private final int suggestedBlogInsertPosition;

    public SuggestedBlogArticleListAdapter(Context context, int suggestedBlogInsertPosition) {
        this(context, suggestedBlogInsertPosition, false);
    }

    public SuggestedBlogArticleListAdapter(Context context, int suggestedBlogInsertPosition, boolean followButtonDisabled) {
        super(context, followButtonDisabled);
        this.suggestedBlogInsertPosition = suggestedBlogInsertPosition;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        disposables.add(
                RxBus.toObservable()
                        .ofType(AllSuggestedBlogsRemovedEvent.class)
                        .subscribe(
                                event -> {
                                    // The row's absolute position is computed when the event
                                    // arrives, and every row from there on is marked changed
                                    // because the positions after it shift by one.
                                    int suggestedBlogItemInsertPosition = getSuggestedBlogsInsertPosition();
                                    notifyItemRemoved(suggestedBlogItemInsertPosition);
                                    notifyItemRangeChanged(suggestedBlogItemInsertPosition, getItemCount());
                                }, t -> {
                                }
                        )
        );
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    /**
     * Check should display suggested blogs item.
     */
    public boolean shouldShowSuggestedBlogs() {
        return hasItem() && !suggestedBlogList.isEmpty();
    }

    public synchronized void setSuggestedBlogList(List<SuggestedBlog> list) {
        shouldShowSuggestedBlogs();

        // Keeps the first min(size, 10) entries, so an empty list empties the suggestions and
        // hides the row. No change notification is sent here, so the caller has to notify the
        // adapter.
        int suggestedBlogsCount = list.size() < SUGGESTED_BLOGS_MAX_COUNT ? list.size() : SUGGESTED_BLOGS_MAX_COUNT;
        suggestedBlogList.clear();
        suggestedBlogList.addAll(list.subList(0, suggestedBlogsCount));
    }

    /**
     * Placed before the basic item at the insert position (after all basic items when there are
     * fewer), plus one slot when an ad is shown and at least one basic item comes before it, plus
     * headers. For example, 2 headers, 5 items, insert position 10 and an ad give 5 + 1 + 2 = 8.
     */
    protected int getSuggestedBlogsInsertPosition() {

        int basicItemCount = getBasicItemCount();
        int insertPosition = Math.min(suggestedBlogInsertPosition, basicItemCount);
        // one more slot before the row when an ad is shown
        int position = shouldDisplayAd() && insertPosition >= 1 ? insertPosition + 1 : insertPosition;

        return position + getHeaderCount();
    }

    @Override
    protected int getExtraItemCount() {
        return super.getExtraItemCount() + getSuggestedBlogsItemCount();
    }

    /**
     * Counts at most one row, however many suggestions there are.
     */
    private int getSuggestedBlogsItemCount() {
        return shouldShowSuggestedBlogs() ? 1 : 0;
    }

    @Override
    protected int getNonAdExtraItemCountForAbsolutePosition(int absolutePosition) {

        int nonAdCount = super.getNonAdExtraItemCountForAbsolutePosition(absolutePosition);

        // Absolute positions at or after the row's slot count it as one more extra item; with the
        // row at 8, position 9 counts it and 7 does not.
        if (absolutePosition >= getSuggestedBlogsInsertPosition()) {
            return nonAdCount + getSuggestedBlogsItemCount();
        }

        return nonAdCount;
    }

    @Override
    protected int getNonAdExtraItemCountForBasicPosition(int basicItemPosition) {

        int nonAdCount = super.getNonAdExtraItemCountForBasicPosition(basicItemPosition);

        // Compares against the unclamped insert position, so with insert position 3, basic item 3
        // and later are pushed past the row.
        if (basicItemPosition >= suggestedBlogInsertPosition) {
            return nonAdCount + getSuggestedBlogsItemCount();
        }

        return nonAdCount;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        AdapterState state = new AdapterState();
        // Wrapped in a ParcelableList typed by SuggestedBlog for the converter declared on
        // AdapterState.
        state.suggestedBlogList = new ParcelableList<>(SuggestedBlog.class, suggestedBlogList);

        outState.putParcelable(
                AdapterState.class.getName(),
                Parcels.wrap(state)
        );
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);

        // Read under the same key, the AdapterState class name, that onSaveInstanceState used.
        AdapterState state = Parcels.unwrap(
                savedState.getParcelable(
                        AdapterState.class.getName()
                )
        );

        suggestedBlogList.addAll(state.suggestedBlogList);
    }

    @Parcel
    static class AdapterState {
        @ParcelPropertyConverter(ParcelableList.ParcelConverter.class)
        ParcelableList<SuggestedBlog> suggestedBlogList;
    }

}
