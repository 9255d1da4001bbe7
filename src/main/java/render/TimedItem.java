package render;

import range.TimeSpan;

/**
 * An item shown during a time window; SortedItems orders items by the window's start.
 */
public interface TimedItem {
    TimeSpan getTimeSpan();
}
