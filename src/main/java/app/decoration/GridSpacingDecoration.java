package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid. The first spanCount items fill a whole row (the list
 * sets it to its number of leading full-width items); the grid's columns follow them.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spanCount;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int spacing = (int) (4 * view.getResources().getDisplayMetrics().density);
        if (position < spanCount) {
            outRect.set(0, 0, 0, spacing);
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int columns = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int column = (position - spanCount) % columns;
        outRect.left = spacing * column / columns;
        outRect.right = spacing - spacing * (column + 1) / columns;
        outRect.bottom = spacing;
    }
}
