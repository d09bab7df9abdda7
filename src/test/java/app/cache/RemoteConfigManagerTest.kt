/*
 * Checks RemoteConfigManager built directly on the application's assets, before any fetch. Typed
 * get converts the bundled value to the requested type, and returns null for an absent key or a
 * value that cannot convert. getConfig returns the caller's default for an absent key.
 */
package app.cache

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Before any fetch, remote-config values come from the bundled config/firebase-config.json. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigManagerTest {

    private lateinit var config: RemoteConfigManager

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        // The manager is built only from the asset manager, so no network fetch takes part.
        config = RemoteConfigManager(context.assets)
    }

    @Test
    fun bundledDefaultsAreReadAndConverted() {
        assertEquals("v2", config.get<String>("login_version"))
        assertEquals(true, config.get<Boolean>("services_is_production"))
    }

    @Test
    fun missingOrUnconvertibleValuesFallBack() {
        assertNull(config.get<String>("no_such_key"))
        // Where get would give null, getConfig falls back to the passed default, here 7.
        assertEquals(7, config.getConfig("no_such_key", 7))
        // A text that is no number gives no Int.
        assertNull(config.get<Int>("login_version"))
    }
}
