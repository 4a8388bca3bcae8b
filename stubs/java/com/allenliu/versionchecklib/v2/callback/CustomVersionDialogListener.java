// Stand-in for VersionCheckLib v2 (com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener):
// makes the app's own update dialog, which holds a button @id/versionchecklib_version_dialog_commit
// (and optionally @id/versionchecklib_version_dialog_cancel).
package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface CustomVersionDialogListener {
    Dialog getCustomVersionDialog(Context context, UIData versionBundle);
}
