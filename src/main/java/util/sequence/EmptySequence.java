/*
 * A shared empty Kotlin Sequence whose iterator yields nothing. drop and take return the same
 * EMPTY instance for any count, including negative ones.
 */
package util.sequence;

import java.util.Collections;
import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class EmptySequence implements Sequence, IndexedSequence {
  public static final EmptySequence EMPTY = new EmptySequence();
  
  public Iterator iterator() {
    return Collections.emptyIterator();
  }

  public EmptySequence drop(int n) {
    return EMPTY;
  }

  public EmptySequence take(int n) {
    return EMPTY;
  }
}
