/*
 * Wraps a web view that loads a bundled HTML editor page and drives it by building JavaScript
 * statements that call the page's editor object. String arguments go through quote so they become
 * single-quoted JavaScript literals. Title, HTML and plain-text inserts first lose all line
 * breaks. Commands pass no result callback, so data coming back, such as the title, body, status
 * or clipboard text, arrives through the page's calls to window.Android. An inner client wraps the
 * keyboard's input connection so that backspace is routed to the editor script instead of the web
 * view's default handling.
 */
package com.linecorp.lineblog.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.view.webviewcompat.WebViewCompat;

public class SallyEditor extends FrameLayout {

    private static final String EDITOR_HTML_PATH = "file:///android_asset/editor/wysiwyg.html";

    /**
     * "\r\n" is tried first so it is removed as one match; the Unicode line and paragraph
     * separators and NEL are included so that every line break is removed.
     */
    private static final String LINE_SEPARATOR_PATTERN = "\r\n|[\n\r\u2028\u2029\u0085]";

    private static final String COLOR_PREFIX = "#";
    private static final int JS_KEYCODE_BS = 8;

    private Unbinder unbinder;
    @BindView(R.id.webview)
    WebViewCompat webview;

    /**
     * Last editing state sent to the page. It starts as false, so setEditing(false) before any
     * setEditing(true) sends nothing.
     */
    private boolean isEditing;

    public WebViewCompat getWebview() {
        return webview;
    }

    public SallyEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before ButterKnife.bind so that the R.id.webview child exists when
        // it is looked up; only after binding can the client be attached to webview.
        inflate(context, R.layout.sally_editor, this);
        unbinder = ButterKnife.bind(this);
        webview.setWebViewCompatClient(new WebViewCompatClient());
        webview.clearCache(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The web view is torn down with the editor. After unbinding, webview is null, so no
        // command may be issued once the view is detached.
        webview.onDestroy();
        unbinder.unbind();
    }

    public void load() {
        webview.loadUrl(EDITOR_HTML_PATH);
    }

    public void insertImage(String imagePath) {
        execute("javascript:editor.insertImage(" + quote(imagePath) + ");");
    }

    public void insertVideo(String videoPath) {
        execute("javascript:editor.insertVideo(" + quote(videoPath) + ");");
    }

    public void insertEmoji(String code) {
        // The code is appended without quoting, so it must already be a valid JavaScript
        // expression.
        execute("javascript:editor.insertEmoji(" + code + ");");
    }

    public void insertLink(String url) {
        // The same quoted URL is passed as both arguments of insertLink.
        execute("javascript:editor.insertLink(" + quote(url) + ", " + quote(url) + ");");
    }

    public void setFontSize(int sizeInPixel) {
        // Numbers and booleans are appended as bare literals, e.g. setFontSize(14) sends
        // editor.setFontSize(14);.
        execute("javascript:editor.setFontSize(" + sizeInPixel + ");");
    }

    public void setUnderline(boolean underline) {
        execute("javascript:editor.setUnderline(" + underline + ");");
    }

    public void setStrikeThrough(boolean strikeThrough) {
        execute("javascript:editor.setStrikeThrough(" + strikeThrough + ");");
    }

    public void setTextColor(String rgb) {
        execute("javascript:editor.setTextColor(" + getHexColorCode(rgb) + ");");
    }

    public void setTextBackgroundColor(String rgb) {
        execute("javascript:editor.setBackgroundColor(" + getHexColorCode(rgb) + ");");
    }

    /**
     * Strips one leading '#' and quotes the rest, so "#ff0000" becomes 'ff0000'. A null colour
     * returns null, which the callers' string concatenation writes as the bare literal null.
     */
    private String getHexColorCode(String rgb) {
        if (rgb == null) {
            return null;
        }
        return quote(rgb.startsWith(COLOR_PREFIX) ? rgb.substring(1) : rgb);
    }

    public void markupUnorderedList() {
        execute("javascript:editor.setUnorderedList();");
    }

    public void markupOrderedList() {
        execute("javascript:editor.setOrderedList();");
    }

    public void setAlignLeft() {
        execute("javascript:editor.setJustifyLeft();");
    }

    public void setAlignCenter() {
        execute("javascript:editor.setJustifyCenter();");
    }

    public void setAlignRight() {
        execute("javascript:editor.setJustifyRight();");
    }

    public void setAlignJustify() {
        execute("javascript:editor.setJustifyFull();");
    }

    public void updateArticleTitle() {
        // The title is not returned here; the page hands editor.getTitle() to
        // window.Android.updateTitle.
        execute("javascript:window.Android.updateTitle(editor.getTitle());");
    }

    public void updateArticleBody() {
        execute("javascript:window.Android.updateBody(editor.getBody());");
    }

    public void setArticleTitle(String title) {
        execute("javascript:editor.setTitle(" + quote(title) + ");");
    }

    public void setArticleBody(String body) {
        execute("javascript:editor.setBody(" + quote(body) + ");");
    }

    public void removeFormat() {
        execute("javascript:editor.removeFormatting();");
    }

    public void restoreRange() {
        execute("javascript:editor.restoreRange();");
    }

    public void removeAllRange() {
        execute("javascript:editor.removeAllRange();");
    }

    public void scrollToCaret(boolean animated, boolean centered) {
        execute("javascript:editor.scrollToCaret(" + animated + ", " + centered + ");");
    }

    public void deleteBackward() {
        execute("javascript:editor.deleteBackward();");
    }

    public void checkAllCurrentStatus() {
        // The page's current formatting state is delivered to the host through
        // window.Android.checkAllCurrentStatus.
        execute("javascript:window.Android.checkAllCurrentStatus(editor.currentStatus());");
    }

    public void setPlaceholder(String titlePlaceholder, String bodyPlaceholder) {
        execute("javascript:editor.setPlaceholder(" +
                quote(titlePlaceholder) +
                ", " +
                quote(bodyPlaceholder) +
                ");");
    }

    public void generateKeyDownEvent(int keyCode) {
        execute("javascript:editor.generateKeyDownEvent(" + keyCode + ");");
    }

    public void setEditing(boolean editing) {
        // Skips the call when the state is unchanged, so isEditing always mirrors the last value
        // sent.
        if (isEditing != editing) {
            execute("javascript:editor.setEditing(" + editing + ");");
            isEditing = editing;
        }
    }

    public void focusTitle() {
        execute("javascript:editor.focusTitle();");
    }

    public void copyActiveAttachment() {
        // The attachment data produced by the page reaches the clipboard through
        // window.Android.copyToClipboard; cut uses a separate page function.
        execute("javascript:window.Android.copyToClipboard(editor.copyActiveAttachment());");
    }

    public void cutActiveAttachment() {
        execute("javascript:window.Android.copyToClipboard(editor.cutActiveAttachmentForAndroid());");
    }

    public void failFileUpload(String attachmentId) {
        execute("javascript:editor.failFileUpload(" + quote(attachmentId) + ");");
    }

    public void completeFileUpload(String attachmentId) {
        execute("javascript:editor.completeFileUpload(" + quote(attachmentId) + ");");
    }

    public void startFileUpload(String attachmentId) {
        execute("javascript:editor.startFileUpload(" + quote(attachmentId) + ");");
    }

    public void removeFileAttachment(String attachmentId) {
        execute("javascript:editor.removeFileAttachment(" + quote(attachmentId) + ");");
    }

    public void failLinkFetch(String url) {
        execute("javascript:editor.failLinkFetch(" + quote(url) + ");");
    }

    public void completeLinkFetch(String url, String title) {
        // Only the title loses its line breaks; the URL is quoted unchanged.
        execute("javascript:editor.completeLinkFetch(" +
                quote(url) +
                ", " +
                quote(removeLineSeparator(title)) +
                ");");
    }

    public void startLinkFetch(String url) {
        execute("javascript:editor.startLinkFetch(" + quote(url) + ");");
    }

    public void insertHtml(String html) {
        // Line breaks are removed before quoting, so any line structure must already be expressed
        // in the HTML markup.
        execute("javascript:editor.insertHTML(" + quote(removeLineSeparator(html)) + ");");
    }

    public void insertText(String text) {
        execute("javascript:editor.insertText(" + quote(removeLineSeparator(text)) + ");");
    }

    public void setEmojiDirectoryPath(String path) {
        execute("javascript:editor.setEmojiDirectoryPath(" + quote(path) + ");");
    }

    public void updateSelection() {
        execute("javascript:editor.updateSelection();");
    }

    public void removeParagraphList() {
        execute("javascript:editor.removeSomeList();");
    }

    /**
     * All command methods except load end here; the whole statement, including its "javascript:"
     * prefix, is evaluated with a null result callback.
     */
    private void execute(String statement) {
        webview.evaluateJavascript(statement, null);
    }

    public String removeLineSeparator(String text) {
        return text.replaceAll(LINE_SEPARATOR_PATTERN, "");
    }

    /**
     * Backslash is escaped first so that the backslashes added by the later replacements are not
     * doubled. The single quote, CR, LF, tab and U+2028/U+2029 are escaped because they would end
     * the literal or the source line. Example: it's becomes 'it\'s'. Null text throws
     * NullPointerException.
     */
    private String quote(String text) {
        return "'" + text.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\r", "\\r")
                .replace("\n", "\\n")
                .replace("\t", "\\t")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029") + "'";
    }

    private class WebViewCompatClient extends WebViewCompat.WebViewCompatClient {

        /**
         * Posted to the web view's queue. It checks webview because unbinding may have set it to
         * null before the post runs.
         */
        private Runnable deleteAction = new Runnable() {
            @Override
            public void run() {
                if (webview != null) {
                    SallyEditor.this.deleteBackward();
                }
            }
        };

        @Override
        public InputConnection onCreateInputConnection(WebViewCompat webViewComapt, InputConnection inputConnection) {
            // The wrapper is created immutable (false), so its target connection cannot be
            // replaced later.
            return new InputConnectionWrapper(inputConnection, false) {

                @Override
                public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                    if (beforeLength == 1) {
                        // A single backspace is handed to the editor script instead of the input method
                        webview.post(deleteAction);
                        return true;
                    }
                    // Only a request to delete exactly one character before the cursor is
                    // intercepted, whatever afterLength is; any other length goes to the wrapped
                    // connection.
                    return super.deleteSurroundingText(beforeLength, afterLength);
                }

                @Override
                public boolean sendKeyEvent(KeyEvent event) {
                    // A DEL key-down becomes a posted JavaScript keydown with JS_KEYCODE_BS. Any
                    // other DEL event, including key-up, is swallowed, so the web view never sees
                    // half of the pair. All other keys pass through.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                            SallyEditor.this.post(() -> generateKeyDownEvent(JS_KEYCODE_BS));
                            return true;
                        }
                    } else {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                            return true;
                        }
                    }
                    return super.sendKeyEvent(event);
                }
            };
        }
    }

}
