package com.hjq.permissions;

import java.util.List;

/**
 * STAND-IN for XXPermissions (com.hjq.permissions), not the library itself: the answer to
 * {@link XXPermissions#request}.
 */
public interface OnPermissionCallback {

    /**
     * Called with the permissions that are granted; {@code allGranted} is true when that is every
     * permission asked for.
     */
    void onGranted(List<String> permissions, boolean allGranted);

    /**
     * Called with the permissions that were refused; {@code never} is true when the system will
     * not ask again for at least one of them (only the settings screen can grant it then).
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
