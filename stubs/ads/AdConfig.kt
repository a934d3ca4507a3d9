// Stand-in for the maker's ad library (Smart AdServer underneath, not served): the placement an ad
// is requested for (Smart AdServer site, page and format ids).
package ads

class AdConfig(val siteId: Int, val pageId: Long, val formatId: Int)
