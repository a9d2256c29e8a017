/*
 * Binds the list_ad_item layout to typed fields: an ad image, text views for the title, advertiser
 * name, details and PR mark, and the footer and image-frame containers. inflate creates the layout
 * and passes the root to bind. bind looks up the seven children in a fixed order and builds the
 * binding only when all are present. A missing child stops the search there and is reported by
 * resource name in a NullPointerException.
 */
package com.linecorp.lineblog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.linecorp.lineblog.R;

public final class ListAdItemBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot typed as RelativeLayout. bind casts to that type, so
   * another root type throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView adImage;

  @NonNull
  public final TextView adTitle;

  @NonNull
  public final TextView advertiserName;

  @NonNull
  public final LinearLayout articleFooter;

  @NonNull
  public final ConstraintLayout articleImageFrame;

  @NonNull
  public final TextView detailsButton;

  @NonNull
  public final TextView prMark;

  private ListAdItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView adImage,
      @NonNull TextView adTitle, @NonNull TextView advertiserName,
      @NonNull LinearLayout articleFooter, @NonNull ConstraintLayout articleImageFrame,
      @NonNull TextView detailsButton, @NonNull TextView prMark) {
    this.rootView = rootView;
    this.adImage = adImage;
    this.adTitle = adTitle;
    this.advertiserName = advertiserName;
    this.articleFooter = articleFooter;
    this.articleImageFrame = articleImageFrame;
    this.detailsButton = detailsButton;
    this.prMark = prMark;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListAdItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent and therefore no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListAdItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, and addView does the attaching afterwards. This requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_ad_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListAdItemBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to report its ID.
    int id;
    // id is reassigned before every lookup, and each break follows a lookup with that id. The
    // message after the block therefore always names the view that was missing. For example, a
    // layout lacking pr_mark passes the first six checks and reports pr_mark.
    missingId: {
      id = R.id.ad_image;
      ImageView adImage = ViewBindings.findChildViewById(rootView, id);
      if (adImage == null) {
        break missingId;
      }

      id = R.id.ad_title;
      TextView adTitle = ViewBindings.findChildViewById(rootView, id);
      if (adTitle == null) {
        break missingId;
      }

      id = R.id.advertiser_name;
      TextView advertiserName = ViewBindings.findChildViewById(rootView, id);
      if (advertiserName == null) {
        break missingId;
      }

      id = R.id.article_footer;
      LinearLayout articleFooter = ViewBindings.findChildViewById(rootView, id);
      if (articleFooter == null) {
        break missingId;
      }

      id = R.id.article_image_frame;
      ConstraintLayout articleImageFrame = ViewBindings.findChildViewById(rootView, id);
      if (articleImageFrame == null) {
        break missingId;
      }

      id = R.id.details_button;
      TextView detailsButton = ViewBindings.findChildViewById(rootView, id);
      if (detailsButton == null) {
        break missingId;
      }

      id = R.id.pr_mark;
      TextView prMark = ViewBindings.findChildViewById(rootView, id);
      if (prMark == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, and none can be null here because each
      // lookup was checked.
      return new ListAdItemBinding((RelativeLayout) rootView, adImage, adTitle, advertiserName,
          articleFooter, articleImageFrame, detailsButton, prMark);
    }
    // getResourceName gives the readable name of the missing ID for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
