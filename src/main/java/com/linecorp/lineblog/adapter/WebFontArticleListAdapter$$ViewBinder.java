/*
 * Copies five theme-aware colors and one dimension from resources into package-visible fields of a
 * WebFontArticleListAdapter, using the context the Finder derives from the source object. No views
 * are looked up, so there is nothing to release afterwards.
 */
package com.linecorp.lineblog.adapter;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.linecorp.lineblog.R;

public class WebFontArticleListAdapter$$ViewBinder<T extends WebFontArticleListAdapter> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // Each color is read through the context's theme, so color resources whose values depend on
    // the theme resolve for this context.
    target.mainTextColorOnImage = Utils.getColor(res, theme, R.color.article_item_main_text_color_on_image);
    target.mainTextColorNoImage = Utils.getColor(res, theme, R.color.article_item_main_text_color_no_image);
    target.subTextColorOnImage = Utils.getColor(res, theme, R.color.article_item_sub_text_color_on_image);
    target.subTextColorNoImage = Utils.getColor(res, theme, R.color.article_item_sub_text_color_no_image);
    target.imageLoadFailedColor = Utils.getColor(res, theme, R.color.article_item_image_load_failed);
    // getDimensionPixelSize converts the dimension to a whole number of pixels, so the adapter can
    // use the margin directly as a pixel value.
    target.likeButtonTouchMargin = res.getDimensionPixelSize(R.dimen.like_button_touch_margin);
    // Only resource values were assigned and no view references were stored, so the empty unbinder
    // is enough.
    return Unbinder.EMPTY;
  }
}
