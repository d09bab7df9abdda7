/*
 * Encrypts and decrypts short strings with an AES key kept in the Android key store under a fixed
 * alias, returning Base64 text. Each call rebuilds the cipher and reuses one fixed IV for both
 * directions, so only output of encrypt decrypts back. Empty input or any failure gives an empty
 * string.
 */
package app.cache

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

class TokenCipher private constructor() {

    // Loads the token key from the Android key store (creating it on first use) and prepares a cipher for the given mode
    private fun cipher(mode: Int): Cipher {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        // The key is generated only when the alias is missing; later calls read the stored entry,
        // and a null entry makes init throw, which encrypt and decrypt catch.
        val secretKey: SecretKey? = if (!keyStore.containsAlias("br.com.obnelia.mail.uolhost.token")) {
            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            keyGenerator.init(with(KeyGenParameterSpec.Builder("br.com.obnelia.mail.uolhost.token", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)) {
                setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                setUserAuthenticationRequired(false)
                // Needed because cipher() passes its own IV in encrypt mode, which the key store
                // otherwise rejects.
                setRandomizedEncryptionRequired(false)
                setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                build()
            })

            keyGenerator.generateKey()
        } else {
            (keyStore.getEntry("br.com.obnelia.mail.uolhost.token", null) as? KeyStore.SecretKeyEntry)?.secretKey
        }

        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        cipher.init(mode, secretKey, IvParameterSpec(iv))
        return cipher
    }

    fun decrypt(value: String) : String {
        var result = ""
        if (value.isNotEmpty()) try {
            cipher(Cipher.DECRYPT_MODE).apply {
                result = this.doFinal(Base64.decode(value, Base64.DEFAULT)).toString(Charsets.UTF_8)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun encrypt(value: String) : String {
        var result = ""
        if (value.isNotEmpty()) try {
            cipher(Cipher.ENCRYPT_MODE).apply {
                // A 3-byte input pads to one 16-byte block, which Base64 turns into 24 characters
                // plus the line break DEFAULT appends.
                result = Base64.encodeToString(this.doFinal(value.toByteArray(Charsets.UTF_8)), Base64.DEFAULT)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    companion object {
        private val iv: ByteArray = byteArrayOf(16, 17, 49, 181.toByte(), 15, 241.toByte(), 1, 19, 55, 66, 38, 7, 69, 50, 32, 1)
        val instance: TokenCipher by lazy { TokenCipher() }
    }
}
