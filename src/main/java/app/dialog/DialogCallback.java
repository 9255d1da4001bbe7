/*
 * Result hook that dialogs call on confirm, with optional typed data, or on cancel.
 */
package app.dialog;

public interface DialogCallback<T> {

	/** 确认时回调 */
	void onConfirm(T data);
	
	/** 取消时回调 */
	void onCancel();
}
