/*
 * Drives the article editor end to end. Each test opens it through openEditor with a new-article
 * or article-id intent, feeds the page's side with call and type, and reads the app's replies
 * through lastJs. Results are checked against the server's blog API through get and post, against
 * SallyDocumentManager's current document, and against toasts, dialogs and started activities. The
 * await helper polls a condition, or waits for a fragment of a given class, so each step starts
 * only once the work before it has finished.
 */
package com.linecorp.lineblog.editor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.AppTest;
import com.linecorp.lineblog.LineBlogApp;
import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.EditorPreviewActivity;
import com.linecorp.lineblog.activity.MainActivity;
import com.linecorp.lineblog.activity.SallyEditorActivity;
import com.linecorp.lineblog.fragment.EditorConfirmationFragment;
import com.linecorp.lineblog.fragment.TagInputFragment;
import com.linecorp.lineblog.fragment.dialog.AddLinkDialogFragment;
import com.linecorp.lineblog.fragment.dialog.DateTimePickerDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article editor, started by its own intent as the host would. The editor page's scripts do
 * not run under Robolectric, so the tests play the page's side of the bridge: they call the
 * window.Android methods as wysiwyg.html does and read the commands the app sends to the page.
 */
public class SallyEditorTest extends EditorTestBase {

    @Test
    public void newArticleTypedThroughTheBridgeIsSavedAsDraft() throws Exception {
        saveNewDraft();
        // The server's draft list proves the save; the toast that saveNewDraft waited for does
        // not.
        assertTrue(get("/v1/blog/article/list?status=DRAFT").contains("Weekend market"));
    }

    @Test
    public void draftSavedBeforePostingStillOpensTheFeedWithThePostedMessage() throws Exception {
        saveNewDraft();

        // Posting finishes the editor and hands the success text to the next screen as its
        // toastMessage extra.
        openConfirmation().getView().findViewById(R.id.post_button).performClick();
        await(activity::isFinishing);
        assertEquals(activity.getString(R.string.editor_post_success_toast),
                String.valueOf(shadowOf(activity).getNextStartedActivity().getCharSequenceExtra("toastMessage")));
    }

    /** A new article typed through the bridge and saved as a draft, once the save is confirmed. */
    private void saveNewDraft() throws Exception {
        openEditor(SallyEditorActivity.newIntent());
        type("Weekend market", "<p>Figs and bread.</p>");
        activity.findViewById(R.id.save).performClick();
        // Waiting for the save toast keeps the caller's next click from racing the save.
        await(() -> activity.getString(R.string.editor_save_success_toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void existingArticleIsLoadedIntoThePageAndPublishedFromTheConfirmation() throws Exception {
        openEditor(SallyEditorActivity.newIntent(208));
        // The body reaches the page only as a setBody call, while the title is held by the
        // document manager, so the two are checked in different places.
        await(() -> lastJs().contains("editor.setBody('<p>Still testing the fold.</p>')"));
        assertEquals("Draft: dumplings", SallyDocumentManager.getDocument().getTitle());

        EditorConfirmationFragment confirmation = openConfirmation();
        confirmation.getView().findViewById(R.id.post_button).performClick();

        // The server's status field confirms the publish before the test checks that the editor
        // closed and started MainActivity.
        await(() -> get("/v1/blog/article/get?id=208").contains("\"PUBLISHED\""));
        await(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingArticleShowsTheErrorView() {
        // No article exists for id 99999, so loading fails: the error view shows and no editor
        // fragment is added under its tag.
        SallyEditorActivity a = Robolectric.buildActivity(SallyEditorActivity.class, SallyEditorActivity.newIntent(99999)).setup().get();
        await(() -> a.findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        assertEquals(null, a.getSupportFragmentManager().findFragmentByTag(SallyEditorActivity.FRAGMENT_EDITOR));
    }

    @Test
    public void reservationPickedInTheDialogPostsAReservedArticle() throws Exception {
        openEditor(SallyEditorActivity.newIntent());
        type("Harvest dinner", "<p>Next week.</p>");
        EditorConfirmationFragment confirmation = openConfirmation();

        confirmation.getView().findViewById(R.id.reserve_post).performClick();
        DateTimePickerDialogFragment picker = await(DateTimePickerDialogFragment.class);
        await(() -> find(picker.getDialog().getWindow().getDecorView(), DatePicker.class) != null);
        Calendar tomorrow = Calendar.getInstance();
        // Two days ahead keeps the chosen time in the future at whatever hour the test runs.
        tomorrow.add(Calendar.DAY_OF_MONTH, 2);
        find(picker.getDialog().getWindow().getDecorView(), DatePicker.class)
                .updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(R.id.confirm).performClick();
        // Once the reservation is accepted, the label stops showing the current-time text, which
        // is how the screen shows that the pick took effect.
        await(() -> !confirmation.getString(R.string.editor_current_time).contentEquals(
                ((android.widget.TextView) confirmation.getView().findViewById(R.id.current_reserved_time)).getText()));

        confirmation.getView().findViewById(R.id.post_button).performClick();
        await(() -> get("/v1/blog/article/list?status=RESERVED").contains("Harvest dinner"));
    }

    @Test
    public void tagsComeFromSuggestionsAndTextAndAreKeptAsHistory() throws Exception {
        openEditor(SallyEditorActivity.newIntent());
        // The #brunch in the title is expected back as a tag on the posted article, next to the
        // suggested one.
        type("Sunday #brunch", "<p>Pancakes.</p>");
        EditorConfirmationFragment confirmation = openConfirmation();

        confirmation.getView().findViewById(R.id.add_tag).performClick();
        TagInputFragment tags = await(TagInputFragment.class);
        ((EditText) tags.getView().findViewById(R.id.tag_input_area)).setText("past");
        RecyclerView suggestions = tags.getView().findViewById(R.id.suggest_list);
        await(() -> suggestions.getAdapter().getItemCount() > 0 && suggestions.getChildCount() > 0);
        // The first suggestion for "past" is expected to be "pasta"; the wait on the document's
        // tags confirms that the click added it.
        suggestions.getChildAt(0).performClick();
        await(() -> SallyDocumentManager.getDocument().getTags().contains("pasta"));

        // Back leaves the tag input and shows the confirmation again, which must be visible before
        // its post button is clicked.
        activity.onBackPressed();
        await(() -> !confirmation.isHidden());
        confirmation.getView().findViewById(R.id.post_button).performClick();
        // The wait lasts until articleId finds an article with this title on the server, meaning
        // the post has arrived.
        await(() -> articleId("", "Sunday #brunch") > 0);
        String article = get("/v1/blog/article/get?id=" + articleId("", "Sunday #brunch"));
        assertTrue(article.contains("\"pasta\"") && article.contains("\"brunch\""));
        // Tag history is kept in the default shared preferences file (package name plus
        // "_preferences") under editor_history_tag_json.
        assertTrue(app().getSharedPreferences(app().getPackageName() + "_preferences", 0)
                .getString("editor_history_tag_json", "").contains("pasta"));
    }

    @Test
    public void linkCardIsFetchedForTheDialogAndTheBody() throws Exception {
        String url = "http://localhost/alice/archives/201.html";
        AddLinkDialogFragment dialog = linkDialogShowingTheCardOf(url);
        assertEquals("Tomato pasta for two", ((android.widget.TextView) dialog.getDialog().findViewById(R.id.ogp_title)).getText().toString());
        // The card's image is on the same server page; the dialog shows it before it is closed.
        await(() -> ((android.widget.ImageView) dialog.getDialog().findViewById(R.id.ogp_image)).getDrawable() != null);
        dialog.getDialog().findViewById(R.id.confirm).performClick();
        // Confirming the dialog inserts the link into the page. The page asks for the card
        // separately through fetchLink, and the app answers with completeLinkFetch carrying the
        // card's title.
        await(() -> lastJs().contains("editor.insertLink('" + url + "'"));

        call("fetchLink", url);
        await(() -> lastJs().startsWith("javascript:editor.completeLinkFetch('" + url + "'") && lastJs().contains("Tomato pasta for two"));
    }

    @Test
    public void linkConfirmedBeforeItsCardImageArrivesKeepsTheEditorRunning() throws Exception {
        String url = "http://localhost/alice/archives/201.html";
        AddLinkDialogFragment dialog = linkDialogShowingTheCardOf(url);
        // the card image is still loading when the dialog closes; it arrives after the close
        dialog.getDialog().findViewById(R.id.confirm).performClick();
        await(() -> lastJs().contains("editor.insertLink('" + url + "'"));
        // A wall-clock wait of 1.5 s, long enough for the image to arrive after the dialog has
        // closed; the editor must still be open afterwards.
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void linkWhosePageCannotBeReadTakesAwayTheEarlierCard() throws Exception {
        AddLinkDialogFragment dialog = linkDialogShowingTheCardOf("http://localhost/alice/archives/201.html");
        ((EditText) dialog.getDialog().findViewById(R.id.edit_text)).setText("http://localhost/no-such-page.html");
        // Changing the text to a page that cannot be read hides the earlier card's preview rather
        // than leaving it on screen.
        await(() -> dialog.getDialog().findViewById(R.id.preview_layout).getVisibility() == View.GONE);
        assertFalse(dialog.getDialog().findViewById(R.id.preview_layout).isShown());
    }

    /** A new article's link dialog, given the URL, once it shows the page's card. */
    private AddLinkDialogFragment linkDialogShowingTheCardOf(String url) throws Exception {
        openEditor(SallyEditorActivity.newIntent());
        activity.findViewById(R.id.editor_menu_link).performClick();
        AddLinkDialogFragment dialog = await(AddLinkDialogFragment.class);
        ((EditText) dialog.getDialog().findViewById(R.id.edit_text)).setText(url);
        // The preview layout turning visible means the page's card was fetched and shown.
        await(() -> dialog.getDialog().findViewById(R.id.preview_layout).getVisibility() == View.VISIBLE);
        return dialog;
    }

    @Test
    public void emojiKeyboardInsertsTheTappedEmojiAndKeepsItAsHistory() throws Exception {
        openEditor(SallyEditorActivity.newIntent());
        activity.findViewById(R.id.editor_menu_keyboard_toggle).performClick();
        // The emoji keyboard is a popup window, so it is found through the application's shadow,
        // not among the activity's views.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        View keyboard = popup.getContentView();
        // On each poll the popup's content is measured and laid out at 1080 by 800, so its grids
        // create child views that can be clicked.
        await(() -> {
            keyboard.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            keyboard.layout(0, 0, 1080, 800);
            return firstFilledGrid(keyboard) != null;
        });
        GridView grid = firstFilledGrid(popup.getContentView());
        grid.getChildAt(0).findViewById(R.id.emoji_item).performClick();
        // The tapped emoji reaches the page as a JSON object starting with its name.
        await(() -> lastJs().startsWith("javascript:editor.insertEmoji({\"name\":"));

        activity.findViewById(R.id.editor_menu_keyboard_toggle).performClick();
        // Toggling again closes the popup, and the tapped emoji has been recorded in
        // emoji_history_json.
        assertFalse(popup.isShowing());
        assertFalse(app().getSharedPreferences(app().getPackageName() + "_preferences", 0)
                .getString("emoji_history_json", "").isEmpty());
    }

    @Test
    public void previewShowsTheServersRenderingOfTheDocument() throws Exception {
        openEditor(SallyEditorActivity.newIntent());
        type("Lemon tart", "<p>Sharp and sweet.</p>");

        activity.findViewById(R.id.preview).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorPreviewActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the test builds the preview activity
        // from it to see what it loads.
        EditorPreviewActivity preview = Robolectric.buildActivity(EditorPreviewActivity.class, intent).setup().get();
        WebView page = find(preview.getWindow().getDecorView(), WebView.class);
        await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // The preview loads its page as data with a base URL, and that data must include the typed
        // body.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Sharp and sweet."));
    }

    @Test
    public void emptyBodyIsNotSaved() throws Exception {
        openEditor(SallyEditorActivity.newIntent());
        type("Only a title", "");

        activity.findViewById(R.id.save).performClick();
        // Instead of saving, the editor shows a dialog tagged titleOrBodyEmpty, and the draft list
        // confirms that nothing reached the server.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("titleOrBodyEmpty") != null);
        assertFalse(get("/v1/blog/article/list?status=DRAFT").contains("Only a title"));
    }

    @Test
    public void titleOverflowReportedByThePageShowsTheLimit() throws Exception {
        openEditor(SallyEditorActivity.newIntent());
        call("onError", "titleTextLengthOverflow");
        // The page names the error only; the app adds the limit, 85, to the toast text.
        await(() -> activity.getString(R.string.editor_error_title_text_overflow, 85).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unsavedEditLeftWithBackIsOfferedBackNextTime() throws Exception {
        openEditor(SallyEditorActivity.newIntent());
        type("Half written", "<p>To be continued.</p>");
        activity.onBackPressed();
        // Confirming the unsaved-document alert closes the editor; the controller is then
        // destroyed so the next editor is a fresh activity.
        alert(activity.getString(R.string.editor_unsaved_document_message)).getDialog().findViewById(R.id.positive).performClick();
        await(activity::isFinishing);
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(SallyEditorActivity.class, SallyEditorActivity.newIntent()).setup();
        activity = controller.get();
        // The new editor offers the cached edit. Accepting it builds a new page, so web and bridge
        // are fetched again from this activity before anything is called on them.
        alert(activity.getString(R.string.editor_restore_document_message)).getDialog().findViewById(R.id.positive).performClick();
        await(() -> activity.findViewById(R.id.webview) != null);
        web = activity.findViewById(R.id.webview);
        bridge = shadowOf(web).getJavascriptInterface("Android");
        call("initFinish");
        // The restored body is expected once the page has reported initFinish.
        await(() -> lastJs().equals("javascript:editor.setBody('<p>To be continued.</p>');"));
        assertEquals("Half written", SallyDocumentManager.getDocument().getTitle());
    }

    @Test
    public void mediaFileGoneBeforeUploadIsTakenOutOfThePage() throws Exception {
        openEditor(SallyEditorActivity.newIntent());
        // The path names a thumbnail file that was never written, under the article cache path for
        // "0".
        String gone = new java.io.File(SallyDocumentManager.getInstance().getArticleCachePath("0"), "THUMBNAIL_IMAGE_gone.jpg").getPath();
        call("uploadFile", gone);
        // The app answers a missing file by telling the page to drop that attachment by the same
        // path, and by showing the not-found alert.
        await(() -> lastJs().equals("javascript:editor.removeFileAttachment('" + gone + "');"));
        assertNotNull(alert(activity.getString(R.string.editor_media_file_not_found_message)));
    }

    @Test
    public void refusedPostShowsTheServersMessageAndKeepsTheEditCached() throws Exception {
        openEditor(SallyEditorActivity.newIntent(208));
        await(() -> lastJs().contains("editor.setBody("));
        type("Dumplings, folded", "<p>Pleats at last.</p>");
        // The article is deleted on the server while the editor still holds it, so the later post
        // is refused with the server's message.
        post("/v1/blog/article/delete", "{\"ids\":[208]}");

        EditorConfirmationFragment confirmation = openConfirmation();
        confirmation.getView().findViewById(R.id.post_button).performClick();
        assertNotNull(alert("The article does not exist."));
        assertFalse(activity.isFinishing());
        // A refused post leaves the editor open and the edit still cached under 208.
        assertTrue(SallyDocumentManager.getInstance().hasCachedArticle(208));
    }

    @Test
    public void tagTypedForOnePostIsOfferedFromHistoryForTheNext() throws Exception {
        openEditor(SallyEditorActivity.newIntent());
        type("Picnic", "<p>Sandwiches.</p>");
        EditorConfirmationFragment confirmation = openConfirmation();
        confirmation.getView().findViewById(R.id.add_tag).performClick();
        TagInputFragment tags = await(TagInputFragment.class);
        ((EditText) tags.getView().findViewById(R.id.tag_input_area)).setText("outdoors");
        // The tag is added with the add button, so it enters history from typed text rather than
        // from a suggestion.
        tags.getView().findViewById(R.id.add_tag_button).performClick();
        await(() -> SallyDocumentManager.getDocument().getTags().contains("outdoors"));
        activity.onBackPressed();
        await(() -> !confirmation.isHidden());
        confirmation.getView().findViewById(R.id.post_button).performClick();
        await(activity::isFinishing);
        // The first editor is destroyed before the second opens, so the offered tag must come from
        // what the first editor kept.
        controller.pause().stop().destroy();

        openEditor(SallyEditorActivity.newIntent());
        type("Second picnic", "<p>More sandwiches.</p>");
        openConfirmation().getView().findViewById(R.id.add_tag).performClick();
        TagInputFragment next = await(TagInputFragment.class);
        RecyclerView history = next.getView().findViewById(R.id.history_list);
        await(() -> history.getChildCount() > 0 && findText(history, "outdoors") != null);
        // Row order is not relied on: the first row is a fallback, and the loop picks the row that
        // shows "outdoors".
        View row = history.getChildAt(0);
        for (int i = 0; i < history.getChildCount(); i++) {
            if (findText(history.getChildAt(i), "outdoors") != null) {
                row = history.getChildAt(i);
            }
        }
        row.performClick();
        await(() -> SallyDocumentManager.getDocument().getTags().contains("outdoors"));
    }
}
