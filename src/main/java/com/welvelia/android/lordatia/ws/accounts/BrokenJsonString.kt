package com.welvelia.android.lordatia.ws.accounts

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * An String wrapper class that can deserialize a Json element with a broken format.
 * If not readable, the element is deserialized as null.
 * @property value of the BrokenString.
 */
data class BrokenJsonString(
    val value: String
) {

    companion object {

        private fun deserialize(
            json: JsonElement,
            type: Type,
            context: JsonDeserializationContext,
        ): BrokenJsonString? {

            return try {
                // Numbers and booleans come back as their text, so 42 becomes "42" and true
                // becomes "true".
                BrokenJsonString(json.asJsonPrimitive.asString)
            } catch (e: Exception) {
                // Objects, arrays and JSON null fail the primitive cast and yield null.
                null
            }

        }

        fun getDeserializer(): JsonDeserializer<BrokenJsonString> {
            return JsonDeserializer { json, type, context ->  deserialize(json, type, context) }
        }

    }
}
