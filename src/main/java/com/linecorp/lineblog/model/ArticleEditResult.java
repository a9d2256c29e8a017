/*
 * Records an article's status before and after an edit and picks the confirmation text to show.
 */
package com.linecorp.lineblog.model;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;

import java.io.Serializable;

import org.parceler.Parcel;

@lombok.Data
@lombok.NoArgsConstructor
@lombok.AllArgsConstructor
@Parcel
public class ArticleEditResult implements Serializable {

    Article.Status currentStatus;

    Article.Status previousStatus;

    /**
     * From no status or DRAFT, PUBLISHED gives the post toast and RESERVED gives the reserved-post
     * toast. From PUBLISHED or RESERVED, any new status gives the update toast. Everything else
     * returns null; for example, DRAFT to DRAFT yields no message.
     */
    public CharSequence getToastMessage() {
        int resId = 0;

        if (previousStatus == null || previousStatus == Article.Status.DRAFT) {
            if (currentStatus == Article.Status.PUBLISHED) {
                resId = R.string.editor_post_success_toast;
            } else if (currentStatus == Article.Status.RESERVED) {
                resId = R.string.editor_reserved_post_success_toast;
            }
        } else if (previousStatus == Article.Status.PUBLISHED || previousStatus == Article.Status.RESERVED) {
            resId = R.string.editor_update_success_toast;
        }

        return resId == 0 ? null : LineBlogApp.getInstance().getText(resId);
    }

}
