/*
 * Shows the media list one item per page in a ViewPager2, with a toolbar whose select mark picks
 * or unpicks the current item by posting MediaPickEvents on RxBus. The start page comes from the
 * arguments on a fresh start, or from Icepick state after recreation. Each list emitted by the
 * manager's subject replaces the adapter data. currentPosition is then shifted by the change in
 * item count and clamped to the list. updateSelectMark reads the picked list to show the item's
 * pick order and the selection button. ToolbarTouchDelegate widens the toolbar buttons' tap areas
 * and rebuilds each one as its button is shown or hidden.
 */
package com.linecorp.lineblog.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.RxBus;
import com.linecorp.lineblog.bus.event.CaptureMediaEvent;
import com.linecorp.lineblog.bus.event.MediaPickEvent;
import com.linecorp.lineblog.databinding.FragmentMediaDetailBinding;
import com.linecorp.lineblog.model.MediaFile;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.util.TouchDelegateUtil;
import com.trello.rxlifecycle4.android.FragmentEvent;

import icepick.Icepick;
import icepick.State;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.List;

public class MediaDetailFragment extends MediaPickBaseFragment {
    public static final String ARG_POSITION = "position";
    public static final String ARG_MEDIATYPE = "mediatype";

    /**
     * Holds the index of the page in view. It stays at NO_POSITION (-1) until onCreate reads it
     * from the arguments or from Icepick state, and page changes and list updates keep it in step
     * with the pager.
     */
    @State
    int currentPosition = RecyclerView.NO_POSITION;
    private ToolbarTouchDelegate toolbarTouchDelegate;
    private FragmentMediaDetailBinding binding;
    /**
     * Holds the file-list subscription made in initPager.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private MediaPagerAdapter adapter;
    private Activity activity;
    /**
     * Value 0 selects the image page layout; any other value selects the video layout with a play
     * button.
     */
    private int mediaType;

    /**
     * Both values go into the arguments, which onCreate reads back; position is the index of the
     * first page shown.
     */
    public static MediaDetailFragment newInstance(int position, int mediatype) {
        final MediaDetailFragment fragment = new MediaDetailFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putInt(ARG_MEDIATYPE, mediatype);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        // Requires arguments set through newInstance, because getArguments() returns null for a
        // fragment that has none.
        mediaType = arguments.getInt(ARG_MEDIATYPE);
        // Only a fresh start uses the argument position; after recreation the last viewed page
        // saved in onSaveInstanceState wins.
        if (savedInstanceState == null) {
            currentPosition = arguments.getInt(ARG_POSITION);
        } else {
            Icepick.restoreInstanceState(this, savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();

        binding = FragmentMediaDetailBinding.inflate(inflater, container, false);

        // This must run before anything calls updateSelectMark, which uses toolbarTouchDelegate
        // without a null check.
        setTouchDelegate();

        // Initialize toolbar buttons
        binding.toolbar.back.setOnClickListener(
                v -> getParentFragmentManager().popBackStack());
        binding.toolbar.selection.setOnClickListener(
                v -> getParentFragmentManager().popBackStack());
        // A selected mark sends DESELECT for the current file; otherwise SELECT is sent only if
        // checkPickable accepts it. The mark is redrawn from the picked list whatever the outcome.
        binding.toolbar.selectMark.setOnClickListener(v -> {
            if (adapter != null) {
                final MediaFile mediaFile = adapter.getMediaFile(currentPosition);
                if (mediaFile != null) {
                    if (v.isSelected()) {
                        RxBus.send(new MediaPickEvent(MediaPickEvent.Type.DESELECT, mediaFile));
                    } else {
                        if (checkPickable(mediaFile)) {
                            RxBus.send(new MediaPickEvent(MediaPickEvent.Type.SELECT, mediaFile));
                        }
                    }
                }
            }
            updateSelectMark(currentPosition);
        });
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstance) {
        super.onViewCreated(v, savedInstance);
        // The adapter and pager callback need the inflated binding, so the pager is built here
        // rather than in onCreate.
        initPager(mediaType);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the binding makes the page callback, updatePagerPosition and updateSelectMark
        // skip view work if they run after the view is gone.
        binding = null;
        RxBus.send(new CaptureMediaEvent());
    }

    /**
     * Left empty: pick events cause no update here, because the select-mark click handler
     * refreshes the toolbar itself.
     */
    @Override
    protected void onReceive(MediaPickEvent event) {
    }

    private void setTouchDelegate() {
        toolbarTouchDelegate = new ToolbarTouchDelegate(binding.toolbar.getRoot(), binding.toolbar.back);
        binding.toolbar.getRoot().setTouchDelegate(toolbarTouchDelegate);
    }

    private void initPager(int mediaType) {
        adapter = new MediaPagerAdapter(getContext(), mediaType);
        binding.pager.setAdapter(adapter);
        binding.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Storing the position before updateSelectMark lets later select-mark clicks act
                // on this page.
                currentPosition = position;
                updateSelectMark(position);
                if (binding != null) {
                    // An item that cannot load hides the select mark. The touch delegate then
                    // drops the mark's widened area so it no longer takes taps.
                    if (adapter.getMediaFile(position).canLoad()) {
                        binding.toolbar.selectMark.setVisibility(View.VISIBLE);
                    } else {
                        binding.toolbar.selectMark.setVisibility(View.GONE);
                    }
                    toolbarTouchDelegate.onSelectMarkVisibilityChanged(binding.toolbar.selectMark);
                }
            }
        });

        Observable<List<MediaFile>> fileListObservable;
        if (getCurrentBucket().isAllBuckets()) {
            fileListObservable = manager.getAllMediaFileListSubject();
        } else {
            fileListObservable = manager.getBucketMediaFileListSubject();
        }
        // Each emission replaces the whole list. The subscription ends when the fragment's view
        // is destroyed.
        disposables.add(fileListObservable.observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(mediaFileList -> {
                    if (adapter != null) {
                        // The old count must be read before the list is replaced, because
                        // updatePagerPosition shifts the position by the difference.
                        final int prevCount = adapter.getItemCount();
                        adapter.setMediaFileList(mediaFileList);
                        adapter.notifyDataSetChanged();
                        updatePagerPosition(prevCount);
                    }
                }, t -> {
                }));
    }

    /**
     * For example, viewing index 3 of 10 with a new list of 12 moves to index 5. On the first
     * emission prevCount is 0, so the restored position is only clamped: 7 with 5 items becomes 4.
     * An empty list ends at -1, which updateSelectMark treats as unpicked.
     */
    private void updatePagerPosition(int prevCount) {
        if (prevCount != 0) {
            final int increaseCount = adapter.getItemCount() - prevCount;
            currentPosition += increaseCount;
        }

        if (currentPosition < 0) {
            currentPosition = 0;
        } else if (currentPosition >= adapter.getItemCount()) {
            currentPosition = adapter.getItemCount() - 1;
        }
        if (binding != null) {
            // Passing false jumps without smooth scrolling.
            binding.pager.setCurrentItem(currentPosition, false);
        }
        updateSelectMark(currentPosition);
    }

    /**
     * selectedPosition is the item's 1-based index in the picked list, or 0 if it is not picked;
     * the third picked file shows 3. indexOf relies on MediaFile equality, and the selection
     * button is shown only for a picked item.
     */
    private void updateSelectMark(int position) {
        if (null == binding) {
            return;
        }
        int selectedPosition = 0;
        final int itemCount = null != adapter ? adapter.getItemCount() : 0;
        if (itemCount > 0 && position >= 0) {
            selectedPosition = getPickedMediaFiles().indexOf(adapter.getMediaFile(position)) + 1;
        }
        if (selectedPosition > 0) {
            binding.toolbar.selection.setVisibility(View.VISIBLE);
        } else {
            binding.toolbar.selection.setVisibility(View.GONE);
        }
        toolbarTouchDelegate.onSelectionVisibilityChanged(binding.toolbar.selection);
        binding.toolbar.selectMark.setSelectedCount(selectedPosition);
    }

    /**
     * Keeps the emitted list by reference, replacing it on each setMediaFileList call; the item
     * count is 0 until the first list arrives.
     */
    private static class MediaPagerAdapter extends RecyclerView.Adapter<MediaPagerAdapter.MediaDetailViewHolder> {

        private LayoutInflater inflater;
        private int mediaType;
        private ImageLoader imageLoader;

        private List<MediaFile> mediaFileList;

        public MediaPagerAdapter(Context context, int mediatype) {
            inflater = LayoutInflater.from(context);
            mediaType = mediatype;
            final RequestManager glide = Glide.with(context);
            imageLoader = new ImageLoader(glide, context);
        }

        public void setMediaFileList(List<MediaFile> mediaFileList) {
            this.mediaFileList = mediaFileList;
        }

        /**
         * Opens the file with an ACTION_VIEW intent built from its file URI and MIME type; a null
         * entry does nothing.
         */
        private void playVideo(Context context, int pos) {
            MediaFile file = mediaFileList.get(pos);
            if (file == null)
                return;
            Intent playIntent = new Intent(Intent.ACTION_VIEW);
            playIntent.setDataAndType(file.getFileUri(), file.getMimeType());
            context.startActivity(playIntent);
        }

        /**
         * Indexes the current list directly, so it needs a list that has been set and 0 <= pos <
         * getItemCount().
         */
        private MediaFile getMediaFile(int pos) {
            return mediaFileList.get(pos);
        }

        @Override
        public MediaDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MediaDetailViewHolder holder;
            View view;
            // media type 0 is image, anything else is video
            if (mediaType == 0) {
                view = inflater.inflate(R.layout.pager_image_media_item, parent, false);
            } else {
                view = inflater.inflate(R.layout.pager_video_media_item, parent, false);
            }

            holder = new MediaDetailViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MediaDetailViewHolder holder, int pos) {
            MediaFile mediaFile = mediaFileList.get(pos);
            if (mediaType != 0) {
                View playvideo = holder.itemView.findViewById(R.id.play);
                // The bound position is stored in the tag, so the listener reads the position of
                // the latest bind at click time.
                playvideo.setTag(pos);
                playvideo.setOnClickListener((v) -> {
                    playVideo(v.getContext(), (int) v.getTag());
                });

                if (mediaFile.canLoad()) {
                    playvideo.setVisibility(View.VISIBLE);
                } else {
                    playvideo.setVisibility(View.GONE);
                }
            }

            final ImageView thumbnail = holder.itemView.findViewById(R.id.thumbnail);

            View error_text = holder.itemView.findViewById(R.id.error_text);
            if (mediaFile.canLoad()) {
                error_text.setVisibility(View.GONE);
            } else {
                error_text.setVisibility(View.VISIBLE);
            }

            // A copy at 10% scale is shown first, then the full-size image replaces it.
            imageLoader.loadImage(mediaFile.getUri())
                    .thumbnail(0.1f)
                    .sizeMultiplier(1.0f)
                    .into(thumbnail);
        }

        @Override
        public int getItemCount() {
            return null == mediaFileList ? 0 : mediaFileList.size();
        }

        public class MediaDetailViewHolder extends RecyclerView.ViewHolder {
            public MediaDetailViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * The base class is given an empty rect, so its own hit area never matches. onTouchEvent
     * instead offers each event to up to three child delegates in order: back, selection, then
     * select mark. The first one that handles the event wins, and a null delegate is skipped.
     */
    static class ToolbarTouchDelegate extends TouchDelegate {
        private static final Rect DUMMY_RECT = new Rect();

        View toolbar;

        private TouchDelegate selectionDelegate;
        private TouchDelegate backBtnDelegate;
        private TouchDelegate selectMarkDelegate;

        ToolbarTouchDelegate(View toolbar, View backBtn) {
            super(DUMMY_RECT, toolbar);
            this.toolbar = toolbar;
            initBackBtnDelegate(backBtn);
        }

        void onSelectionVisibilityChanged(View selection) {
            if (selection.getVisibility() == View.VISIBLE) {
                initSelectionDelegate(selection);
            } else {
                selectionDelegate = null;
            }
        }

        void onSelectMarkVisibilityChanged(View selectMark) {
            if (selectMark.getVisibility() == View.VISIBLE) {
                initSelectMarkDelegate(selectMark);
            } else {
                selectMarkDelegate = null;
            }
        }

        private void initBackBtnDelegate(View backBtn) {
            // Posting waits for layout so the heights are measured. The vertical slop stretches
            // the tap area over the toolbar's full height; for example, a 56px toolbar with a 40px
            // button adds 8px above and below.
            backBtn.post(() -> {
                final int margin =
                        LineBlogApp.getInstance().getResources().getDimensionPixelSize(R.dimen.toolbar_margin);
                final int verticalSlop = (toolbar.getHeight() - backBtn.getHeight()) / 2;
                backBtnDelegate = TouchDelegateUtil.createTouchDelegate(
                        toolbar, backBtn, margin, verticalSlop, margin, verticalSlop);
            });
        }

        private void initSelectionDelegate(View selection) {
            selection.post(() -> {
                final int margin =
                        LineBlogApp.getInstance().getResources().getDimensionPixelSize(R.dimen.toolbar_margin);
                final int verticalSlop = (toolbar.getHeight() - selection.getHeight()) / 2;
                // This side uses half the gap between the selection and select-mark buttons
                // instead of the toolbar margin.
                final int horizontalSlop = LineBlogApp.getInstance().getResources()
                        .getDimensionPixelSize(R.dimen.margin_between_selection_and_select_mark) / 2;
                selectionDelegate = TouchDelegateUtil.createTouchDelegate(
                        toolbar, selection, margin, verticalSlop, horizontalSlop, verticalSlop);
            });
        }

        private void initSelectMarkDelegate(View selectMark) {
            selectMark.post(() -> {
                final int margin =
                        LineBlogApp.getInstance().getResources().getDimensionPixelSize(R.dimen.toolbar_margin);
                final int verticalSlop = (toolbar.getHeight() - selectMark.getHeight()) / 2;
                selectMarkDelegate = TouchDelegateUtil.createTouchDelegate(
                        toolbar, selectMark, margin, verticalSlop, margin, verticalSlop);
            });
        }

        @Override
        public boolean onTouchEvent(@NonNull MotionEvent event) {
            return dispatchTouchEvent(event, backBtnDelegate)
                    || dispatchTouchEvent(event, selectionDelegate)
                    || dispatchTouchEvent(event, selectMarkDelegate);
        }

        private boolean dispatchTouchEvent(@NonNull MotionEvent event, TouchDelegate touchDelegate) {
            if (touchDelegate == null) {
                return false;
            }
            event.setLocation(event.getX(), event.getY());
            return touchDelegate.onTouchEvent(event);
        }
    }
}
