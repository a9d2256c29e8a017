// Stand-in for the notice SDK (notification.model.NotificationData): a notice shown as a banner.
// The stand-in serves no notices, so none is ever made.
package jp.quatenex.common.android.notice.notification.model;

public class NotificationData {
}
