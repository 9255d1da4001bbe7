package util.sequence;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.sequences.Sequence;

public abstract class SequenceConsumer<T> {
  public abstract Object emit(T t, Continuation continuation);

  public abstract Object visitAll(Iterator<? extends T> it, Continuation continuation);

  /**
   * If visitAll returns the same object as IntrinsicsKt.getCOROUTINE_SUSPENDED(), that object is passed through. Any other
   * result is replaced by v_2.a.
   */
  public final Object consume(Sequence sequence, Continuation continuation) {
    Object result = visitAll(sequence.iterator(), continuation);
    if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
      return result;
    }
    return Unit.INSTANCE;
  }
}
