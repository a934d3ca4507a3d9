package app.mail.convert

import java.lang.reflect.Type
import retrofit2.Converter
import retrofit2.Retrofit
import com.google.gson.annotations.SerializedName

/**
 * Turns enum query or path parameters into the string in their SerializedName annotation. Returning
 * null for other types lets Retrofit use its next converter.
 */
class EnumWireConverterFactory : Converter.Factory() {
    override fun stringConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<Enum<*>, String>? {
        if (type is Class<*> && type.isEnum) {
            return Converter<Enum<*>, String> { value -> value.toWireValue() }
        }
        return null
    }

    private fun Enum<*>.toWireValue(): String {
        return try {
            // A constant without SerializedName, or any lookup failure, falls back to toString().
            javaClass.getField(name).getAnnotation(SerializedName::class.java)?.value ?: toString()
        } catch (_: Exception) {
            toString()
        }
    }
}
