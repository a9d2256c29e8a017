/*
 * RecyclerView that carries its PaginatedAdapter's state through the view's saved state. On save
 * it snapshots the adapter into adapterState, which the companion Icepick class stores with the
 * list's own state; on restore it hands the recovered value back to the adapter.
 */
package com.linecorp.lineblog.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.adapter.PaginatedAdapter;

import icepick.Icepick;

/**
 * PaginatedAdapter의 상태를 함께 저장하고 복구하는 RecyclerView
 */
public class RestorableRecyclerView extends RecyclerView {

    public RestorableRecyclerView(Context context) {
        super(context);
        init();
    }

    public RestorableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RestorableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Package-private so the companion Icepick class can read and write it.
     */
    Parcelable adapterState;


    @Override
    protected Parcelable onSaveInstanceState() {
        if (getAdapter() instanceof PaginatedAdapter) {
            adapterState = ((PaginatedAdapter) getAdapter()).getInstanceState();
        }
        return Icepick.saveInstanceState(this, super.onSaveInstanceState());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(Icepick.restoreInstanceState(this, state));
        // The adapter must already be attached when restoration runs; otherwise the recovered
        // state stays in adapterState and is not applied.
        if (getAdapter() instanceof PaginatedAdapter) {
            ((PaginatedAdapter) getAdapter()).setInstanceState(adapterState);
        }
    }

    private void init() {
        ((DefaultItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
    }
}
