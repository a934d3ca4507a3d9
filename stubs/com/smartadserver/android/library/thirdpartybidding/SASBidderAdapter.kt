// Stand-in for the Smart AdServer display SDK (not served): a third-party bid the SDK weighs
// against its own ads when loading a placement.
package com.smartadserver.android.library.thirdpartybidding

interface SASBidderAdapter {

    enum class CompetitionType { Price, Keyword }

    enum class RenderingType { PrimarySDK, ThirdParty, Mediation }

    val adapterName: String

    val bidderWinningAdMarkup: String?

    val competitionType: CompetitionType

    val currency: String

    val dealId: String?

    val keyword: String?

    val price: Double

    val renderingType: RenderingType

    val winningCreativeId: String

    val winningSSPName: String

    fun primarySDKClickedBidderAd()

    fun primarySDKDisplayedBidderAd()

    fun primarySDKLostBidCompetition()

    fun primarySDKRequestedThirdPartyRendering()
}
