package util.sequence;

import java.util.Iterator;

import w5.v_2;

import B5.c_2;

import C5.a_2;

public abstract class SequenceConsumer<T> {
  public abstract Object emit(T t, c_2 continuation);

  public abstract Object visitAll(Iterator<? extends T> it, c_2 continuation);

  /**
   * If visitAll returns the same object as a_2.f(), that object is passed through. Any other
   * result is replaced by v_2.a.
   */
  public final Object consume(Sequence sequence, c_2 continuation) {
    Object result = visitAll(sequence.iterator(), continuation);
    if (result == a_2.f()) {
      return result;
    }
    return v_2.a;
  }
}
