/*
 * Keeps a sorted copy of timed items and answers which item is active at a given time, permanently
 * dropping items whose window has ended as it searches. A null or empty source leaves items null,
 * in which case findItem returns null and clear does nothing.
 */
package render;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import media.util.TimeSpanUtils;

public class SortedItems {

    public final List<TimedItem> items;

    public SortedItems(List<TimedItem> source) {
        if (source == null || source.isEmpty()) {
            this.items = null;
            return;
        }

        // The source is copied, so sorting never reorders the caller's list.
        this.items = new ArrayList<>(source.size());
        this.items.addAll(source);

        // Ordered by the start of each item's window.
        Collections.sort(this.items, new Comparator<TimedItem>() {
            @Override
            public int compare(TimedItem lhs, TimedItem rhs) {
                return Long.compare(TimeSpanUtils.getStart(lhs.getTimeSpan()), TimeSpanUtils.getStart(rhs.getTimeSpan()));
            }
        });
    }

    /**
     * Returns the first item whose window holds timeUs; items whose window has ended are dropped.
     */
    public TimedItem findItem(long timeUs) {
        if (this.items == null) {
            return null;
        }

        // Ended items are first collected and then removed after the loop, rather than during the
        // scan.
        List<TimedItem> invalidItems = new ArrayList<>();
        TimedItem found = null;
        Iterator<TimedItem> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            TimedItem item = iterator.next();
            if (TimeSpanUtils.hasEnded(item.getTimeSpan(), timeUs)) {
                invalidItems.add(item);
            } else if (found == null && TimeSpanUtils.hasStarted(item.getTimeSpan(), timeUs)) {
                found = item;
            }
        }

        // Removal is permanent, so a later query for an earlier time no longer sees these items.
        this.items.removeAll(invalidItems);

        return found;
    }

    public void clear() {
        if (this.items != null) {
            this.items.clear();
        }
    }
}
