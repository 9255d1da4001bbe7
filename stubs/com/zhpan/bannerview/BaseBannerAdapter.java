// Stand-in for com.zhpan.bannerview.BaseBannerAdapter (zhpanvip BannerViewPager, JitPack only):
// a page adapter that inflates getLayoutId and binds each data item with bindData.
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates each page at full size and binds it from an internal list; unlike the library adapter,
 * the count is just the list size, so pages never loop.
 */
public abstract class BaseBannerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
  private final List<Object> data = new ArrayList<>();

  public abstract int getLayoutId(int viewType);

  public abstract void bindData(BaseViewHolder holder, Object data, int position, int pageSize);

  @NonNull
  @Override
  public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
    // ViewPager2 pages must fill the pager.
    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    return new BaseViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
    bindData(holder, data.get(position), position, data.size());
  }

  @Override
  public int getItemCount() {
    return data.size();
  }

  public List<Object> getData() {
    return data;
  }

  void setData(List<?> list) {
    data.clear();
    if (list != null) {
      data.addAll(list);
    }
    notifyDataSetChanged();
  }
}
