/*
 * Hands a result's drawable straight to its target, calling start for MailActionDataServiceImpl
 * and reset for AliasDao, while other result types deliver nothing. Its Factory is the default
 * Delivery factory; every Factory instance compares equal and hashes by class.
 */
package image.target

import app.result.AliasDao
import app.result.MailActionDataServiceImpl
import app.result.ThemeTextStyle

class ResultDelivery(private val target: DrawableTarget, private val result: ThemeTextStyle) : Delivery {

    override fun deliver() {
        if (result is MailActionDataServiceImpl) {
            target.start(result.drawable)
        } else if (result is AliasDao) {
            target.reset(result.drawable)
        }
    }

    class Factory : Delivery.DeliveryFactory {
        override fun create(target: DrawableTarget, result: ThemeTextStyle): Delivery {
            return ResultDelivery(target, result)
        }

        override fun equals(other: Any?): Boolean {
            return other is Factory
        }

        override fun hashCode(): Int {
            return Factory::class.java.hashCode()
        }
    }
}
