/*
 * Keeps three most-recent-first search histories (keywords, tags and users). They are loaded from
 * UserStore JSON when the manager is constructed and written back only when saveHistory is called.
 * Every add or remove changes the in-memory list under the object's lock, then pushes a
 * HistoryChangedEvent with the affected index to that list's PublishSubject, so a subscriber can
 * mirror the list with positional inserts and removals. Getters return the live lists themselves,
 * so callers see later changes, but editing a list directly emits no event.
 */
package com.linecorp.lineblog.explorer;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.model.ArticleTag;
import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.store.UserStore;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import lombok.Value;

public class SearchHistoryManager {

    /**
     * Cap for each history; an add trims the oldest entry when the list already holds this many.
     */
    private static final int HISTORY_MAX_COUNT = 100;

    /**
     * Emits only to observers subscribed at the time of a change; nothing is replayed, so a late
     * subscriber should read the list first.
     */
    private PublishSubject<HistoryChangedEvent> keywordSubject =
            PublishSubject.create();

    public List<String> getKeywordHistory() {
        return keywordHistory;
    }

    public List<ArticleTag> getTagHistory() {
        return tagHistory;
    }

    public List<User> getUserHistory() {
        return userHistory;
    }

    public PublishSubject<HistoryChangedEvent> getKeywordSubject() {
        return keywordSubject;
    }


    private PublishSubject<HistoryChangedEvent> tagSubject =
            PublishSubject.create();

    private PublishSubject<HistoryChangedEvent> userSubject =
            PublishSubject.create();

    private List<String> keywordHistory;
    private List<ArticleTag> tagHistory;
    private List<User> userHistory;
    private UserStore userStore;

    /**
     * Each history is decoded on its own. A missing or empty stored string, or JSON that Gson
     * decodes to null, leaves that history as a new empty list, so later methods never see null.
     */
    public SearchHistoryManager(UserStore userStore) {
        this.userStore = userStore;
        String keywordHistoryJson = userStore.getKeywordSearchHistory();
        if (!TextUtils.isEmpty(keywordHistoryJson)) {
            keywordHistory = LineBlogApp.getGson().fromJson(keywordHistoryJson,
                    new TypeToken<List<String>>() {}.getType());
        }
        if (keywordHistory == null) {
            keywordHistory = new ArrayList<>();
        }

        String tagHistoryJson = userStore.getTagSearchHistory();
        if (!TextUtils.isEmpty(tagHistoryJson)) {
            tagHistory = LineBlogApp.getGson().fromJson(tagHistoryJson,
                    new TypeToken<List<ArticleTag>>() {}.getType());
        }
        if (tagHistory == null) {
            tagHistory = new ArrayList<>();
        }

        String userHistoryJson = userStore.getUserSearchHistory();
        if (!TextUtils.isEmpty(userHistoryJson)) {
            userHistory = LineBlogApp.getGson().fromJson(userHistoryJson,
                    new TypeToken<List<User>>() {}.getType());
        }
        if (userHistory == null) {
            userHistory = new ArrayList<>();
        }
    }

    public PublishSubject<HistoryChangedEvent> getTagSubject() {
        return tagSubject;
    }

    public PublishSubject<HistoryChangedEvent> getUserSubject() {
        return userSubject;
    }

    /**
     * Moves word to the front. Events arrive in this order: REMOVED at its old index if already
     * present, then REMOVED at 99 if the list is still full, then ADDED at 0. For example,
     * re-adding a word at index 5 of a full list emits only REMOVED 5 and ADDED 0, since the
     * removal already dropped the size to 99.
     */
    public synchronized void addKeyword(String word) {
        removeKeyword(word);
        // Testing equality is enough: every add keeps the cap and the removal just above runs
        // first, so the size cannot exceed the maximum here.
        if (keywordHistory.size() == HISTORY_MAX_COUNT) {
            int lastPosition = keywordHistory.size() - 1;
            keywordHistory.remove(lastPosition);
            keywordSubject.onNext(new HistoryChangedEvent(lastPosition,
                    HistoryChangedEvent.EventType.REMOVED));
        }
        keywordHistory.add(0, word);
        keywordSubject.onNext(new HistoryChangedEvent(0, HistoryChangedEvent.EventType.ADDED));

    }

    /**
     * Same dedupe, trim and insert sequence as addKeyword; duplicates are found through
     * ArticleTag's equals.
     */
    public synchronized void addTag(ArticleTag tag) {
        removeTag(tag);
        if (tagHistory.size() == HISTORY_MAX_COUNT) {
            int lastPosition = tagHistory.size() - 1;
            tagHistory.remove(lastPosition);
            tagSubject.onNext(new HistoryChangedEvent(lastPosition,
                    HistoryChangedEvent.EventType.REMOVED));
        }
        tagHistory.add(0, tag);
        tagSubject.onNext(new HistoryChangedEvent(0, HistoryChangedEvent.EventType.ADDED));
    }

    /**
     * Same sequence as addKeyword, matching users through User's equals.
     */
    public synchronized void addUser(User user) {
        removeUser(user);
        if (userHistory.size() == HISTORY_MAX_COUNT) {
            int lastPosition = userHistory.size() - 1;
            userHistory.remove(lastPosition);
            userSubject.onNext(new HistoryChangedEvent(lastPosition,
                    HistoryChangedEvent.EventType.REMOVED));
        }
        userHistory.add(0, user);
        userSubject.onNext(new HistoryChangedEvent(0, HistoryChangedEvent.EventType.ADDED));
    }

    /**
     * Removes only the first match, and an absent word produces no event. onNext runs while the
     * lock is held, so subscribers run synchronously on the calling thread.
     */
    public synchronized void removeKeyword(String word) {
        int position = keywordHistory.indexOf(word);
        if (position >= 0) {
            keywordHistory.remove(position);
            keywordSubject.onNext(new HistoryChangedEvent(position,
                    HistoryChangedEvent.EventType.REMOVED));
        }
    }

    public synchronized void removeTag(ArticleTag tag) {
        int position = tagHistory.indexOf(tag);
        if (position >= 0) {
            tagHistory.remove(position);
            tagSubject.onNext(new HistoryChangedEvent(position,
                    HistoryChangedEvent.EventType.REMOVED));
        }
    }

    public synchronized void removeUser(User user) {
        int position = userHistory.indexOf(user);
        if (position >= 0) {
            userHistory.remove(position);
            userSubject.onNext(new HistoryChangedEvent(position,
                    HistoryChangedEvent.EventType.REMOVED));
        }
    }

    /**
     * An empty history clears its stored value instead of writing an empty array; the constructor
     * reads that back as an empty list.
     */
    public synchronized void saveHistory() {
        if (keywordHistory.isEmpty()) {
            userStore.clearKeywordSearchHistory();
        } else {
            String keywordJson = LineBlogApp.getGson().toJson(keywordHistory);
            userStore.setKeywordSearchHistory(keywordJson);
        }

        if (tagHistory.isEmpty()) {
            userStore.clearTagSearchHistory();
        } else {
            String tagJson = LineBlogApp.getGson().toJson(tagHistory);
            userStore.setTagSearchHistory(tagJson);
        }

        if (userHistory.isEmpty()) {
            userStore.clearUserSearchHistory();
        } else {
            String userJson = LineBlogApp.getGson().toJson(userHistory);
            userStore.setUserSearchHistory(userJson);
        }
    }

    @Value
    public static class HistoryChangedEvent {
        public enum EventType {
            ADDED,
            REMOVED
        }

        private final int position;
        private final EventType type;
    }
}
