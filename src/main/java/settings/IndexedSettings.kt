package settings

/**
 * Each slot from 0 to 9 owns one bit of presentMask, so has() can tell an unset slot from one
 * explicitly set to 0.
 */
class IndexedSettings {
	private var presentMask = 0
	private val values = IntArray(10)

	operator fun get(index: Int) = values[index]

	fun set(index: Int, value: Int): IndexedSettings {
		// Indices outside 0..9 are silently ignored, and the method still returns this for
		// chaining.
		if (index >= 0 && index < values.size) {
			presentMask = presentMask or (1 shl index)
			values[index] = value
		}
		return this
	}

	fun putAll(other: IndexedSettings) {
		for (index in 0.until(10)) {
			if (other.has(index)) {
				set(index, other[index])
			}
		}
	}

	fun has(index: Int) = (presentMask and (1 shl index)) != 0

	fun size(): Int = presentMask.countOneBits()

	// Accessors for the HTTP/2 settings in slots 1, 4, 5 and 7, falling back to a default when the slot is unset.
	fun getHeaderTableSize() = if (has(1)) this[1] else -1
	fun getMaxConcurrentStreams() = if (has(4)) this[4] else Int.MAX_VALUE
	fun getMaxFrameSize(default: Int) = if (has(5)) this[5] else default
	fun getInitialWindowSize() = if (has(7)) this[7] else 0xFFFF
}
