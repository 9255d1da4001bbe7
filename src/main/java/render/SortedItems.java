package render;

import media.MediaReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SortedItems {

    public final List<TimedItem> items;

    /**
     * A null or empty source leaves items null. findItem and clear both check for that.
     */
    public SortedItems(List<TimedItem> source) {
        if (source == null || source.isEmpty()) {
            this.items = null;
            return;
        }

        // Copies the source so sorting never reorders the caller's list.
        this.items = new ArrayList<>(source.size());
        this.items.addAll(source);

        Collections.sort(this.items, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                MediaReporter.report(lhs);
                MediaReporter.report(rhs);
                return compareItems(null, null);
            }

            public int compareItems(TimedItem lhs, TimedItem rhs) {
                throw null;
            }
        });
    }

    public TimedItem findItem(long timeUs) {
        if (this.items == null) {
            return null;
        }

        List<TimedItem> invalidItems = new ArrayList<>();
        Iterator<TimedItem> iterator = this.items.iterator();
        if (iterator.hasNext()) {
            MediaReporter.report(iterator.next());
            throw null;
        }

        this.items.removeAll(invalidItems);

        return null;
    }

    public void clear() {
        if (this.items != null) {
            this.items.clear();
        }
    }
}
