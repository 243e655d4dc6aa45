/*
 * Integer codes of the permission library: two request_type values telling which permissions a
 * request covers, and two request codes for the first ask and the single retry.
 */
package com.welbelix.permission.constant;

public class PermissionConstant {

    /** request_type: every dangerous permission that the manifest declares */
    public static final int AUTO_REQUEST_CODE = 1;
    /** request_type: the permissions that the caller names */
    public static final int SELF_REQUEST_CODE = 2;

    /** Request code of a request for the caller's permissions */
    public static final int REQUEST_MULTI_PERMISSION_CODE = 10001;
    /** Request code of the one retry of the refused ones */
    public static final int REQUEST_SECOND_PERMISSION_CODE = 10002;
}
