package app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Size;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;

import app.res.R3;
import app.ui2.BaseDialog;
import util.AppUtils;
import util.BitmapUtils;
import util.FileUtils;

/**
 * Shows the location, pixel size and byte size of the image file at filePath.
 */
public class DetailDialog extends BaseDialog {
	
	public TextView locationText;
	public TextView resolutionText;
	public TextView sizeText;

	public DetailDialog(Activity activity, String filePath) {
		super(activity, filePath);
	}

	@Override
	public int getLayoutId() {
		return R3.LayoutRes.layout_dialog_detail;
	}

	@Override
	public int getTheme() {
		return R3.StyleRes.AppTheme_Dialog;
	}

	@Override
	public void onInit() {
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = window.getAttributes();
		// Width and height are both fixed from dimensions, not from the content.
		lp.width = AppUtils.getDimensionPixelSize2( R3.DimenRes.preview_detail_panel_width);

		lp.height = AppUtils.getDimensionPixelSize2( R3.DimenRes.preview_detail_panel_height);

		window.setAttributes(lp);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void initView(View view) {
		locationText = view.findViewById(R3.ViewIds.preview_detail_location);
		resolutionText = view.findViewById(R3.ViewIds.preview_detail_resolution);
		sizeText = view.findViewById(R3.ViewIds.preview_detail_size);
		String filePath = (String)data;

		locationText.setText(
		        AppUtils.getFormattedString( R3.StringResources.preview_detail_panel_location,filePath));

		// Size.toString gives "widthxheight", e.g. "1080x1920".
		Size imageResolution = BitmapUtils.getImageSize(filePath);

		resolutionText.setText(AppUtils.getFormattedString( R3.StringResources.preview_detail_panel_resolution,imageResolution.toString()));

		// File.length() is 0 for a missing file, so the size line then shows zero.
		long fileSize = new File(filePath).length();
		
		sizeText.setText(AppUtils.getFormattedString( R3.StringResources.preview_detail_panel_size,FileUtils.formatFileSize(fileSize)));
	}

}
