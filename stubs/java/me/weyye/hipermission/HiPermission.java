// Stand-in for HiPermission (me.weyye.hipermission.HiPermission): checks the default group (storage,
// location, camera); when some are missing, explains them in a dialog (window animation from animStyle),
// then asks the system through a headless fragment and reports each answer to the callback.
package me.weyye.hipermission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HiPermission {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};
    private static final String[] NAMES = {"存储空间", "位置信息", "相机"};

    private final Context mContext;
    private int mAnimStyle;

    private HiPermission(Context context) {
        mContext = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission animStyle(int styleResId) {
        mAnimStyle = styleResId;
        return this;
    }

    public void checkMutiPermission(final PermissionCallback callback) {
        final List<String> missing = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if (ContextCompat.checkSelfPermission(mContext, PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                missing.add(PERMISSIONS[i]);
                names.append("\n· ").append(NAMES[i]);
            }
        }
        // Unless the context is a FragmentActivity that is not finishing, this stub calls onFinish
        // without asking even when permissions are missing, while the library asks from any
        // context by starting its own permission activity.
        if (missing.isEmpty() || !(mContext instanceof FragmentActivity)
                || ((FragmentActivity) mContext).isFinishing()) {
            callback.onFinish();
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("开启权限")
                .setMessage("为了正常使用，需要以下权限：" + names)
                .setCancelable(false)
                .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Request request = new Request();
                        request.callback = callback;
                        request.permissions = missing.toArray(new String[0]);
                        ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                                .add(request, "hipermission").commitAllowingStateLoss();
                    }
                })
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onClose();
                    }
                })
                .create();
        if (mAnimStyle != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(mAnimStyle);
        }
        dialog.show();
    }

    /** Headless fragment that asks for the permissions and receives the answer. */
    public static class Request extends Fragment {
        PermissionCallback callback;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system after the callback was lost: nothing to report to.
                remove();
            } else {
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (callback != null) {
                for (int i = 0; i < perms.length && i < grantResults.length; i++) {
                    int position = Arrays.asList(PERMISSIONS).indexOf(perms[i]);
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        callback.onGuarantee(perms[i], position);
                    } else {
                        callback.onDeny(perms[i], position);
                    }
                }
                callback.onFinish();
            }
            remove();
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
