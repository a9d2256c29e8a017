/*
 * Shows tag suggestions as rows with the tag name and its formatted article count, and publishes
 * the tapped tag through a subject that callers reach via its getter. Rows are created and bound
 * through the parent adapter's basic-item hooks. A failed refresh also calls removeAll after the
 * parent's own failure handling.
 */
package com.linecorp.lineblog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.ListTagSuggestItemBinding;
import com.linecorp.lineblog.model.Tag;

import io.reactivex.rxjava3.subjects.PublishSubject;

import lombok.Getter;

public abstract class SuggestTagListAdapter extends FullRefreshableAdapter<Tag> {

    /**
     * A PublishSubject delivers only clicks made after a subscriber attaches; earlier taps are not
     * replayed.
     */
    @Getter
    private PublishSubject<Tag> onClickSubject = PublishSubject.create();

    public SuggestTagListAdapter() {
        super(Tag.class);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        ListTagSuggestItemBinding binding = ListTagSuggestItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new SuggestTagListAdapter.SuggestViewHolder(binding.getRoot(), binding);
    }

    @Override
    protected void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        SuggestViewHolder suggestViewHolder = (SuggestViewHolder) holder;

        Tag tag = getBasicItem(position);

        suggestViewHolder.binding.name.setText(tag.getName());
        suggestViewHolder.binding.entryCount.setText(
                LineBlogApp.getInstance().getString(
                        R.string.common_article_count_format,
                        tag.getEntryCount()
                )
        );

        // The listener captures the tag bound now, so a rebound holder replaces its listener and
        // never emits an earlier row's tag.
        suggestViewHolder.itemView.setOnClickListener((v) -> {
            onClickSubject.onNext(tag);
        });
    }

    @Override
    public synchronized void notifyRefreshFailure() {
        super.notifyRefreshFailure();
        removeAll();
    }

    static class SuggestViewHolder extends RecyclerView.ViewHolder {
        public ListTagSuggestItemBinding binding;

        public SuggestViewHolder(View view, ListTagSuggestItemBinding binding) {
            super(view);
            this.binding = binding;
        }
    }

}
