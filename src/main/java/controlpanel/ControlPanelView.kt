/*
 * Renders a bottom control panel whose content depends on the navigation level carried in
 * ControlPanelViewData, and slides horizontally between levels. ControlPanelView picks one
 * sub-panel per level. Each sub-panel either calls navigateTo to move to another level or passes a
 * ControlPanelAction to onClickAction, so the caller owns both the level state and the handling of
 * actions. The view never changes level by itself: a new level appears only once the caller passes
 * back new data. The colour level swaps the fixed-height row for a grid built from colorsPanel.
 */
@file:OptIn(ExperimentalAnimationApi::class)

package controlpanel

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.with
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.SFRTheme
import app.theme.getGreyTypo
import com.welvelia.android.lordatia.R

/**
 * Fixed height for every row-based level; the colour picker does not use it, and its height comes
 * from its close row plus one swatch height per colour row plus padding.
 */
private val panelHeight: Dp = 64.dp

/**
 * Lets the rest of the module read the row height while the value itself stays private to this
 * file.
 */
internal fun getPanelHeight(): Dp = panelHeight

/**
 * Used when moving up a level: the lambdas receive the full width, so new content enters from the
 * left (offset -width) while the old content leaves to the right (offset +width).
 */
private fun backwardContentTransform(): ContentTransform =
    slideInHorizontally(initialOffsetX = { -it }) with slideOutHorizontally(targetOffsetX = { it })

/**
 * Mirror of the backward slide, used when moving to a deeper level: new content enters from the
 * right and old content exits to the left.
 */
private fun forwardContentTransform(): ContentTransform =
    slideInHorizontally(initialOffsetX = { it }) with slideOutHorizontally(targetOffsetX = { -it })

/**
 * Same-depth changes swap content instantly with no animation; this includes a data change that
 * keeps the same level.
 */
private fun defaultContentTransform(): ContentTransform =
    EnterTransition.None with ExitTransition.None


/**
 * targetState is the whole data object, so AnimatedContent re-runs transitionSpec whenever data
 * stops being equal, not only when the level changes. For an update that keeps the level, such as
 * formatLevelIsAvailable flipping, the depth comparison finds equal depths and picks no animation.
 */
@Composable
internal fun ControlPanelView(
    data: ControlPanelViewData,
    navigateTo: (NavLevel) -> Unit,
    onClickAction: (action: ControlPanelAction) -> Unit,
    colorsPanel: List<List<Color>>
) {
    // The theme surface colour is the background, and onSurface becomes the default content colour
    // for the icons and text below.
    Surface(
        color = SFRTheme.colorScheme.surface,
        contentColor = SFRTheme.colorScheme.onSurface
    ) {
        AnimatedContent(
            modifier = Modifier.fillMaxWidth(),
            targetState = data,
            transitionSpec = {
                // Going to a deeper level slides forward, going up slides backward
                fun depth(level: NavLevel) = when (level) {
                    // ROOT and any unlisted level fall through to depth 0 via else, so going from
                    // ROOT to FORMAT_ROOT (0 to 1) slides forward.
                    NavLevel.FORMAT_ROOT -> 1
                    // The four format sub-levels share depth 2, so a direct move between two of
                    // them would not animate.
                    NavLevel.LETTERING, NavLevel.SIZE, NavLevel.ALIGNMENT, NavLevel.PARAGRAPH -> 2
                    // COLOR sits one step below LETTERING, so closing the picker (3 to 2) slides
                    // backward.
                    NavLevel.COLOR -> 3
                    else -> 0
                }
                val initialDepth = depth(initialState.navLevel)
                val targetDepth = depth(targetState.navLevel)
                when {
                    // Example: going from SIZE (2) back to FORMAT_ROOT (1) gives 1 < 2, which
                    // picks the backward slide.
                    targetDepth < initialDepth -> backwardContentTransform()
                    targetDepth > initialDepth -> forwardContentTransform()
                    else -> defaultContentTransform()
                }
            },
            content = { targetData ->
                if (targetData.navLevel == NavLevel.COLOR) {
                    // The colour level replaces the whole row, back button included, so its own
                    // close button is its only exit and it always lands on LETTERING.
                    ColorPickerControlPanel(
                        colorsPanel = colorsPanel,
                        onColorClick = { color -> onClickAction(ControlPanelAction.ClickOnColor(color)) },
                        onCloseClick = { navigateTo(NavLevel.LETTERING) }
                    )
                } else {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(panelHeight),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Each level except ROOT shows a back arrow. It goes to ROOT from
                        // FORMAT_ROOT and to FORMAT_ROOT from any depth-2 level, so it always
                        // moves up exactly one depth.
                        if (targetData.navLevel != NavLevel.ROOT) {
                            BackControlPanelButton(
                                onClick = {
                                    navigateTo(
                                        if (targetData.navLevel == NavLevel.FORMAT_ROOT) NavLevel.ROOT
                                        else NavLevel.FORMAT_ROOT
                                    )
                                }
                            )
                        }
                        // weight(1f) gives the sub-panel whatever width is left after the optional
                        // back arrow, so its SpaceAround spacing is spread over that remaining
                        // width.
                        val panelModifier = Modifier.weight(1f)
                        // Any level not matched below, ROOT included, falls to the root panel in
                        // the else branch.
                        when (targetData.navLevel) {
                            NavLevel.FORMAT_ROOT -> FormatRootControlPanel(
                                modifier = panelModifier,
                                navigateTo = navigateTo
                            )
                            NavLevel.LETTERING -> LetteringControlPanel(
                                modifier = panelModifier,
                                onClickAction = onClickAction,
                                navigateTo = navigateTo
                            )
                            NavLevel.SIZE -> SizeControlPanel(
                                modifier = panelModifier,
                                onClickAction = onClickAction
                            )
                            NavLevel.ALIGNMENT -> AlignmentControlPanel(
                                modifier = panelModifier,
                                onClickAction = onClickAction
                            )
                            NavLevel.PARAGRAPH -> ParagraphControlPanel(
                                modifier = panelModifier,
                                onClickAction = onClickAction
                            )
                            else -> RootControlPanel(
                                modifier = panelModifier,
                                navigateTo = navigateTo,
                                onClickAction = onClickAction,
                                formatLevelIsAvailable = targetData.formatLevelIsAvailable
                            )
                        }
                    }
                }
            }
        )
    }

}

/**
 * Top level. The first button opens the format levels, and the other three only report actions and
 * never change level.
 */
@Composable
private fun RootControlPanel(
    modifier: Modifier = Modifier,
    navigateTo: (NavLevel) -> Unit,
    onClickAction: (action: ControlPanelAction) -> Unit,
    formatLevelIsAvailable: Boolean
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The grey tint and the disabled state are driven by the same flag, so a greyed icon is
        // always one that ignores taps.
        IconControlPanelButton(
            icon = R.drawable.ic_aa,
            onClick = {
                navigateTo(NavLevel.FORMAT_ROOT)
            },
            color = when (formatLevelIsAvailable) {
                true -> SFRTheme.colorScheme.onSurface
                false -> SFRTheme.colorScheme.getGreyTypo()
            },
            enabled = formatLevelIsAvailable
        )
        IconControlPanelButton(
            icon = R.drawable.photo_gallery_light,
            onClick = { onClickAction(ControlPanelAction.ClickOnGlobals) },
        )
        IconControlPanelButton(
            icon = R.drawable.photo_light,
            onClick = { onClickAction(ControlPanelAction.ClickOnFormat) },
        )
        IconControlPanelButton(
            icon = R.drawable.add_file_light,
            onClick = { onClickAction(ControlPanelAction.ClickOnLettering) },
        )
    }
}

/**
 * Navigation only: each button opens one of the four depth-2 levels, and nothing is sent to
 * onClickAction.
 */
@Composable
private fun FormatRootControlPanel(
    modifier: Modifier = Modifier,
    navigateTo: (NavLevel) -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Color.Unspecified makes Icon draw the drawable in its own colours instead of tinting it
        // onSurface like the other buttons.
        IconControlPanelButton(
            icon = R.drawable.ic_bold_italique_couleur,
            onClick = {
                navigateTo(NavLevel.LETTERING)
            },
            color = Color.Unspecified
        )
        IconControlPanelButton(
            icon = R.drawable.ic_tt,
            onClick = {
                navigateTo(NavLevel.SIZE)
            },
        )
        IconControlPanelButton(
            icon = R.drawable.ic_alignement_des_textes,
            onClick = {
                navigateTo(NavLevel.ALIGNMENT)
            },
        )
        IconControlPanelButton(
            icon = R.drawable.ic_retrait,
            onClick = {
                navigateTo(NavLevel.PARAGRAPH)
            },
        )
    }
}


/**
 * The back arrow uses the default tint and enabled state; the caller decides which level it leads
 * to.
 */
@Composable
private fun BackControlPanelButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    IconControlPanelButton(
        modifier = modifier,
        icon = R.drawable.ic_arrow_left,
        onClick = onClick
    )
}

/**
 * Shared icon button: a 24dp icon inside IconButton's larger touch target, tinted onSurface unless
 * color overrides it. contentDescription is null, so the icon gives accessibility services no
 * label of its own.
 */
@Composable
private fun IconControlPanelButton(
    modifier: Modifier = Modifier,
    icon: Int,
    onClick: () -> Unit,
    color: Color = SFRTheme.colorScheme.onSurface,
    enabled: Boolean = true
) {
    IconButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled
    ) {
        Icon(
            modifier = Modifier.size(24.dp),
            painter = painterResource(id = icon),
            contentDescription = null,
            tint = color
        )
    }
}

/**
 * Four buttons pass fixed actions straight to onClickAction, and the last one moves to COLOR. How
 * each action is handled is left to the caller.
 */
@Composable
private fun LetteringControlPanel(
    modifier: Modifier = Modifier,
    onClickAction: (action: ControlPanelAction) -> Unit,
    navigateTo: (NavLevel) -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconControlPanelButton(
            icon = R.drawable.ic_b,
            onClick = { onClickAction(ControlPanelAction.ClickOnRoot) },
        )
        IconControlPanelButton(
            icon = R.drawable.ic_i,
            onClick = { onClickAction(ControlPanelAction.ClickOnParagraph) },
        )
        IconControlPanelButton(
            icon = R.drawable.ic_u,
            onClick = { onClickAction(ControlPanelAction.ClickOnAlignment) },
        )
        IconControlPanelButton(
            icon = R.drawable.ic_s,
            onClick = { onClickAction(ControlPanelAction.ClickOnSize) },
        )
        // Untinted for the same reason as the format button: the drawable keeps its own colours.
        IconControlPanelButton(
            icon = R.drawable.ic_color,
            onClick = { navigateTo(NavLevel.COLOR) },
            color = Color.Unspecified
        )
    }
}

/**
 * Public, so it can also be composed outside this panel. A close row sits above a grid in which
 * each inner list of colorsPanel becomes one row. An empty outer list leaves just the close row,
 * and an empty inner list adds a row with no children and no height.
 */
@Composable
fun ColorPickerControlPanel(
    modifier: Modifier = Modifier,
    colorsPanel: List<List<Color>>,
    onColorClick: (Color) -> Unit,
    onCloseClick: () -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = SFRTheme.dimensions.spacingMd),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The weighted Spacer takes all free width, which pushes the close button to the right
            // end even though the row is arranged from the start.
            Spacer(modifier = Modifier.weight(1f))
            IconButton(onClick = onCloseClick) {
                Icon(
                    Icons.Default.Close,
                    null,
                )
            }
        }
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart,
        ) {
            // align(BottomCenter) only has an effect if the Box is taller than this column; as the
            // only child, the column itself sets the Box's height.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(vertical = SFRTheme.dimensions.spacingSm),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                colorsPanel.forEach { colors ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Every swatch gets weight(1f), so swatches split their row's width
                        // evenly. A row of 8 colours gives each swatch one eighth of the width, so
                        // rows of different lengths produce swatches of different widths.
                        colors.forEach { color ->
                            ColorCaseView(
                                modifier = Modifier.weight(1f),
                                color = color,
                                onClick = { onColorClick(color) }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * A tappable rectangle filled with color. size sets only the height; the width comes only from
 * modifier, which the picker fills with weight(1f).
 */
@Composable
fun ColorCaseView(
    modifier: Modifier = Modifier,
    color: Color,
    onClick: () -> Unit,
    size: Dp = 32.dp,
) {
    // The Surface has empty content, so what shows is just its colour and the click ripple.
    Surface(
        modifier = modifier
            .clickable { onClick() }
            .height(size),
        color = color,
    ) {}
}

/**
 * Three buttons, each sending one fixed ControlPanelAction. Like the other leaf panels it never
 * navigates: leaving this level is up to the back arrow or new data from the caller.
 */
@Composable
private fun AlignmentControlPanel(
    modifier: Modifier = Modifier,
    onClickAction: (action: ControlPanelAction) -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconControlPanelButton(
            icon = R.drawable.ic_alignmentleft___aligne_a_gauche,
            onClick = { onClickAction(ControlPanelAction.ClickOnUndo) },
        )
        IconControlPanelButton(
            icon = R.drawable.ic_alignmentcenter_centre,
            onClick = { onClickAction(ControlPanelAction.ClickOnClose) },
        )
        IconControlPanelButton(
            icon = R.drawable.ic_alignmentright_aligne_a_droite,
            onClick = { onClickAction(ControlPanelAction.ClickOnRedo) },
        )
    }
}

/**
 * Four buttons, each sending one fixed ControlPanelAction; no navigation happens from this level.
 */
@Composable
private fun ParagraphControlPanel(
    modifier: Modifier = Modifier,
    onClickAction: (action: ControlPanelAction) -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconControlPanelButton(
            icon = R.drawable.ic_indent__retrait_droite,
            onClick = { onClickAction(ControlPanelAction.ClickOnHelp) },
        )
        IconControlPanelButton(
            icon = R.drawable.ic_outdent_retrait_gauche,
            onClick = { onClickAction(ControlPanelAction.ClickOnVendors) },
        )
        IconControlPanelButton(
            icon = R.drawable.ic_listordered__puces_numerotees,
            onClick = { onClickAction(ControlPanelAction.ClickOnDismiss) },
        )
        IconControlPanelButton(
            icon = R.drawable.ic_listunordered_puces,
            onClick = { onClickAction(ControlPanelAction.ClickOnSave) },
        )
    }
}

/**
 * Each label is drawn at a growing font size as a preview. The buttons send ChangeSize values in
 * steps of 2 (S=1, M=3, L=5, XL=7), so the value sent is not the font size shown: M shows at 16sp
 * but sends 3.
 */
@Composable
private fun SizeControlPanel(
    modifier: Modifier = Modifier,
    onClickAction: (action: ControlPanelAction) -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SizeControlPanelButton(
            text = "S",
            fontSize = 12.sp,
            onClick = { onClickAction(ControlPanelAction.ChangeSize(1)) },
        )
        SizeControlPanelButton(
            text = "M",
            fontSize = 16.sp,
            onClick = { onClickAction(ControlPanelAction.ChangeSize(3)) },
        )
        SizeControlPanelButton(
            text = "L",
            fontSize = 20.sp,
            onClick = { onClickAction(ControlPanelAction.ChangeSize(5)) },
        )
        SizeControlPanelButton(
            text = "XL",
            fontSize = 24.sp,
            onClick = { onClickAction(ControlPanelAction.ChangeSize(7)) },
        )
    }
}

/**
 * Text buttons instead of icons. contentColor is set to onSurface because textButtonColors would
 * otherwise tint the label with the theme's primary colour.
 */
@Composable
private fun SizeControlPanelButton(
    text: String,
    fontSize: TextUnit,
    onClick: () -> Unit,
) {
    TextButton(
        onClick = onClick,
        colors = ButtonDefaults.textButtonColors(
            contentColor = SFRTheme.colorScheme.onSurface
        )
    ) {
        // copy keeps everything else in labelLarge2 and replaces only fontSize, so the four labels
        // share weight and family and differ only in size.
        Text(text, style = SFRTheme.typography.labelLarge2.copy(fontSize = fontSize))
    }
}
