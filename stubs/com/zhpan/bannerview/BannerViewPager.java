// Stand-in for com.zhpan.bannerview.BannerViewPager (zhpanvip BannerViewPager, JitPack only):
// a ViewPager2 of banner pages with auto play, looping, page margin and reveal width, over the
// project's own ui.banner settings, driving an optional IndicatorView.
package com.zhpan.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.indicator.IndicatorView;

import java.util.List;

import ui.banner.BannerConfig;
import ui.banner.BannerManager;

public class BannerViewPager<T> extends RelativeLayout implements LifecycleEventObserver {
  private final BannerManager manager = new BannerManager();
  private final ViewPager2 viewPager;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private BaseBannerAdapter adapter;
  private IndicatorView indicatorView;
  private boolean playing;

  private final Runnable nextPage = new Runnable() {
    @Override
    public void run() {
      int count = adapter == null ? 0 : adapter.getItemCount();
      if (count > 1) {
        int next = viewPager.getCurrentItem() + 1;
        if (next >= count) {
          // When looping, this stub jumps back to the first page without animation, while the real
          // library keeps scrolling forward over a very large item count.
          if (getConfig().isCanLoop()) {
            viewPager.setCurrentItem(0, false);
          }
        } else {
          viewPager.setCurrentItem(next, true);
        }
      }
      if (playing) {
        handler.postDelayed(this, getConfig().getInterval());
      }
    }
  };

  public BannerViewPager(Context context) {
    this(context, null);
  }

  public BannerViewPager(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    manager.initAttrs(context, attrs);
    viewPager = new ViewPager2(context);
    addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicatorView != null) {
          indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
      }

      @Override
      public void onPageSelected(int position) {
        if (indicatorView != null) {
          indicatorView.onPageSelected(position);
        }
      }
    });
  }

  private BannerConfig getConfig() {
    return manager.getConfig();
  }

  /** Plays while the owner is resumed. */
  public BannerViewPager<T> registerLifecycleObserver(Lifecycle lifecycle) {
    lifecycle.addObserver(this);
    return this;
  }

  public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
    return registerLifecycleObserver(lifecycle);
  }

  public BannerViewPager<T> setAdapter(BaseBannerAdapter adapter) {
    this.adapter = adapter;
    return this;
  }

  public BaseBannerAdapter getAdapter() {
    return adapter;
  }

  public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
    getConfig().setAutoPlay(autoPlay);
    return this;
  }

  public BannerViewPager<T> setCanLoop(boolean canLoop) {
    getConfig().setCanLoop(canLoop);
    return this;
  }

  /** Widths of the neighbouring pages shown at the left and right edges, in pixels. */
  public BannerViewPager<T> setRevealWidth(int left, int right) {
    getConfig().setLeftRevealWidth(left);
    getConfig().setRightRevealWidth(right);
    return this;
  }

  public BannerViewPager<T> setPageMargin(int pageMargin) {
    manager.setPageMargin(pageMargin);
    return this;
  }

  public BannerViewPager<T> setIndicatorView(IndicatorView indicatorView) {
    this.indicatorView = indicatorView;
    return this;
  }

  /** Applies the settings and attaches the adapter; refreshData then gives the pages. */
  public void create() {
    BannerConfig config = getConfig();
    manager.createMarginTransformer();
    viewPager.setPageTransformer(manager.getCompositePageTransformer());
    int left = Math.max(config.getLeftRevealWidth(), 0);
    int right = Math.max(config.getRightRevealWidth(), 0);
    View child = viewPager.getChildAt(0);
    if (child instanceof RecyclerView && (left > 0 || right > 0)) {
      RecyclerView recyclerView = (RecyclerView) child;
      recyclerView.setPadding(left, 0, right, 0);
      recyclerView.setClipToPadding(false);
    }
    if (adapter != null) {
      viewPager.setAdapter(adapter);
    }
  }

  public void refreshData(List<?> list) {
    if (adapter == null) {
      return;
    }
    adapter.setData(list);
    if (viewPager.getAdapter() != adapter) {
      viewPager.setAdapter(adapter);
    }
    if (indicatorView != null) {
      indicatorView.setPageSize(adapter.getItemCount());
      indicatorView.notifyDataChanged();
    }
    startLoop();
  }

  public void registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
    viewPager.registerOnPageChangeCallback(callback);
  }

  public void setCurrentItem(int item, boolean smoothScroll) {
    viewPager.setCurrentItem(item, smoothScroll);
  }

  public int getCurrentItem() {
    return viewPager.getCurrentItem();
  }

  public void startLoop() {
    stopLoop();
    if (getConfig().isAutoPlay() && adapter != null && adapter.getItemCount() > 1) {
      playing = true;
      handler.postDelayed(nextPage, getConfig().getInterval());
    }
  }

  public void stopLoop() {
    playing = false;
    handler.removeCallbacks(nextPage);
  }

  @Override
  public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
    if (event == Lifecycle.Event.ON_RESUME) {
      startLoop();
    } else if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) {
      stopLoop();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    stopLoop();
    super.onDetachedFromWindow();
  }
}
