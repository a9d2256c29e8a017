/*
 * Extends the article view holder binder with three more views. The parent binds its own fields
 * first, and then this class looks up three required views by id and stores them on the holder.
 * Its InnerUnbinder first runs the parent's cleanup and then nulls those three fields, so an
 * unbound holder keeps no references to these views.
 */
package com.linecorp.lineblog.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.linecorp.lineblog.R;

public class WebFontArticleListAdapter$WebFontArticleViewHolder$$ViewBinder<T extends WebFontArticleListAdapter.WebFontArticleViewHolder> extends ArticleListAdapter$ArticleViewHolder$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The parent binds its fields first, and its unbinder is returned unchanged as this binder's
    // result.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    // findRequiredView fails during binding when the layout has no view with this id, and the
    // description string names the field in that failure.
    view = (View) finder.findRequiredView(source, R.id.article_image_cover, "field 'articleImageCover'");
    target.articleImageCover = (View) view;
    view = (View) finder.findRequiredView(source, R.id.article_image_alt, "field 'articleImageAlt'");
    target.articleImageAlt = (View) view;
    view = (View) finder.findRequiredView(source, R.id.article_footer, "field 'articleFooter'");
    target.articleFooter = (View) view;
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends WebFontArticleListAdapter.WebFontArticleViewHolder> extends ArticleListAdapter$ArticleViewHolder$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // The parent's fields are released first, then the three fields this subclass added.
      super.unbind(target);
      target.articleImageCover = null;
      target.articleImageAlt = null;
      target.articleFooter = null;
    }
  }
}
