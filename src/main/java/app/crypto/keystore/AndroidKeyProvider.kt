/*
 * Supplies the Android keystore settings and the ciphers used to encrypt and decrypt data by data
 * type. getKeyAlias maps a data type to a keystore alias. createKeyParameterSpec uses that alias
 * to describe an encrypt/decrypt key pair with OAEP padding and a ten-year validity. The two
 * cipher factories build RSA/ECB/OAEP ciphers with identical OAEP parameters, so data encrypted by
 * one can be decrypted by the other with the matching key pair.
 */
package app.crypto.keystore

import android.content.Context
import android.os.Build.VERSION_CODES
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.annotation.RequiresApi
import java.security.Key
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.MGF1ParameterSpec
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

/**
 * [KeyProvider] implementation for Android
 */
class AndroidKeyProvider : KeyProvider {
    companion object {

    }

    /**
     * Return the keystore key alias for the data type
     */
    override fun getKeyAlias(dataType: Int): String {
        // Data type 1 uses the login alias, every other one the common alias
        return when (dataType) {
            1 -> "key_alias_v23_login"
            else -> "key_alias_v23_common"
        }
    }

    /**
     * Create the [AlgorithmParameterSpec] on keystore
     */
    @RequiresApi(VERSION_CODES.M)
    override fun createKeyParameterSpec(
        context: Context,
        dataType: Int
    ): AlgorithmParameterSpec {
        // Create a start date and an end date
        val start = Calendar.getInstance()
        // A key created now gets a validity window from this moment to the same moment ten years
        // later.
        val end = Calendar.getInstance()
        end.add(Calendar.YEAR, 10)
        // The alias comes from getKeyAlias, so the same data type must be used both when the key
        // is generated and when it is looked up.
        return KeyGenParameterSpec.Builder(
            getKeyAlias(dataType),
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
            .setKeyValidityStart(start.time)
            .setKeyValidityEnd(end.time)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
            .build()
    }

    /**
     * Create a [Cipher] decryption
     */
    @Throws(Exception::class)
    override fun createDecryptCipher(privateKey: Key?): Cipher {
    // The main digest is SHA-256 but MGF1 uses SHA-1; the encrypt side must use exactly the same
    // parameters or decryption fails.
    val oaepParameterSpec =
        OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec("SHA-1"), PSource.PSpecified.DEFAULT)
    // Any failure from getInstance or init is passed on to the caller, as the @Throws declares.
    val cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_RSA + "/ECB/OAEPWithSHA-256AndMGF1Padding")
    cipher.init(
        Cipher.DECRYPT_MODE, privateKey, oaepParameterSpec
    )
    return cipher
    }

    /**
     * Create a [Cipher] encryption
     */
    @Throws(Exception::class)
    override fun createEncryptCipher(publicKey: Key?): Cipher {
        // This matches the decrypt spec field for field, which is what makes the round trip work.
        val oaepParameterSpec =
            OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec("SHA-1"), PSource.PSpecified.DEFAULT)
        val cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_RSA + "/ECB/OAEPWithSHA-256AndMGF1Padding")
        cipher.init(
            Cipher.ENCRYPT_MODE, publicKey, oaepParameterSpec
        )
        return cipher
        }
    }
