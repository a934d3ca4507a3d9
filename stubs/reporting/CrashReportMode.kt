// Stand-in for the maker's crash-reporting SDK (not served): where crash reports go.
package reporting

enum class CrashReportMode {
    ADMAX
}
