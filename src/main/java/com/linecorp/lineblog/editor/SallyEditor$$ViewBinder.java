/*
 * Binds the editor's webview field by finding the required R.id.webview view in the given source
 * and casting it. It returns an unbinder that later sets that field to null. unbind may run once
 * per binding; a second call throws IllegalStateException because the target reference is cleared
 * after the first.
 */
package com.linecorp.lineblog.editor;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.webviewcompat.WebViewCompat;

public class SallyEditor$$ViewBinder<T extends SallyEditor> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.webview, "field \'webview\'");
        target.webview = finder.castView(view, R.id.webview, "field \'webview\'");
        return unbinder;
    }

    /**
     * Protected factory so a subclass binder can supply an unbinder that also clears its own
     * fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends SallyEditor> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbind(target);
            target = null;
        }

        /**
         * Override point for clearing further fields; it runs before the target reference is
         * dropped.
         */
        protected void unbind(T target) {
            target.webview = null;
        }
    }
}
