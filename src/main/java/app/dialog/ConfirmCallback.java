package app.dialog;

/**
 * A DialogCallback that only needs the confirmation; cancelling does nothing.
 */
public abstract class ConfirmCallback<T> implements DialogCallback<T> {

    @Override
    public void onCancel() {
    }
}
