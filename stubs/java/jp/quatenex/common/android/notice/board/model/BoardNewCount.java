// Stand-in for the notice SDK (board.model.BoardNewCount): the number of new items on a board.
package jp.quatenex.common.android.notice.board.model;

public class BoardNewCount {
    public final int count;

    public BoardNewCount(int count) {
        this.count = count;
    }
}
