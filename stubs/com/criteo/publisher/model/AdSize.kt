// Stand-in for the Criteo publisher SDK (not served here): an ad size in dp.
package com.criteo.publisher.model

class AdSize(val width: Int, val height: Int)
