/*
 * Callback for a component that has to react to a back click.
 */
package com.linecorp.lineblog.listener;

public interface OnBackClickListener {
    void onBackClick();
}
