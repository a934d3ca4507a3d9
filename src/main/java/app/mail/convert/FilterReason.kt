/*
 * Filter reasons whose serialized strings equal the constant names, so Gson writes each name
 * unchanged.
 */
package app.mail.convert

import com.google.gson.annotations.SerializedName

enum class FilterReason {
    @SerializedName("HIGH")
    HIGH,

    @SerializedName("MEDIUM")
    MEDIUM,

    @SerializedName("LOW")
    LOW,

    @SerializedName("SUBJECT")
    SUBJECT,

    @SerializedName("SENDER")
    SENDER,

    @SerializedName("HAM")
    HAM,

    @SerializedName("NONE")
    NONE;
}
