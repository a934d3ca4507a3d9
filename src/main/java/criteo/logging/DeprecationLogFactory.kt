/*
 * Builds a warning-level LogMessage that names a deprecated method. createCallerLog finds its own
 * Method through a local class's enclosingMethod. Because that method carries SelfReportingMethod,
 * the name comes from the stack frame of its caller. Otherwise the method signature would be
 * formatted. If no name can be found, "unknown" is used.
 */
package criteo.logging

import android.util.Log
import androidx.annotation.VisibleForTesting
import com.criteo.publisher.logging.LogMessage

/**
 * A utility for generating log messages regarding deprecated methods.
 */
internal object DeprecationLogFactory {
    @JvmStatic
    @MethodSignatures.SelfReportingMethod
    fun createCallerLog(): LogMessage {
        // Local class whose enclosing method is this function
        class CallerProbe
        CallerProbe()
        val enclosingMethod = CallerProbe::class.java.enclosingMethod

        val methodName = when {
            enclosingMethod == null -> null
            enclosingMethod.isAnnotationPresent(MethodSignatures.SelfReportingMethod::class.java) ->
                Exception().stackTrace.asSequence().elementAtOrNull(1)?.let { caller ->
                    "${caller.className.removePrefix("com.criteo.publisher.")}#${caller.methodName}:${caller.lineNumber}"
                }
            else -> MethodSignatures.formatMethod(enclosingMethod)
        }
        return createDeprecatedCallLog(methodName ?: "unknown")
    }

    @JvmStatic
    @VisibleForTesting
    fun createDeprecatedCallLog(methodName: String): LogMessage {
        return LogMessage(
            Log.WARN,
            "Calling deprecated method: $methodName",
            null,
            "onDeprecatedMethodCalled"
        )
    }
}
