/*
 * Drives the app's dialogs on a real AppCompatActivity under Robolectric and reads them back
 * through ShadowDialog, ShadowToast and the activity's started intents. Each test shows one
 * dialog, checks the text or selection it opens with, clicks a view found by its id and checks
 * what reaches the listener and whether the dialog closed. Most dialogs report into one shared
 * ConfirmCallback that appends to the confirmed list. The share-prompt tests first write the
 * preference keys that ShareHelper reads, so whether a prompt appears depends on those values.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.res.ShareHelper;
import app.res.StringResources;
import app.res.ViewIds;
import util.AppInfoUtils;
import util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class DialogJobsTest {
    private AppCompatActivity activity;
    private final List<Object> confirmed = new ArrayList<>();
    /**
     * Records every confirm in order. A null payload is stored as the string "null", so a dialog
     * that confirms with null can still be checked by value.
     */
    private final ConfirmCallback<Object> callback = new ConfirmCallback<Object>() {
        @Override
        public void onConfirm(Object data) {
            confirmed.add(data == null ? "null" : data);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void deleteConfirmCallsBackAndCloses() {
        // The message comes from a string resource id, and the test expects it to resolve to the
        // English text.
        DeleteDialog dialog = new DeleteDialog(activity, StringResources.dialog_delete_record_text);
        dialog.setListener(callback);
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Delete this video?", ((TextView) shown.findViewById(ViewIds.dialog_delete_text)).getText().toString());
        // One click must both call back and dismiss.
        shown.findViewById(ViewIds.dialog_delete).performClick();
        assertEquals(1, confirmed.size());
        assertFalse(shown.isShowing());
    }

    @Test
    public void renameRefusesAnEmptyNameAndPassesANewOne() {
        // The current name fills the edit box at start, so the user edits it rather than typing it
        // again.
        RenameDialog dialog = new RenameDialog(activity, "clip_1");
        dialog.setListener(callback);
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        EditText edit = shown.findViewById(ViewIds.dialog_rename_edit);
        assertEquals("clip_1", edit.getText().toString());

        // With an empty name, confirm shows a toast and does nothing else: the dialog stays open
        // and the listener is not called.
        edit.setText("");
        shown.findViewById(ViewIds.dialog_confirm).performClick();
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(shown.isShowing());
        assertTrue(confirmed.isEmpty());

        // A non-empty name is passed to the listener as the String itself, and the dialog then
        // closes.
        edit.setText("holiday");
        shown.findViewById(ViewIds.dialog_confirm).performClick();
        assertEquals("holiday", confirmed.get(0));
        assertFalse(shown.isShowing());
    }

    @Test
    public void optionDialogChecksTheCurrentOptionAndReportsThePickedIndex() {
        // As the test reads it, the first entry is the title and the last, "1", marks which option
        // starts checked.
        OptionDialog dialog = new OptionDialog(activity, new String[]{"Quality", "High", "Low", "1"});
        dialog.setListener(callback);
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Quality", ((TextView) shown.findViewById(ViewIds.option_title)).getText().toString());
        RadioGroup group = shown.findViewById(ViewIds.option_list);
        // Child 1 is checked because of that last "1".
        assertTrue(((RadioButton) group.getChildAt(1)).isChecked());
        ((RadioButton) group.getChildAt(0)).performClick();
        // The listener gets the picked index as an Integer, here 0, not the option's text.
        assertEquals(0, confirmed.get(0));
        assertFalse(shown.isShowing());
    }

    @Test
    public void recordModeShowsTheSavedModeAndReportsTheChoice() {
        // The dialog reads the saved mode from the "record_mode" preference; a stored 2 shows as
        // the basic mode selected.
        PreferenceUtils.putPreference("record_mode", 2);
        RecordModeDialog dialog = new RecordModeDialog(activity, null);
        dialog.setListener(callback);
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.findViewById(ViewIds.record_mode_basic).isSelected());
        assertFalse(shown.findViewById(ViewIds.record_mode_advanced).isSelected());
        // Clicking the advanced row reports mode 1.
        shown.findViewById(ViewIds.record_mode_advanced_p).performClick();
        assertEquals(1, confirmed.get(0));
    }

    @Test
    public void sdCardAttentionNamesTheAppAndConfirms() {
        // The second argument is null here, and the dialog still shows and confirms.
        AttentionDialog dialog = new AttentionDialog(activity, null);
        dialog.setListener(callback);
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        String text = ((TextView) shown.findViewById(ViewIds.attention)).getText().toString();
        assertTrue(text, text.contains(AppInfoUtils.getAppName()));
        shown.findViewById(ViewIds.dialog_confirm).performClick();
        // This dialog confirms with a null payload, which the shared callback stores as "null".
        assertEquals("null", confirmed.get(0));
        assertFalse(shown.isShowing());
    }

    @Test
    public void radioDialogReportsTheRowAndClosesLater() {
        RadioDialog dialog = new RadioDialog(activity, "Pick", new String[]{"One", "Two"});
        List<String> picked = new ArrayList<>();
        // The listener gets the option text and its row index; joining them as "index:option"
        // checks both in one assert.
        dialog.setListener((option, index) -> picked.add(index + ":" + option));
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // The click lands on the row container, not its RadioButton, and the row still checks its
        // own button (child 1 of the row).
        dialog.optionContainer.getChildAt(1).performClick();
        assertEquals("1:Two", picked.get(0));
        assertTrue(((RadioButton) ((android.view.ViewGroup) dialog.optionContainer.getChildAt(1)).getChildAt(1)).isChecked());
        // The dialog is still open right after the pick and closes only once the main looper runs
        // 300 ms of posted work.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(shown.isShowing());
    }

    @Test
    public void sharePromptSendsTheStoreLinkOnceADayAfterTheUpgrade() {
        // Setting the stored version to the current one and the first-seen time two days back
        // makes the prompt due.
        PreferenceUtils.putPreference("k_share_l_vc", AppInfoUtils.getVersionCode());
        PreferenceUtils.putPreference("fs_time_of_vc", System.currentTimeMillis() - 2 * 86400000L);
        ShareHelper.getInstance().showShareDialog(activity, true);
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Other activities may be started first, so the loop skips them until the chooser turns
        // up.
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
        // After sharing, "k_share_n" is stored as true.
        assertEquals(true, PreferenceUtils.getPreference("k_share_n", false));
    }

    @Test
    public void noSharePromptOnTheDayOfAnUpgrade() {
        // With stored version 0, which differs from the current one, no dialog is shown at all.
        PreferenceUtils.putPreference("k_share_l_vc", 0);
        ShareHelper.getInstance().showShareDialog(activity, true);
        assertNull(ShadowDialog.getLatestDialog());
    }
    @Test
    public void detailDialogShowsLocationResolutionAndSize() throws Exception {
        // A real 10x20 PNG is written so the dialog can read its resolution and size from the
        // file.
        java.io.File png = new java.io.File(activity.getCacheDir(), "shot.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(10, 20, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        new DetailDialog(activity, png.getAbsolutePath()).show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Location: " + png.getAbsolutePath(), text(shown, ViewIds.preview_detail_location));
        // The resolution is shown as width x height.
        assertEquals("Resolution: 10x20", text(shown, ViewIds.preview_detail_resolution));
        assertTrue(text(shown, ViewIds.preview_detail_size).startsWith("Size: "));
    }

    @Test
    public void guideDialogNamesTheAppInItsSecondStepAndCloses() {
        GuideDialog dialog = new GuideDialog(activity, android.R.drawable.ic_menu_camera,
                StringResources.lock_app_step1_xiaomi, StringResources.lock_app_step2_xiaomi);
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        // The second step's text has the app name in it.
        assertEquals("Step 2: lock " + AppInfoUtils.getAppName(), text(shown, ViewIds.tv_step2));
        shown.findViewById(ViewIds.ic_close).performClick();
        assertFalse(shown.isShowing());
    }

    @Test
    public void iconListOffersGiveUpAndContinue() {
        ArrayList<MessageListDialog.IconItem> items = new ArrayList<>();
        items.add(new MessageListDialog.IconItem("No ads", android.R.drawable.ic_menu_camera));
        List<String> events = new ArrayList<>();
        // A dialog that also has onCancel; only the positive path is clicked here.
        MessageListDialog dialog = MessageListDialog.create(activity, StringResources.remove_ads_tip, items,
                new DialogCallback<Object>() {
                    @Override
                    public void onConfirm(Object data) {
                        events.add("confirm");
                    }

                    @Override
                    public void onCancel() {
                        events.add("cancel");
                    }
                });
        dialog.show();
        AlertDialog shown = dialog.dialog;
        // The positive button is labelled "Continue"; pressing it calls onConfirm and dismisses
        // the AlertDialog the wrapper holds.
        assertEquals("Continue", text(shown, ViewIds.positive_button));
        shown.findViewById(ViewIds.positive_button).performClick();
        assertEquals("confirm", events.get(0));
        assertFalse(shown.isShowing());
    }

    @Test
    public void loadingOverlayCoversTheScreenTranslucently() {
        FullScreenDialogFragment fragment = FullScreenDialogFragment.Companion.newInstance();
        fragment.show(activity.getSupportFragmentManager(), "loading");
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(fragment.getDialog().isShowing());
        // The overlay window is drawn at 0.85 alpha, so the screen behind shows through.
        assertEquals(0.85f, fragment.getDialog().getWindow().getAttributes().alpha, 0.001f);
    }

    /**
     * Reads a TextView's text by id from a shown dialog; the view must exist and be a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
