/*
 * Shows a horizontal strip of the media files picked so far and keeps it in step with pick events.
 * The adapter is built from a copy of getPickedMediaFiles() in onActivityCreated, after
 * onCreateView has bound selectionList. onReceive then appends a file and scrolls to the end on
 * SELECT, and removes the file on DESELECT. A row's cancel view removes nothing itself: it only
 * sends a DESELECT event through RxBus, and the strip shrinks when a DESELECT event reaches
 * onReceive.
 */
package com.linecorp.lineblog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.MediaPickEvent;
import com.linecorp.lineblog.model.MediaFile;

import java.util.LinkedList;
import java.util.List;

public class MediaSelectionFragment extends MediaPickBaseFragment {
    RecyclerView selectionList;

    private Unbinder unbinder;
    private SelectionListAdapter adapter;

    public static MediaSelectionFragment newInstance() {
        return new MediaSelectionFragment();
    }

    public MediaSelectionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_media_selection, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so selectionList is already bound when the adapter is attached.
        initSelectionList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected void onReceive(final MediaPickEvent event) {
        // Nothing is updated in single-pick mode, and events that arrive before initSelectionList
        // has built the adapter are dropped.
        if (isSinglePickMode() || adapter == null) {
            return;
        }

        switch (event.getType()) {
            case SELECT:
                adapter.add(event.getMediaFile());
                // runOnUiThread makes the scroll happen on the UI thread whatever thread delivered
                // the event; it targets the last item, where add appends.
                getActivity().runOnUiThread(() -> {
                    selectionList.scrollToPosition(adapter.getItemCount() - 1);
                });
                break;
            case DESELECT:
                adapter.remove(event.getMediaFile());
                break;
            default:
                break;
        }
    }

    private void initSelectionList() {
        LinearLayoutManager layout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        selectionList.setLayoutManager(layout);

        adapter = new SelectionListAdapter(getContext(), getPickedMediaFiles());
        selectionList.setAdapter(adapter);
    }

    private static class SelectionListAdapter extends RecyclerView.Adapter<SelectionViewHolder> {
        private List<MediaFile> pickedMediaFiles;

        private SelectionListAdapter(Context context, List<MediaFile> pickedMediaFiles) {
            // Starts with its own copy of the media files already picked.
            this.pickedMediaFiles = new LinkedList<>(pickedMediaFiles);
        }

        /**
         * Synchronized together with remove on the adapter. A file already present (by equals) is
         * ignored, so a repeated SELECT adds no duplicate row.
         */
        private synchronized void add(MediaFile mediaFile) {

            if (pickedMediaFiles.contains(mediaFile)) {
                return;
            }

            pickedMediaFiles.add(mediaFile);
            notifyItemInserted(pickedMediaFiles.size() - 1);
        }

        private synchronized void remove(MediaFile mediaFile) {
            int index = pickedMediaFiles.indexOf(mediaFile);

            if (index >= 0) {
                pickedMediaFiles.remove(index);
                // A whole-list refresh rather than a single removal notice, so every row is
                // rebound and the positions stored in the cancel tags are renumbered.
                notifyDataSetChanged();
            }
        }

        @NonNull
        @Override
        public SelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_media_selection_item, parent, false);
            return new SelectionViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull SelectionViewHolder holder, int position) {
            MediaFile mediaFile = pickedMediaFiles.get(position);
            // Loads the file's URI, first showing a copy at 10% of full size, and crops it to fill
            // the thumbnail view.
            Glide.with(holder.itemView)
                    .load(mediaFile.getUri())
                    .thumbnail(0.1f)
                    .centerCrop()
                    .into(holder.thumbnail);

            // The position is stored in the tag at bind time and read back on click; for example,
            // tapping cancel on row 2 deselects pickedMediaFiles.get(2).
            holder.cancel.setTag(position);
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectedPosition = (int) v.getTag();
                    MediaFile mediaFile = pickedMediaFiles.get(selectedPosition);
                    RxBus.send(new MediaPickEvent(MediaPickEvent.Type.DESELECT, mediaFile));
                }
            });
        }

        @Override
        public int getItemCount() {
            return pickedMediaFiles.size();
        }
    }

    static class SelectionViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        View cancel;

        public SelectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
