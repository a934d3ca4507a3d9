/*
 * Wraps the byte array in a ByteBuffer that shares its contents; options are ignored.
 */
package app.model

import app.options.ExternalAccountDao
import java.nio.ByteBuffer

class ByteArrayLoader : ModelLoader<ByteArray, ByteBuffer?> {
    override fun load(
        data: ByteArray,
        options: ExternalAccountDao
    ): ByteBuffer? {
        return ByteBuffer.wrap(data)
    }
}
