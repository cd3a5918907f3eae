/*
 * Static forwarders to JDK calls: a ClassValue lookup for a given class, a Duration built from a
 * millisecond count, and a new StringJoiner.
 */
package kotlin.streams.jdk8

import java.time.Duration
import java.util.StringJoiner

object `StreamsKt$$ExternalSyntheticApiModelOutline0` {

    @JvmStatic
    fun m(o: ClassValue<*>, javaClass: Class<*>): Any? {
        return o.get(javaClass)
    }

    @JvmStatic
    fun m(j: Long): Duration {
        return Duration.ofMillis(j)
    }

    @JvmStatic
    fun m(charSequence: CharSequence?, charSequence2: CharSequence?, charSequence3: CharSequence?): StringJoiner {
        // The three sequences are taken as delimiter, prefix and suffix, in that order.
        return StringJoiner(charSequence, charSequence2, charSequence3)
    }
}
