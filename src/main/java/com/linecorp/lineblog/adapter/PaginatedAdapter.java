package com.linecorp.lineblog.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.ListPaginatedFooterBinding;
import com.linecorp.lineblog.network.response.PaginatedListResponse;
import com.linecorp.lineblog.network.response.data.PaginatedListData;
import com.linecorp.lineblog.util.ParcelableList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.parceler.Parcel;
import org.parceler.Parcels;

import timber.log.Timber;

/**
 * An adapter for paginated list with footer view (which is usually used as progress bar) support.
 * <p>
 * Subclasses create and bind their basic item views, and implement {@link #requestNext()}
 * to load the next page.
 *
 * @param <E> basic items type
 */
public abstract class PaginatedAdapter<E>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * With the default of 5 and 20 adapter items (header and footer included), binding any
     * position from 15 to 19 can start the next load.
     */
    public static final int DEFAULT_PRELOAD_ITEM_COUNT = 5;

    /**
     * View types are resource ids, so the three values are distinct ints.
     */
    public static final int VIEW_TYPE_ITEM = R.id.view_type_basic_item;
    public static final int VIEW_TYPE_FOOTER = R.id.view_type_footer;
    public static final int VIEW_TYPE_HEADER = R.id.view_type_header;

    public static final String CACHE_DIR = "list_item_caches";

    /**
     * Main-thread handler used to defer footer changes and loads out of the bind pass.
     * RecyclerView does not allow item-change notifications while it is binding or laying out.
     */
    private Handler uiThreadHandler;

    private int preLoadItemCount = DEFAULT_PRELOAD_ITEM_COUNT;
    protected String nextPageKey;

    /** Whether has next page, determined by server response */
    protected boolean hasNext;

    /** Basic cell items (everything except header and footer) */
    protected List<E> basicItems;

    private boolean headerEnabled;

    /** Whether auto-loading is enabled */
    private boolean autoLoadingEnabled;

    /** Whether it is loading more items */
    protected boolean isLoading;

    /** Current state of footer view */
    private FooterState footerState;

    /** Indicate last loaded position */
    private int lastLoadedPosition = -1;

    public enum FooterState {
        INVISIBLE,
        LOADING,
        FAILED
    }

    /**
     * Code fragment to be executed when loading is triggered.
     */
    protected abstract void requestNext();

    public List<E> getBasicItems() {
        return basicItems;
    }

    public boolean isHeaderEnabled() {
        return headerEnabled;
    }

    public void setAutoLoadingEnabled(boolean autoLoadingEnabled) {
        this.autoLoadingEnabled = autoLoadingEnabled;
    }

    /**
     * basicItems starts as a ParcelableList of the given class; restoring instance state replaces
     * it with a plain ArrayList.
     */
    public PaginatedAdapter(Class<E> classOfBasicItem) {
        basicItems = new ParcelableList<>(classOfBasicItem);
        footerState = FooterState.INVISIBLE;
        uiThreadHandler = new Handler(Looper.getMainLooper());
    }

    public int getLastLoadedPosition() {
        return lastLoadedPosition;
    }

    // region ViewHolder

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public ListPaginatedFooterBinding binding;

        public FooterViewHolder(View itemView, ListPaginatedFooterBinding binding) {
            super(itemView);
            this.binding = binding;

            // Retries only from FAILED. setFooterState returns false when there is nothing to
            // show, and then no load starts.
            binding.paginatedFooterRoot.setOnClickListener(v -> {
                if (footerState == FooterState.FAILED) {
                    if (setFooterState(FooterState.LOADING)) {
                        load();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            View footerView = LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.list_paginated_footer, viewGroup, false);
            ListPaginatedFooterBinding binding
                    = ListPaginatedFooterBinding.bind(footerView);
            return new FooterViewHolder(footerView, binding);
        } else {
            return onCreateBasicItemViewHolder(viewGroup, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Recorded before the view-type branch, so a footer bind also updates it.
        lastLoadedPosition = position;

        if (viewHolder instanceof PaginatedAdapter.FooterViewHolder) {
            FooterViewHolder fooViewHolder = (FooterViewHolder) viewHolder;
            if (footerState == FooterState.LOADING) {
                fooViewHolder.binding.progressLayout.progress.setVisibility(View.VISIBLE);
                fooViewHolder.binding.progressLayout.progress.setIndeterminate(true);
                fooViewHolder.binding.reloadMark.setVisibility(View.GONE);
            } else if (footerState == FooterState.FAILED) {
                fooViewHolder.binding.progressLayout.progress.setVisibility(View.GONE);
                fooViewHolder.binding.reloadMark.setVisibility(View.VISIBLE);
            }
        } else {
            // Only non-footer holders get here, so a header holder, if a subclass creates one, is
            // also passed to onBindBasicItemView.
            onBindBasicItemView(viewHolder, getBasicItemPosition(position));
            if (isCloseToEnd(position)) {
                // If not loading, more items are available and auto-loading is enabled
                if (!isLoading && hasNext && autoLoadingEnabled) {
                    // When reaching a certain position, we start loading more
                    autoLoadWithFooter();
                }
            }
        }
    }

    /**
     * Generate an offset value for the given position. The offset is used to calculate the actual
     * basic item position from the current position.
     */
    protected int getOffsetToBasicPosition(int position) {
        // Position 0 is never shifted. With a header, absolute position 3 maps to basic position
        // 2.
        int offset = 0;
        if (position > 0) {
            offset += getHeaderCount();
        }
        return offset;
    }

    /**
     * Generate an offset value for the given position. The offset is used to calculate the actual
     * absolute item position from the current position excluding extra ones such as main header,
     * footer, etc.
     */
    protected int getOffsetToAbsolutePosition(int position) {
        // Adds the header to any basic position: with a header, basic 0 becomes absolute 1.
        int offset = 0;
        offset += getHeaderCount();
        return offset;
    }

    /**
     * How many items should be preloaded when {@link #isCloseToEnd} called.
     * <p>
     * For example, if it is set to 5 and there are totally 20 items in the list.<br>
     * The load will be triggered if {@link #isCloseToEnd} is called to the 16th item was bound.
     */
    public void setPreLoadItemCount(int itemCount) {
        // At least one item must remain for preloading, so 0 or negative values throw.
        if (itemCount < 1) {
            throw new IllegalArgumentException();
        } else {
            preLoadItemCount = itemCount;
        }
    }

    public Parcelable getInstanceState() {
        Bundle state = new Bundle();
        onSaveInstanceState(state);
        return state;
    }

    public void setInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            onRestoreInstanceState((Bundle) state);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only while the header is enabled. Otherwise it is checked as
        // footer or item like any other position.
        if (position != 0 || !headerEnabled) {
            if (isFooter(position)) {
                return VIEW_TYPE_FOOTER;
            }
            return VIEW_TYPE_ITEM;
        }

        return VIEW_TYPE_HEADER;
    }

    protected abstract void onBindBasicItemView(RecyclerView.ViewHolder viewPtr, int position);

    /**
     * Create a basic item view.
     */
    protected abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(
            ViewGroup viewGroup, int viewType);
    // endregion

    /**
     * @return Extra item count besides all basic items, footer and header.
     */
    protected int getExtraItemCount() {
        return 0;
    }

    /**
     * Get count of basic items.
     */
    public int getBasicItemCount() {
        return basicItems.size();
    }

    public E getBasicItem(int position) {
        return basicItems.get(position);
    }

    @Override
    public int getItemCount() {
        // Header first, then basic and extra items, footer last.
        return getBasicItemCount()
                + getExtraItemCount()
                + getHeaderCount()
                + getFooterCount();
    }

    protected int getFooterCount() {
        return isFooterEnabled() ? 1 : 0;
    }

    protected int getHeaderCount() {
        return isHeaderEnabled() ? 1 : 0;
    }

    // region Operations for basic items

    /**
     * Start loading items from the list.
     *
     * @return true if loading is being triggered.
     */
    public synchronized boolean load() {
        // Guard against overlapping requests. isLoading stays true until notifyLoadSuccess,
        // notifyLoadFailure or notifyLoadCancel runs, so requestNext must end in one of them or no
        // further load can start.
        if (isLoading) {
            return false;
        }

        isLoading = true;
        requestNext();
        return true;
    }

    public synchronized void notifyLoadSuccess(
            PaginatedListResponse<? extends PaginatedListData<E>, E> response) {
        PaginatedListData<E> listData = response.getData();
        // Paging fields are updated before the rows are inserted.
        nextPageKey = listData.getNextPageKey();
        hasNext = listData.hasNext();
        // Rows are inserted while the LOADING footer is still counted, so they land before it. 10
        // items plus footer: new rows go to 10..14 and the footer moves to 15, then hiding it
        // removes index 15.
        addAll(listData.getRows());
        setFooterState(FooterState.INVISIBLE);
        isLoading = false;
    }

    public synchronized void notifyLoadFailure() {
        setFooterState(FooterState.FAILED);
        isLoading = false;
    }

    public synchronized void notifyLoadCancel() {
        setFooterState(FooterState.INVISIBLE);
        isLoading = false;
    }

    public boolean isEmpty() {
        return getBasicItemCount() == 0;
    }

    public synchronized void addAll(List<E> items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        // Taken before the insert. An empty list gets a full refresh instead of a range insert.
        boolean initialEmptyState = isEmpty();
        int insertStartPosition = getItemCount();
        if (isFooterEnabled()) {
            // New rows go before a visible footer. Header + 10 items + footer = 12 items, so
            // insertion starts at 11.
            --insertStartPosition;
        }
        int extraCount = getExtraItemCount();
        basicItems.addAll(items);
        if (initialEmptyState) {
            notifyDataSetChanged();
        } else {
            // Counts extra items the subclass adds as a result of the new basic items.
            int extraInsertCount = getExtraItemCount() - extraCount;
            notifyItemRangeInserted(insertStartPosition, items.size() + extraInsertCount);
        }
    }

    public synchronized void removeAll() {
        // Assigned directly instead of through setFooterState, so no per-item footer notification
        // is sent; the single full refresh below covers it.
        footerState = FooterState.INVISIBLE;
        hasNext = false;
        nextPageKey = null;
        basicItems.clear();
        setHeaderEnabled(false);
        notifyDataSetChanged();
    }

    public synchronized void setHeaderEnabled(boolean enable) {
        if (enable != headerEnabled) {
            headerEnabled = enable;
            notifyDataSetChanged();
        }
    }

    /**
     * The footer needs a header or an item, and a state other than INVISIBLE.
     */
    public boolean isFooterEnabled() {
        // Footer is only available when there is a header or at least one basic item.

        return hasItem() && footerState != FooterState.INVISIBLE;
    }

    /**
     * Convert absolute position to basic item position.
     *
     * @return position of basic item.
     */
    public int getBasicItemPosition(int position) {
        return position - getOffsetToBasicPosition(position);
    }

    /**
     * Convert basic item position to absolute position.
     *
     * @return absolute position
     */
    public int getAbsolutePosition(int position) {
        return position + getOffsetToAbsolutePosition(position);
    }

    /**
     * Determine if the position is close to the end of the list.
     *
     * @return true if the position is at or after {@code getItemCount() - preLoadItemCount}.
     */
    private boolean isCloseToEnd(int position) {
        // 20 items with a preload count of 5: positions 15 to 19 count as close to the end.
        return position >= getItemCount() - preLoadItemCount;
    }

    private boolean isFooter(int position) {
        // The footer is always the last adapter position.
        return isFooterEnabled()
                && position == getItemCount() - 1;
    }

    private void autoLoadWithFooter() {
        uiThreadHandler.post(() -> {
            if (setFooterState(FooterState.LOADING)) {
                load();
            }
        });
    }

    /**
     * Update footer state.
     * <p>
     * Note: Works only when a header or at least one basic item exists.
     *
     * @return indicates whether state need transition.
     */
    private synchronized boolean setFooterState(FooterState newState) {
        // Nothing to show, or no change of state: returns false so callers skip load().
        if (!hasItem() || newState == footerState) {
            return false;
        }

        FooterState oldState = footerState;
        footerState = newState;
        updateFooterState(oldState);
        return true;
    }

    protected boolean hasItem() {
        return headerEnabled || !isEmpty();
    }

    /**
     * Notify the footer change depending on the previous state and the current one.
     */
    private void updateFooterState(FooterState oldState) {
        // Runs after footerState has been set, so getItemCount() already reflects the new footer
        // visibility.
        switch (oldState) {
            case FAILED:
                notifyItemChanged(getItemCount() - 1);
                break;
            case INVISIBLE:
                notifyItemInserted(getItemCount() - 1);
                break;
            case LOADING:
                switch (footerState) {
                    case FAILED:
                        notifyItemChanged(getItemCount() - 1);
                        break;
                    case INVISIBLE:
                        // The footer has already left getItemCount(), so its old index equals the
                        // new count.
                        notifyItemRemoved(getItemCount());
                        break;
                }
                break;
        }
    }

    // endregion

    // region State save & restore

    protected void onSaveInstanceState(Bundle state) {
        // Items are written to a file and only the path goes into the Bundle, so the Bundle does
        // not grow with the list.
        SavedState savedState = new SavedState();
        savedState.nextPageKey = nextPageKey;
        savedState.hasNext = hasNext;
        savedState.headerEnabled = headerEnabled;
        savedState.autoLoadingEnabled = autoLoadingEnabled;
        savedState.preLoadItemCount = preLoadItemCount;
        savedState.basicItemsCacheFile = saveBasicItems();
        // The key is the SavedState class name; onRestoreInstanceState reads the same key.
        state.putParcelable(SavedState.class.getName(), Parcels.wrap(savedState));
    }

    protected void onRestoreInstanceState(Bundle state) {
        SavedState savedState =
                Parcels.unwrap(state.getParcelable(SavedState.class.getName()));
        nextPageKey = savedState.nextPageKey;
        hasNext = savedState.hasNext;
        headerEnabled = savedState.headerEnabled;
        autoLoadingEnabled = savedState.autoLoadingEnabled;
        preLoadItemCount = savedState.preLoadItemCount;
        restoreBasicItems(savedState.basicItemsCacheFile);
    }

    public void destroyAdapter() {
    }

    /**
     * Fields are package-private so the generated Parcelable in this package reads and writes them
     * directly.
     */
    @Parcel
    public static class SavedState {
        String nextPageKey;
        boolean headerEnabled;
        int preLoadItemCount;
        String basicItemsCacheFile;
        boolean hasNext;
        boolean autoLoadingEnabled;
    }

    /**
     * Returns null for an empty list. The UUID makes each save a new file, so the append flag
     * always starts a fresh file. Files that are never restored stay until deleteCacheDir().
     */
    private String saveBasicItems() {
        if (basicItems != null && !basicItems.isEmpty()) {
            File cacheDir = getCacheDir();
            String fileName =
                    "basicItems_" + basicItems.hashCode() + "_" + UUID.randomUUID() + ".cache";
            File file = new File(cacheDir, fileName);

            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            FileOutputStream fileOutputStream = null;
            ObjectOutputStream objectOutputStream = null;

            try {
                fileOutputStream = new FileOutputStream(file, true);
                objectOutputStream = new ObjectOutputStream(fileOutputStream);
                // Java serialization: the list and every element must be Serializable. If not, the
                // IOException is logged and null is returned.
                objectOutputStream.writeObject(basicItems);
                objectOutputStream.flush();
                // The finally block still closes both streams after this return.
                return file.getAbsolutePath();
            } catch (IOException e) {
                Timber.w(e, "Failed to save items.");
            } finally {
                if (objectOutputStream != null) {
                    try {
                        objectOutputStream.close();
                    } catch (IOException e) {
                        // No operation.
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        // No operation.
                    }
                }
            }
        }

        return null;
    }

    /**
     * Stored under the app files directory, which the system does not clear on its own.
     */
    private static File getCacheDir() {
        return new File(LineBlogApp.getInstance().getFilesDir(), CACHE_DIR);
    }

    public static void deleteCacheDir() {
        File cacheDir = getCacheDir();

        try {
            FileUtils.deleteDirectory(cacheDir);
        } catch (IOException e) {
            Timber.w(e, "Failed to delete cacheDir.");
        }
    }

    @SuppressWarnings("unchecked")
    private void restoreBasicItems(String filePath) {
        ObjectInputStream objectInputStream = null;
        FileInputStream fileInputStream = null;
        // Replaced before the path check, so a missing or unreadable file leaves an empty list.
        basicItems = new ArrayList<>();

        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);

        try {
            fileInputStream = new FileInputStream(file);
            objectInputStream = new ObjectInputStream(fileInputStream);
            // Unchecked cast. The file is expected to hold the list written by saveBasicItems.
            basicItems.addAll((ArrayList<E>) objectInputStream.readObject());
        } catch (IOException | ClassNotFoundException e) {
            Timber.w(e, "Failed to restore items.");
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    // No operation.
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    // No operation.
                }
            }

            // The file is deleted whether reading succeeded or not, so a saved state restores its
            // items only once.
            file.delete();
        }
    }
    // endregion
}
