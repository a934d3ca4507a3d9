/*
 * Draws a full-screen splash: a logo centered in a ConstraintLayout with the app name just below
 * it, plus a first-launch error dialog while showError is true. Placement rules are reusable
 * function objects: one pins a child to all four parent edges, the other hangs a child under the
 * logo reference. The background color follows the system dark theme.
 */
package app.splash

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import app.ui.custom.confirmDialog
import com.welvelia.android.lordatia.R

/**
 * Despite its name, this white value tints the logo and colors the app name; the screen fill comes
 * from getSplashBackground.
 */
private val backgroundColor = Color(0xFFFFFFFF)
/**
 * The semibold font file is registered under FontWeight.Bold, so a bold request in this family
 * resolves to it.
 */
private val poppinsSemiBold = FontFamily(Font(R.font.poppins_semibold, FontWeight.Bold))
private val textStyle = TextStyle(
    color = backgroundColor,
    fontSize = 56.sp,
    fontFamily = poppinsSemiBold,
    textAlign = TextAlign.Center,
    lineHeight = 48.sp
)
// Vertical offsets of the logo and of the app name
private val logoOffset = 12.dp
/**
 * Used as a negative top margin, so the name's top sits 39dp above the logo's bottom edge and
 * overlaps the lower part of the logo box.
 */
private val textOffset = 39.dp

/**
 * Only reads the current theme: dark gray in dark theme, red otherwise.
 */
@Composable
@ReadOnlyComposable
private fun getSplashBackground() = if (isSystemInDarkTheme()) Color(0xFF181818) else Color(0xFFE2001A)


@Composable
private fun errorFirstLaunchDialog(onContinueErrorFirstLaunch: () -> Unit) {
    // Only the confirm button's callback reaches the caller, because the dismiss callback is
    // NoOpAction.
    confirmDialog(
        title = stringResource(R.string.dialog_error_title),
        message = stringResource(R.string.dialog_error_first_launch_general),
        dismissText = null,
        onDismiss = NoOpAction,
        confirmText = stringResource(R.string.btn_continue),
        onConfirm = onContinueErrorFirstLaunch,
        dismissOnly = true
    )
}

@Composable
fun splashScreen(
    showError: Boolean,
    onContinueErrorFirstLaunch: () -> Unit
) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(getSplashBackground())
    ) {
        // Centered logo with the app name below it
        val (logo, appName) = createRefs()

        // The offset moves the drawing but not the position the constraints use, so the 12dp lift
        // is applied again to the text to keep the pair aligned.
        Icon(
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_splash),
            contentDescription = null,
            modifier = Modifier
                .size(175.dp)
                .offset(y = -logoOffset)
                .constrainAs(logo, ParentEdgesConstraint),
            tint = backgroundColor
        )
        Text(
            text = stringResource(id = R.string.splash_app_name),
            modifier = Modifier
                .offset(y = -logoOffset)
                .constrainAs(appName, remember(logo) { BelowIconConstraint(logo) }), // Constraint relative to the logo
            style = textStyle
        )
    }
    // The dialog is composed outside the layout and stays on screen for as long as the caller
    // keeps showError true.
    if (showError) {
        errorFirstLaunchDialog(onContinueErrorFirstLaunch)
    }
}


/**
 * Links every edge to the parent's matching edge, which centers the child. As a singleton, the
 * same instance is passed on every recomposition.
 */
private object ParentEdgesConstraint : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.bottom.linkTo(scope.parent.bottom)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
    }

}

/**
 * The text centers horizontally in the parent and hangs vertically from the logo's bottom. It is
 * remembered per logo reference, so a new instance is made only when that reference changes.
 */
private class BelowIconConstraint(private val reference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(
            anchor = reference.bottom,
            margin = -textOffset
        )
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
    }
}

private object NoOpAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
