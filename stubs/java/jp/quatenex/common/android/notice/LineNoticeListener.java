// Stand-in for the notice SDK (LineNoticeListener): notices and app links the SDK hands to the app.
package jp.quatenex.common.android.notice;

import jp.quatenex.common.android.notice.notification.model.NotificationData;

public interface LineNoticeListener {
    void onShowBanner(NotificationData notification);

    void onReceiveAppLink(String appLink);
}
