// Stand-in for HiPermission (me.weyye.hipermission.PermissionCallback): the outcome of a permission check.
package me.weyye.hipermission;

import java.io.Serializable;

public interface PermissionCallback extends Serializable {
    /** The explanation dialog was closed without asking. */
    void onClose();

    /** Every permission has been answered (or was already granted). */
    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
