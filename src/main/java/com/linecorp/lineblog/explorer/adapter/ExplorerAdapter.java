/*
 * Shows the explorer screen as a fixed list of four sections, one RecyclerView item per
 * SectionType. addAll builds a binder for each section from ExplorerData and stores it under that
 * section. The adapter uses the item position as both view type and section index, so position 2
 * creates and binds its row through the BLOG_RANKINGS binder.
 */
package com.linecorp.lineblog.explorer.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.explorer.binder.ExplorerArticleTagsBinder;
import com.linecorp.lineblog.explorer.binder.ExplorerArticlesBinder;
import com.linecorp.lineblog.explorer.binder.ExplorerBinder;
import com.linecorp.lineblog.explorer.binder.ExplorerGenresBinder;
import com.linecorp.lineblog.explorer.binder.ExplorerRankingsBinder;
import com.linecorp.lineblog.model.ExplorerData;
import com.linecorp.lineblog.network.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class ExplorerAdapter extends RecyclerView.Adapter<ExplorerBinder.ViewHolder> {

    /**
     * Each index must match its item position. getItemCount uses values().length, so indexes must
     * run from 0 to n-1 with no gaps.
     */
    public enum SectionType {
        FEATURED_ARTICLES(0, "featuredArticles"),
        POPULAR_TAGS(1, "popularTags"),
        BLOG_RANKINGS(2, "blogRankings"),
        GENRES(3, "genres");

        SectionType(int index, String alias) {
            this.index = index;
            this.alias = alias;
        }

        public int getIndex() {
            return index;
        }

        private int index;
        private String alias;

        /**
         * Linear search over the constants; returns null when no constant has that index.
         */
        public static SectionType getTypeByIndex(int index) {
            for (SectionType type: values()) {
                if (type.getIndex() == index) {
                    return type;
                }
            }
            return null;
        }

    }

    private Map<SectionType, ExplorerBinder> binderMap;
    private Context context;
    private ImageLoader imageLoader;


    /**
     * context and imageLoader are assigned before addAll because the articles and rankings binders
     * receive them.
     */
    public ExplorerAdapter(Context context, ExplorerData data) {
        this.imageLoader = new ImageLoader(Glide.with(context), context);
        this.context = context;

        binderMap = new HashMap<>();
        addAll(data);
    }

    @Override
    public ExplorerBinder.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SectionType type = SectionType.getTypeByIndex(viewType);
        return binderMap.get(type).createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ExplorerBinder.ViewHolder holder, int position) {
        // The position is used directly as the section index, since each section takes exactly one
        // row.
        SectionType type = SectionType.getTypeByIndex(position);
        binderMap.get(type).bindViewHolder(holder);
        holder.itemView.setBackgroundResource(R.drawable.explorer_list_item_bg);
    }

    @Override
    public int getItemCount() {
        return SectionType.values().length;
    }

    /**
     * Null data returns early and keeps whatever binders were already present. Otherwise all four
     * binders are rebuilt from the new data and notifyDataSetChanged redraws every section.
     */
    public void addAll(ExplorerData data) {
        if (data == null) return;

        if (!binderMap.isEmpty()) {
            binderMap.clear();
        }

        binderMap.put(SectionType.FEATURED_ARTICLES,
                new ExplorerArticlesBinder(context, data.getFeaturedArticles(), imageLoader));
        binderMap.put(SectionType.POPULAR_TAGS,
                new ExplorerArticleTagsBinder(data.getPopularTags()));
        binderMap.put(SectionType.BLOG_RANKINGS,
                new ExplorerRankingsBinder(data.getRankings(), imageLoader));
        binderMap.put(SectionType.GENRES,
                new ExplorerGenresBinder(data.getBlogGenres()));

        notifyDataSetChanged();
    }

    // Each section has its own view type, equal to its index.
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
