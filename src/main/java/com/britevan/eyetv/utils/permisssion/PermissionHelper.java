/*
 * Wraps RxPermissions so callers receive plain callbacks instead of subscribing themselves.
 * requestPermissions reports each permission separately as granted, denied or never-ask-again.
 * requestPermission reports one combined result for the whole set. Both subscribe immediately and
 * keep no handle to the subscription.
 */
package com.britevan.eyetv.utils.permisssion;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class PermissionHelper {

    /**
     * Bound to the fragment or activity passed in, which hosts the permission requests.
     */
    private final RxPermissions rxPermission;

    public PermissionHelper(Fragment fragment) {
        this.rxPermission = new RxPermissions(fragment);
    }

    public PermissionHelper(FragmentActivity activity) {
        this.rxPermission = new RxPermissions(activity);
    }

    /**
     * requestEach emits one Permission per name, so the callback fires once for each permission. A
     * denial where a rationale can still be shown goes to denied; a denial after the user chose
     * not to be asked again goes to neverAskAgain.
     */
    public void requestPermissions(final IPermissionCallback callback, String... permissions) {
        rxPermission.requestEach(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            callback.granted(permission.name);

                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // Denied permission without ask never again
                            callback.denied(permission.name);

                        } else {
                            // Denied permission with ask never again
                            // Need to go to the settings
                            callback.neverAskAgain(permission.name);

                        }
                    }
                });
    }

    /**
     * request emits a single Boolean that is true only when every listed permission is granted.
     * The callback therefore fires once, with an empty name, because no single permission applies.
     */
    public void requestPermission(final IPermissionCallback callback, String... permissions) {
        rxPermission.request(permissions)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            callback.granted("");
                        } else {
                            callback.denied("");
                        }
                    }
                });
    }
}
