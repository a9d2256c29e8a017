/*
 * Carries the result of a login flow as a stream. requestLineLogin builds the login Intent, the
 * caller passes the result back through next, and subscribers receive it from getLineLoginResult.
 */
package com.linecorp.lineblog.util;

import android.app.Activity;
import android.content.Intent;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.bus.event.LineLoginEvent;
import com.linecorp.linesdk.LineScope;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineAuthenticationTestConfigFactory;
import com.linecorp.linesdk.auth.LineLoginApi;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.Arrays;

public class LineLoginManager {

    /**
     * BehaviorSubject replays the latest event to each new subscriber, so a subscriber that
     * arrives late still sees the result.
     */
    private BehaviorSubject<LineLoginEvent> lineLoginSubject = BehaviorSubject.create();

    public Observable<LineLoginEvent> getLineLoginResult() {
        return lineLoginSubject;
    }

    public Intent requestLineLogin(Activity activity, boolean test) {
        try {
            return LineLoginApi.getLoginIntent(
                    activity,
                    LineAuthenticationTestConfigFactory.createTestConfig(String.valueOf(activity.getResources().getInteger(R.integer.line_sdk_channel_id)), test),
                    new LineAuthenticationParams.Builder().scopes(Arrays.asList(Scope.PROFILE, Scope.MESSAGE, Scope.FRIEND, LineScope.TIME_LINE)).build());
        } catch (Exception e) {
            // Any failure yields null, so the caller must check for null before starting the
            // Intent.
            return null;
        }
    }

    public void next(LineLoginEvent event) {
        lineLoginSubject.onNext(event);
    }

    public void reset() {
        // Completes the current subject and then replaces it. Subscribers to the old subject
        // receive onComplete and must call getLineLoginResult again to see later events.
        lineLoginSubject.onComplete();
        lineLoginSubject = BehaviorSubject.create();
    }
}
