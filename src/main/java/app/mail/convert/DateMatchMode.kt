/*
 * Date-match options that Gson, and Retrofit through the enum converter, carry as lowercase
 * strings.
 */
package app.mail.convert

import com.google.gson.annotations.SerializedName

enum class DateMatchMode {
    @SerializedName("before")
    BEFORE,

    @SerializedName("after")
    AFTER,

    @SerializedName("exact")
    EXACT,

    @SerializedName("between")
    BETWEEN,

    @SerializedName("no")
    NO;
}
