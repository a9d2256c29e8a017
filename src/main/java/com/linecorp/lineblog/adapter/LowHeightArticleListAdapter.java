/*
 * Base for article lists drawn with a compact row: it inflates the low-height layout and fills
 * each row from an Article. Two decisions are left to subclasses: whether the secondary line shows
 * the blog title or the creation time, and what a tap does. Items come from the refreshable
 * paginated base through getBasicItem. Subclasses therefore supply only the fetch and these two
 * hooks.
 */
package com.linecorp.lineblog.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.model.Article;
import com.linecorp.lineblog.model.Blog;
import com.linecorp.lineblog.network.ImageLoader;
import com.linecorp.lineblog.util.NumberUtil;
import com.linecorp.lineblog.util.TimeUtil;

/**
 * 낮은 높이의 아이템으로 글 목록을 보여주는 어댑터 클래스
 */
public abstract class LowHeightArticleListAdapter extends FullRefreshableAdapter<Article> {

    protected LayoutInflater inflater;
    protected ImageLoader imageLoader;

    public LowHeightArticleListAdapter(Context context) {
        super(Article.class);
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new ImageLoader(Glide.with(context), context);
    }

    /**
     * Checked on every bind. True puts the article's blog title in the shared text view, and false
     * puts the formatted creation timestamp there.
     */
    abstract protected boolean shouldShowBlogTitle();

    @Override
    protected RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_ariticle_low_height_item, parent, false);
        return new LowHeightArticleViewHolder(view);
    }

    @Override
    protected void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        Article article = getBasicItem(position);
        LowHeightArticleViewHolder articleHolder = (LowHeightArticleViewHolder) holder;
        Blog blog = article.getBlog();

        String articleImageUrl = article.getArticleImageUrl();
        // Rows are recycled, so the empty case clears the drawable as well as hiding the view.
        // Otherwise an image from an earlier article could reappear when the view is shown again.
        if (TextUtils.isEmpty(articleImageUrl)) {
            articleHolder.articleImage.setVisibility(View.GONE);
            articleHolder.articleImage.setImageDrawable(null);
        } else {
            articleHolder.articleImage.setVisibility(View.VISIBLE);
            // The same small placeholder is shown while the image loads and when loading fails.
            imageLoader.loadImage(articleImageUrl)
                    .placeholder(R.drawable.no_image_65x65)
                    .error(R.drawable.no_image_65x65)
                    .into(articleHolder.articleImage);
        }

        articleHolder.articleTitle.setText(article.getTitle());
        articleHolder.bodyPlain.setText(article.getBodyPlain());

        if (shouldShowBlogTitle()) {
            articleHolder.blogTitleOrCreatedAt.setText(blog.getTitle());
        } else {
            articleHolder.blogTitleOrCreatedAt.setText(TimeUtil.formatUnixTimestamp(article.getCreatedAt()));
        }

        articleHolder.likeCount.setText(NumberUtil.addComma(article.getLikeCount()));
        // Both branches set visibility explicitly because a recycled row may still carry the state
        // of a previous article. When comments are off, the count text is left unchanged since it
        // is hidden.
        if (article.isAllowComment()) {
            articleHolder.commentIcon.setVisibility(View.VISIBLE);
            articleHolder.commentCount.setText(NumberUtil.addComma(article.getCommentCount()));
            articleHolder.commentCount.setVisibility(View.VISIBLE);
        } else {
            articleHolder.commentIcon.setVisibility(View.GONE);
            articleHolder.commentCount.setVisibility(View.GONE);
        }

        // A new listener is set on each bind so a click refers to the article currently bound to
        // this recycled row.
        articleHolder.itemView.setOnClickListener(v -> onArticleItemClick(article));
    }

    protected abstract void onArticleItemClick(Article article);

    /**
     * Looks up the row's child views once per inflated layout so that binding does not search the
     * view tree again.
     */
    protected static class LowHeightArticleViewHolder extends RecyclerView.ViewHolder {

        TextView articleTitle;
        TextView bodyPlain;
        TextView likeCount;
        View commentIcon;
        TextView commentCount;
        TextView blogTitleOrCreatedAt;
        ImageView articleImage;

        public LowHeightArticleViewHolder(View itemView) {
            super(itemView);

            articleTitle = (TextView) itemView.findViewById(R.id.article_title);
            bodyPlain = (TextView) itemView.findViewById(R.id.article_body_plain);
            likeCount = (TextView) itemView.findViewById(R.id.like_count);
            commentIcon = itemView.findViewById(R.id.comment_icon);
            commentCount = (TextView) itemView.findViewById(R.id.comment_count);
            blogTitleOrCreatedAt = (TextView) itemView.findViewById(R.id.blog_title_or_created_at);
            articleImage = (ImageView) itemView.findViewById(R.id.article_image);
        }
    }
}
