/*
 * Ad that exposes its AdItem's fields for display, registers itself as the click listener on given
 * views and, on a click, sends the item's type and target to AppLauncher.dispatch. setItem must be
 * called before any getter or click, since each reads item directly.
 */
package app.seltarix;

import app.signature.ResourceUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class AdView2 extends Ad implements View.OnClickListener {
  public View view;
  public AdView2() {
  }

  public void setView(View view) {
    this.view = view;
  }

  /**
   * Removes the view from its parent ViewGroup, if it has one, and drops the reference.
   */
  public void detachView() {
    if (view != null) {
      ViewParent parent = view.getParent();

      if (parent instanceof ViewGroup) {
        ((ViewGroup) parent).removeView(view);
      }
      view = null;
    }
  }

  public String getActionLabel(Context context) {
    // Market items show the open label when the package is installed and the install label
    // otherwise; other types use the item's own action text.
    if (item.getType() == AdItem.TYPE_MARKET) {
      return AppLauncher.isInstalled(context, item.getTarget()) ?
          context.getString(ResourceUtils.getResourceId(context, "string","open")) : context.getString(ResourceUtils.getResourceId(context, "string","install"));
    }
    return item.getActionText();
  }

  public String getDescription() {
    return item.getDescription();
  }

  public IconResource getIcon() {
    return item.getIcon();
  }

  public IconResource[] getIcons() {
    return item.getIcons();
  }

  public String getTitle() {
    return item.getTitle();
  }

  public boolean isFeatured() {
    return item.isFeatured();
  }

  public void setClickListeners(View... clickableViews) {
    if (clickableViews != null) {
      for (View v : clickableViews) {
        if (v != null)
          v.setOnClickListener(this);
      }
    }
  }

  @Override
  public void onClick(View v) {
    AppLauncher.dispatch(v.getContext(), item.getType(), item.getTarget());
  }

  public interface AdViewListener extends AdLoadListener {
  }
}
