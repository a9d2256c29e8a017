/*
 * Single-method interface that views implement to supply a bindViews step.
 */
package com.linecorp.lineblog.view;

public interface Recyclable {

    void bindViews();

}
