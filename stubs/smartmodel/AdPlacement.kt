// Stand-in for the Smart AdServer display SDK's placement model (not served; the app reaches it as
// smartmodel): the site, page (by id or by name), format and keyword targeting an ad is asked for.
package smartmodel

class AdPlacement(
    val siteId: Long,
    val pageId: Long,
    val pageName: String?,
    val formatId: Long,
    val keywordTargeting: String?
) {
    constructor(siteId: Long, pageId: Long, formatId: Long, keywordTargeting: String?) :
        this(siteId, pageId, null, formatId, keywordTargeting)

    constructor(siteId: Long, pageName: String, formatId: Long, keywordTargeting: String?) :
        this(siteId, -1L, pageName, formatId, keywordTargeting)
}
