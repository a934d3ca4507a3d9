package app.crypto.keystore

import android.content.Context
import android.os.Build.VERSION_CODES
import androidx.annotation.RequiresApi
import java.security.Key
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.Cipher

/**
 * Interface with methods needed to provide key informations
 */
@RequiresApi(VERSION_CODES.JELLY_BEAN_MR2)
interface KeyProvider {
    /**
     * Return the keystore key alias for the data type
     */
    fun getKeyAlias(dataType: Int): String

    /**
     * Create the [AlgorithmParameterSpec] on keystore
     */
    fun createKeyParameterSpec(context: Context, dataType: Int): AlgorithmParameterSpec

    /**
     * Create a [Cipher] decryption
     */
    @Throws(Exception::class)
    fun createDecryptCipher(privateKey: Key?): Cipher

    /**
     * Create a [Cipher] encryption
     */
    @Throws(Exception::class)
    fun createEncryptCipher(publicKey: Key?): Cipher
}
