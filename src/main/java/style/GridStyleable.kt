package style

import br.com.obnelia.mail.uolhost.R

/** Attributes of EventGridView. */
object GridStyleable {
    val gridStyleable: IntArray = R.styleable.EventGridView
    val showGridLines = R.styleable.EventGridView_showGridLines
}

/** Theme attribute holding EventGridView's default style. */
object GridAttrs {
    val defStyleAttr = R.attr.eventGridViewStyle
}

/** Default style of EventGridView. */
object GridStyles {
    val defStyleRes = R.style.EventGridViewStyle
}
