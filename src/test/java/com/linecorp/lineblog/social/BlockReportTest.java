/*
 * Drives the blocked-user list and the report screen through Robolectric, with the server reached
 * through the base class helpers. The block test signs in as alice, finds eve's row and toggles
 * its block button twice. After each tap it polls the server's /v1/block_member/list until the
 * change shows there, then waits for the button to be enabled again before reading its state. The
 * report tests open ReportActivity and submit through the ReportFragment's toolbar: one expects a
 * reason cut to 500 characters and a closed screen, the other expects the server's refusal text
 * and an open screen.
 */
package com.linecorp.lineblog.social;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.lineblog.R;
import com.linecorp.lineblog.activity.BlockUserListActivity;
import com.linecorp.lineblog.activity.ReportActivity;
import com.linecorp.lineblog.fragment.ReportFragment;
import com.linecorp.lineblog.view.BlockButton;
import com.linecorp.lineblog.view.CustomTitleToolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Block / unblock with the blocked-user list, and reports. */
public class BlockReportTest extends SocialTestBase {

    @Test
    public void blockedUserListShowsTheBlockedMemberWhoseToggleUnblocksAndBlocksAgain() {
        signInAs("alice");
        BlockUserListActivity activity = Robolectric.buildActivity(BlockUserListActivity.class, BlockUserListActivity.newIntent()).setup().get();
        RecyclerView list = all(activity.findViewById(R.id.container), RecyclerView.class).get(0);
        // The list fills asynchronously, and rowWithText returns null until eve's row is laid out.
        waitUntil(() -> rowWithText(list, "Eve Spammer") != null);
        BlockButton block = rowWithText(list, "Eve Spammer").findViewById(R.id.block_btn);
        assertEquals(View.VISIBLE, block.getVisibility());
        assertTrue(block.isChecked());

        tap(block);
        // The server's block list is polled with alice's token until eve is gone; only once the
        // button is enabled again is its unchecked state asserted.
        waitUntil(() -> !get("/v1/block_member/list", "bt-alice").contains("\"name\":\"eve\""));
        waitUntil(block::isEnabled);
        assertFalse(block.isChecked());

        tap(block);
        // The second tap must restore the block on the server, so the list is polled for eve again
        // before the checked state is read.
        waitUntil(() -> get("/v1/block_member/list", "bt-alice").contains("\"name\":\"eve\""));
        waitUntil(block::isEnabled);
        assertTrue(block.isChecked());
    }

    /**
     * The cast assumes the fragment in R.id.container is a ReportFragment; any other fragment
     * there makes it throw.
     */
    private static ReportFragment report(ReportActivity activity) {
        return (ReportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Submitting is the right text button of the toolbar inside the fragment's view.
     */
    private static void tapComplete(ReportActivity activity) {
        CustomTitleToolbar toolbar = report(activity).getView().findViewById(R.id.toolbar);
        toolbar.getRightTextButton().performClick();
    }

    @Test
    public void reportWithAReasonCutToFiveHundredCharactersIsSentAndClosesTheScreen() {
        signInAs("alice");
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, ReportActivity.newIntent("bob", 301L)).setup().get();
        View view = report(activity).getView();
        Spinner spinner = view.findViewById(R.id.spinner);
        // The spinner has one entry per ReportReasonType, so an enum ordinal can serve as a
        // spinner position, as the next line uses it.
        assertEquals(ReportFragment.ReportReasonType.values().length, spinner.getAdapter().getCount());
        spinner.setSelection(ReportFragment.ReportReasonType.SPAM.ordinal());

        EditText reason = view.findViewById(R.id.reason_input_area);
        // 501 characters is one over the limit: the field is expected to keep 500 and show the
        // overflow toast formatted with 500.
        reason.setText("x".repeat(501));
        waitUntil(() -> true);
        assertEquals(activity.getString(R.string.error_text_overflow, 500), ShadowToast.getTextOfLatestToast());
        assertEquals(500, reason.getText().length());

        tapComplete(activity);
        // A successful report finishes the activity; isFinishing is polled because the request
        // completes later.
        waitUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportTheServerRefusesShowsItsMessageAndKeepsTheScreenOpen() {
        signInAs("alice");
        // comment 701 belongs to article 201, not 202
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, ReportActivity.newIntent("alice", 202L, 701L)).setup().get();
        ((EditText) report(activity).getView().findViewById(R.id.reason_input_area)).setText("rude");

        tapComplete(activity);
        waitUntil(() -> "The comment does not exist.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        CustomTitleToolbar toolbar = report(activity).getView().findViewById(R.id.toolbar);
        // After a refusal the complete button is expected to be enabled again, so the report can
        // be sent once more.
        assertTrue(toolbar.getRightTextButton().isEnabled());
    }
}
