package host

import app.cache.TokenCipher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TokenCipherTest {
    @Test
    fun roundTrip() {
        AndroidKeyStoreProvider.install()
        val enc = TokenCipher.instance.encrypt("token-123")
        assertNotEquals("", enc)
        assertEquals("token-123", TokenCipher.instance.decrypt(enc))
    }
}
