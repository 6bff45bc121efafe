package com.alveno.blemeshlib.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Requests runtime permissions on behalf of the library. The rationale is shown in a dialog first and
 * the permission is requested when the dialog is dismissed.
 * <p/>
 * The activity must pass its permission results to {@link #onRequestPermissionsResult} and its saved
 * state to {@link #saveState}.
 */
public class RuntimePermissionChecker {

    /**
     * Request code of the checker's requests. It must differ from the activity's own codes.
     */
    public static final int REQUEST_CODE = 100;

    private static final String STATE_PENDING_PERMISSION = "RuntimePermissionChecker.pendingPermission";

    private Activity activity;
    /**
     * The permission requested and not yet answered, or null. Kept across activity re-creation so a
     * request still shown by the system is not made again.
     */
    private String pendingPermission;
    private PermissionRequestCallback callback;

    /**
     * Constructor.
     * @param activity           the activity that requests the permissions and receives the results
     * @param savedInstanceState the state stored by {@link #saveState}, or null
     */
    public RuntimePermissionChecker(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        if (savedInstanceState != null) {
            pendingPermission = savedInstanceState.getString(STATE_PENDING_PERMISSION);
        }
    }

    /**
     * Store the checker state, to be passed to the constructor when the activity is re-created.
     * @param outState the activity's saved instance state
     */
    public void saveState(Bundle outState) {
        outState.putString(STATE_PENDING_PERMISSION, pendingPermission);
    }

    /**
     * Request a permission that is not granted yet, after showing the rationale.
     * @param permission         the permission
     * @param rationaleStringRes string resource explaining why the permission is needed
     * @param callback           told the result; may be null
     */
    public void checkPermission(final String permission, int rationaleStringRes, PermissionRequestCallback callback) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            if (callback != null) callback.onPermissionRequestResult(permission, true);
            return;
        }
        if (pendingPermission != null) {
            if (pendingPermission.equals(permission)) this.callback = callback;
            return;
        }
        this.callback = callback;
        new AlertDialog.Builder(activity)
                .setMessage(rationaleStringRes)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                        pendingPermission = permission;
                        activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
                    }
                })
                .show();
    }

    /**
     * Handle a permission result passed on by the activity.
     * @return true if the result answers a request of this checker, false otherwise
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return false;
        pendingPermission = null;
        if (callback != null) {
            // An empty result, as from an interrupted request, counts as a denial.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            callback.onPermissionRequestResult(permissions.length > 0 ? permissions[0] : null, granted);
            callback = null;
        }
        return true;
    }

    /**
     * Told the outcome of {@link #checkPermission}.
     */
    public interface PermissionRequestCallback {
        void onPermissionRequestResult(String permission, boolean granted);
    }
}
