// Stand-in for the maker's tutorial SDK repository (not served): the tutorials are those of the CDN
// stand-in, which tutorial.TutorialManager loads (the phone or the tablet set).
package y1

import tutorial.TutorialManager

class TutorialRepository private constructor() {

    /** The tutorials of the tablet set when [enableTutorials] (the help screen passes whether it is a tablet), else the phone set. */
    fun getTutorials(enableTutorials: Boolean) = TutorialManager.getInstance().getTutorials(enableTutorials)

    companion object {
        private val INSTANCE = TutorialRepository()

        @JvmStatic
        fun instance(): TutorialRepository = INSTANCE
    }
}
