/*
 * Inspects the children currently laid out by a LinearLayoutManager to judge whether the layout is
 * inconsistent. hasNoGaps measures each child's margin-inclusive extent along the orientation
 * axis, sorts the extents and requires them to abut, starting at or before 0 and ending at or past
 * the first child's size. hasAnimatingChildren walks each child's view tree looking for a
 * LayoutTransition that is mid-change. isInvalidLayout reports true only while something is
 * animating.
 */
package layout.helper;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Arrays;
import java.util.Comparator;

public final class LinearLayoutGapChecker
{
  public static final ViewGroup.MarginLayoutParams DEFAULT_MARGINS;
  public LinearLayoutManager layoutManager;
  
  
  public LinearLayoutGapChecker(LinearLayoutManager layoutManager)
  {
    this.layoutManager = layoutManager;
  }
  
  public static boolean hasAnimatingChild(View child)
  {
    // The search is depth-first and stops at the first ViewGroup whose LayoutTransition reports
    // isChangingLayout. Plain Views return false.
    if ((child instanceof ViewGroup))
    {
      ViewGroup vg = (ViewGroup)child;
      LayoutTransition layoutTransition = vg.getLayoutTransition();
      if ((layoutTransition != null) && (layoutTransition.isChangingLayout())) {
        return true;
      }
      int N = vg.getChildCount();
      for (int i = 0; i < N; i++) {
        if (hasAnimatingChild(vg.getChildAt(i))) {
          return true;
        }
      }
    }
    return false;
  }
  
  // Checks that the children, sorted by start edge, touch each other without gaps
  public final boolean hasNoGaps()
  {
    int N = layoutManager.getChildCount();
    if (N == 0) {
      return true;
    }
    boolean horizontal = layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
    int[][] bounds = new int[N][2];
    for (int i = 0; i < N; i++)
    {
      View child = layoutManager.getChildAt(i);
      if (child == null) {
        throw new IllegalStateException("null view contained in the view hierarchy");
      }
      ViewGroup.MarginLayoutParams lp;
      
      ViewGroup.LayoutParams params = child.getLayoutParams();
      if ((params instanceof ViewGroup.MarginLayoutParams)) {
        lp = (ViewGroup.MarginLayoutParams)params;
      } else {
        lp = DEFAULT_MARGINS;
      }
      // Margins are included, so children separated only by their margins count as touching. For
      // example, a top of 10 with a topMargin of 10 gives a start of 0.
      bounds[i][0] = (horizontal ? child.getLeft() - lp.leftMargin : child.getTop() - lp.topMargin);
      bounds[i][1] = (horizontal ? child.getRight() + lp.rightMargin : child.getBottom() + lp.bottomMargin);
    }

    // Sorting by start edge makes the adjacency check follow positions along the axis rather than
    // child index order.
    Arrays.sort(bounds, new Comparator<int[]>()
    {
      @Override
      public int compare(int[] lhs, int[] rhs)
      {
        return lhs[0] - rhs[0];
      }
    });

    for (int i = 1; i < N; i++) {
      // Any gap or overlap between consecutive extents fails, for example [0,100] followed by
      // [110,200].
      if (bounds[i - 1][1] != bounds[i][0])
      {
        return false;
      }
    }
    // For example, [0,100] and [100,200] give firstExtent = 100, and the
    // check passes because 0 <= 0 and 200 >= 100.
    int firstExtent = bounds[0][1] - bounds[0][0];
    return (bounds[0][0] <= 0) && (bounds[(N - 1)][1] >= firstExtent);
  }
  
  public final boolean hasAnimatingChildren()
  {
    int N = layoutManager.getChildCount();
    for (int i = 0; i < N; i++)
    {
      View child = layoutManager.getChildAt(i);
      if (hasAnimatingChild(child)) {
        return true;
      }
    }
    return false;
  }
  
  public boolean isInvalidLayout()
  {
    // For example, a single child whose LayoutTransition is changing gives true, and a gapless
    // multi-child layout gives false. When nothing is animating the result is always false.
    return (!hasNoGaps() || layoutManager.getChildCount() <= 1) && hasAnimatingChildren();
  }
  
  static
  {
    // The width and height are MATCH_PARENT. This instance supplies zero margins for children
    // that lack margin params.
    ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    DEFAULT_MARGINS = lp;
    lp.setMargins(0, 0, 0, 0);
  }
}
