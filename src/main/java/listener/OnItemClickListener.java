package listener;

/**
 * Click on a row of a ClickableListAdapter: the row's position and the kind of click (0 for a
 * plain tap).
 */
public interface OnItemClickListener {
    void onItemClick(int position, int type);
}
