package app.permission;

/**
 * Handed to a tips step: calling proceed() starts the actual request. A runtime-permission
 * request passes the permission names to ask for.
 */
public interface PermissionGrantCallback {
    void proceed(String... names);
}
