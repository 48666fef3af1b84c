package com.britevan.eyetv.utils.permisssion;

/**
 * 权限请求回调
 */

public interface IPermissionCallback {

    /**
     * 已被授予权限
     */
    void granted(String permission);

    /**
     * 权限被拒绝
     * shouldShowRequestPermissionRationale 为 true
     */
    void denied(String permission);

    /**
     * 权限被拒绝，不再提醒
     * shouldShowRequestPermissionRationale 为 false
     */
    void neverAskAgain(String permission);
}
