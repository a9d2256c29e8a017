/*
 * Delivers queued events to the tracking server from one scheduled background thread. offer stores
 * each serialized event in the DeliveryQueue, and for immediate events signal wakes the
 * DeliveryTask. Otherwise the task waits on a lock condition while the queue is empty or the
 * network is down. Each run sends up to 100 entries in one POST and applies any settings in the
 * response body. The task then reschedules itself after one second on success, or after a backoff
 * delay on failure. start also registers a connectivity receiver whose onConnect calls signal, and
 * stop stores the in-memory queue from an AsyncTask.
 */
package com.linecorp.trackingservice.android;

import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.linecorp.trackingservice.android.event.Event;
import com.linecorp.trackingservice.android.model.Entry;
import com.linecorp.trackingservice.android.network.TrackingServiceNetworkClient;
import com.linecorp.trackingservice.android.network.TrackingServiceNetworkRequest;
import com.linecorp.trackingservice.android.network.TrackingServiceNetworkResponse;
import com.linecorp.trackingservice.android.util.DeviceUtils;
import com.linecorp.trackingservice.android.util.ExponentialBackoffCounter;
import com.linecorp.trackingservice.android.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

class EventDelivery {
	private static final String TAG = "TrackingService." + "EventDelivery";

	private final Context appContext;
	private final String urlHost;
	private final String urlPath;
	private final TrackingServiceNetworkClient networkClient;
	private final DeliveryQueue deliveryQueue;

	/**
	 * Non-null only between registerBroadcast and unregisterBroadcast; the null check there
	 * prevents a second registration.
	 */
	private ConnectivityReceiver connectivityReceiver;
	private TrackingServiceSettings settings;

	// event flush time trigger.
	private long lastRequestTime;

	/**
	 * A single-thread scheduled executor created by start and cleared by stop; a non-null value
	 * means delivery is running.
	 */
	private ScheduledExecutorService executor;


	/**
	 * lock and nonEmptyCondition park the DeliveryTask thread until signal is called.
	 */
	private final ReentrantLock lock = new ReentrantLock();
	private final Condition nonEmptyCondition = lock.newCondition();

	public EventDelivery(final Context context, final String urlHost, final String urlPath, final TrackingServiceNetworkClient networkClient) {
		Objects.requireNonNull(context, "context");
		if (urlHost == null || urlPath == null) {
			throw new NullPointerException("url");
		}
		Objects.requireNonNull(networkClient, "networkClient");

		this.appContext = context;
		this.urlHost = urlHost;
		this.urlPath = urlPath;
		this.networkClient = networkClient;

		try {
			this.deliveryQueue = new DeliveryQueue(context);
		} catch (Exception e) {
			throw new IllegalArgumentException("deliveryQueue", e);
		}

		this.settings = new TrackingServiceSettings();
		this.lastRequestTime = 0;
		this.executor = null;
	}

	public void start() {
		try {
			registerBroadcast();

			// Calling start twice keeps the existing executor, so only one DeliveryTask is
			// scheduled.
			if (this.executor != null) {
				Log.d(TAG, "delivery executor is not terminated");
				return;
			}
			this.executor = Executors.newSingleThreadScheduledExecutor();
			scheduleTask(new DeliveryTask(), 1000);
		} catch (Exception e) {
		}
		Log.d(TAG, "event delivery started!");
	}

	public void stop() {
		if (this.executor == null) {
			Log.i(TAG, "event delivery is already closed");
			return;
		}

		try {
			unregisterBroadcast();
			// shutdownNow interrupts a DeliveryTask parked in await, which then returns. The 10 ms
			// wait does not ensure the task has ended.
			this.executor.shutdownNow();
			this.executor.awaitTermination(10, TimeUnit.MILLISECONDS);
		} catch (Exception ignored) {
		} finally {
			this.executor = null;
		}

		// DeliveryQueue.flush
		try {
			// Writes entries that are still only in memory to the database on an AsyncTask,
			// because the executor thread is gone.
			new FlushTask().execute();
		} catch (Exception ignored) {
		}

		Log.d(TAG, "event delivery stopped.");
	}

	// Offer packet
	public void offer(final Event event) {
		deliveryQueue.offer(event.serialize());

		if (event.isImmediately()) {
			signal();
		}
	}

	/**
	 * Wakes the waiting delivery task when the queue has entries, the network is available
	 * and a flush is due.
	 */
	private void signal() {
		// These checks run before the lock is taken. So no wakeup is sent while flush is disabled,
		// or while the interval has not passed and the queue is below flushSize.
		if (this.deliveryQueue.isEmpty()) return;
		if (!isNetworkAvailable()) return;
		try {
			if (!shouldSendRequest()) return;
			lock.lockInterruptibly();
			try {
				nonEmptyCondition.signal();
			} finally {
				lock.unlock();
			}
		} catch (InterruptedException ignored) {
		}
	}

	private void await() throws InterruptedException {
		lock.lockInterruptibly();
		try {
			// There is only a single await here; the while loop in DeliveryTask.run rechecks the
			// condition after every wakeup, including spurious ones.
			if (deliveryQueue.isEmpty() || !isNetworkAvailable()) {
				nonEmptyCondition.await();
			}
		} finally {
			lock.unlock();
		}
	}

	// request content 만들기
	protected String makeRequestContent(final JSONArray items) {
		try {
			TrackingServiceContext context = TrackingServiceContext.getInstance();

			Map<String, Object> request = new LinkedHashMap<>();
			request.put("tdid", context.deviceId);
			request.put("tcid", context.clientId);
			request.put("tsid", context.serviceId);
			request.put("timestamp", System.currentTimeMillis());
			// phase is added only outside the release phase, so release requests carry just tdid,
			// tcid, tsid, timestamp and events.
			if (TrackingServiceConfig.isNotReleasePhase()) {
				request.put("phase", TrackingServiceConfig.getPhaseString());
			}
			request.put("events", items);

			return new JSONObject(request).toString();
		} catch (Exception e) {
			// Any failure becomes unchecked, which DeliveryQueue.consume treats as a failed send,
			// so the batch is put back in the queue.
			throw new RuntimeException("failed to make content of event request", e);
		}
	}

	// 요청 보내기
	protected void sendRequest(String content) throws Exception {
		// check arguments
		if (TextUtils.isEmpty(content)) {
			throw new IllegalArgumentException("content");
		}

		TrackingServiceNetworkRequest networkRequest = new TrackingServiceNetworkRequest(this.urlHost, this.urlPath, null, content);
		networkRequest.deflate();
		TrackingServiceNetworkResponse networkResponse = this.networkClient.post(networkRequest);
		// Throwing for a null or non-success response sends the batch back to the queue and makes
		// the task back off.
		if (networkResponse == null) throw new RuntimeException("networkResponse is null.");

		if (!networkResponse.isSuccess()) {
			Log.d(TAG, "sendRequest is failed : " + networkResponse.getStatusString());
			throw new RuntimeException(networkResponse.getStatusString());
		}

		Log.d(TAG, "sendRequest is success!");
		setSettings(networkResponse.getBody());
	}

	private void setSettings(final String body) {
		if (body != null) {
			TrackingServiceSettings responseSettings = new TrackingServiceSettings(body);

			// Settings are replaced only when the server timestamp differs from the current one.
			// An absent body resets to default settings only when the current timestamp is above
			// zero.
			if (this.settings.getTimestamp() != responseSettings.getTimestamp()) {
				this.settings = responseSettings;
				Log.d(TAG, "setSettings : " + this.settings.toString());
			}
		} else if (this.settings.getTimestamp() > 0) {
			this.settings = new TrackingServiceSettings();
		}
	}

	private boolean shouldSendRequest() {
		// 1. Flush 가 Disabled 인 경우
		if (!this.settings.isFlushEnabled()) {
			return false;
		}

		// 2. Timer 에 의해 flush 한다.
		// we keep track of the time when a request was last sent and only
		// send periodically based on that time stamp
		if ((System.currentTimeMillis() - this.lastRequestTime) / 1000 >= this.settings.getFlushIntervalSec()) {
			return true;
		}

		// 3. Queue 가 최대 크기에 도달한 경우
		if (deliveryQueue.size() >= this.settings.getFlushSize()) {
			return true;
		}

		return false;
	}

	private void registerBroadcast() {
		if (this.connectivityReceiver != null) {
			Log.d(TAG, "broadcast is already registered");
			return;
		}

		Log.d(TAG, "registerBroadcast");

		// Listens for the system connectivity-change broadcast; onConnect calls signal so queued
		// events go out when the network returns.
		final IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

		final ConnectivityReceiver.ConnectionObserver observer = new ConnectivityReceiver.ConnectionObserver() {
			@Override
			public void onConnect() {
				Log.d(TAG, "onConnect");
				signal();
			}

			@Override
			public void onDisconnect() {
				Log.d(TAG, "onDisconnect");
			}
		};

		try {
			this.connectivityReceiver = new ConnectivityReceiver(observer);
			this.appContext.registerReceiver(this.connectivityReceiver, filter);
		} catch (Exception e) {
		}
	}

	private void unregisterBroadcast() {
		if (this.connectivityReceiver == null) return;
		Log.d(TAG, "unregisterBroadcast");
		try {
			this.appContext.unregisterReceiver(this.connectivityReceiver);
		} catch (Exception ignored) {
		} finally {
			// Cleared even when unregistering throws, so a later start registers again.
			this.connectivityReceiver = null;
		}
	}

	private boolean isNetworkAvailable() {
		return DeviceUtils.isNetworkAvailable(this.appContext);
	}

	private void scheduleTask(Runnable task, long delayMillis) {
		if (task == null) return;

		// After stop the executor is null or shut down, so pending reschedules are dropped.
		if (this.executor == null || this.executor.isShutdown()) {
			Log.d(TAG, "scheduleTask : executor is shutdown.");
			return;
		}

		try {
			this.executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
		} catch (Exception ignored) {
		}
	}

	class DeliveryTask implements Runnable, DeliveryQueue.Consumer {
		private ExponentialBackoffCounter requestSendingBackoffCounter;

		public DeliveryTask() {
			// nextBackoff supplies the delay after each failed send, and reset is called after a
			// success. The constructor gets 5000, 3.0 and 5 * 60 * 1000 = 300000.
			this.requestSendingBackoffCounter = new ExponentialBackoffCounter(5000L, 3.0f, 5 * 60 * 1000L);
		}

		@Override
		public void run() {
			if (executor.isShutdown()) return;

			// 1. 조건이 충족되지 않은 경우, 기다린다.
			while (deliveryQueue.isEmpty() || !DeviceUtils.isNetworkAvailable(appContext)) {
				Log.d(TAG, ">>>>>>>> start wait [" + deliveryQueue.size() + "] <<<<<<<<");

				try {
					await();
				} catch (InterruptedException e) {
					// 1.1. 기다리는 도중 task 취소된 경우, 그 결과 interrupted exception 이 발생한다면,
					return;
				}
			}

			Log.d(TAG, ">>>>>>>> wake up <<<<<<<< ");

			// 2. Deque 에서 꺼내서 요청한다.
			try {
				// At most 100 entries go in each request. A failed send arrives as an exception
				// and schedules a retry after nextBackoff.
				deliveryQueue.consume(this, 100);
			} catch (Exception e) {
				// 2.1. 에러일 경우 backs off, 다시 시도한다.
				scheduleTask(this, requestSendingBackoffCounter.nextBackoff());
				return;
			}

			// 2.2. 성공인 경우 카운터를 reset 한다.
			requestSendingBackoffCounter.reset();

			// 2.3. 마지막 요청 성공한 시간 설정.
			lastRequestTime = System.currentTimeMillis();

			// 2.4. 성공 한경우, 다시 task 를 실행한다. 이때 1초 정도 쉰다.
			scheduleTask(this, 1000);
		}

		@Override
		public void consume(List<Entry> items) throws Exception {
			final JSONArray array = Entry.toJSONArray(items);
			// Returning without sending counts as success, so DeliveryQueue.consume deletes the
			// stored rows of the batch.
			if (array.length() == 0) return;

			String content = makeRequestContent(array);
			Log.d(TAG, "send event request: " + content);
			sendRequest(content);
		}
	}

	class FlushTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... args) {
			Log.d(TAG, "FlushTask : doInBackground");
			// Runs on an AsyncTask worker and inserts into the database any entries that are not
			// yet stored.
			deliveryQueue.flush();
			return null;
		}
	}
}
