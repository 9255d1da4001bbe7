/*
 * Singleton descending comparator that swaps the operands before compareTo, so compare(1, 2) is
 * positive.
 */
package app.util.compare

object ReverseOrderComparator : Comparator<Comparable<Any?>> {

    @Suppress("UNCHECKED_CAST")
    fun compareReverse(a: Comparable<*>, b: Comparable<*>): Int = (b as Comparable<Any>).compareTo(a)

    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = compareReverse(a, b)

    override fun reversed(): Comparator<Comparable<Any?>> = NaturalOrderComparator
}
