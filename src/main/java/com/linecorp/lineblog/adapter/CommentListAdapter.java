/*
 * Binds comments into rows through the FullRefreshableAdapter hooks: onCreateBasicItemViewHolder
 * inflates a row, and onBindBasicItemView fills the avatar, name, HTML body, time and mention
 * button. The body HTML becomes spans, with each URLSpan swapped for a CustomURLSpan. One shared
 * CustomLinkMovementMethod tints a link while it is touched and, on release, passes its URL to the
 * CommentLinkListener unless the touch was a long press. Each row's three-dots button opens a
 * popup menu picked by whether the comment is the viewer's, has a user name, or sits on the
 * viewer's blog, and it routes report and delete to the ContextMenuListener. The mention and link
 * listeners are taken from the constructor's context only when it implements them; the context
 * menu listener comes from the setter.
 */
package com.linecorp.lineblog.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.UserBlogActivity;
import com.linecorp.lineblog.databinding.ListCommentItemBinding;
import com.linecorp.lineblog.model.Comment;
import com.linecorp.lineblog.model.User;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.util.TimeUtil;
import com.linecorp.lineblog.util.TouchDelegateUtil;

public abstract class CommentListAdapter extends FullRefreshableAdapter<Comment> {
    /**
     * Appended only to bodies whose HTML ends in '>', for example one ending with a closing link
     * tag, so the parsed text has a trailing character after the last markup element.
     */
    private static final String HIT_RECT_TERMINATOR = " ";

    private CommentLinkListener commentLinkListener;
    public Activity activity;
    private Context context;
    private String blogName;
    private long articleId;
    private ImageLoader imageLoader;
    private MenuInflater menuInflater;
    private ContextMenuListener contextMenuListener;
    private MentionListener mentionListener;
    /**
     * One instance is shared by every row, so its long-press flag is shared too and is reset at
     * the start of each new gesture.
     */
    private MovementMethod commentBodyMovementMethod;
    private Comment comment;
    private PopupMenu popupMenu = null;

    /**
     * Leaves the mention and link listeners null when the context implements neither interface;
     * binding and touch handling check for null before using them.
     */
    public CommentListAdapter(Context context, String blogName, long articleId) {
        super(Comment.class);

        this.context = context;
        this.imageLoader = new ImageLoader(Glide.with(context), context);
        this.blogName = blogName;
        this.articleId = articleId;
        this.menuInflater = new MenuInflater(context);
        this.commentBodyMovementMethod = new CustomLinkMovementMethod();
        if (context instanceof MentionListener) {
            this.mentionListener = (MentionListener) context;
        }
        if (context instanceof CommentLinkListener) {
            this.commentLinkListener = (CommentLinkListener) context;
        }
    }

    public void setContextMenuListener(ContextMenuListener contextMenuListener) {
        this.contextMenuListener = contextMenuListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        ListCommentItemBinding binding = ListCommentItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        RelativeLayout root = binding.getRoot();
        return new CommentViewHolder(root, binding);
    }

    @Override
    protected void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        if (viewHolder instanceof CommentViewHolder) {
            bindCommentView((CommentViewHolder) viewHolder, adapterPosition);
        }
    }

    /**
     * Does nothing when the item or its user is null, so a recycled holder keeps what it showed
     * before.
     */
    private void bindCommentView(final CommentViewHolder viewHolder, int adapterPosition) {
        final Comment comment = getBasicItem(adapterPosition);
        if (comment != null && comment.getUser() != null) {
            imageLoader.loadProfileCircleImage(comment.getUser().getProfileIconUrl())
                    .into(viewHolder.binding.profileImage);
            viewHolder.binding.userDisplayName.setText(comment.getUser().getDisplayName());
            viewHolder.binding.commentBody.setText(parseHtmlBody(comment.getHtmlBody()));
            viewHolder.binding.commentBody.setMovementMethod(commentBodyMovementMethod);
            viewHolder.binding.createdAt.setText(TimeUtil.formatUnixTimestamp(comment.getCreatedAt()));

            // A tap is ignored when the commenter has no blog; otherwise it starts the blog screen
            // through the adapter's context.
            View.OnClickListener profileClickListener = v -> {
                if (comment.getUser().getBlog() == null) return;
                String blogName = comment.getUser().getBlog().getName();
                context.startActivity(UserBlogActivity.newIntent(blogName));
            };

            // 両方のイベントの範囲を広げる
            viewHolder.binding.profileImage.setOnClickListener(profileClickListener);
            viewHolder.binding.userDisplayName.setOnClickListener(profileClickListener);

            // ContextMenuで使用するためにcommentをセット
            viewHolder.itemView.setTag(comment);

            // 以下3項目は通報・削除のために必要となる
            String userName = null;
            if(comment.getUser() != null) {
                userName = comment.getUser().getName();
            }
            
            // These holder fields are read at click time by the three-dots listener that the
            // holder's constructor sets.
            viewHolder.userNameStr = userName;
            viewHolder.commentPosition = adapterPosition;
            viewHolder.comment = comment;

            // userNameが空の場合はIDの前に@を表示しない
            if(TextUtils.isEmpty(userName)) {
                viewHolder.binding.userName.setText(null);
                viewHolder.binding.mentionBtn.setVisibility(View.GONE);
            } else {
                // The same prefixed text is shown and handed to onMention, so the listener
                // receives the prefix as well as the name.
                String userNameText = LineBlogApp.getInstance().getString(R.string.common_blog_name_prefix) + userName;
                viewHolder.binding.userName.setText(userNameText);
                // Widens the mention button's hit area by a dimension resource, even when the
                // button is about to be hidden.
                TouchDelegateUtil.setTouchDelegate(viewHolder.binding.mentionBtn, LineBlogApp.getInstance().getResources().getDimensionPixelSize(R.dimen.mention_button_touch_margin));
                // Shown only when a listener exists and the commenter is not the signed-in
                // account. The else branch clears the click listener so a recycled row cannot
                // mention a previous user.
                if ((mentionListener != null) && !LineBlogApp.getAccountManager().isMe(userName)) {
                    // mention設定に関する処理を行う
                    viewHolder.binding.mentionBtn.setVisibility(View.VISIBLE);
                    viewHolder.binding.mentionBtn.setOnClickListener(v -> mentionListener.onMention(userNameText));
                } else {
                    viewHolder.binding.mentionBtn.setVisibility(View.GONE);
                    viewHolder.binding.mentionBtn.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Returns null for a null body, which the TextView shows as empty text. Each link keeps its
     * original start and end but is redrawn by CustomURLSpan.
     */
    private Spanned parseHtmlBody(String htmlBody) {
        String formattedBody;
        Spannable restoredText;

        if (htmlBody == null) {
            return null;
        }

        if (htmlBody.endsWith(">")) {
            formattedBody = htmlBody + HIT_RECT_TERMINATOR;
        } else {
            formattedBody = htmlBody;
        }
        // The Html.fromHtml result is cast to Spannable so spans can be removed and added in
        // place.
        restoredText = (Spannable) Html.fromHtml(formattedBody, Html.FROM_HTML_MODE_LEGACY);
        URLSpan[] urlSpans = restoredText.getSpans(0, restoredText.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            int start = restoredText.getSpanStart(span);
            int end = restoredText.getSpanEnd(span);
            CustomURLSpan customURLSpan = new CustomURLSpan(span.getURL());

            restoredText.removeSpan(span);
            // Flags 0 keep the default span behaviour; only the span class and the URL change.
            restoredText.setSpan(customURLSpan, start, end, 0);
        }
        return restoredText;
    }

    /**
     * Feeds every touch to a GestureDetector so a long press can be told apart from a tap. It
     * marks the link under the finger as pressed and opens it only on a tap.
     */
    private class CustomLinkMovementMethod extends LinkMovementMethod implements GestureDetector.OnGestureListener {
        private GestureDetector gestureDetector;
        private boolean isLongPress;

        public CustomLinkMovementMethod() {
            this.isLongPress = false;
            this.gestureDetector = new GestureDetector(context, this);
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // 長押しを検出するために処理を委譲する
            gestureDetector.onTouchEvent(event);

            // With no links in the text it returns false, leaving the touch unconsumed for the
            // row's other handlers.
            CustomURLSpan[] spans = buffer.getSpans(0, buffer.length(), CustomURLSpan.class);

            if (spans.length == 0) {
                // スパン情報が何もない場合は即終了
                return false;
            }

            CustomURLSpan targetSpan = null;
            // Only DOWN and MOVE set a target. UP, CANCEL and other actions leave it null, so
            // every link returns to its unpressed colour after the finger lifts.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // リンク上が押された場合は、どのリンクか特定する
                    targetSpan = getTouchedLink(widget, buffer, event);
                    break;
                case MotionEvent.ACTION_UP:
                    // 長押しでない場合はリンクを開く
                    if (!isLongPress && commentLinkListener != null) {
                        // The link is looked up again at the release point, so lifting the finger
                        // off the text opens nothing.
                        CustomURLSpan touchedLink = getTouchedLink(widget, buffer, event);
                        if (touchedLink != null) {
                            commentLinkListener.onLinkClick(touchedLink.getURL());
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // リンク上で押下し、移動した場合は、どのリンク上なのか特定しなおす
                    targetSpan = getTouchedLink(widget, buffer, event);
                    break;
            }

            // 押されたスパンのみ、状態を変化させる
            for (CustomURLSpan span : spans) {
                // 押されたリンク上かどうか判定する
                // 押された直後から、次のイベントがあるまでの間は押し続けられていると判定する
                // （指の移動等も検知しそれに追従する）
                span.pressed = span.equals(targetSpan);
            }

            // Redraws the text so updateDrawState applies the new pressed colours.
            widget.invalidate();

            // タッチイベントはここまで、すべてクリックとして扱う
            return true;
        }

        /**
         * タッチされたリンクを返す
         *
         * @param widget タッチされたTextView
         * @param buffer Spannable
         * @param event  MotionEvent
         * @return タッチされたリンク。タッチされなかった場合はnull
         */
        private CustomURLSpan getTouchedLink(TextView widget, Spannable buffer, MotionEvent event) {
            // Converts the touch to layout coordinates by removing padding and adding scroll. For
            // example, x 50 with left padding 16 and no scroll gives 34.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range returns the spans that cover that offset; when several overlap,
            // the first one wins.
            CustomURLSpan[] link = buffer.getSpans(off, off, CustomURLSpan.class);

            if (link.length > 0) {
                return link[0];
            } else {
                return null;
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // GestureDetector calls this on each ACTION_DOWN, so every new gesture starts as not a
            // long press.
            isLongPress = false;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            // Do Nothing
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Fires while the finger is still held, so the later ACTION_UP sees the flag and skips
            // opening the link.
            isLongPress = true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    /**
     * Draws links without an underline, using the pressed or default colour according to the flag
     * the movement method sets.
     */
    private static class CustomURLSpan extends URLSpan {
        @ColorInt
        private static final int COLOR_DEFAULT = ContextCompat.getColor(LineBlogApp.getInstance(), R.color.comment_mention_color_default);
        @ColorInt
        private static final int COLOR_PRESSED = ContextCompat.getColor(LineBlogApp.getInstance(), R.color.comment_mention_color_pressed);

        /**
         * Written by the touch handler and read while drawing.
         */
        private volatile boolean pressed = false;

        private CustomURLSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(pressed ? COLOR_PRESSED : COLOR_DEFAULT);
        }

        /**
         * Restores only the URL from a parcel; the pressed flag starts false.
         */
        public static final Parcelable.Creator<CustomURLSpan> CREATOR = new Parcelable.Creator<CustomURLSpan>() {
            @Override
            public CustomURLSpan createFromParcel(Parcel in) {
                return new CustomURLSpan(in.readString());
            }

            @Override
            public CustomURLSpan[] newArray(int size) {
                return new CustomURLSpan[size];
            }
        };
    }

    /**
     * The three-dots listener is set once here and reads the fields that each bind overwrites, so
     * it always acts on the comment currently bound to this holder.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public ListCommentItemBinding binding;
        private String userNameStr = null;
        private int commentPosition = 0;
        private Comment comment = null;

        public CommentViewHolder(View itemView, ListCommentItemBinding binding) {
            super(itemView);

            this.binding = binding;
            ImageButton threeDotsBtn = itemView.findViewById(R.id.btn_three_dots);
            threeDotsBtn.setOnClickListener(view -> {
                // ContextMenuを作成
                boolean isMyName = LineBlogApp.getAccountManager().isMe(userNameStr);
                // Choice examples: your own comment gives 1; a comment with no user name gives 2;
                // another user's comment gives 4, or 3 when you own the blog.
                int menuNumber = 0;

                // 自分のコメントか、ユーザー名があるか、自分のブログかによってメニューを選ぶ
                if(!isMyName) {
                    if(!TextUtils.isEmpty(userNameStr)) {
                        menuNumber = 4;
                        if (LineBlogApp.getAccountManager().isMyBlog(blogName)) {
                            menuNumber = 3;
                        }
                    } else {
                        menuNumber = 2;
                    }
                } else {
                    if(isMyName || LineBlogApp.getAccountManager().isMyBlog(blogName)) {
                        menuNumber = 1;
                    }
                }

                // ContextMenuのメニュー内容を変えるためにMenuResIdを切り替える
                PopupMenu popupMenu = new PopupMenu(activity, view);
                switch (menuNumber) {
                    case 1:
                        popupMenu.getMenuInflater().inflate(R.menu.popup_menu_1, popupMenu.getMenu());
                        break;
                    case 2:
                        popupMenu.getMenuInflater().inflate(R.menu.popup_menu_2, popupMenu.getMenu());
                        break;
                    case 3:
                        popupMenu.getMenuInflater().inflate(R.menu.popup_menu_3, popupMenu.getMenu());
                        break;
                    case 4:
                        popupMenu.getMenuInflater().inflate(R.menu.popup_menu_4, popupMenu.getMenu());
                        break;
                    default:
                        popupMenu.getMenuInflater().inflate(R.menu.popup_menu_4, popupMenu.getMenu());
                }

                // クリック後に対応した処理を決める
                popupMenu.setOnMenuItemClickListener(item -> {
                    // Report and delete go to the listener from setContextMenuListener, which must
                    // be set before these items are tapped. Unknown ids return false.
                    switch (item.getItemId()) {
                        case R.id.item01:
                            contextMenuListener.onReport(comment);
                            return true;
                        case R.id.item03:
                            contextMenuListener.onDelete(comment, commentPosition);
                            return true;
                        default:
                            return false;
                    }
                });
                popupMenu.show();
            });
        }
    }

    /**
     * Builds a context menu in the order report, block, then delete. Report appears for others'
     * comments, block also needs a user name, and delete appears for your own comment or on your
     * own blog. Each item takes its comment from the view tag set at bind time, together with the
     * position captured at construction.
     */
    private class CommentContextMenuListener implements View.OnCreateContextMenuListener {
        private static final int REPORT = 0;
        private static final int BLOCK = 1;
        private static final int DELETE = 2;

        private int commentPosition = 0;
        private String userName;

        private CommentContextMenuListener(String userName, int position) {
            this.commentPosition = position;
            this.userName = userName;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            if (!LineBlogApp.getAccountManager().isMe(userName)) {
                menu.add(Menu.NONE, REPORT, menu.size(), R.string.common_report);

                if (!TextUtils.isEmpty(userName)) {
                    menu.add(Menu.NONE, BLOCK, menu.size(), R.string.common_block);
                }
            }

            if (LineBlogApp.getAccountManager().isMe(userName) || LineBlogApp.getAccountManager().isMyBlog(blogName)) {
                menu.add(Menu.NONE, DELETE, menu.size(), R.string.common_delete);
            }

            int size = menu.size();

            for (int i = 0; i < size; i++) {
                menu.getItem(i).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return onCustomMenuItemClick(item, (Comment) view.getTag(), commentPosition);
                    }
                });
            }
        }

        private boolean onCustomMenuItemClick(MenuItem item, Comment comment, int position) {
            switch (item.getItemId()) {
                case REPORT:
                    contextMenuListener.onReport(comment);
                    break;
                case BLOCK:
                    contextMenuListener.onBlock(comment.getUser());
                    break;
                case DELETE:
                    contextMenuListener.onDelete(comment, position);
                    break;
            }
            // Returns false so the menu system keeps processing the selection after the listener
            // call.
            return false;
        }
    }

    /**
     * Receives the actions chosen from a comment's menu; positions are adapter positions taken at
     * bind time.
     */
    public interface ContextMenuListener {
        void onReport(Comment comment);

        void onBlock(User user);

        void onDelete(Comment comment, int position);
    }

    public interface MentionListener {
        void onMention(String userName);
    }

    public interface CommentLinkListener {
        void onLinkClick(String link);
    }
}
