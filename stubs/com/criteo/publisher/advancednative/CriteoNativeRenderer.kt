// Stand-in for the Criteo publisher SDK (not served here): draws a native ad into the app's views.
package com.criteo.publisher.advancednative

interface CriteoNativeRenderer
