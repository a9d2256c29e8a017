/*
 * Base Observer that only logs completion and leaves onSubscribe, onNext and onError to
 * subclasses.
 */
package com.linecorp.lineblog.network;

import io.reactivex.rxjava3.core.Observer;

import timber.log.Timber;

public abstract class SimpleObserver <T> implements Observer<T> {
    public SimpleObserver() {
        super();
    }

    @Override
    public void onComplete() {
        Timber.d("onCompleted");
    }
}
