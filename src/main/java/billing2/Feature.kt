/*
 * Holds three Int values plus an optional color that defaults to null.
 */
package billing2

data class Feature(val name: Int, val icon: Int, val color: Int? = null)
