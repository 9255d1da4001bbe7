/*
 * Base for permission requests that holds the permissions, the result handler and the listener,
 * with setters that return this so calls can be chained. The default listener ignores its context,
 * activity and request arguments and calls execute, so a request runs itself unless setListener
 * replaces that listener. setPermissions stores the varargs array as passed.
 */
package com.welnedor.utils.permissions;

import app.permission.Executable;
import app.permission.PermissionListener;
import app.permission.PermissionRequest;
import app.permission.ResultHandler;

public abstract class AbstractPermissionRequest implements PermissionRequest, Executable,
        PermissionActivity.ResultCallback {
    public String[] permissions;
    public ResultHandler callback;
    public PermissionListener listener;

    public AbstractPermissionRequest() {
        // By default the listener just runs this request
        listener = (context, activity, request) -> execute();
    }

    public PermissionRequest setCallback(ResultHandler callback) {
        this.callback = callback;
        return this;
    }

    public PermissionRequest setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest setListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }
}
