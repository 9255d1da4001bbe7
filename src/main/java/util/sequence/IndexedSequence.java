/*
 * A Kotlin Sequence that also offers drop and take by element count.
 */
package util.sequence;

import kotlin.sequences.Sequence;

public interface IndexedSequence
  extends Sequence
{

  public Sequence drop(int count);

  public Sequence take(int count);
  
}
