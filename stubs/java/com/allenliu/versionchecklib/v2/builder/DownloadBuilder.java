// Stand-in for VersionCheckLib v2 (com.allenliu.versionchecklib.v2.builder.DownloadBuilder): shows the
// update dialog; its commit button downloads the file at the UIData's URL (HttpURLConnection) into the
// app's download folder, with a progress notification, then opens the installer.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.allenliu.versionchecklib.R;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadBuilder {
    private static final String TAG = "VersionCheck", CHANNEL = "version_update";
    private static final int NOTIFICATION_ID = 0x7e51;

    private final UIData ui;
    /**
     * No setter takes a NotificationBuilder in this stub, so this empty one always applies and the
     * icon and title fall back to the app and the UIData; VersionCheckLib lets one be set through
     * setNotificationBuilder.
     */
    private final NotificationBuilder notification = NotificationBuilder.create();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean forceRedownload, showDownloadingDialog = true, showNotification = true, showDownloadFailDialog = true;
    private CustomVersionDialogListener dialogListener;
    private Context context;
    private ProgressDialog progressDialog;

    public DownloadBuilder(UIData uiData) {
        ui = uiData;
    }

    /** true downloads again even when the file is already in the download folder. */
    public DownloadBuilder setForceRedownload(boolean force) {
        forceRedownload = force;
        return this;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean show) {
        showDownloadingDialog = show;
        return this;
    }

    public DownloadBuilder setShowNotification(boolean show) {
        showNotification = show;
        return this;
    }

    public DownloadBuilder setShowDownloadFailDialog(boolean show) {
        showDownloadFailDialog = show;
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        dialogListener = listener;
        return this;
    }

    /** Shows the update dialog over the given activity; the download starts from its commit button. */
    public void excuteMission(Context ctx) {
        context = ctx;
        // Without a live Activity this stub only logs and returns; VersionCheckLib shows its
        // dialog from its own service and activity, so any context works there.
        if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
            Log.w(TAG, "no activity to show the update dialog");
            return;
        }
        if (dialogListener == null) {
            new AlertDialog.Builder(ctx).setTitle(ui.getTitle()).setMessage(ui.getContent())
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download();
                        }
                    }).setNegativeButton("以后再说", null).show();
            return;
        }
        final Dialog dialog = dialogListener.getCustomVersionDialog(ctx, ui);
        View commit = dialog.findViewById(R.id.versionchecklib_version_dialog_commit);
        View cancel = dialog.findViewById(R.id.versionchecklib_version_dialog_cancel);
        if (commit == null) {
            Log.w(TAG, "the custom dialog has no versionchecklib_version_dialog_commit button");
        } else {
            commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    download();
                }
            });
        }
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    private void download() {
        final Context app = context.getApplicationContext();
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String name = Uri.parse(ui.getDownloadUrl()).getLastPathSegment();
        name = (ui.getVersion() == null ? "" : ui.getVersion() + "_") + (name == null ? "update.apk" : name);
        final File file = new File(dir != null ? dir : app.getFilesDir(), name);
        if (!forceRedownload && file.exists()) {
            update(-1, file, false);
            return;
        }
        if (showDownloadingDialog && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setMessage("正在下载...");
            progressDialog.show();
        }
        update(-1, null, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File part = new File(file.getPath() + ".part");
                try {
                    file.getParentFile().mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(ui.getDownloadUrl()).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    try {
                        if (conn.getResponseCode() / 100 != 2) {
                            throw new IOException("HTTP " + conn.getResponseCode());
                        }
                        long total = conn.getContentLength(), done = 0;
                        int last = -1, n;
                        byte[] buffer = new byte[16384];
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                                done += n;
                                int percent = total > 0 ? (int) (done * 100 / total) : -1;
                                if (percent != last) {
                                    last = percent;
                                    post(percent, null, false);
                                }
                            }
                        }
                    } finally {
                        conn.disconnect();
                    }
                    if ((file.exists() && !file.delete()) || !part.renameTo(file)) {
                        throw new IOException("cannot write " + file);
                    }
                    post(100, file, false);
                } catch (IOException | RuntimeException e) {
                    Log.w(TAG, "download failed: " + ui.getDownloadUrl(), e);
                    part.delete();
                    post(-1, null, true);
                }
            }
        }).start();
    }

    private void post(final int percent, final File done, final boolean failed) {
        main.post(new Runnable() {
            @Override
            public void run() {
                update(percent, done, failed);
            }
        });
    }

    /** percent -1 is unknown; done is the finished file. */
    private void update(int percent, File done, boolean failed) {
        Context app = context.getApplicationContext();
        boolean running = done == null && !failed;
        if (showNotification) {
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL, "版本更新", NotificationManager.IMPORTANCE_LOW));
            }
            int icon = notification.icon != 0 ? notification.icon : app.getApplicationInfo().icon;
            // This stub ignores the NotificationBuilder's contentText and shows fixed texts;
            // VersionCheckLib formats the set content text with the download progress.
            NotificationCompat.Builder b = new NotificationCompat.Builder(app, CHANNEL)
                    .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_sys_download)
                    .setContentTitle(notification.contentTitle != null ? notification.contentTitle : ui.getTitle())
                    .setTicker(notification.ticker)
                    .setOnlyAlertOnce(true)
                    .setContentText(running ? (percent < 0 ? "正在下载..." : "正在下载 " + percent + "%")
                            : failed ? "下载失败" : "下载完成，点击安装");
            if (running) {
                b.setOngoing(true).setProgress(100, Math.max(percent, 0), percent < 0);
            } else if (done != null) {
                b.setAutoCancel(true).setContentIntent(PendingIntent.getActivity(app, 0, installIntent(app, done),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                if (notification.ringtone) {
                    b.setDefaults(NotificationCompat.DEFAULT_SOUND);
                }
            }
            nm.notify(NOTIFICATION_ID, b.build());
        }
        if (progressDialog != null) {
            if (running) {
                progressDialog.setIndeterminate(percent < 0);
                progressDialog.setProgress(Math.max(percent, 0));
            } else {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        if (done != null) {
            try {
                app.startActivity(installIntent(app, done));
            } catch (RuntimeException e) {
                Log.w(TAG, "cannot open the installer", e);
            }
        } else if (failed && showDownloadFailDialog && context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context).setMessage("下载失败")
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download();
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    /** Shared through the app's FileProvider (authority <package>.fileprovider) when it declares one. */
    private static Intent installIntent(Context app, File file) {
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file);
        } catch (RuntimeException e) {
            uri = Uri.fromFile(file);
        }
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
