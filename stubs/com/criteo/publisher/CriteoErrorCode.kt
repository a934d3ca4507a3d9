// Stand-in for the Criteo publisher SDK (not served here): why an ad was not received.
package com.criteo.publisher

enum class CriteoErrorCode { ERROR_CODE_NO_FILL }
