/*
 * Keeps an in-memory list of tags ordered from least to most recently used, stored in the user
 * store as a JSON string array through the app's Gson instance. Call loadHistoryListFromStorage
 * first. saveTagsToStorage then moves the given tags to the end, trims the oldest entries so that
 * at most 100 remain, and writes the result back. removeTag and clearHistoryList change only
 * memory until saveHistoryListToStorage runs.
 */
package com.linecorp.lineblog.editor;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.store.UserStore;

import java.util.ArrayList;
import java.util.List;

public class EditorTagHistoryManager {

    private static final int HISTORY_MAX_COUNT = 100;

    /**
     * Returned directly by getHistoryList, so callers see and can change the live history.
     */
    private List<String> historyList = new ArrayList<>();

    public List<String> getHistoryList() {
        return historyList;
    }

    /**
     * ストレージからhistoryListに復帰する
     */
    public void loadHistoryListFromStorage() {
        String historyStr = UserStore.getInstance().getEditorTagHistory();

        List<String> loadedList = null;
        if (!TextUtils.isEmpty(historyStr)) {
            loadedList = LineBlogApp.getGson().fromJson(historyStr, new TypeToken<List<String>>() {
            }.getType());
        }

        // A stored value that is empty or parses to an empty list leaves the current in-memory
        // list as it is instead of clearing it.
        if (loadedList != null && !loadedList.isEmpty()) {
            historyList.clear();
            historyList.addAll(loadedList);
        }
    }

    public void removeTag(String tag) {
        int index = historyList.indexOf(tag);
        if (index >= 0) {
            historyList.remove(index);
        }
    }

    public void clearHistoryList() {
        historyList.clear();
    }

    public void saveTagsToStorage(List<String> tags) {
        if (tags != null && !tags.isEmpty()) {
            // 既存の場所から削除 & 最新の場所に追加
            for (String tag : tags) {
                removeTag(tag);
                // Example: history [a, b, c] saved with tags [a, d] becomes [b, c, a, d].
                historyList.add(tag);
            }

            if (historyList.size() > HISTORY_MAX_COUNT) {
                // 上限を超える場合、アサインする順番が最も古いタグから削除していく
                historyList.subList(0, historyList.size() - HISTORY_MAX_COUNT).clear();
            }

            saveHistoryListToStorage();
        }
    }

    public void saveHistoryListToStorage() {
        String historyStr = LineBlogApp.getGson().toJson(historyList, new TypeToken<List<String>>() {
        }.getType());
        UserStore.getInstance().setEditorTagHistory(historyStr);
    }

}
