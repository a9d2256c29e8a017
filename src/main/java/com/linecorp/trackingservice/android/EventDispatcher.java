/*
 * Moves events from callers onto one worker thread, where each is checked and passed to
 * EventDelivery. offer puts an event into a 256-slot blocking queue. DispatcherTask takes events
 * in order and calls dispatch until stop interrupts its thread. dispatch refreshes device
 * identifiers in TrackingServiceContext on START and RESUME, drops repeated ACTIVITY events and
 * forwards the rest.
 */
package com.linecorp.trackingservice.android;

import android.content.Context;

import com.linecorp.trackingservice.android.event.ActivityEvent;
import com.linecorp.trackingservice.android.event.Event;
import com.linecorp.trackingservice.android.util.AdvertisingIdHelper;
import com.linecorp.trackingservice.android.util.DeviceUtils;
import com.linecorp.trackingservice.android.util.Log;

import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

class EventDispatcher {
	private static final String TAG = "TrackingService." + "EventDispatcher";

	private final Context appContext;
	// EventDelivery to offer event
	private final EventDelivery eventDelivery;
	/**
	 * Bounded at 256 entries; once it is full, offer returns false and the event is dropped.
	 */
	private final BlockingQueue<Event> eventChannel;
	/**
	 * Null until start; stop clears it so a later start can create a new worker.
	 */
	private ExecutorService executor;
	// activity 기록
	private final HashSet<String> activitySet;

	public EventDispatcher(final Context context, final EventDelivery eventDelivery) {
		Objects.requireNonNull(context, "context");
		Objects.requireNonNull(eventDelivery, "deliveryQueue");

		this.appContext = context;
		this.eventDelivery = eventDelivery;
		this.eventChannel = new ArrayBlockingQueue<>(256);
		this.activitySet = new HashSet<>();
		this.executor = null;
	}

	public void start() {
		try {
			if (this.executor != null) {
				Log.d(TAG, "dispatcher executor is not terminated");
				return;
			}
			this.executor = Executors.newSingleThreadExecutor();
			this.executor.execute(new DispatcherTask());
		} catch (Exception e) {
		}
		Log.d(TAG, "event dispatcher started!");
	}

	public void stop() {
		if (this.executor == null) {
			Log.i(TAG, "event dispatcher is already closed");
			return;
		}

		try {
			this.executor.shutdownNow();
			// shutdownNow interrupts take in DispatcherTask, which ends its loop. The 1 ms wait
			// does not block until the worker exits.
			this.executor.awaitTermination(1, TimeUnit.MILLISECONDS);
		} catch (Exception ignored) {
		} finally {
			this.executor = null;
		}

		Log.d(TAG, "event dispatcher stopped.");
	}

	public void offer(final Event event) {
		this.eventChannel.offer(event);
	}

	// task 가 실행하는 함수
	protected synchronized void dispatch(final Event event) {
		// 1. event 점검
		switch (event.type) {
			// The cases fall through. START sets the terminal id, then the advertising id, then
			// clears the activity set; RESUME does the last two, and CHANGE_USER only clears.
			case START:
				// Terminal Id 를 설정한다.
				setTerminalId();
			case RESUME:
				// AdvertisingIdentifier를 설정한다.
				setAdvertisingIdentifier();
			case CHANGE_USER:
				activitySet.clear();
				break;
			case ACTIVITY:
				final ActivityEvent activityEvent = (ActivityEvent) event;
				// Each activity name is sent once until START, RESUME or CHANGE_USER clears the
				// set. The HashSet is only touched while holding this dispatcher's lock.
				if (activitySet.contains(activityEvent.activity)) return;
				this.activitySet.add(activityEvent.activity);
				break;
		}

		// Dump context info on start.
		if (event.type == Event.Type.START) {
			// Runs after the identifiers were refreshed above, so the dump includes them.
			TrackingServiceContext.getInstance().dumpContextInfo();
		}

		// Every event except a repeated ACTIVITY reaches EventDelivery, including types the switch
		// does not name.
		this.eventDelivery.offer(event);
	}

	// Terminal Id 를 설정한다.
	private void setTerminalId() {
		try {
			TrackingServiceContext context = TrackingServiceContext.getInstance();
			// Errors are only logged, so a failed lookup never stops the event from being
			// delivered.
			context.identifierInfo.terminalId = DeviceUtils.getTerminalId(appContext);

		} catch (Exception e) {
			Log.e(TAG, "setTerminalId() is failed : " + e.getMessage());
		}
	}

	// AdvertisingIdentifier를 설정한다.
	private void setAdvertisingIdentifier() {
		try {
			TrackingServiceContext context = TrackingServiceContext.getInstance();

			// 1. 광고 식별자를 연동하지 않는 상태라면?
			if (context.identifierInfo.disableAdvertisingIdTracking) {
				// When advertising-id tracking is disabled, the stored advertising values stay as
				// they were.
				return;
			}

			// 2. ad id 를 요청한다.
			AdvertisingIdHelper.AdvertisingInfo info = AdvertisingIdHelper.getAdvertisingInfo(appContext);
			// 2.1. 실패한 경우
			if (info == null) {
				// A null result also leaves the previous values in place.
				return;
			}
			// 2.2. 성공한 경우
			Log.d(TAG, "advertisingInfo : " + info.id + " " + info.limitAdTrackingEnabled);
			context.identifierInfo.setAdvertisingId(info.id);
			context.identifierInfo.setLimitAdTrackingEnabled(info.limitAdTrackingEnabled);

		} catch (Exception e) {
			Log.e(TAG, "setAdvertisingIdentifier() is failed : " + e.getMessage());
		}
	}


	// 큐에서 이벤트를 꺼내서 처리한다.
	// - dispatch
	class DispatcherTask implements Runnable {
		@Override
		public void run() {
			Log.d(TAG, ">>>>>>>> start dispatcher task <<<<<<<<");
			// Thread.interrupted clears the flag, which also catches an interrupt that arrives
			// while dispatch runs rather than during take.
			while (!Thread.interrupted()) {
				final Event event;
				try {
					event = eventChannel.take();
				} catch (InterruptedException e) {
					Log.d(TAG, "dispatcher task thread interrupted");
					break;
				}

				dispatch(event);
			}
			Log.d(TAG, ">>>>>>>> exit dispatcher task <<<<<<<<");
		}
	}
}
