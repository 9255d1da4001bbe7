/*
 * Compares values by a chain of key selectors, with nulls ordered first, and exposes the shared
 * natural-order comparator.
 */
package app.util.compare

fun compareValues(a: Comparable<*>?, b: Comparable<*>?): Int {
    if (a === b) return 0
    // null sorts before any non-null value
    if (a == null) return -1
    if (b == null) return 1
    // Values of unrelated types throw ClassCastException here.
    @Suppress("UNCHECKED_CAST")
    return (a as Comparable<Any>).compareTo(b)
}

fun <T> compareBy(a: T, b: T, vararg selectors: (T) -> Comparable<*>?): Int {
    // An empty selector list throws IllegalArgumentException.
    require(selectors.isNotEmpty())
    return compareBySelectors(a, b, selectors)
}

fun <T> compareBySelectors(a: T, b: T, selectors: Array<out (T) -> Comparable<*>?>): Int {
    for (fn in selectors) {
        val v1 = fn(a)
        val v2 = fn(b)
        val diff = compareValues(v1, v2)
        // The first key that differs decides: keys (1, "b") against (1, "a") give 0, then a
        // positive value.
        if (diff != 0) return diff
    }
    return 0
}

fun <T : Comparable<T>> naturalOrder(): Comparator<T> {
    @Suppress("UNCHECKED_CAST")
    return NaturalOrderComparator as Comparator<T>
}
