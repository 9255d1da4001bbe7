package util.sequence;

import java.util.Iterator;

import x5.z_2;

public final class EmptySequence implements Sequence, IndexedSequence {
  public static final EmptySequence EMPTY = new EmptySequence();
  
  public Iterator iterator() {
    return z_2.a;
  }

  /**
   * Any count, including a negative one, returns the shared empty instance.
   */
  public EmptySequence drop(int n) {
    return EMPTY;
  }

  public EmptySequence take(int n) {
    return EMPTY;
  }
}
