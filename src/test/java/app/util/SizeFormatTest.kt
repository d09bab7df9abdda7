package app.util

import org.junit.Assert.assertEquals
import org.junit.Test

/** The attachment list shows sizes through formatBytes: binary units, at most two decimals. */
class SizeFormatTest {

    @Test
    fun unitsStepAt1024AndKeepTwoDecimals() {
        assertEquals("1023", formatBytes(1023))
        assertEquals("1.5 KB", formatBytes(1536))
        assertEquals("2 MB", formatBytes(2L * 1024 * 1024))
        assertEquals("1.46 MB", formatBytes((1.456 * 1024 * 1024).toLong()))
    }
}
