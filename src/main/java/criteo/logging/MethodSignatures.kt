package criteo.logging

import java.lang.reflect.Method

internal object MethodSignatures {
    fun formatMethod(callerMethod: Method): String {
        return buildMethodSignature(callerMethod)
    }

    private fun buildMethodSignature(callerMethod: Method): String {
        val parametersString = callerMethod.parameterTypes.joinToString(", ") { type -> type.simpleName }
        val packageName = callerMethod.declaringClass.`package`?.name ?: ""
        // Nested classes keep their "$" name: a.b.Outer$Inner with run(String, int) gives
        // "Outer$Inner#run(String, int)". With no package, nothing is removed.
        val className = callerMethod.declaringClass.name.removePrefix("$packageName.")
        return className + "#" + callerMethod.name + "(" + parametersString + ")"
    }

    /**
     * Marks a method whose log messages report the caller's method, read from the stack trace,
     * instead of the marked method itself.
     */
    @Target(AnnotationTarget.FUNCTION, AnnotationTarget.CONSTRUCTOR)
    @Retention(AnnotationRetention.RUNTIME)
    @MustBeDocumented
    annotation class SelfReportingMethod
}
