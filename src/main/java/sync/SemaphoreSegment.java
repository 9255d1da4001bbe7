/*
 * One fixed-size block of semaphore slots in a chain of ChannelSegments, created with an id and a
 * link to the previous segment.
 */
package sync;

import internal.ChannelSegment;
import internal.Symbol;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.d_2;

public final class SemaphoreSegment extends ChannelSegment {
    public final AtomicReferenceArray slots;

    @Override
    public int numberOfSlots() {
        return SemaphoreKt.getSegmentSize();
    }

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
        // The array length equals numberOfSlots, so indices below numberOfSlots fit the array.
        this.slots = new AtomicReferenceArray<>(SemaphoreKt.getSegmentSize());
    }

    /**
     * The cause and the context are ignored; cancellation only marks the slot and reports the
     * cleanup.
     */
    @Override
    public void onCancellation(int index, Throwable cause, d_2 context) {
        // Mark the slot as taken.
        Symbol taken = SemaphoreKt.getTaken();
        getSlots().set(index, taken);
        // Inform the segment that one slot is now cleaned.
        onSlotCleaned();
    }

    public final AtomicReferenceArray getSlots() {
        return this.slots;
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + id + ", hashCode=" + hashCode() + ']';
    }
}
