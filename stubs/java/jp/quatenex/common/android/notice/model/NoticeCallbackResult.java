// Stand-in for the notice SDK (model.NoticeCallbackResult): the data of a successful request or the
// error of a failed one.
package jp.quatenex.common.android.notice.model;

public class NoticeCallbackResult<T> {
    private final T data;
    private final Exception error;

    private NoticeCallbackResult(T data, Exception error) {
        this.data = data;
        this.error = error;
    }

    public static <T> NoticeCallbackResult<T> success(T data) {
        return new NoticeCallbackResult<>(data, null);
    }

    public static <T> NoticeCallbackResult<T> failure(Exception error) {
        return new NoticeCallbackResult<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getData() {
        return data;
    }

    public Exception getError() {
        return error;
    }
}
