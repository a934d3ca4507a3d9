/*
 * Names each color role of the theme's color scheme, so a role can be stored as a plain enum
 * value. The role is resolved to a real Color only during composition, where toColor reads the
 * MailTheme color scheme in effect at the call site.
 */
package app.ui.custom

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import app.theme.MailTheme

/**
 * The 29 tokens each match the color scheme property of the same name in toColor.
 */
enum class ColorSchemeKeyTokens {
    Background,
    Error,
    ErrorContainer,
    InverseOnSurface,
    InversePrimary,
    InverseSurface,
    OnBackground,
    OnError,
    OnErrorContainer,
    OnPrimary,
    OnPrimaryContainer,
    OnSecondary,
    OnSecondaryContainer,
    OnSurface,
    OnSurfaceVariant,
    OnTertiary,
    OnTertiaryContainer,
    Outline,
    OutlineVariant,
    Primary,
    PrimaryContainer,
    Scrim,
    Secondary,
    SecondaryContainer,
    Surface,
    SurfaceTint,
    SurfaceVariant,
    Tertiary,
    TertiaryContainer;

    /**
     * Can only be called from composable code. As a read-only composable it only reads the theme
     * and emits no UI, so the color follows whichever MailTheme color scheme applies where it is
     * called.
     */
    @Composable
    @ReadOnlyComposable
    fun toColor(): Color = when (this) {
        // The when has no else branch, so adding a token without a mapping here stops compilation
        // instead of falling back to some default color.
        Background -> MailTheme.colorScheme.background
        Error -> MailTheme.colorScheme.error
        ErrorContainer -> MailTheme.colorScheme.errorContainer
        InverseOnSurface -> MailTheme.colorScheme.inverseOnSurface
        InversePrimary -> MailTheme.colorScheme.inversePrimary
        InverseSurface -> MailTheme.colorScheme.inverseSurface
        OnBackground -> MailTheme.colorScheme.onBackground
        OnError -> MailTheme.colorScheme.onError
        OnErrorContainer -> MailTheme.colorScheme.onErrorContainer
        OnPrimary -> MailTheme.colorScheme.onPrimary
        OnPrimaryContainer -> MailTheme.colorScheme.onPrimaryContainer
        OnSecondary -> MailTheme.colorScheme.onSecondary
        OnSecondaryContainer -> MailTheme.colorScheme.onSecondaryContainer
        OnSurface -> MailTheme.colorScheme.onSurface
        OnSurfaceVariant -> MailTheme.colorScheme.onSurfaceVariant
        OnTertiary -> MailTheme.colorScheme.onTertiary
        OnTertiaryContainer -> MailTheme.colorScheme.onTertiaryContainer
        Outline -> MailTheme.colorScheme.outline
        OutlineVariant -> MailTheme.colorScheme.outlineVariant
        Primary -> MailTheme.colorScheme.primary
        PrimaryContainer -> MailTheme.colorScheme.primaryContainer
        Scrim -> MailTheme.colorScheme.scrim
        Secondary -> MailTheme.colorScheme.secondary
        SecondaryContainer -> MailTheme.colorScheme.secondaryContainer
        Surface -> MailTheme.colorScheme.surface
        SurfaceTint -> MailTheme.colorScheme.surfaceTint
        SurfaceVariant -> MailTheme.colorScheme.surfaceVariant
        Tertiary -> MailTheme.colorScheme.tertiary
        TertiaryContainer -> MailTheme.colorScheme.tertiaryContainer
    }
}
