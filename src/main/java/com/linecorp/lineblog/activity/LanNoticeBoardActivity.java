/*
 * A plain NoticeBoardActivity subclass that adds no behavior of its own.
 */
package com.linecorp.lineblog.activity;

import jp.quatenex.common.android.notice.board.NoticeBoardActivity;

public class LanNoticeBoardActivity extends NoticeBoardActivity {
}
