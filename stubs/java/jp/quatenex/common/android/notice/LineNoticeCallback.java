// Stand-in for the notice SDK (LineNoticeCallback): result of an asynchronous request, delivered
// on the main thread.
package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.model.NoticeCallbackResult;

public interface LineNoticeCallback<T> {
    void onResult(boolean success, NoticeCallbackResult<T> result);
}
