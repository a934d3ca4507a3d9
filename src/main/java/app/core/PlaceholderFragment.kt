package app.core

/**
 * Marks a fragment that brings no toolbar of its own and shows none: the main activity hides its
 * toolbar while one is on screen.
 */
interface PlaceholderFragment
