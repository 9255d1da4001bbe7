/*
 * Static shortcuts that load a drawable through AppCompatResources and a color state list through
 * ContextCompat.
 */
package ui.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

/**
 * Helper functions to provide the resources.
 *
 */
public abstract class ResourceHelper {

	/**
	 * AppCompatResources can also inflate vector drawables on older platform versions.
	 */
	public static Drawable getDrawable(Context ctx, int id) {
		return AppCompatResources.getDrawable(ctx, id);
	}

	public static ColorStateList getColorStateList(Context ctx, int id) {
		return ContextCompat.getColorStateList(ctx, id);
	}
}
