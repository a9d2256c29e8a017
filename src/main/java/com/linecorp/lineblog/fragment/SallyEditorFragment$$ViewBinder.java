/*
 * Attaches the fragment's view fields and its click, long-click and touch handlers to views looked
 * up by id in the inflated layout, and returns an unbinder that later detaches them. bind finds
 * each required view, casts it to the field's type and stores it on the target. For views that get
 * a listener, bind also keeps the raw view in the unbinder so the listener can be removed later.
 * The unbinder holds the target until unbind is called; that call nulls the fields, clears the
 * listeners and makes any further call throw. The fragment calls bind from onCreateView and unbind
 * from onDestroyView.
 */
package com.linecorp.lineblog.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.editor.SallyEditor;
import com.linecorp.lineblog.view.CheckableImageButton;

public class SallyEditorFragment$$ViewBinder<T extends SallyEditorFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so that each view given a listener can be recorded
    // on it as bind goes. A subclass can override createUnbinder to supply its own unbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // One local is reused for every lookup, so each listener block below must finish with the
    // current view before the next findRequiredView overwrites it.
    View view;
    // The quoted description is used only in the error message when the id is missing from the
    // source. A missing required view stops binding at that point, leaving later fields unset.
    view = finder.findRequiredView(source, R.id.root_container, "field 'rootContainer'");
    target.rootContainer = view;
    view = finder.findRequiredView(source, R.id.editor, "field 'editor'");
    // castView checks the view against the field's declared type. If the layout holds a different
    // widget class under this id, the description is reported in the cast failure.
    target.editor = finder.castView(view, R.id.editor, "field 'editor'");
    view = finder.findRequiredView(source, R.id.editor_menu_bar, "field 'editorMenuBar'");
    target.editorMenuBar = finder.castView(view, R.id.editor_menu_bar, "field 'editorMenuBar'");
    view = finder.findRequiredView(source, R.id.above_menu_bar, "field 'aboveMenuBar'");
    target.aboveMenuBar = finder.castView(view, R.id.above_menu_bar, "field 'aboveMenuBar'");
    view = finder.findRequiredView(source, R.id.below_menu_bar, "field 'belowMenuBar'");
    target.belowMenuBar = finder.castView(view, R.id.below_menu_bar, "field 'belowMenuBar'");
    view = finder.findRequiredView(source, R.id.font_menu_bar, "field 'fontMenuBar'");
    target.fontMenuBar = finder.castView(view, R.id.font_menu_bar, "field 'fontMenuBar'");
    view = finder.findRequiredView(source, R.id.above_font_size_menu_bar, "field 'aboveFontSizeMenuBar'");
    target.aboveFontSizeMenuBar = finder.castView(view, R.id.above_font_size_menu_bar, "field 'aboveFontSizeMenuBar'");
    view = finder.findRequiredView(source, R.id.palette_container, "field 'paletteContainer'");
    target.paletteContainer = finder.castView(view, R.id.palette_container, "field 'paletteContainer'");
    view = finder.findRequiredView(source, R.id.above_color_palette_menu_bar, "field 'aboveColorPaletteMenuBar'");
    target.aboveColorPaletteMenuBar = finder.castView(view, R.id.above_color_palette_menu_bar, "field 'aboveColorPaletteMenuBar'");
    view = finder.findRequiredView(source, R.id.above_font_align_menu_bar, "field 'aboveFontAlignMenuBar'");
    target.aboveFontAlignMenuBar = finder.castView(view, R.id.above_font_align_menu_bar, "field 'aboveFontAlignMenuBar'");
    // The description names both the field and the handler because this one view backs both.
    view = finder.findRequiredView(source, R.id.editor_menu_camera, "field 'cameraBtn' and method 'onCameraBtnClick'");
    target.cameraBtn = finder.castView(view, R.id.editor_menu_camera, "field 'cameraBtn'");
    // The raw view is also kept on the unbinder so unbind can clear its click listener even after
    // the fragment's field has been nulled.
    unbinder.cameraBtnView = view;
    // A debouncing listener drops a second tap that arrives before the first one has been handled,
    // so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.editor_menu_font_size_toggle, "field 'fontSizeBtn' and method 'onFontSizeToggleBtnClick'");
    target.fontSizeBtn = finder.castView(view, R.id.editor_menu_font_size_toggle, "field 'fontSizeBtn'");
    unbinder.fontSizeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontSizeToggleBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.editor_menu_font_underline_toggle, "field 'fontUnderlineBtn' and method 'onFontUnderlineToggleBtnClick'");
    target.fontUnderlineBtn = finder.castView(view, R.id.editor_menu_font_underline_toggle, "field 'fontUnderlineBtn'");
    unbinder.fontUnderlineBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontUnderlineToggleBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.editor_menu_font_strike_through_toggle, "field 'fontStrikeThroughBtn' and method 'onFontStrikeThroughToggleBtnClick'");
    target.fontStrikeThroughBtn = finder.castView(view, R.id.editor_menu_font_strike_through_toggle, "field 'fontStrikeThroughBtn'");
    unbinder.fontStrikeThroughBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontStrikeThroughToggleBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.editor_menu_font_color_toggle, "field 'fontColorBtn' and method 'onFontColorToggleBtnClick'");
    target.fontColorBtn = finder.castView(view, R.id.editor_menu_font_color_toggle, "field 'fontColorBtn'");
    unbinder.fontColorBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontColorToggleBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.editor_menu_font_background_color_toggle, "field 'fontBackgroundColorBtn' and method 'onFontBackgroundColorToggleBtnClick'");
    target.fontBackgroundColorBtn = finder.castView(view, R.id.editor_menu_font_background_color_toggle, "field 'fontBackgroundColorBtn'");
    unbinder.fontBackgroundColorBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontBackgroundColorToggleBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.editor_menu_remove_format, "field 'removeFormatBtn' and method 'onFontRemoveFormatBtnClick'");
    target.removeFormatBtn = finder.castView(view, R.id.editor_menu_remove_format, "field 'removeFormatBtn'");
    unbinder.removeFormatBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontRemoveFormatBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.editor_menu_font_align_toggle, "field 'fontAlignBtn' and method 'onFontAlignToggleBtnClick'");
    target.fontAlignBtn = finder.castView(view, R.id.editor_menu_font_align_toggle, "field 'fontAlignBtn'");
    unbinder.fontAlignBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontAlignToggleBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.editor_menu_keyboard_toggle, "field 'keyboardToggleBtn' and method 'onKeyboardToggleBtnClick'");
    target.keyboardToggleBtn = finder.castView(view, R.id.editor_menu_keyboard_toggle, "field 'keyboardToggleBtn'");
    unbinder.keyboardToggleBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKeyboardToggleBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.editor_menu_link, "field 'linkBtn' and method 'onLinkBtnClick'");
    target.linkBtn = finder.castView(view, R.id.editor_menu_link, "field 'linkBtn'");
    unbinder.linkBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLinkBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.editor_menu_font, "field 'fontMenuBtn' and method 'onFontMenuClick'");
    // fontMenuBtn is declared as a plain View, so no cast is needed and any widget type under this
    // id is accepted.
    target.fontMenuBtn = view;
    unbinder.fontMenuBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontMenuClick();
      }
    });
    view = finder.findRequiredView(source, R.id.font_align_unordered_list, "field 'fontAlignUnorderedBtn' and method 'onFontAlignUnorderedListBtnClick'");
    target.fontAlignUnorderedBtn = finder.castView(view, R.id.font_align_unordered_list, "field 'fontAlignUnorderedBtn'");
    unbinder.fontAlignUnorderedBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontAlignUnorderedListBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.font_align_ordered_list, "field 'fontAlignOrderedBtn' and method 'onFontAlignOrderedListBtnClick'");
    target.fontAlignOrderedBtn = finder.castView(view, R.id.font_align_ordered_list, "field 'fontAlignOrderedBtn'");
    unbinder.fontAlignOrderedBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontAlignOrderedListBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.font_align_left, "field 'fontAlignLeftBtn' and method 'onFontAlignLeftBtnClick'");
    target.fontAlignLeftBtn = finder.castView(view, R.id.font_align_left, "field 'fontAlignLeftBtn'");
    unbinder.fontAlignLeftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontAlignLeftBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.font_align_center, "field 'fontAlignCenterBtn' and method 'onFontAlignCenterBtnClick'");
    target.fontAlignCenterBtn = finder.castView(view, R.id.font_align_center, "field 'fontAlignCenterBtn'");
    unbinder.fontAlignCenterBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontAlignCenterBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.font_align_right, "field 'fontAlignRightBtn' and method 'onFontAlignRightBtnClick'");
    target.fontAlignRightBtn = finder.castView(view, R.id.font_align_right, "field 'fontAlignRightBtn'");
    unbinder.fontAlignRightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontAlignRightBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.font_align_justify, "field 'fontAlignJustifyBtn' and method 'onFontAlignJustifyBtnClick'");
    target.fontAlignJustifyBtn = finder.castView(view, R.id.font_align_justify, "field 'fontAlignJustifyBtn'");
    unbinder.fontAlignJustifyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontAlignJustifyBtnClick();
      }
    });
    // No listener is set here. The fragment gives this button its palette click listener in
    // initToolbarColorPalette, which is why the unbinder does not track it.
    view = finder.findRequiredView(source, R.id.color_palette_default, "field 'colorPaletteDefaultBtn'");
    target.colorPaletteDefaultBtn = finder.castView(view, R.id.color_palette_default, "field 'colorPaletteDefaultBtn'");
    // Each of the seven size buttons a1 to a7 gets its own listener, and all of them call the same
    // handler. The handler learns which size was chosen from the clicked view passed in.
    view = finder.findRequiredView(source, R.id.font_size_a1, "method 'onFontSizeBtnClick'");
    unbinder.fontSizeA1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to the handler's parameter type. Its string and index
        // arguments only name the listener and handler methods in the error raised if the cast
        // fails.
        target.onFontSizeBtnClick(
          finder.<CheckableImageButton>castParam(p0, "doClick", 0, "onFontSizeBtnClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.font_size_a2, "method 'onFontSizeBtnClick'");
    unbinder.fontSizeA2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontSizeBtnClick(
          finder.<CheckableImageButton>castParam(p0, "doClick", 0, "onFontSizeBtnClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.font_size_a3, "method 'onFontSizeBtnClick'");
    unbinder.fontSizeA3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontSizeBtnClick(
          finder.<CheckableImageButton>castParam(p0, "doClick", 0, "onFontSizeBtnClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.font_size_a4, "method 'onFontSizeBtnClick'");
    unbinder.fontSizeA4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontSizeBtnClick(
          finder.<CheckableImageButton>castParam(p0, "doClick", 0, "onFontSizeBtnClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.font_size_a5, "method 'onFontSizeBtnClick'");
    unbinder.fontSizeA5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontSizeBtnClick(
          finder.<CheckableImageButton>castParam(p0, "doClick", 0, "onFontSizeBtnClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.font_size_a6, "method 'onFontSizeBtnClick'");
    unbinder.fontSizeA6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontSizeBtnClick(
          finder.<CheckableImageButton>castParam(p0, "doClick", 0, "onFontSizeBtnClick", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.font_size_a7, "method 'onFontSizeBtnClick'");
    unbinder.fontSizeA7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontSizeBtnClick(
          finder.<CheckableImageButton>castParam(p0, "doClick", 0, "onFontSizeBtnClick", 0));
      }
    });
    // The video button and the font-menu close button call handlers but have no field on the
    // fragment, so only the unbinder keeps a reference to them.
    view = finder.findRequiredView(source, R.id.editor_menu_video, "method 'onVideoBtnClick'");
    unbinder.videoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.editor_font_menu_close, "method 'onCloseFontMenu'");
    unbinder.fontMenuCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseFontMenu();
      }
    });
    // The webview id is looked up in the same source as the editor. The fragment's return values
    // decide whether a long click or touch on it is consumed before the web content sees it.
    view = finder.findRequiredView(source, R.id.webview, "method 'onLongClickEditor' and method 'onEditorTouch'");
    unbinder.webviewView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // True from the fragment consumes the long press. The fragment returns true only after it
        // has opened its own attachment menu.
        return target.onLongClickEditor();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        // The MotionEvent is not passed on. The fragment decides from its own state alone, and a
        // true result blocks the touch from reaching the page.
        return target.onEditorTouch();
      }
    });
    // The same seven size views are looked up again to build fontSizeList in order a1 to a7. Index
    // i therefore holds size i + 1, and the fragment's setFontSize depends on that order.
    target.fontSizeList = Utils.listOf(
        finder.<CheckableImageButton>findRequiredView(source, R.id.font_size_a1, "field 'fontSizeList'"),
        finder.<CheckableImageButton>findRequiredView(source, R.id.font_size_a2, "field 'fontSizeList'"),
        finder.<CheckableImageButton>findRequiredView(source, R.id.font_size_a3, "field 'fontSizeList'"),
        finder.<CheckableImageButton>findRequiredView(source, R.id.font_size_a4, "field 'fontSizeList'"),
        finder.<CheckableImageButton>findRequiredView(source, R.id.font_size_a5, "field 'fontSizeList'"),
        finder.<CheckableImageButton>findRequiredView(source, R.id.font_size_a6, "field 'fontSizeList'"),
        finder.<CheckableImageButton>findRequiredView(source, R.id.font_size_a7, "field 'fontSizeList'"));
    // getDimension returns the resource already converted to pixels as a float. The fragment
    // rounds it when it draws palette borders, and it must be set before initToolbarColorPalette
    // runs.
    target.colorPaletteStrokeWidth = finder.getContext(source).getResources().getDimension(R.dimen.editor_color_palette_stroke_width);
    return unbinder;
  }

  /**
   * The hook that subclasses override to return an InnerUnbinder subclass, which can then clear
   * extra bindings in its own unbind(target).
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the fragment plus each view that received a listener in bind. The fragment fields are
   * nulled on unbind, so these separate references are what let the listeners be detached.
   */
  protected static class InnerUnbinder<T extends SallyEditorFragment> implements Unbinder {
    /**
     * A null target marks the bindings as already cleared.
     */
    private T target;

    /**
     * Each of the following view fields is filled during bind, only for views that got a listener,
     * and is read once in unbind(target).
     */
    View cameraBtnView;

    View fontSizeBtnView;

    View fontUnderlineBtnView;

    View fontStrikeThroughBtnView;

    View fontColorBtnView;

    View fontBackgroundColorBtnView;

    View removeFormatBtnView;

    View fontAlignBtnView;

    View keyboardToggleBtnView;

    View linkBtnView;

    View fontMenuBtnView;

    View fontAlignUnorderedBtnView;

    View fontAlignOrderedBtnView;

    View fontAlignLeftBtnView;

    View fontAlignCenterBtnView;

    View fontAlignRightBtnView;

    View fontAlignJustifyBtnView;

    /**
     * The seven font-size views are kept one by one because each has its own listener to clear,
     * even though they all share one handler.
     */
    View fontSizeA1View;

    View fontSizeA2View;

    View fontSizeA3View;

    View fontSizeA4View;

    View fontSizeA5View;

    View fontSizeA6View;

    View fontSizeA7View;

    View videoBtnView;

    View fontMenuCloseView;

    /**
     * Carries two listeners, long-click and touch, and unbind clears both.
     */
    View webviewView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * final so subclasses cannot skip the already-cleared check. They customise behaviour through
     * unbind(target) instead.
     */
    @Override
    public final void unbind() {
      T target = this.target;
      // A second unbind, or unbind after a failed first one that still reached the null
      // assignment, throws rather than touching views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // The target is dropped only after every field and listener is cleared, so an exception
      // inside unbind(target) leaves the unbinder still holding it.
      this.target = null;
    }

    /**
     * Fields are nulled in the same order as bind set them. For each listener-bearing view the
     * listener is removed through the unbinder's own reference before the fragment's field is
     * cleared.
     */
    protected  void unbind(T target) {
      target.rootContainer = null;
      target.editor = null;
      target.editorMenuBar = null;
      target.aboveMenuBar = null;
      target.belowMenuBar = null;
      target.fontMenuBar = null;
      target.aboveFontSizeMenuBar = null;
      target.paletteContainer = null;
      target.aboveColorPaletteMenuBar = null;
      target.aboveFontAlignMenuBar = null;
      cameraBtnView.setOnClickListener(null);
      target.cameraBtn = null;
      fontSizeBtnView.setOnClickListener(null);
      target.fontSizeBtn = null;
      fontUnderlineBtnView.setOnClickListener(null);
      target.fontUnderlineBtn = null;
      fontStrikeThroughBtnView.setOnClickListener(null);
      target.fontStrikeThroughBtn = null;
      fontColorBtnView.setOnClickListener(null);
      target.fontColorBtn = null;
      fontBackgroundColorBtnView.setOnClickListener(null);
      target.fontBackgroundColorBtn = null;
      removeFormatBtnView.setOnClickListener(null);
      target.removeFormatBtn = null;
      fontAlignBtnView.setOnClickListener(null);
      target.fontAlignBtn = null;
      keyboardToggleBtnView.setOnClickListener(null);
      target.keyboardToggleBtn = null;
      linkBtnView.setOnClickListener(null);
      target.linkBtn = null;
      fontMenuBtnView.setOnClickListener(null);
      target.fontMenuBtn = null;
      fontAlignUnorderedBtnView.setOnClickListener(null);
      target.fontAlignUnorderedBtn = null;
      fontAlignOrderedBtnView.setOnClickListener(null);
      target.fontAlignOrderedBtn = null;
      fontAlignLeftBtnView.setOnClickListener(null);
      target.fontAlignLeftBtn = null;
      fontAlignCenterBtnView.setOnClickListener(null);
      target.fontAlignCenterBtn = null;
      fontAlignRightBtnView.setOnClickListener(null);
      target.fontAlignRightBtn = null;
      fontAlignJustifyBtnView.setOnClickListener(null);
      target.fontAlignJustifyBtn = null;
      // This button's listener was set by the fragment rather than by bind, so only the field is
      // cleared here.
      target.colorPaletteDefaultBtn = null;
      fontSizeA1View.setOnClickListener(null);
      fontSizeA2View.setOnClickListener(null);
      fontSizeA3View.setOnClickListener(null);
      fontSizeA4View.setOnClickListener(null);
      fontSizeA5View.setOnClickListener(null);
      fontSizeA6View.setOnClickListener(null);
      fontSizeA7View.setOnClickListener(null);
      videoBtnView.setOnClickListener(null);
      fontMenuCloseView.setOnClickListener(null);
      // Both webview listeners are cleared because bind attached two to the same view.
      webviewView.setOnLongClickListener(null);
      webviewView.setOnTouchListener(null);
      // fontSizeList is nulled last. The seven views inside it were already detached one by one
      // above.
      target.fontSizeList = null;
    }
  }
}
