package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * STAND-IN for XXPermissions (com.hjq.permissions), not the library itself. Collects the asked
 * permissions, answers at once when all are granted (ContextCompat.checkSelfPermission), and
 * otherwise asks the system for the missing ones through a headless fragment and answers from
 * its result: onDenied with the refused ones, then onGranted(granted, false) if any were granted.
 */
public final class XXPermissions {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... names) {
        for (String name : names) {
            if (!permissions.contains(name)) {
                permissions.add(name);
            }
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String name : permissions) {
            if (!isGranted(context, name)) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
        } else if (context instanceof FragmentActivity) {
            RequestFragment.start((FragmentActivity) context, permissions, missing, callback);
        } else {
            // No activity to show the system dialog from: report what is granted and refused now.
            List<String> granted = new ArrayList<>(permissions);
            granted.removeAll(missing);
            callback.onDenied(missing, false);
            if (!granted.isEmpty()) {
                callback.onGranted(granted, false);
            }
        }
    }

    /** Opens this app's page in the system settings, where the user can grant permissions. */
    public static void startPermissionActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startPermissionActivity(Context context, List<String> permissions) {
        startPermissionActivity(context);
    }

    /**
     * Android before 13 has no READ_MEDIA_* (reading storage stands in for them) and before 12
     * BLUETOOTH_CONNECT needs no grant.
     */
    static String runtimeName(String name) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && name.startsWith("android.permission.READ_MEDIA_")) {
            return "android.permission.READ_EXTERNAL_STORAGE";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && name.equals(Permission.BLUETOOTH_CONNECT)) {
            return null;
        }
        return name;
    }

    static boolean isGranted(Context context, String name) {
        String runtime = runtimeName(name);
        return runtime == null || ContextCompat.checkSelfPermission(context, runtime) == PackageManager.PERMISSION_GRANTED;
    }

    /** Headless fragment that asks the system for the missing permissions and answers the callback. */
    public static final class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 0x5C;
        private List<String> all;
        private List<String> missing;
        private OnPermissionCallback callback;

        static void start(FragmentActivity activity, List<String> all, List<String> missing, OnPermissionCallback callback) {
            RequestFragment fragment = new RequestFragment();
            fragment.all = new ArrayList<>(all);
            fragment.missing = missing;
            fragment.callback = callback;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
        }

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system without its request: nothing to answer.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            List<String> ask = new ArrayList<>();
            for (String name : missing) {
                String runtime = runtimeName(name);
                if (runtime != null && !ask.contains(runtime)) {
                    ask.add(runtime);
                }
            }
            requestPermissions(ask.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            Activity activity = requireActivity();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String name : all) {
                if (isGranted(activity, name)) {
                    granted.add(name);
                } else {
                    denied.add(name);
                    String runtime = runtimeName(name);
                    never |= Arrays.asList(names).contains(runtime) && !shouldShowRequestPermissionRationale(runtime);
                }
            }
            OnPermissionCallback answer = callback;
            callback = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                answer.onGranted(granted, true);
            } else {
                answer.onDenied(denied, never);
                if (!granted.isEmpty()) {
                    answer.onGranted(granted, false);
                }
            }
        }
    }
}
