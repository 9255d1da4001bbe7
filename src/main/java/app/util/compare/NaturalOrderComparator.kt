/*
 * Singleton ascending comparator that calls compareTo, and whose reversed returns
 * ReverseOrderComparator rather than a new wrapper.
 */
package app.util.compare

object NaturalOrderComparator : Comparator<Comparable<Any?>> {

    @Suppress("UNCHECKED_CAST")
    fun compareNatural(a: Comparable<*>, b: Comparable<*>): Int = (a as Comparable<Any>).compareTo(b)

    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = compareNatural(a, b)

    override fun reversed(): Comparator<Comparable<Any?>> = ReverseOrderComparator
}
