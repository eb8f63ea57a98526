/*
 * Receives the requested permissions once the request is settled as granted or denied.
 */
package com.zalrilin.qile.permission;

/**
 * 权限申请结果回调
 */
public interface PermissionListener {

    void permissionGranted(String[] permissions);

    void permissionDenied(String[] permissions);
}
