/*
 * Builds an AlertDialog with a message, a scrollable list of icon-and-text rows and a bottom pair
 * of buttons, and reports the button choice to an optional DialogCallback. The constructor stores
 * the listener and builds the whole dialog immediately, so buildContent has already run before
 * show is called. Each button first dismisses the dialog and then notifies the listener, and
 * onConfirm is always given null.
 */
package app.dialog;

import androidx.core.content.res.ResourcesCompat;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;

import app.res.LayoutRes;
import app.res.StringResources;
import app.res.ViewIds;
import app.storage.ScreenUtils;

public class MessageListDialog {

	public final AlertDialog dialog;

	/**
	 * May be null; notifyCancel and notifyConfirm check it before each call.
	 */
	public final DialogCallback listener;

	public MessageListDialog(Activity activity, @StringRes int message, ArrayList<IconItem> items,
							  DialogCallback listener) {
		this.listener = listener;
		this.dialog = createDialog(activity, message, items);
	}

	public static MessageListDialog create(Activity activity, @StringRes int message, ArrayList<IconItem> items,
										 DialogCallback listener) {
		return new MessageListDialog(activity, message, items, listener);
	}

	public void dismissDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Rows get padding and icon spacing derived from 8, and the whole column gets a margin derived
	 * from 16 on every side. An empty list yields only the button bar.
	 */
	public final View buildContent(Activity activity, ArrayList<IconItem> items) {
		int padding = ScreenUtils.dpToPx(activity, 8.0F);
		int margin = ScreenUtils.dpToPx(activity, 16.0F);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(margin, margin, margin, margin);
		for (IconItem item : items) {
			// The icon is resolved without a theme and placed at the start edge, so it moves to
			// the right side in right-to-left layouts.
			Drawable icon = ResourcesCompat.getDrawable(activity.getResources(),
							IconItem.getIconRes(item), null);
			TextView row = new TextView(activity);
			row.setText(IconItem.getText(item));
			row.setCompoundDrawablePadding(padding);
			row.setPadding(padding, padding, padding, padding);
			row.setCompoundDrawablePadding(padding);
			row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
			content.addView(row);
		}

		//底部布局
		View abandon = LayoutInflater.from(activity).
				inflate(LayoutRes.layout_professional_abandon, content, false);
		// The bar is inflated against content only for its layout params and added after all rows.
		// Its top padding separates it from the last row.
		abandon.setPadding(0, margin, 0, 0);
		//放弃开通
		TextView negativeButton = abandon.findViewById(ViewIds.negative_button);
		negativeButton.setText(StringResources.dialog_permission_negative);
		negativeButton.setOnClickListener(this::onNegativeClick);

		//继续开通
		AppCompatButton positiveButton = abandon.findViewById(ViewIds.positive_button);
		positiveButton.setText(StringResources.subs_resume);
		positiveButton.setOnClickListener(this::onPositiveClick);

		content.addView(abandon);
		// The scroll view keeps a long list reachable inside the dialog.
		NestedScrollView scrollView = new NestedScrollView(activity);
		scrollView.addView(content);

		return scrollView;
	}

	public final AlertDialog createDialog(Activity activity, int message, ArrayList<IconItem> items) {
		return new AlertDialog.Builder(activity)
				.setMessage(message)
				.setView(buildContent(activity, items))
				.create();
	}

	/**
	 * Dismissing before notifying means the dialog is already gone when the listener runs.
	 */
	public final void onNegativeClick(View view) {
		dismissDialog();
		notifyCancel();
	}

	public final void onPositiveClick(View view) {
		dismissDialog();
		notifyConfirm();
	}

	public final void notifyCancel() {
		if (listener != null) {
			listener.onCancel();
		}
	}

	public final void notifyConfirm() {
		if (listener != null) {
			listener.onConfirm(null);
		}
	}

	public MessageListDialog setCancelable(boolean able) {
		dialog.setCancelable(able);
		return this;
	}

	/**
	 * Calling show while the dialog is already showing does nothing.
	 */
	public void show() {
		if (dialog.isShowing()) {
			return;
		}
		dialog.show();
	}

	/**
	 * Immutable pair of row text and drawable resource ID; the static getters read the fields of
	 * the item passed in.
	 */
	public static class IconItem {
		public final String text;
		public final int iconRes;
		public IconItem(String text, int iconRes) {
			this.text = text;
			this.iconRes = iconRes;
		}

		public static int getIconRes(IconItem item) {
			return item.iconRes;
		}

		public static String getText(IconItem item) {
			return item.text;
		}
	}
}
