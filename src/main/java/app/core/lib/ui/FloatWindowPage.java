package app.core.lib.ui;

/**
 * A screen shown on top of the floating window. One that is not kept alive is closed when the
 * record tools open from outside an activity.
 */
public interface FloatWindowPage {
    boolean isKeepAlive();
}
