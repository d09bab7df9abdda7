/*
 * Koin qualifier wrapping a string: two instances are equal and hash alike exactly when their
 * strings match, and toString returns the raw string.
 */
package values

import org.koin.core.qualifier.Qualifier

class StringValue(
    override val value: String
    ) : Qualifier {

    override fun toString() = value

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StringValue) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }


}
