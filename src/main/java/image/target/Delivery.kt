package image.target

import androidx.annotation.MainThread
import app.result.ThemeTextStyle

interface Delivery {

    /**
     * Deliver a drawable on a specific [DrawableTarget]. This method must be called on main thread.
     */
    @MainThread
    fun deliver()

    /**
     * Interface to create delivery object.
     */
    interface DeliveryFactory {

        /**
         * Create a [Delivery] for a specific target and [ThemeTextStyle].
         */
        fun create(target: DrawableTarget, result: ThemeTextStyle): Delivery

        // One shared factory instance; it builds ResultDelivery objects, which hand the bare
        // drawable to the target without building a Request.
        companion object {

            /**
             * The default factory used to instantiate delivery object.
             */
            @JvmField
            val factory: DeliveryFactory = ResultDelivery.Factory()

        }
    }
}
