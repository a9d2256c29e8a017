/*
 * Base list adapter for search-history entries that keeps its rows in step with a shared history
 * list and offers a long-press context menu on each row. Change events from the given subject
 * become insert or remove notifications. These are posted to the main looper, so they run on the
 * UI thread whichever thread emits them, and an insert also scrolls the list to the new row.
 * Binding attaches the menu listener and stores the item in the view's tag. A menu-item click
 * hands that item and its current adapter position to the subclass's onCustomMenuItemClick.
 */
package com.linecorp.lineblog.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.explorer.SearchHistoryManager;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.List;

import lombok.Getter;

public abstract class SearchHistoryAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnCreateContextMenuListener {
    @Getter
    private LayoutInflater inflater;
    /**
     * Held by reference, so each event's position must refer to this same list after it has
     * changed; getItemCount reads its size directly.
     */
    private List<T> historyList;
    private MenuInflater menuInflater;
    private RecyclerView recyclerView;
    private Handler handler;

    public SearchHistoryAdapter(Context context, List<T> historyList, PublishSubject<SearchHistoryManager.HistoryChangedEvent> historyChangedEventSubject, RecyclerView recyclerView) {
        this.historyList = historyList;
        this.inflater = LayoutInflater.from(context);
        this.menuInflater = new MenuInflater(context);
        this.recyclerView = recyclerView;
        this.handler = new Handler(Looper.getMainLooper());

        // With a null subject no change events are followed, and updates must be announced some
        // other way, such as notifyDataSetChangedOnUiThread.
        if (historyChangedEventSubject != null) {
            historyChangedEventSubject
                    .subscribe(historyChangedEvent -> {
                        SearchHistoryManager.HistoryChangedEvent.EventType eventType = historyChangedEvent.getType();
                        int position = historyChangedEvent.getPosition();
                        // Event types other than ADDED and REMOVED are ignored.
                        switch (eventType) {
                            case ADDED:
                                notifyItemInsertedOnUiThread(position);
                                break;

                            case REMOVED:
                                notifyItemRemovedOnUiThread(position);
                                break;
                        }
                    });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnCreateContextMenuListener(this);
        // Stored under R.id.value so that a menu-item click can read the item back from the
        // pressed view.
        holder.itemView.setTag(R.id.value, getItem(position));
    }


    public T getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    protected void notifyItemRemovedOnUiThread(int position) {
        handler.post(() -> notifyItemRemoved(position));
    }

    protected void notifyItemInsertedOnUiThread(int position) {
        handler.post(() -> {
                    notifyItemInserted(position);
                    recyclerView.scrollToPosition(position);
                });
    }

    protected void notifyDataSetChangedOnUiThread() {
        handler.post(() -> notifyDataSetChanged());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The value tag and the live adapter position are read from the long-pressed view when an
        // item is clicked, not when the menu opens.
        menuInflater.inflate(R.menu.search_hitory_menu, menu);

        for (int i = 0, size = menu.size(); i < size; i++) {
            MenuItem menuItem = menu.getItem(i);
            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // A row that was removed or is not laid out yields NO_POSITION, and the click
                    // is reported as not handled instead of acting on a stale index.
                    int targetPosition = recyclerView.getChildAdapterPosition(v);
                    if (targetPosition == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    return onCustomMenuItemClick(item, (T) v.getTag(R.id.value), targetPosition);
                }
            });
        }
    }

    protected abstract boolean onCustomMenuItemClick(MenuItem menuItem, T target, int targetPosition);
}
