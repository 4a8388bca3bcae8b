/*
 * Checks the app's update check against the test server, whose offered version each test sets with
 * setUpdate. From About, version 1.0 must give the no-update toast. Version 1.1 must then give a
 * dialog whose commit button starts the download and leads to an installer view intent for a
 * 4096-byte file. The main screen must show the same dialog when it starts. awaitUpdateDialog
 * picks that dialog out of every shown one by unwrapping each dialog's context down to its
 * activity.
 */
package com.normelor.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.widget.TextView;

import com.normelor.app.MainActivity;
import com.normelor.app.R;
import com.normelor.app.ServerTest;
import com.normelor.app.download.BaseDialog;
import com.normelor.app.util.AppConstants;
import com.normelor.app.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check: from About (with the version shown and the file downloaded) and when the main screen starts. */
public class UpdateTest extends ServerTest {

    @Test
    public void aboutShowsTheVersionAndDownloadsANewerOneFromTheUpdateDialog() throws Exception {
        // The server offers the same version the About label reads, 1.0, so the first check must
        // find nothing.
        server.setUpdate("1.0", false);
        start(new Intent(app(), SettingActivity.class)).findViewById(R.id.rl_about_us).performClick();
        final Activity about = follow();
        assertEquals(AboutActivity.class, about.getClass());
        assertEquals("当前版本:1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.rl_update).performClick();
        awaitToast("未检测到新版本");

        server.setUpdate("1.1", false);
        about.findViewById(R.id.rl_update).performClick();
        Dialog dialog = awaitUpdateDialog(about);
        assertEquals("发现新版本:1.1", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        assertEquals("1. 修复已知问题\n2. 优化使用体验", ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        dialog.findViewById(R.id.versionchecklib_version_dialog_commit).performClick();
        // The dialog closes on commit, while the installer intent is only awaited afterwards.
        assertFalse(dialog.isShowing());

        // Polls until the app starts another activity and returns that intent, which must be the
        // package installer's view intent.
        Intent install = await("the installer", new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(app()).getNextStartedActivity();
            }
        });
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer's Uri is queried through the content resolver, and the file's size column
        // must be exactly 4096 bytes.
        try (Cursor file = app().getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(4096, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void theMainScreenOffersANewerVersionWhenItStarts() throws Exception {
        server.setUpdate("1.1", true);
        PreferencesUtil.put(app(), AppConstants.guideView, true);
        Dialog dialog = awaitUpdateDialog(start(new Intent(app(), MainActivity.class)));
        assertEquals("发现新版本:1.1", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
    }

    /** The update dialog the given screen shows (screens of earlier tests may show their own). */
    private static Dialog awaitUpdateDialog(final Activity screen) throws Exception {
        // Dialogs from earlier tests stay in the shown list, so each one is matched by type, by
        // whether it is showing and by the activity that owns it.
        return await("the update dialog", new Callable<Dialog>() {
            @Override
            public Dialog call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    Context c = d.getContext();
                    // A dialog's context can be a wrapper, such as a themed one, around the
                    // activity; unwrapping stops at the first Activity or at a context that is not
                    // a wrapper.
                    while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                        c = ((ContextWrapper) c).getBaseContext();
                    }
                    if (d instanceof BaseDialog && d.isShowing() && c == screen) {
                        return d;
                    }
                }
                // Returning null makes await keep polling until a matching dialog appears.
                return null;
            }
        });
    }
}
