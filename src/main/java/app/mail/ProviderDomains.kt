/*
 * Groups domain name fragments by provider in four companion lists read without an instance;
 * entries carry no top-level suffix.
 */
package app.mail

class ProviderDomains {

    companion object {
        val ispDomains = listOf("sfr", "neuf", "club-internet", "cegetel", "tele2", "aol")
        val orangeDomains = listOf("wanadoo", "orange")
        val microsoftDomains = listOf("hotmail", "live", "msn")
        val bouyguesDomains = listOf("bouygues", "bbox")
    }
}
