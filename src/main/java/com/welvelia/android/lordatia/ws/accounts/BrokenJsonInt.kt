package com.welvelia.android.lordatia.ws.accounts

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * An Integer wrapper class that can deserialize a Json element with a broken format.
 * If not readable, the element is deserialized as null.
 */
data class BrokenJsonInt(
    val value: Int
) {

    companion object {

        private fun deserialize(
            json: JsonElement,
            type: Type,
            context: JsonDeserializationContext
        ): BrokenJsonInt? {

            return try {
                // Numeric strings such as "12" parse. 3.7 truncates to 3, and 3000000000 wraps to
                // -1294967296 instead of failing.
                BrokenJsonInt(json.asJsonPrimitive.asNumber.toInt())
            } catch (e: Exception) {
                // Objects, arrays, JSON null and non-numeric text all end up here as null.
                null
            }

        }

        fun getDeserializer(): JsonDeserializer<BrokenJsonInt> {
            return JsonDeserializer { json, type, context ->  deserialize(json, type, context) }
        }

    }
}
