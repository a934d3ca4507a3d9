// Stand-in for the maker's string-obfuscation library (security.SecureStringBase, not served).
// It cannot decode anything: decode always throws, which EncryptedConfig.decrypt turns into "".
package security

abstract class SecureStringBase {

    protected fun decode(encoded: String): String =
        throw UnsupportedOperationException("SecureStringBase is not available in this build")
}
