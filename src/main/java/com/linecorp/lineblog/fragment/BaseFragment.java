/*
 * Base fragment that adds two disposable containers tied to the lifecycle. One is rebuilt in every
 * onStart and disposed in onStop; the other lives for the fragment's whole life and is cleared in
 * onDestroyView. Each destroyed instance is also handed to the app's leak watcher.
 */
package com.linecorp.lineblog.fragment;

import androidx.fragment.app.FragmentManager;

import com.linecorp.lineblog.LineBlogApp;
import com.trello.rxlifecycle4.components.support.RxFragment;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class BaseFragment extends RxFragment {

    CompositeDisposable disposablesStartStop;
    CompositeDisposable disposables;

    public BaseFragment() {
        super();
        disposables = new CompositeDisposable();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh container is needed on each start, because a disposed CompositeDisposable
        // immediately disposes anything added to it later.
        disposablesStartStop = new CompositeDisposable();
    }

    @Override
    public void onStop() {
        super.onStop();
        disposablesStartStop.dispose();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // To check memory leak
        LineBlogApp.getInstance().getRefWatcher().watch(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Created only once, in the constructor. Cleared so it stays usable when the view is recreated.
        disposables.clear();
    }

    protected FragmentManager getTargetFragmentManager() {
        // Requires an attached activity; getActivity() returns null once the fragment is detached.
        return getActivity().getSupportFragmentManager();
    }

}
