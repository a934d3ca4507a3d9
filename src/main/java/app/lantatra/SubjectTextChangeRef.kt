/*
 * Function object that passes each new subject text to the view model.
 */
package app.lantatra

internal class SubjectTextChangeRef(
    private val viewModel: LantaTraViewModel,
) : (String) -> Unit {
    override fun invoke(subjectText: String) {
        viewModel.changeSubjectTextFieldValue(subject = subjectText)
    }
}
