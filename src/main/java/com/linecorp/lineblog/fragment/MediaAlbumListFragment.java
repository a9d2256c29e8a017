/*
 * Shows the picker's albums as a list: a first meta album covering all media, then each album,
 * each row with a badge of how many of its files are picked. initAlbumList seeds the adapter with
 * the files already picked, then refills it from the manager's album list on the main thread until
 * the fragment is destroyed. onReceive turns pick events into adapter updates and refreshes the
 * confirmation state. A row tap makes that album's bucket current and replaces the top container
 * with a MediaListFragment.
 */
package com.linecorp.lineblog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.event.MediaPickEvent;
import com.linecorp.lineblog.model.MediaAlbum;
import com.linecorp.lineblog.model.MediaBucket;
import com.linecorp.lineblog.model.MediaFile;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.view.SelectionBadgeView;
import com.trello.rxlifecycle4.android.FragmentEvent;

import icepick.Icepick;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaAlbumListFragment extends MediaListToolbarFragment {

    /**
     * One row's views, filled by its view binder from the inflated row layout.
     */
    static class AlbumViewHolder {
        ImageView coverImage;
        TextView displayName;
        TextView allMediaCount;
        SelectionBadgeView selectMark;

        public AlbumViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Rows are MediaAlbums; the selection state is kept apart from them and keyed by bucket id.
     */
    private static class AlbumListAdapter extends ArrayAdapter<MediaAlbum> {

        /**
         * A bucket with this id gets the total of all selections on its badge, not a single
         * bucket's count.
         */
        private static final long KEY_ALL_PHOTOS = 0L;

        /**
         * Maps each bucket id to the set of picked files in that bucket; using a set makes
         * selecting an equal file again a no-op.
         */
        private Map<Long, Set<MediaFile>> selectedMediaFiles =
                new HashMap<Long, Set<MediaFile>>();

        private LayoutInflater inflater;

        private ImageLoader imageLoader;

        public AlbumListAdapter(Context context, List<MediaFile> mediaFiles) {
            super(context, 0);
            // Groups the already picked files by bucket id so the badges are right on the first
            // draw; e.g. three distinct files from buckets 5, 5 and 7 give {5: two files, 7: one
            // file}.
            for (MediaFile mediaFile : mediaFiles) {
                long key = getKey(mediaFile.getBucket());
                if (selectedMediaFiles.containsKey(key)) {
                    selectedMediaFiles.get(key).add(mediaFile);
                } else {
                    Set<MediaFile> set = new HashSet<MediaFile>();
                    set.add(mediaFile);
                    selectedMediaFiles.put(key, set);
                }
            }
            inflater = LayoutInflater.from(context);
            imageLoader = new ImageLoader(Glide.with(context), context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumViewHolder h;
            // A recycled row already carries its holder in its tag, so views are looked up only
            // once per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_media_album_item, parent, false);
                h = new AlbumViewHolder(convertView);
                convertView.setTag(h);
            } else {
                h = (AlbumViewHolder) convertView.getTag();
            }

            MediaAlbum mediaAlbum = getItem(position);
            imageLoader.loadImage(mediaAlbum.getCoverMediaUri())
                    .thumbnail(0.1f)
                    .centerCrop()
                    .into(h.coverImage);
            h.displayName.setText(mediaAlbum.getBucket().getDisplayName());
            h.allMediaCount.setText(String.valueOf(mediaAlbum.getMediaCount()));
            // Read from the live selection map on every draw, so notifyDataSetChanged after select
            // or deselect is enough to redraw the counts.
            h.selectMark.setSelectedCount(getSelectedCount(mediaAlbum));

            return convertView;
        }

        /**
         * Redraws only when the set really changed: add returns false for a file that is already
         * in its bucket's set.
         */
        public synchronized void select(MediaFile mediaFile) {
            boolean shouldNotify = false;
            long key = getKey(mediaFile.getBucket());
            if (selectedMediaFiles.containsKey(key)) {
                shouldNotify = selectedMediaFiles.get(key).add(mediaFile);
            } else {
                Set<MediaFile> set = new HashSet<MediaFile>();
                set.add(mediaFile);
                selectedMediaFiles.put(key, set);
                shouldNotify = true;
            }

            if (shouldNotify) {
                notifyDataSetChanged();
            }
        }

        /**
         * A file that was never selected, or whose bucket has no set, leaves shouldNotify false
         * and skips the redraw; a set that becomes empty stays in the map and counts as zero.
         */
        public synchronized void deselect(MediaFile mediaFile) {
            boolean shouldNotify = false;
            long key = getKey(mediaFile.getBucket());
            if (selectedMediaFiles.containsKey(key)) {
                shouldNotify = selectedMediaFiles.get(key).remove(mediaFile);
            }

            if (shouldNotify) {
                notifyDataSetChanged();
            }
        }

        private long getKey(MediaBucket bucket) {
            return bucket.getId();
        }

        private int getSelectedCount(MediaAlbum mediaAlbum) {
            return getSelectedCount(getKey(mediaAlbum.getBucket()));
        }

        /**
         * Example: with {5: two files, 7: one file}, key 5 gives 2, key 9 gives 0 and
         * KEY_ALL_PHOTOS gives 3.
         */
        private int getSelectedCount(long key) {
            int selectedCount = 0;
            if (KEY_ALL_PHOTOS == key) {
                for (Map.Entry<Long, Set<MediaFile>> entry : selectedMediaFiles.entrySet()) {
                    selectedCount += entry.getValue().size();
                }
            } else {
                if (selectedMediaFiles.containsKey(key)) {
                    selectedCount = selectedMediaFiles.get(key).size();
                }
            }
            return selectedCount;
        }
    }

    public static MediaAlbumListFragment newInstance() {
        return new MediaAlbumListFragment();
    }

    /**
     * Assigned by the view binder in onCreateView and set back to null by unbind in onDestroyView.
     */
    ListView albumList;

    private AlbumListAdapter adapter;

    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_album_list, container,
                false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAlbumList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound list view and its click listener; the adapter field is kept.
        unbinder.unbind();
    }

    @Override
    protected void onReceive(MediaPickEvent event) {
        // Selections are tracked only in multi-pick mode; until initAlbumList has run the adapter
        // is null and the event is ignored.
        if(!isSinglePickMode() && adapter != null) {
            switch(event.getType()) {
                case SELECT:
                    adapter.select(event.getMediaFile());
                    break;

                case DESELECT:
                    adapter.deselect(event.getMediaFile());
                    break;
            }

            // Recomputed after every handled event so the confirmation control follows whether
            // anything is picked.
            confirmation.setEnabled(hasPickedMediaFiles());
        }
    }

    void onListItemClick(int position) {
        // Position 0 is the meta album added first in initAlbumList, so tapping it makes the
        // all-media bucket current.
        MediaAlbum mediaAlbum = (MediaAlbum) albumList.getAdapter().getItem(position);

        clearBucketMediaFileListSubject();
        updateCurrentBucket(mediaAlbum.getBucket());

        MediaListFragment mediaListFragment = MediaListFragment.newInstance();
        // Not added to the back stack, so this list is replaced rather than kept behind the new
        // fragment.
        getParentFragmentManager().beginTransaction()
                .replace(R.id.container_top, mediaListFragment)
                .commit();
    }

    private void initAlbumList() {
        // Seeded with the files already picked so the badges are correct before the first album
        // list arrives.
        adapter = new AlbumListAdapter(getContext(), getPickedMediaFiles());
        albumList.setAdapter(adapter);
        // Every emission replaces all rows; the subscription ends at DESTROY, and the error
        // handler does nothing.
        manager.getMediaAlbumListSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<MediaAlbum>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(mediaAlbums -> {
                    // Strip earlier adapter sources
                    if(adapter != null) {
                        // Without this, each emission would append after the previous rows.
                        adapter.clear();

                        // Add ALL_PHOTOS as a meta album
                        MediaAlbum metaAlbum = new MediaAlbum();
                        metaAlbum.setBucket(MediaBucket.createAllBucket(manager.getAction(), null));
                        // The first album's cover, when there is one, stands for all photos.
                        if (!mediaAlbums.isEmpty()) {
                            metaAlbum.setCoverMediaUri(mediaAlbums.get(0).getCoverMediaUri());
                        }
                        // The meta album's count is the sum of all album counts added to its
                        // starting count; e.g. albums of 10 and 4 add 14.
                        for(MediaAlbum mediaAlbum : mediaAlbums) {
                            metaAlbum.setMediaCount(metaAlbum.getMediaCount() +
                                    mediaAlbum.getMediaCount());
                        }
                        // Added before the real albums so it always sits at position 0.
                        adapter.add(metaAlbum);

                        // Continue on adding simple albums
                        adapter.addAll(mediaAlbums);
                        adapter.notifyDataSetChanged();
                    }
                }, throwable -> {
                });
    }
}
