package channelbinding

import android.view.LayoutInflater
import android.widget.ProgressBar

/**
 * The placeholder cell shown while the channels load. Built in code.
 */
class DefaultItemBinding private constructor(val root: ProgressBar) {
    companion object {
        fun inflate(inflater: LayoutInflater): DefaultItemBinding =
            DefaultItemBinding(ProgressBar(inflater.context).apply { isIndeterminate = true })
    }
}
