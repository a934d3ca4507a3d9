/*
 * Applies a chosen keyword by writing it into the input field, if present, and the search view
 * model.
 */
package com.welvelia.android.lordatia.app.search

class KeywordChangeHandler(private val fragment: SearchFragment) : (String) -> Unit {

    override fun invoke(keyword: String) {
        fragment.inputEditText?.setText(keyword)
        fragment.searchViewModel.setKeyword(keyword)
    }
}
