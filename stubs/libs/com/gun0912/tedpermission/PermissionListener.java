// Stand-in for gun0912's TedPermission library (com.gun0912.tedpermission, 2.x), which the
// registry does not serve: the listener the caller gets the answer through.
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
