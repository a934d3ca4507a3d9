package app.resource

/**
 * Resource with nothing to acquire or release, for places that need a ScopedResource.
 */
class EmptyScopedResource() : ScopedResource() {
    override fun onAcquire() {
        // Empty.
    }

    override fun onRelease() {
        // Empty. Nothing to release.
    }
}
