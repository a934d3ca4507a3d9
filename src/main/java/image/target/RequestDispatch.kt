/*
 * Wraps a result in a Request carrying the target's current drawable, the result's drawable and
 * scale, and a flag that is true unless the result is a cached MailActionDataServiceImpl; it then
 * calls start or reset by result type, and other types deliver nothing.
 */
package image.target

import app.request.Request
import app.result.AliasDao
import app.result.MailActionDataServiceImpl
import app.result.ThemeTextStyle

class RequestDispatch(private val target: DrawableTarget, private val result: ThemeTextStyle) : Delivery {

    val requestId: Int = 0
    val isRetry: Boolean = false

    override fun deliver() {
        val drawableRequest = Request(target.getDrawable(), result.drawable, result.request.scale, requestId, (result as? MailActionDataServiceImpl)?.isCached != true, isRetry)
        if (result is MailActionDataServiceImpl) {
            target.start(drawableRequest)
        } else if (result is AliasDao) {
            target.reset(drawableRequest)
        }
    }
}
