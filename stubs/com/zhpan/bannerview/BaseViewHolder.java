// Stand-in for com.zhpan.bannerview.BaseViewHolder (zhpanvip BannerViewPager, JitPack only):
// the holder of one banner page.
package com.zhpan.bannerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
  public BaseViewHolder(@NonNull View itemView) {
    super(itemView);
  }
}
