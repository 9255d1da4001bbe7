/*
 * Shows a panel with an image file's path, pixel resolution and size on disk, each placed into a
 * formatted string resource. initView receives the path given to the constructor as data and reads
 * the image bounds and file length at the moment the view is built. onInit sets both window
 * dimensions from resources.
 */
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

import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.StringResources;
import app.res.StyleRes;
import app.res.ViewIds;
import app.ui2.BaseDialog;
import media.util.ImageUtils;
import util.AppUtils;
import util.FileUtils;

public class DetailDialog extends BaseDialog {
	
	public TextView locationText;
	public TextView resolutionText;
	public TextView sizeText;

	public DetailDialog(Activity activity, String filePath) {
		super(activity, filePath);
	}

	@Override
	public int getLayoutId() {
		return LayoutRes.layout_dialog_detail;
	}

	@Override
	public int getTheme() {
		return StyleRes.AppTheme_Dialog;
	}

	@Override
	public void onInit() {
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = AppUtils.getDimensionPixelSize( DimenRes.preview_detail_panel_width);

		lp.height = AppUtils.getDimensionPixelSize( DimenRes.preview_detail_panel_height);

		window.setAttributes(lp);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void initView(View view) {
		locationText = view.findViewById(ViewIds.preview_detail_location);
		resolutionText = view.findViewById(ViewIds.preview_detail_resolution);
		sizeText = view.findViewById(ViewIds.preview_detail_size);
		// data must be the String path passed to the constructor, or this cast throws.
		String filePath = (String)data;

		locationText.setText(
		        AppUtils.getFormattedString( StringResources.preview_detail_panel_location,filePath));

		// The first two entries are used as width and height, and Size.toString renders them as
		// width x height, for example 1080x2340.
		int[] bounds = ImageUtils.getImageSize(filePath);
		Size imageResolution = new Size(bounds[0], bounds[1]);

		resolutionText.setText(AppUtils.getFormattedString( StringResources.preview_detail_panel_resolution,imageResolution.toString()));

		// File.length returns 0 for a missing file, so a path with no file behind it shows a zero
		// size.
		long fileSize = new File(filePath).length();
		
		sizeText.setText(AppUtils.getFormattedString( StringResources.preview_detail_panel_size,FileUtils.formatFileSize(fileSize)));
	}

}
