// Stand-in for the maker's NPS UI library (not served): the background and content of its NPS
// (satisfaction survey) screen and the listener told of the user's answers. The stand-in draws
// none of the library's screens.
package nps.compose

import androidx.compose.runtime.Composable

interface NpsListener

@Composable
fun NpsBackground(listener: NpsListener) {
}

@Composable
fun NpsContent(listener: NpsListener) {
}
