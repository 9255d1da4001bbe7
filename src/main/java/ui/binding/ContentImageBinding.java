/*
 * Wraps an already inflated ConstraintLayout whose descendants include a text view and an image
 * view, offering only bind so the caller must supply the tree.
 */
package ui.binding;

import app.res.ViewIds;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ContentImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatTextView content;
  @NonNull
  public final AppCompatImageView imageView;

  public ContentImageBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull AppCompatTextView content, @NonNull AppCompatImageView imageView) {
    this.rootLayout = rootLayout;
    this.content = content;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ContentImageBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so when the block is left early the exception names
    // whichever of content or imageView was not found first.
    int id;
    missingId:
    {
      id = ViewIds.content;
      AppCompatTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = ViewIds.imageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root cast happens last. A non-ConstraintLayout root therefore throws
      // ClassCastException only after both children are found.
      return new ContentImageBinding((ConstraintLayout) rootView, content, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
