/*
 * Shows short toast messages, one Toast at a time, held in the static toast field. A host may
 * implement ToastPositionAdjuster so the toast sits above a given view. Every public overload
 * resolves a string resource through the application, looks up the optional bottom view, then
 * calls the private synchronized show. Below API 30 that method reuses one Toast with a custom
 * layout, changing its text and bottom padding. From API 30 it cancels the previous Toast and
 * builds a plain text one.
 */
package com.linecorp.lineblog.util;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;

public class ToastUtil {
  public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;

  @Nullable
  private static Toast toast;

  /**
   * Implemented by an Activity, Context or Fragment whose view the toast should clear, such as a
   * bottom bar.
   */
  public interface ToastPositionAdjuster {
    View getViewBelowToast();
  }

  public static void show(Context context, @StringRes int stringResId) {
    show(context, stringResId, LENGTH_SHORT);
  }

  public static void show(Context context, @StringRes int stringResId, int duration) {
    show(context, LineBlogApp.getInstance().getText(stringResId), duration);
  }

  public static void show(Context context, CharSequence text) {
    show(context, text, LENGTH_SHORT);
  }

  public static void show(Context context, CharSequence text, int duration) {
    View viewBelowToast = getBottomView(context);
    show(viewBelowToast, text, duration);
  }

  public static void show(Fragment fragment, @StringRes int stringResId) {
    show(fragment, stringResId, LENGTH_SHORT);
  }

  public static void show(Fragment fragment, @StringRes int stringResId, int duration) {
    show(fragment, LineBlogApp.getInstance().getText(stringResId), duration);
  }

  public static void show(Fragment fragment, CharSequence text) {
    show(fragment, text, LENGTH_SHORT);
  }

  public static void show(Fragment fragment, CharSequence text, int duration) {
    View viewBelowToast = getBottomView(fragment);
    show(viewBelowToast, text, duration);
  }

  /**
   * Any object that doesn't implement ToastPositionAdjuster yields null, leaving only the base
   * margin.
   */
  private static View getBottomView(Object object) {
    if (object instanceof ToastPositionAdjuster) {
      return ((ToastPositionAdjuster) object).getViewBelowToast();
    }

    return null;
  }

  private static synchronized void show(View bottomView, final CharSequence text, final int duration) {
    Context context = LineBlogApp.getInstance();
    if (Build.VERSION.SDK_INT < 30) {
      View toastView;
      // The first call inflates the custom layout once. Later calls reuse the same view and its
      // TextView with id text.
      if (toast == null) {
        toast = new Toast(context);
        toastView = LayoutInflater.from(context).inflate(R.layout.toast_custom, null);
        toast.setView(toastView);
      } else {
        // Re-use toast view
        toastView = toast.getView();
      }
      TextView textView = ButterKnife.findById(toastView, R.id.text);
      textView.setText(text);
      int deltaY = 0;
      int basePadding = context.getResources().getDimensionPixelSize(R.dimen.toast_margin);
      if (bottomView != null) {
        int[] bottomViewPos = new int[2];
        bottomView.getLocationInWindow(bottomViewPos);
        // Only adjust toast position if the bottom view is visible to the user.
        if (bottomViewPos[1] > 0) {
          // The padding grows by the gap from the bottom view's top to the y size from
          // DisplayUtil. Example: size 1920 and view top 1800 give deltaY 120, so bottom padding
          // becomes the margin plus 120.
          deltaY = DisplayUtil.getSize().y - bottomViewPos[1];
        }
      }
      int bottomPadding = basePadding + deltaY;
      toastView.setPadding(basePadding, basePadding, basePadding, bottomPadding);
      // Offsets stay at zero; the vertical lift comes only from the padding set above.
      toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
      toast.setDuration(duration);
      toast.show();
    } else {
      // Cancel the previous toast before showing a new one.
      if (toast != null) {
        toast.cancel();
      }
      // toString drops any styling spans in the text, unlike the custom-layout path.
      toast = Toast.makeText(context, text.toString(), duration);
      toast.addCallback(new Toast.Callback() {
        @Override
        public void onToastHidden() {
          super.onToastHidden();
        }
      });
      toast.show();
    }
  }
}
