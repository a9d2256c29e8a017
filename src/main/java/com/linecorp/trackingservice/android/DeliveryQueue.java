/*
 * Holds serialized events in an in-memory deque and mirrors them into a database table so unsent
 * events survive a restart. The first offer loads stored rows, and each offer appends an entry and
 * then flush inserts the entries that have no row yet. consume pops a batch from the head and
 * hands it to a Consumer. Delivered rows are then deleted, and a failed batch goes back to the
 * head.
 */
package com.linecorp.trackingservice.android;

import android.content.Context;

import com.linecorp.trackingservice.android.db.DatabaseHelper;
import com.linecorp.trackingservice.android.log.Logger;
import com.linecorp.trackingservice.android.model.Entry;
import com.linecorp.trackingservice.android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

class DeliveryQueue {
	private static final String TAG = "TrackingService." + "DeliveryQueue";
	private static final String DB_TS_EVENT = "TsEvent";

	/**
	 * Cap on the in-memory deque; reaching it during offer triggers truncate.
	 */
	public static int MAX_CACHED_ENTRY_SIZE = 2048;
	public static int MAX_TRUNCATE_ENTRY_SIZE = 100;

	private volatile boolean loaded = false;
	private Deque<Entry> entryDeque = new ArrayDeque<>();
	private DatabaseHelper entryDB;

	public DeliveryQueue(final Context context) {
		entryDB = new DatabaseHelper(context, DB_TS_EVENT);
		entryDB.setMaxCount(MAX_CACHED_ENTRY_SIZE);
		entryDB.setTruncateCount(MAX_TRUNCATE_ENTRY_SIZE);
	}

	private synchronized void load() {
		if (this.loaded) return;
		this.loaded = true;

		// With the cap at 2048, a stored count above 8192 discards every row instead of loading
		// any.
		if (entryDB.count() > MAX_CACHED_ENTRY_SIZE * 4) {
			entryDB.deleteAllEntries();
			Logger.debug("Truncate", "all entries is deleted.", Log.getLocation(new Throwable()));
		} else {
			entryDB.truncate();
		}

		try {
			// A failure while reading stored rows is ignored, and the queue then starts empty.
			this.entryDeque.addAll(entryDB.getEntries());
			Log.d(TAG, "load : " + entryDeque.size());
		} catch (Exception ignored) {
		}
	}

	public int size() {
		return this.entryDeque.size();
	}

	public boolean isEmpty() {
		return this.entryDeque.size() == 0;
	}

	public synchronized void offer(byte[] payload) {
		if (!this.loaded) {
			load();
		}

		try {
			if (entryDeque.size() >= MAX_CACHED_ENTRY_SIZE) {
				truncate();
			}

			final Entry entry = Entry.create(payload);
			if (entry == null) {
				Log.d(TAG, "failed to create entry.");
				return;
			}

			entryDeque.offer(entry);
		} catch (Exception ignored) {
			return;
		}

		flush();
	}

	private synchronized void truncate() throws Exception {
		// Removes enough of the oldest entries to go MAX_TRUNCATE_ENTRY_SIZE below the cap: at
		// size 2048, count is (2048 - 2048) + 100 = 100, leaving 1948.
		int count = ((entryDeque.size() - MAX_CACHED_ENTRY_SIZE) + MAX_TRUNCATE_ENTRY_SIZE);
		List<Long> ids = new ArrayList<>(count);
		for (int i = 0; i < count; i++) {
            Entry entry = entryDeque.pop();
			// An entry that was never inserted has no row, so only inserted entries need deleting
			// there.
			if (entry.isInserted()) {
				ids.add(entry.entryId);
			}
		}

		if (ids.size() > 0) {
			entryDB.deleteEntries(ids);
		}

		Logger.debug("Truncate", "truncate count " + count, Log.getLocation(new Throwable()));
	}

	public synchronized void flush() {
		if (this.entryDeque.isEmpty()) return;
		try {
			// The loop stops at the first failing insert; entries after it keep no id and are
			// retried by the next flush.
			for (final Entry entry : this.entryDeque) {
				if (entry.isInserted()) continue;
				entry.entryId = entryDB.insertEntry(entry);
			}
		} catch (final Exception e) {
			Log.e(TAG, "failed to flush entries", e);
			Logger.error(e.getClass().getName(), e.getMessage(), Log.getLocation(new Throwable()));
		}
	}

	public synchronized void consume(final Consumer consumer, int requestEventSize) throws InterruptedException {
		int count = Math.min(entryDeque.size(), requestEventSize);
		final List<Entry> resendList = new ArrayList<>(count);
		final List<Entry> popEntries = new ArrayList<>(count);

		try {
			// Pops from the head, so the oldest entries are sent first.
			for (int i = 0; i < count; i++) {
				popEntries.add(entryDeque.pop());
			}
		} catch (final Exception e) {
			Logger.error(e.getClass().getName(), e.getMessage(), Log.getLocation(new Throwable()));
			return;
		}

		try {
			// 1. 요청
			// - 1.1. 성공-> 삭제 대상 db 삭제
			// - 1.2. 실패-> resendList 에 담기
			consumer.consume(popEntries);
			List<Long> deleteIds = new ArrayList<>(popEntries.size());
			for (final Entry entry : popEntries) {
				if (entry.isInserted()) {
					deleteIds.add(entry.entryId);
				}
			}

			if (!deleteIds.isEmpty()) {
				entryDB.deleteEntries(deleteIds);
			}

		} catch (Exception e) {
			// 3. 요청에 실패 한 경우, 재전송 대상에 추가
			resendList.addAll(popEntries);
			// The failure reaches the caller as an InterruptedException carrying the consumer's
			// message.
			throw new InterruptedException(e.getMessage());
		} finally {
			// 4. 재전송 대상 설정
			for (int i = resendList.size() - 1; i >= 0; i--) {
				// .4.1. 오염되지 않았다면 다시 전송한다.
				if (!resendList.get(i).isDirty()) {
					// Walking backwards with offerFirst puts the batch back at the head in its
					// original order: popped A,B,C are re-added C,B,A, so the head reads A,B,C.
					// After a success resendList is empty, so nothing is re-added.
					entryDeque.offerFirst(resendList.get(i));
				}
			}
		}
	}

	public interface Consumer {
		void consume(final List<Entry> items) throws Exception;
	}
}
