/*
 * Declares a sealed abstract type whose members return nullable kotlinx.serialization serializers
 * or strategies. Its subclasses must live in the same module and package, and getContextual's
 * type-argument list defaults to empty.
 */
package o6

import kotlin.reflect.KClass
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy

public sealed class b_2 {
    public abstract fun a(collector: d_2)
    
    public abstract fun e(baseClass: KClass<*>, serializedClassName: String): DeserializationStrategy<out Any>?
    public abstract fun getContextual(kClass: KClass<*>, typeArgumentsSerializers: List<KSerializer<*>> = emptyList()): KSerializer<*>?
    public abstract fun f(baseClass: KClass<*>, value: Any): SerializationStrategy<Any>?
    public abstract fun d(): Boolean
}
