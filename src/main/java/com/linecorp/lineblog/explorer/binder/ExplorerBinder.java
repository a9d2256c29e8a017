/*
 * Base for the explorer's sections. Each subclass holds its item list, inflates its own layout in
 * createViewHolder and fills it in bindViewHolder. The shared ViewHolder finds the common header
 * views by id.
 */
package com.linecorp.lineblog.explorer.binder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.R;

import java.util.List;

public abstract class ExplorerBinder<T> {
    protected List<T> list;

    public ExplorerBinder(List<T> list) {
        this.list = list;
    }

    public abstract ViewHolder createViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(ViewHolder viewHolder);

    public static abstract class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        View titleView;
        View moreView;

        /**
         * Lookups run once per created holder; an id missing from a section's layout leaves that
         * field null.
         */
        public ViewHolder(View view) {
            super(view);
            titleTextView = (TextView) view.findViewById(R.id.title_text);
            titleView = view.findViewById(R.id.title_view);
            moreView = view.findViewById(R.id.more);
        }
    }
}
