/*
 * Holds a ViewPager2, an e_2 object and a RecyclerView as final references. isIdle simply returns
 * g() from the held e_2 object.
 */
package layout.helper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewpager2.widget.e_2;

public final class PagerRecyclerBinder
{
  public final ViewPager2 viewPager;
  public final e_2 pagerState;
  public final RecyclerView recyclerView;

  public PagerRecyclerBinder(ViewPager2 viewPager, e_2 ps, RecyclerView recyclerView)
  {
    this.viewPager = viewPager;
    pagerState = ps;
    this.recyclerView = recyclerView;
  }
  
  public boolean isIdle() {
    return pagerState.g();
  }
}
