/*
 * Callback reporting request code, permission code, permissions and grant results.
 */
package com.brinevik.mbank.psbc.view.dialog.callback;

public interface PermissionResultCallback {

    void onPermissionsResult(int requestCode, int permissionCode, String[] permissions, int[] grantResults);

}
