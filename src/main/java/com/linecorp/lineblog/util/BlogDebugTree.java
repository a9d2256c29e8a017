/*
 * Debug log tree that adds a fixed prefix to each tag and puts the caller's location in front of
 * the message before passing both to Timber's DebugTree.
 */
package com.linecorp.lineblog.util;

import timber.log.Timber;

public class BlogDebugTree extends Timber.DebugTree {
    private static final int CALL_STACK_INDEX = 5;
    private static final String TAG_PREFIX = "LINEBLOG/";
    private static final String CALLER_INFO_FORMAT = "%s (%s:%d): ";

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // Frame 5 is taken as the logging call site. The substring below keeps the class name up
        // to its last dot, so com.linecorp.lineblog.store.UserStore gives the prefix
        // "com.linecorp.lineblog.store (UserStore.java:42): ".
        StackTraceElement throwableStackTraceElement = new Throwable().getStackTrace()[CALL_STACK_INDEX];
        String callerClassName = throwableStackTraceElement.getClassName();
        String callerMethodName = callerClassName.substring(0, callerClassName.lastIndexOf('.'));
        String callerInfo = String.format(CALLER_INFO_FORMAT,
                callerMethodName, throwableStackTraceElement.getFileName(), throwableStackTraceElement.getLineNumber());
        super.log(priority, TAG_PREFIX + tag, callerInfo + message, t);
    }
}
