package params

import android.os.Bundle

/**
 * Collects analytics event parameters in call order and hands them over as a Bundle.
 */
class ParamsBuilder {

    private val bundle = Bundle()

    fun param(key: String, value: String) {
        bundle.putString(key, value)
    }

    fun build(): Bundle = Bundle(bundle)
}
