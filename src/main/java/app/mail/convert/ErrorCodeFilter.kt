/*
 * Keeps ApiErrorCode constants whose code is below 200, in declaration order.
 */
package app.mail.convert

val errorCodes = ApiErrorCode.values().filter { it.code < 200 }
