// Stand-in for the maker's store-links SDK (not served): stores the store and website links.
package reporting

object StoreLinks {

    var isOn = false
        private set
    var store: String? = null
        private set
    var website: String? = null
        private set

    @JvmStatic
    fun setEnabled(enable: Boolean) {
        isOn = enable
    }

    @JvmStatic
    fun setStoreUrl(url: String) {
        store = url
    }

    @JvmStatic
    fun setWebsiteUrl(url: String) {
        website = url
    }
}
