// Stand-in for the notice SDK (model.LineNoticeDomain): the service domain the app belongs to.
package jp.quatenex.common.android.notice.model;

public enum LineNoticeDomain {
    LINE3RD
}
