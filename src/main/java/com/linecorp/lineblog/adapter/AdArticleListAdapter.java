/*
 * Mixes in-feed ads into an article list by treating each loaded ad as an extra row between basic
 * (article) items. With no other extras the first ad sits at absolute position 1 and every fifth
 * row after it (1, 6, 11, …), which puts one ad before basic items 1, 5 and 9. The offset,
 * view-type and binding overrides all work from that spacing. Ads arrive in batches from the
 * in-feed ad manager and are kept in order in adInfoList; only as many as the current items call
 * for are shown, and binding rows near the last ad asks for more. The ad list is saved and
 * restored through AdapterState.
 */
package com.linecorp.lineblog.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.databinding.ListAdItemBinding;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.util.InFeedAdManager;
import com.linecorp.lineblog.util.ParcelableList;
import com.linecorp.lineblog.util.TouchDelegateUtil;
import com.trello.rxlifecycle4.components.support.RxFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.parceler.Parcel;
import org.parceler.ParcelPropertyConverter;
import org.parceler.Parcels;

public abstract class AdArticleListAdapter extends WebFontArticleListAdapter {
    private static final int AD_INTERVAL = 4;
    /**
     * Spare ads to hold beyond those the current items need; also how many rows before the last ad
     * binding starts asking for more.
     */
    private static final int DEFAULT_AD_STOCK = 5;
    protected static final int FIRST_AD_POSITION = 1;
    private static final int VIEW_TYPE_AD = R.id.view_type_ad;
    /**
     * Milliseconds: bursts of fetch requests are cut down to the last one in each 300 ms window.
     */
    private static final int REQUEST_DELAY = 300;

    private boolean isAdEnabled;
    /**
     * Stops fetches from overlapping; set when a fetch starts and cleared on a result, on a fetch
     * error and on a stream error.
     */
    private boolean isAdLoading;

    private List<InFeedAdManager.AdInfo> adInfoList = new ArrayList<>();
    /**
     * Fetch requests from binding, throttled before they reach the stock check.
     */
    private PublishSubject<Irrelevant> adRequestSubject = PublishSubject.create();
    /**
     * Fired after each batch is added, and once at start, without throttling, so the stock check
     * runs again and chains another fetch while ads are still short.
     */
    private PublishSubject<Irrelevant> adAddedSubject = PublishSubject.create();

    public AdArticleListAdapter(Context context) {
        this(context, true);
    }

    public AdArticleListAdapter(Context context, boolean isAdEnabled) {
        super(context);
        this.isAdEnabled = isAdEnabled;
    }

    /**
     * Returns null when ads are disabled; otherwise the caller owns the returned subscription and
     * disposes it to stop fetching. Both signals pass one filter: a fetch starts only when none is
     * running and loaded ads are fewer than required ads plus five. For example, 10 required and
     * 12 loaded gives 15 > 12, so another batch is requested.
     */
    @Nullable
    public Disposable fetchInitialAds(RxFragment fragment) {
        if (!isAdEnabled) {
            return null;
        }
        Observable<Irrelevant> obs1 = adRequestSubject.hide()
                .throttleLast(REQUEST_DELAY, TimeUnit.MILLISECONDS, Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        Observable<Irrelevant> obs2 = adAddedSubject.hide();
        Disposable disposable = Observable.merge(obs1, obs2)
                .filter(__ -> {
                    return !isAdLoading && getTotalRequiredAdCount() + DEFAULT_AD_STOCK > adInfoList.size();
                })
                .flatMap(__ -> {
                    isAdLoading = true;
                    return LineBlogApp.getInFeedAdManager().fetchAds()
                            .observeOn(AndroidSchedulers.mainThread())
                            .onErrorResumeNext(error -> {
                                isAdLoading = false;
                                return Observable.empty();
                            });
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ads -> {
                    isAdLoading = false;
                    if (ads != null && !ads.isEmpty()) {
                        // Ads visible before this batch, capped by how many the items need, so
                        // only newly shown rows are notified. Example: 3 required, 1 loaded before
                        // and 4 after inserts the rows for ad indexes 1 and 2.
                        int oldAdCount = Math.min(getTotalRequiredAdCount(), adInfoList.size());
                        adInfoList.addAll(ads);
                        adAddedSubject.onNext(Irrelevant.INSTANCE);
                        if (hasItem() && oldAdCount < getTotalRequiredAdCount()) {
                            int newAdCount = Math.min(getTotalRequiredAdCount(), adInfoList.size());
                            for (int i = oldAdCount; i < newAdCount; i++) {
                                int adPosition = getAbsolutePositionForAdIndex(i);
                                notifyItemInserted(adPosition);
                            }
                        }
                    }
                }, error -> isAdLoading = false);
        // Starts the first stock check and the first throttled request after subscribing, because
        // a PublishSubject does not replay signals sent before a subscription.
        adAddedSubject.onNext(Irrelevant.INSTANCE);
        adRequestSubject.onNext(Irrelevant.INSTANCE);
        return disposable;
    }

    private void fetchMoreAds() {
        if (!isAdEnabled) {
            return;
        }
        adRequestSubject.onNext(Irrelevant.INSTANCE);
    }

    private boolean isCloseToAdEnd(int position) {
        if (!isAdEnabled) {
            return false;
        }
        // With no ads loaded, it measures from the first ad slot.
        int adIndex = adInfoList.isEmpty() ? 0 : adInfoList.size() - 1;
        int lastAdPosition = getAbsolutePositionForAdIndex(adIndex);
        // Example: with 3 ads loaded the last is at absolute 11 (no other extras), so binding
        // position 6 or later asks for more.
        return position >= lastAdPosition - DEFAULT_AD_STOCK;
    }

    @Override
    public int getItemViewType(int position) {
        if (isAd(position)) {
            return VIEW_TYPE_AD;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_AD) {
            return new AdViewHolder(parent);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            InFeedAdManager.AdInfo info = getAdInfo(position);
            ((AdViewHolder)holder).bind(imageLoader, info);
        } else {
            super.onBindViewHolder(holder, position);
        }
        // Checked on every bind, ad row or not, so scrolling toward the last ad keeps the stock
        // topped up.
        if (isCloseToAdEnd(position)) {
            fetchMoreAds();
        }
    }

    public boolean shouldDisplayAd() {
        // All three must hold; with no items or no loaded ads, positions and counts fall back to
        // the superclass values.
        return isAdEnabled && hasItem() && !adInfoList.isEmpty();
    }

    /**
     * Hooks for subclasses that add their own non-ad rows; these rows are subtracted before ad
     * spacing is worked out, so they don't shift the ad pattern.
     */
    protected int getNonAdExtraItemCountForAbsolutePosition(int absolutePosition) {
        return 0;
    }

    protected int getNonAdExtraItemCountForBasicPosition(int basePosition) {
        return 0;
    }

    /**
     * Counts ads placed before basic item basePosition: 0 gives 0, 1 to 4 give 1, 5 to 8 give 2,
     * since one ad precedes basic items 1, 5, 9 and so on.
     */
    protected int getAdCountForBasicPosition(int basePosition) {
        int count = basePosition - getNonAdExtraItemCountForBasicPosition(basePosition);
        return count > 0
                ? (int)(Math.floor((float)(count - FIRST_AD_POSITION) / AD_INTERVAL) + 1)
                : 0;
    }

    /**
     * Counts ad slots at or before an absolute position: 0 gives 0, 1 to 5 give 1, 6 to 10 give 2,
     * since slots repeat every AD_INTERVAL + 1 = 5 rows.
     */
    protected int getAdCountForAbsolutePosition(int absolutePosition) {
        int count = absolutePosition - getNonAdExtraItemCountForAbsolutePosition(absolutePosition);
        return count >= FIRST_AD_POSITION
                ? (int)(Math.floor((float)(count - FIRST_AD_POSITION) / (AD_INTERVAL + 1)) + 1)
                : 0;
    }

    /**
     * Ads the current basic items call for, which may be more than are loaded.
     */
    private int getTotalRequiredAdCount() {
        int basePosition = getBasicItemCount();
        // Uses the last basic index; with no items it falls back to index 0.
        basePosition = basePosition == 0 ? 0 : basePosition - 1;

        // Example: with 5 items the last index is 4, which has 1 ad before it; if the slot just
        // after it holds a loaded ad, the total becomes 2.
        int adCountAtCurrentBasePosition = getAdCountForBasicPosition(basePosition);
        // an ad placed right after the last basic item also counts
        return isAd(getAbsolutePosition(basePosition) + 1)
                ? ++adCountAtCurrentBasePosition
                : adCountAtCurrentBasePosition;
    }

    @Override
    protected int getExtraItemCount() {
        int extras = super.getExtraItemCount();
        // Adds only ads that are both required and loaded; for example, 4 required with 2 loaded
        // adds 2 rows.
        return shouldDisplayAd()
                ? extras + Math.min(getTotalRequiredAdCount(), adInfoList.size())
                : extras;
    }

    @Override
    protected int getOffsetToBasicPosition(int absolutePosition) {
        int offset = super.getOffsetToBasicPosition(absolutePosition)
                + getNonAdExtraItemCountForAbsolutePosition(absolutePosition);
        if (shouldDisplayAd()) {
            offset += getAdCountForAbsolutePosition(absolutePosition);
        }
        return offset;
    }

    @Override
    protected int getOffsetToAbsolutePosition(int basePosition) {
        int offset = super.getOffsetToAbsolutePosition(basePosition)
                + getNonAdExtraItemCountForBasicPosition(basePosition);
        if (shouldDisplayAd()) {
            offset += getAdCountForBasicPosition(basePosition);
        }
        return offset;
    }

    protected boolean isAd(int absolutePosition) {
        if (!shouldDisplayAd()) {
            return false;
        }
        // Absolute position of the first ad slot: FIRST_AD_POSITION shifted only by the
        // superclass's own offset, leaving out ads and this class's extras.
        int firstAdPosition = FIRST_AD_POSITION + super.getOffsetToAbsolutePosition(FIRST_AD_POSITION);
        int positionWithoutExtra = absolutePosition - getNonAdExtraItemCountForAbsolutePosition(absolutePosition);
        if (positionWithoutExtra == firstAdPosition ||
                (positionWithoutExtra > firstAdPosition
                        && (positionWithoutExtra - firstAdPosition) % (AD_INTERVAL + 1) == 0)) {
            // A slot counts as an ad only if an ad is loaded for its index, so an unfilled slot
            // stays an article row.
            return getAdInfo(absolutePosition) != null;
        } else {
            return false;
        }
    }

    @Nullable
    private InFeedAdManager.AdInfo getAdInfo(int absolutePosition) {
        int adPosition = getAdIndexForAbsolutePosition(absolutePosition);
        // Null when the index is past the loaded ads.
        return adInfoList.size() > adPosition ? adInfoList.get(adPosition) : null;
    }

    protected int getAdIndexForAbsolutePosition(int absolutePosition) {
        int adCount = getAdCountForAbsolutePosition(absolutePosition);
        // Positions before the first slot map to index 0 instead of -1.
        return adCount > 0 ? adCount - 1 : 0;
    }

    protected int getAbsolutePositionForAdIndex(int adIndex) {
        int firstAdPosition = FIRST_AD_POSITION + super.getOffsetToAbsolutePosition(FIRST_AD_POSITION);
        // Example: index 2 with the first slot at 1 gives 1 + 2 × 5 = 11, then shifted by any
        // non-ad extras there.
        int absPosition = firstAdPosition + adIndex * (AD_INTERVAL + 1);
        return absPosition + getNonAdExtraItemCountForAbsolutePosition(absPosition);
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        private final ListAdItemBinding binding;

        public AdViewHolder(ViewGroup parent) {
            this(ListAdItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        public AdViewHolder(ListAdItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(ImageLoader imageLoader, InFeedAdManager.AdInfo info) {
            // Sends an impression each time the row is bound, including rebinding after recycling.
            info.sendImpression(itemView.getContext());

            binding.adTitle.setText(info.getTitle());
            String advertiserName = info.getAdvertiserName();
            if (!TextUtils.isEmpty(advertiserName)) {
                binding.advertiserName.setText(advertiserName);
            } else {
                // Fallback label when the ad has no advertiser name.
                binding.advertiserName.setText(LineBlogApp.getInstance().getString(R.string.ad_nameless_service));
            }

            String mainImageUrl = info.getMainImageUrl();
            if (!TextUtils.isEmpty(mainImageUrl)) {
                imageLoader.loadImage(mainImageUrl).into(binding.adImage);
            }

            // The row and the details button both open the ad page; the PR mark opens its own
            // page.
            itemView.setOnClickListener(v -> info.openAdPage(v.getContext()));
            binding.detailsButton.setOnClickListener(v -> info.openAdPage(v.getContext()));
            binding.prMark.setOnClickListener(v -> info.openPrMarkPage(v.getContext()));

            int margin = itemView.getResources().getDimensionPixelSize(R.dimen.pr_mark_touch_margin);
            TouchDelegateUtil.setTouchDelegate(binding.prMark, margin);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AdapterState state = new AdapterState();
        // Wraps the loaded ads in a ParcelableList so Parceler can write them.
        state.adInfoList = new ParcelableList<>(InFeedAdManager.AdInfo.class, adInfoList);
        // Keyed by AdapterState's class name, the same key onRestoreInstanceState reads.
        outState.putParcelable(AdapterState.class.getName(), Parcels.wrap(state));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        AdapterState state = Parcels.unwrap(savedInstanceState.getParcelable(AdapterState.class.getName()));
        // Appends the saved ads after any already in the list.
        adInfoList.addAll(state.adInfoList);
    }

    @Parcel
    static class AdapterState {
        /**
         * Tells Parceler to write and read this list with ParcelableList's converter.
         */
        @ParcelPropertyConverter(ParcelableList.ParcelConverter.class)
        ParcelableList<InFeedAdManager.AdInfo> adInfoList;
    }
}
