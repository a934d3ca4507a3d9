package com.welvelia.android.lordatia.ws.accounts

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * A Long wrapper class that can deserialize a Json element with a broken format.
 * If not readable, the element is deserialized as null.
 */
data class BrokenJsonLong(
    val value: Long
) {

    companion object {

        private fun deserialize(
            json: JsonElement,
            type: Type,
            context: JsonDeserializationContext
        ): BrokenJsonLong? {

            return try {
                // Numeric strings also parse and 2.9 truncates to 2. Objects, arrays and
                // non-numeric text throw and become null below.
                BrokenJsonLong(json.asJsonPrimitive.asNumber.toLong())
            } catch (e: Exception) {
                null
            }

        }

        /**
         * Lenient parsing applies only once this deserializer is registered with Gson for
         * BrokenJsonLong.
         */
        fun getDeserializer(): JsonDeserializer<BrokenJsonLong> {
            return JsonDeserializer { json, type, context ->  deserialize(json, type, context) }
        }

    }
}
