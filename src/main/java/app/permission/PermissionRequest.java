/*
 * Declares a chainable request whose setters for callback, permissions and listener each return
 * the request.
 */
package app.permission;

/**
 * A configurable permission request.
 */
public interface PermissionRequest {
    PermissionRequest setCallback(ResultHandler callback);

    PermissionRequest setPermissions(String... permissions);

    PermissionRequest setListener(PermissionListener listener);
}
