// Stand-in for com.app.hubert.guide.model.GuidePage (NewbieGuide, JitPack only): one page of a
// guide overlay, the views it highlights and the layout it shows.
package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
  private final List<View> highLights = new ArrayList<>();
  private int layoutResId;

  public static GuidePage newInstance() {
    return new GuidePage();
  }

  public GuidePage addHighLight(View view) {
    highLights.add(view);
    return this;
  }

  public List<View> getHighLights() {
    return highLights;
  }

  public GuidePage setLayoutRes(int layoutResId) {
    this.layoutResId = layoutResId;
    return this;
  }

  public int getLayoutResId() {
    return layoutResId;
  }
}
