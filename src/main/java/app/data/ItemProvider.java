/*
 * Read-only indexed access: a count and the item at each position.
 */
package app.data;

public interface ItemProvider {
    int size();
    Object getItem(int index);
}
