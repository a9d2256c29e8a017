package com.linecorp.lineblog.bus;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

/**
 * App-wide event bus. Events go to the observers subscribed at the time of sending, on the
 * sender's thread; nothing is replayed to later subscribers.
 */
public final class RxBus {
    private static final Subject<Object> bus = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    public static void send(Object event) {
        bus.onNext(event);
    }

    public static Observable<Object> toObservable() {
        return bus;
    }

    public static boolean hasObservers() {
        return bus.hasObservers();
    }
}
