// Stand-in for the notice SDK (board.model.BoardInfo): which board the board screen shows and its
// title.
package jp.quatenex.common.android.notice.board.model;

import java.io.Serializable;

public class BoardInfo implements Serializable {
    public String category;
    public String headerTitle;
}
