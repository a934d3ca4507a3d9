// Stand-in for the maker's mobile-services SDK (not served): which mobile services (Google or
// Huawei) the app is told to use.
package mobileservices

class GmsConfig(val mode: Mode) {
    enum class Mode {
        FORCE_GMS,
        FORCE_HMS
    }
}
