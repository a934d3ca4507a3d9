/*
 * Function object that reports focus changes of the subject field.
 */
package app.lantatra

internal class SubjectFocusRef(
    private val viewModel: LantaTraViewModel,
) : (Boolean) -> Unit {
    override fun invoke(focused: Boolean) {
        viewModel.onSubjectFocusChanged(subjectFocused = focused)
    }
}
