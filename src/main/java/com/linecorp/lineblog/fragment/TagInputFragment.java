/*
 * Lets the user choose tags for the document held by SallyDocumentManager: current tags are shown
 * as removable chips, and new ones come from typed text, server suggestions or a history list.
 * Typed text is checked on every change for emptiness and a 30-code-point limit, and only text
 * that passes reaches a 300 ms debounce that refreshes the suggestion adapter. Every addition goes
 * through addTag, which rejects empty, duplicate, malformed or over-limit tags before addTagView
 * adds a chip and the document records the tag. Delete buttons remove a tag from both the document
 * and the chip area, and updateInputAndSelectedTagArea then enables or disables input against the
 * 30-tag cap.
 */
package com.linecorp.lineblog.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding4.view.RxView;
import com.jakewharton.rxbinding4.widget.RxTextView;
import com.jakewharton.rxbinding4.widget.TextViewAfterTextChangeEvent;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.adapter.EditorTagHistoryAdapter;
import com.linecorp.lineblog.adapter.SuggestTagListAdapter;
import com.linecorp.lineblog.databinding.FragmentTagInputBinding;
import com.linecorp.lineblog.editor.SallyDocumentManager;
import com.linecorp.lineblog.network.ErrorHandler;
import com.linecorp.lineblog.network.api.SearchApi;
import com.linecorp.lineblog.util.DisplayUtil;
import com.linecorp.lineblog.util.EditTextUtil;
import com.linecorp.lineblog.util.KeyboardUtil;
import com.linecorp.lineblog.util.ToastUtil;
import com.linecorp.lineblog.util.tracking.Screen;
import com.linecorp.lineblog.util.tracking.TrackingScreen;
import com.trello.rxlifecycle4.android.FragmentEvent;
import com.twitter.Regex;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import timber.log.Timber;

public class TagInputFragment extends BaseFragment implements TrackingScreen {

    /**
     * Prefix placed before a candidate so that isValidTag can check the whole string as a single
     * hashtag.
     */
    private static final String DUMMY_TAG = "#tag";

    /**
     * Quiet period after the last keystroke before suggestions are requested.
     */
    private static final int TEXT_INPUT_DELAY_MSEC = 300;

    /**
     * Passed to EditTextUtil.validateMaxCount and inserted into the overflow message.
     */
    private static final int TAG_TEXT_MAX_CODE_POINT_COUNT = 30;

    private RecyclerViewScrollListener recyclerViewScrollListener;

    private SuggestTagListAdapter suggestAdapter;

    private EditorTagHistoryAdapter historyAdapter;

    private SearchApi searchApi;

    private FragmentTagInputBinding binding;

    /**
     * Holds only the latest refresh request, which cancelCurrentSuggestRequest disposes; page
     * loads made by requestNext are not stored here.
     */
    private Disposable suggestDisposable;

    /**
     * Used by addTagView to build chips, so it must be set before displayRegisteredTags runs.
     */
    private LayoutInflater inflater;

    /**
     * Not bound to the lifecycle, so onDestroyView disposes it by hand.
     */
    private Disposable touchEventDisposable;

    /**
     * Shared by the history and suggestion lists: a vertical scroll of either one hides the
     * keyboard and moves focus to that list.
     */
    private class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // RecyclerView also calls onScrolled with zero deltas after a layout pass, and those
            // calls must not hide the keyboard.
            if (dy == 0) {
                return;
            }
            KeyboardUtil.hide(getActivity());
            recyclerView.requestFocus();
        }

    }

    public TagInputFragment() {}

    public static TagInputFragment newInstance() {
        return new TagInputFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recyclerViewScrollListener = new RecyclerViewScrollListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentTagInputBinding.inflate(requireActivity().getLayoutInflater());

        // The inflater is stored before displayRegisteredTags, which builds chips with it, and
        // initSuggestList runs before the text listener below, which uses suggestAdapter.
        this.inflater = inflater;
        searchApi = LineBlogApp.getRetrofitManager().getApi(SearchApi.class);

        initSuggestList();
        initHistoryList();
        initSelectedTagScrollView();

        displayRegisteredTags();
        updateInputAndSelectedTagArea();

        binding.tagInputArea.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only act on the key-up event of the "enter" key
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    return false;
                }

                // Enter adds the typed text as a tag and consumes the key; other keys pass
                // through.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    addTag(binding.tagInputArea.getText().toString());
                    return true;
                }

                return false;
            }
        });

        // Each text change runs the filter at once, so clearing the field or exceeding the limit
        // resets the buttons and drops suggestions without waiting. Only non-empty text within the
        // limit is debounced and then refreshes suggestions for the latest text.
        RxTextView.afterTextChangeEvents(binding.tagInputArea)
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .observeOn(AndroidSchedulers.mainThread())
            .ofType(TextViewAfterTextChangeEvent.class)
            .filter(event -> {
                Timber.d("Entered text: %s", event.getEditable());

                // For empty text, add and prefix are disabled, the clear button and suggestions
                // are hidden, and any pending refresh is disposed before the adapter is emptied.
                if (TextUtils.isEmpty(event.getEditable())) {
                    binding.addTagButton.setEnabled(false);
                    binding.tagPrefix.setEnabled(false);
                    binding.deleteInput.setVisibility(View.GONE);
                    binding.suggestList.setVisibility(View.GONE);
                    cancelCurrentSuggestRequest();
                    suggestAdapter.removeAll();
                    return false;
                }

                String overflowError = getString(R.string.editor_tag_text_overflow_error, TAG_TEXT_MAX_CODE_POINT_COUNT);

                binding.tagPrefix.setEnabled(true);
                binding.deleteInput.setVisibility(View.VISIBLE);

                // When validateMaxCount rejects the text, add is disabled and suggestions are
                // cleared as for empty text, but the prefix and clear button stay active so the
                // user can still edit the text.
                if (EditTextUtil.validateMaxCount(
                            binding.tagInputArea, TAG_TEXT_MAX_CODE_POINT_COUNT, overflowError)) {
                    binding.addTagButton.setEnabled(true);
                    return true;
                } else {
                    binding.addTagButton.setEnabled(false);
                    binding.suggestList.setVisibility(View.GONE);
                    cancelCurrentSuggestRequest();
                    suggestAdapter.removeAll();
                    return false;
                }
            })
            .debounce(TEXT_INPUT_DELAY_MSEC, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .subscribe(
                    //執行Adapter refresh
                    count -> {
                        // A refresh still in flight is disposed before a new one starts, so only
                        // results for the latest text arrive.
                        cancelCurrentSuggestRequest();
                        suggestAdapter.refresh();
                    },
                    error -> {
                    }
            );
        //自動焦點，SoftKeyBoard
        if (!isTagCountMax()) {
            // Focus and keyboard are skipped when the document already has 30 tags. The keyboard
            // is shown through post so that it runs on a later pass of the UI thread, after the
            // view is in place.
            binding.tagInputArea.requestFocus();
            binding.tagInputArea.post(() ->
                    KeyboardUtil.show(getActivity())
            );
        }
        // A touch on the chip area hides the keyboard and takes focus away from the input.
        touchEventDisposable = RxView.touches(binding.selectedTags)
                .filter(event -> event.getAction() == MotionEvent.ACTION_DOWN)
                .subscribe(
                        event -> {
                            KeyboardUtil.hide(getActivity());
                            binding.selectedTags.requestFocus();
                        },
                        error -> { }
                );

        binding.historyList.addOnScrollListener(recyclerViewScrollListener);
        binding.suggestList.addOnScrollListener(recyclerViewScrollListener);

        // Clearing the text runs the empty-text branch of the filter above.
        binding.deleteInput.setOnClickListener(v -> binding.tagInputArea.setText(null));
        binding.addTagButton.setOnClickListener(v -> addTag(binding.tagInputArea.getText().toString()));

        return binding.getRoot();
    }

    /**
     * The adapter fetches suggestions for whatever the input holds at call time: requestRefreshing
     * asks for the first page with a null page key and keeps its Disposable, while requestNext
     * asks for the page named by nextPageKey. After success or failure, both recompute the list's
     * visibility so that an empty result hides it.
     */
    private SuggestTagListAdapter createSuggestAdapter() {
        return new SuggestTagListAdapter() {
            @Override
            protected void requestNext() {
                searchApi
                        .suggestTags(binding.tagInputArea.getText().toString(), nextPageKey)
                        .compose(ErrorHandler.handleError(TagInputFragment.this))
                        .subscribe(
                                response -> {
                                    notifyLoadSuccess(response);
                                    updateSuggestListVisibility();
                                },
                                error -> {
                                    Timber.e(error, "Failed to get suggest tag list");
                                    notifyLoadFailure();
                                    updateSuggestListVisibility();
                                }
                        );
            }

            @Override
            protected void requestRefreshing() {
                suggestDisposable = searchApi
                        .suggestTags(binding.tagInputArea.getText().toString(), null)
                        .compose(ErrorHandler.handleError(TagInputFragment.this))
                        .subscribe(
                                response -> {
                                    notifyRefreshSuccess(response);
                                    updateSuggestListVisibility();
                                },
                                error -> {
                                    Timber.e(error, "Failed to refresh suggest tag list");
                                    notifyRefreshFailure();
                                    updateSuggestListVisibility();
                                }
                        );
            }
        };
    }

    private void updateSuggestListVisibility() {
        if (suggestAdapter.isEmpty()) {
            binding.suggestList.setVisibility(View.GONE);
        } else {
            binding.suggestList.setVisibility(View.VISIBLE);
        }
    }

    private void initSuggestList() {
        suggestAdapter = createSuggestAdapter();
        //初始化RecycleView
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);

        binding.suggestList.setLayoutManager(manager);
        binding.suggestList.setAdapter(suggestAdapter);

        suggestAdapter.setAutoLoadingEnabled(true);

        subscribeSuggestTagClickEvent();
    }

    private void initHistoryList() {
        // The history list and its divider are shown only when the history has entries, and the
        // adapter and click subscription are created only then, so historyAdapter stays null
        // otherwise.
        List<String> historyTags = SallyDocumentManager.getInstance().getTagHistoryManager().getHistoryList();
        if (!historyTags.isEmpty()) {
            binding.historyList.setVisibility(View.VISIBLE);
            binding.divider.setVisibility(View.VISIBLE);
            historyAdapter = new EditorTagHistoryAdapter(historyTags);

            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(RecyclerView.VERTICAL);

            binding.historyList.setLayoutManager(manager);
            binding.historyList.setAdapter(historyAdapter);
            subscribeHistoryTagClickEvent();
        } else {
            binding.historyList.setVisibility(View.GONE);
            binding.divider.setVisibility(View.GONE);
        }
    }

    private void initSelectedTagScrollView() {
        // Caps the chip area's height at a fraction of the real screen height read from a dimen
        // resource; for example, a ratio of 0.25 on a screen 2000 pixels tall allows at most 500
        // pixels.
        Point size = DisplayUtil.getRealSize();
        TypedValue ratio = new TypedValue();
        getResources().getValue(R.dimen.tag_input_selected_tags_ratio, ratio, true);
        binding.selectedTagScrollview.setMaxHeight((int)(size.y * ratio.getFloat()));
    }
    //監聽SuggestItem TAG，點選的事件
    private void subscribeSuggestTagClickEvent() {
        // Suggestion clicks go through addTag, so they pass the same duplicate, validity and count
        // checks as typed text.
        suggestAdapter.getOnClickSubject()
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        tag -> {
                            addTag(tag.getName());
                        },
                        error -> {
                        }
                );
    }

    private void subscribeHistoryTagClickEvent() {
        historyAdapter
                .getOnClickSubject()
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    name -> addTag(name),
                    error -> { }
                );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // binding is cleared before the cancel call, which works because
        // cancelCurrentSuggestRequest does not use the view.
        KeyboardUtil.hide(getActivity());
        binding = null;

        cancelCurrentSuggestRequest();

        if (touchEventDisposable != null) {
            touchEventDisposable.dispose();
        }
    }

    /**
     * Tags in the document that are not in its user-added list are shown as extracted tags, drawn
     * in the auto-tag colour and removed with removeTag when deleted.
     */
    private void displayRegisteredTags() {
        List<String> userAddedTags = SallyDocumentManager.getDocument().getUserAddedTags();
        for (String tag : SallyDocumentManager.getDocument().getTags()) {
            addTagView(tag, !userAddedTags.contains(tag));
        }
    }

    /**
     * Returns early once the view is gone. With no tags the chip area is hidden and the input is
     * left as it was. Below 30 tags input is enabled with the normal hint, and at 30 or more it is
     * disabled with the max-count hint; for example, adding the 30th tag disables it and deleting
     * one enables it again.
     */
    private void updateInputAndSelectedTagArea() {
        if (binding == null) {
            return;
        }
        int tagCount = SallyDocumentManager.getDocument().getTags().size();
        if (tagCount == 0) {
            binding.selectedTags.setVisibility(View.GONE);
        } else {
            // There is at least one tag.
            if (tagCount < 30) {
                binding.selectedTags.setVisibility(View.VISIBLE);
                binding.tagInputArea.setHint(R.string.editor_tag_input_placeholder);
                binding.tagInputArea.setEnabled(true);
            } else {
                binding.selectedTags.setVisibility(View.VISIBLE);
                binding.tagInputArea.setHint(
                        getString(R.string.editor_tag_max_count_placeholder, 30));
                binding.tagInputArea.setEnabled(false);
            }
        }
    }

    /**
     * Example: the tag "a b" becomes "#taga b"; if the first match stops at the space it covers
     * only "#taga", which is not the whole string, so the tag is rejected. A tag is accepted only
     * when the first match spans the full prefixed string.
     */
    private boolean isValidTag(String tag) {
        boolean valid = false;

        String validateTag = DUMMY_TAG + tag;
        Matcher matcher = Regex.VALID_HASHTAG.matcher(validateTag);
        if (matcher.find()) {
            if (validateTag.substring(matcher.start(), matcher.end()).equals(validateTag)) {
                valid = true;
            }
        }

        return valid;
    }

    /**
     * Uses the same 30-tag cap as updateInputAndSelectedTagArea and the max-count messages.
     */
    private boolean isTagCountMax() {
        return SallyDocumentManager.getDocument().getTags().size() >= 30;
    }

    /**
     * Compares against all tags, extracted ones included, using String equality, so a tag that
     * differs only in letter case is not a duplicate.
     */
    private boolean checkDuplicateTag(String tag) {
        List<String> tags = SallyDocumentManager.getDocument().getTags();
        return tags.contains(tag);
    }

    /**
     * The checks run in order and stop at the first failure: empty text is ignored silently, while
     * a duplicate, an invalid tag or a full document each shows a toast. Only a tag that passes
     * them all becomes a chip and is recorded as user-added, after which the input area is
     * updated.
     */
    private void addTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        if (checkDuplicateTag(tag)) {
            ToastUtil.show(this, R.string.editor_tag_duplicate_error);
            return;
        }

        if (!isValidTag(tag)) {
            ToastUtil.show(this, R.string.editor_tag_invalid_error);
            return;
        }

        if (isTagCountMax()) {
            ToastUtil.show(this, getString(R.string.editor_tag_max_count_placeholder, 30));
            return;
        }

        addTagView(tag, false);
        SallyDocumentManager.getDocument().addUserTag(tag);

        updateInputAndSelectedTagArea();
    }

    private void addTagView(String tag, boolean isExtractedTag) {
        // The chip is not attached on inflation; it is added below only while the view still
        // exists.
        View tagView = inflater.inflate(R.layout.selected_tag_item, binding.selectedTags, false);

        //UI賦值
        TextView tagPrefix = tagView.findViewById(R.id.tag_prefix);
        TextView tagText = tagView.findViewById(R.id.tag_text);
        AppCompatImageButton deleteButton = tagView.findViewById(R.id.delete_tag);

        //Tag Delete Button添加鏈接事件
        tagView.setTag(tag);
        deleteButton.setTag(R.id.tag_name, tag);
        deleteButton.setTag(R.id.tag_is_extracted, isExtractedTag);

        deleteButton.setOnClickListener(v -> {
            // The flag stored on the button selects removeTag or removeUserTag. The chip is
            // removed only while binding exists, but the area update always runs and returns early
            // when there is no view.
            boolean isAuto = (Boolean) v.getTag(R.id.tag_is_extracted);
            if (isAuto) {
                SallyDocumentManager.getDocument().removeTag(tag);
            } else {
                SallyDocumentManager.getDocument().removeUserTag(tag);
            }

            if (binding != null) {
                View tagItem = binding.selectedTags.findViewWithTag(tag);
                binding.selectedTags.removeView(tagItem);
            }

            updateInputAndSelectedTagArea();
        });

        //美化
        tagText.setText(tag);
        if (isExtractedTag) {
            tagPrefix.setTextColor(ContextCompat.getColor(getContext(), R.color.auto_tag_color));
            tagText.setTextColor(ContextCompat.getColor(getContext(), R.color.auto_tag_color));
        }

        if (binding != null) {
            binding.selectedTags.addView(tagView);

            // Clearing the typed text also hides suggestions through the empty-text branch of the
            // text filter.
            if (!TextUtils.isEmpty(binding.tagInputArea.getText())) {
                binding.tagInputArea.setText(null);
            }
            // If a refresh has been started, it is disposed and the suggestion list is emptied.
            if (cancelCurrentSuggestRequest()) {
                suggestAdapter.removeAll();
            }

            // Posted so that scrolling and focusing happen after the new chip has been laid out,
            // which brings the newest chip into view.
            binding.selectedTags.post(() -> {
                binding.selectedTagScrollview.fullScroll(View.FOCUS_DOWN);
                binding.tagInputArea.requestFocus();
            });
        }
    }

    /**
     * Returns whether a refresh Disposable exists; when one does, it is disposed and the adapter
     * is told the load was cancelled.
     */
    private boolean cancelCurrentSuggestRequest() {
        if (suggestDisposable != null) {
            suggestDisposable.dispose();
            if (suggestAdapter != null) {
                suggestAdapter.notifyLoadCancel();
            }
            return true;
        }
        return false;
    }

    @Override
    public Screen getScreen() {
        return Screen.EDITOR_INPUT_TAG;
    }

}
