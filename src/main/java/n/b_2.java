/*
 * Stores key/value entries in a doubly linked list kept in insertion order, with lookup by key
 * done by a linear scan. f appends a node at the tail, while g appends only when the key is
 * absent. Each iterator handed out is registered in a WeakHashMap. Before h unlinks a node it
 * notifies every registered iterator, so iteration in progress moves past the removed entry. The
 * forward and descending iterators share one base class and differ only in which link they follow.
 */
package n;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class b_2 implements Iterable<Map.Entry> {

    /**
     * The keys are the live iterators; the map holds them weakly, so iterators that are no longer
     * referenced drop out, and the Boolean value is never read.
     */
    public final WeakHashMap<f_2, Boolean> c = new WeakHashMap<>();

    /**
     * This is the entry count, incremented by f and decremented by h.
     */
    public int d = 0;

    /**
     * a is the head node; it and the tail b are both null when the list is empty.
     */
    public c_2 a;
    public c_2 b;

    public static abstract class f_2 {
        /**
         * 等待remove的节点，在该方法内必须实现所有关联的逻辑处理。
         *
         * @param removeNode 执行remove操作的节点
         */
        public abstract void a(c_2 removeNode);
    }

    //节点
    public static class c_2 implements Map.Entry {
        /**
         * The key and value are fixed at construction; equals and hashCode dereference both, so
         * both must be non-null.
         */
        public final Object a;
        public final Object b;
        /**
         * c links to the next node toward the tail, and d links to the previous node toward the
         * head.
         */
        public c_2 c;
        public c_2 d;

        public c_2(Object k, Object v) {
            a = k;
            b = v;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (!(obj instanceof c_2)) return false;
            c_2 entry = (c_2) obj;
            return a.equals(entry.a) && b.equals(entry.b);
        }

        @Override
        public Object getKey() {
            return a;
        }

        @Override
        public Object getValue() {
            return b;
        }

        @Override
        public int hashCode() {
            return a.hashCode() ^ b.hashCode();
        }

        @Override
        public Object setValue(Object object) {
            // Entries are immutable; to change a value, remove the entry with h and add it again
            // with f.
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return a + "=" + b;
        }
    }

    //带判空设置value
    public Object g(Object key, Object value) {
        // An existing value is returned and left unchanged. Example: on an empty list g("x", 1)
        // inserts and returns null, and a following g("x", 2) returns 1 while keeping 1.
        c_2 node = b(key);
        if (node != null) {
            return node.b;
        }
        f(key, value);
        return null;
    }


    //迭代器
    public class d_2 extends f_2 implements Iterator {
        /**
         * a is the node last returned, and b stays true until the first call to next or until the
         * head is removed.
         */
        public c_2 a;
        public boolean b = true;

        @Override
        public Map.Entry next() {
            // The first call starts at the current head, which may be null; each later call
            // follows the next link.
            if (b) {
                b = false;
                a = b_2.this.a;
            } else {
                a = a != null ? a.c : null;
            }
            return a;
        }

        @Override
        public boolean hasNext() {
            if (b) {
                return b_2.this.a != null;
            } else {
                return a != null && a.c != null;
            }
        }

        @Override
        public void a(c_2 removeNode) {
            // Because h notifies listeners before unlinking, a.d is still the removed node's
            // predecessor. Stepping back to it lets the next call land on the removed node's
            // successor. If no predecessor exists, b resets so the iteration restarts at the new
            // head.
            if (removeNode == a) {
                a = a.d;
                b = a == null;
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // METHODS
    /////////////////////////////////////////////////////////////////////////////////////////////////

    public c_2 b(Object k) {
        // The scan returns the first node whose key equals k, or null; if the same key was added
        // twice through f, later duplicates are never found.
        c_2 current = a;
        while (current != null && !current.a.equals(k))
            current = current.c;
        return current;
    }

    public int size() {
        return d;
    }

    /**
     * This iterator walks forward from whatever the head is at the time of its first call to next.
     */
    public d_2 c() {
        d_2 iterator = new d_2();
        c.put(iterator, false);
        return iterator;
    }

    @Override
    public Iterator<Map.Entry> iterator() {
        // This iterator walks from the head to the tail, with both ends fixed when it is created.
        a_2 iterator = new a_2(a, b);
        c.put(iterator, false);
        return iterator;
    }

    public Iterator descendingIterator() {
        // This iterator walks from the tail back to the head.
        b_3 it = new b_3(b, a);
        c.put(it, false);
        return it;
    }

    public Map.Entry a() {
        return a;
    }

    public Map.Entry e() {
        return b;
    }

    public abstract static class e_2 extends f_2 implements Iterator {
        public c_2 a;
        public c_2 b;

        //必须指定起点和终点，由迭代器的方向决定
        public e_2(c_2 start, c_2 end) {
            // a is the last node to visit, and b is the next node to return.
            a = end;
            b = start;
        }

        @Override
        public Map.Entry next() {
            c_2 entry = b;
            b = e();
            return entry;
        }

        public final c_2 e() {
            // Example with nodes X and Y going forward: a is Y and b starts at X. next returns X
            // and moves b to Y; the following next returns Y, and because b equals a, b becomes
            // null and hasNext turns false.
            return b != a && a != null ? c(b) : null;
        }

        @Override
        public boolean hasNext() {
            return b != null;
        }

        @Override
        public void a(c_2 removeNode) {
            // The checks run in order. If the only node left is both the end and the next node,
            // both are cleared. If the end node is removed, the end moves one step back; if the
            // next node is removed, it advances.
            if (a == removeNode && removeNode == b) {
                a = b = null;
            }
            if (a == removeNode) {
                a = b(a);
            }
            if (b == removeNode) {
                b = e();
            }
        }

        //节点关系，不同的迭代器有不同的实现
        public abstract c_2 b(c_2 node);

        public abstract c_2 c(c_2 node);
    }

    /**
     * This iterator runs forward: b steps to the previous node and c steps to the next one.
     */
    public static class a_2 extends e_2 {
        public a_2(c_2 start, c_2 end) {
            super(start, end);
        }

        @Override
        public c_2 b(c_2 node) {
            return node.d;
        }

        @Override
        public c_2 c(c_2 node) {
            return node.c;
        }
    }

    /**
     * This iterator runs in reverse: b steps to the next node and c steps to the previous one.
     */
    public static class b_3 extends e_2 {

        public b_3(c_2 start, c_2 end) {
            super(start, end);
        }

        @Override
        public c_2 b(c_2 node) {
            return node.c;
        }

        @Override
        public c_2 c(c_2 node) {
            return node.d;
        }
    }

    /**
     * The key is not checked for duplicates, so a key that is already present gains a second node.
     */
    public c_2 f(Object key, Object value) {
        final c_2 oldTail = b;
        final c_2 newNode = new c_2(key, value);
        d++;
        if (oldTail == null) {
            // When the list was empty, the new node becomes both head and tail.
            b = a = newNode;
        } else {
            oldTail.c = newNode;
            newNode.d = oldTail;
            b = newNode;
        }
        return newNode;
    }

    /**
     * Returns the removed value, or null if no node has the key.
     */
    public Object h(Object k) {
        c_2 node = b(k);
        if (node == null) {
            return null;
        }
        d--;
        // Iterators are notified while the node still has its links, so they can step to its
        // neighbours.
        if (!c.isEmpty()) {
            for (f_2 listener : c.keySet()) {
                listener.a(node);
            }
        }
        c_2 prev = node.d;
        if (prev != null) {
            prev.c = node.c;
        } else {
            a = node.c;
        }
        c_2 next = node.c;
        if (next != null) {
            next.d = prev;
        } else {
            b = prev;
        }
        // The removed node's own links are cleared, so a reference held elsewhere no longer
        // reaches the list.
        node.c = node.d = null;
        return node.b;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //Object compatible
    /////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public int hashCode() {
        // The sum of entry hashes does not depend on the order of the entries.
        int h = 0;
        for (Map.Entry entry : this) {
            h += entry.hashCode();
        }
        return h;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator<Map.Entry> iterator = iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next().toString());
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }
        return sb.append("]").toString();
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) return true;
        if (!(object instanceof b_2)) return false;
        b_2 that = (b_2) object;

        if (this.size() != that.size())
            return false;

        Iterator<Map.Entry> thisIterator = this.iterator();
        Iterator<Map.Entry> thatIterator = that.iterator();

        // Entries are compared pairwise in list order, so the same entries in a different order
        // are not equal.
        while (thisIterator.hasNext() && thatIterator.hasNext()) {
            Map.Entry thisEntry = thisIterator.next();
            Object thatValue = thatIterator.next();

            if (thisEntry == null && thatValue != null
                    || thisEntry != null && !thisEntry.equals(thatValue))
                return false;
        }

        return !(thisIterator.hasNext() || thatIterator.hasNext());
    }

}
