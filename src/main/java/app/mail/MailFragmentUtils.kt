/*
 * Fragment and view helpers for the mail screens: they style the status bar from a view's
 * background and navigate to contact and compose screens. Each navigation helper either opens a
 * dialog on the hosting app activity or moves through the navigation controller. Navigation errors
 * are swallowed, so a failed move leaves the user where they are.
 */
package app.mail

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.networkhealth.BundleArgs
import com.welvelia.android.lordatia.R
import com.welvelia.android.lordatia.app.LordaTiaAppActivity
import com.welvelia.android.lordatia.app.SettingsDialogFragment.DialogType.DIALOG_ADD_EMAIL_TO_CONTACT
import com.welvelia.android.lordatia.app.SettingsDialogFragment.DialogType.DIALOG_CONTACT_DETAIL
import com.welvelia.android.lordatia.app.maildetail.MailDetailFragment
import mail.model.ComposeType
import mail.model.SimpleContact

fun View.updateStatusBarStyle(): Int {
    // The background is copied through its constant state, so setting bounds below does not change
    // the view's own drawable. Without a background or constant state, the fallback color is used.
    val color = background?.constantState
        ?.newDrawable(resources)
        ?.let { toolbarBackground ->
            val toolbarBitmap = if (toolbarBackground.intrinsicWidth > 0 && toolbarBackground.intrinsicHeight > 0) {
                Bitmap.createBitmap(
                    toolbarBackground.intrinsicWidth,
                    toolbarBackground.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
            } else {
                // Drawables without an intrinsic size, such as plain colors, are drawn into a
                // 1x100 bitmap. Only the top-left pixel is read anyway.
                Bitmap.createBitmap(1, 100, Bitmap.Config.ARGB_8888)
            }
            val toolbarCanvas = Canvas(toolbarBitmap)
            toolbarBackground.setBounds(0, 0, toolbarCanvas.width, toolbarCanvas.height)
            toolbarBackground.draw(toolbarCanvas)
            // The top-left pixel stands for the whole background, so a gradient is judged by its
            // first corner.
            toolbarBitmap.getPixel(0, 0)
        } ?: ResourcesCompat.getColor(resources, R.color.sfr_purple, null)
    systemUiVisibility = systemUiVisibility or WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
    systemUiVisibility = systemUiVisibility and 0xFBFFFFFF.toInt() // Clear the translucent status bit
    // Backgrounds above 0.5 luminance get dark status bar icons. For example, white has luminance
    // 1.0 and sets the light flag, while black at 0.0 clears it.
    if (ColorUtils.calculateLuminance(color) > 0.5) {
        systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
        systemUiVisibility = systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
    return color
}

/**
 * Navigate to Add Contact for a given contact
 */
fun Fragment.navigateToAddContact(contact: SimpleContact, showAsDialog: Boolean) {
    val composeBundle = BundleArgs.contactArgs(contact)
    // In dialog mode nothing happens when the hosting activity is not the app activity.
    if (showAsDialog) {
        (activity as? LordaTiaAppActivity)?.let { activity ->
            activity.showDialog(DIALOG_ADD_EMAIL_TO_CONTACT, composeBundle)
        }
    } else {
        val controller = findNavController()
        try {
            controller.navigate(R.id.add_to_contact_from_mail, composeBundle, null, null)
        } catch (e: Exception) {
            // Navigation failures are ignored
        }
    }
}

/**
 * Navigate to the compose screen for the given type
 */
fun Fragment.navigateToCompose(createType: ComposeType, id:Long) {
    navigateToMailCompose(createType, BundleArgs.composeArgs(createType,id))
}
fun Fragment.navigateToMailCompose(createType: ComposeType, composeBundle:Bundle) {
    (activity as? LordaTiaAppActivity)?.let { activity ->
        if (activity.isComposeActive()) {
            activity.showComposeDialog(composeBundle)
        } else {
            // The when expression covers all five compose types, so adding a type will not compile
            // until it is given an action.
            val action = when (createType) {
                ComposeType.REPLY -> R.id.action_mail_reply
                ComposeType.REPLY_ALL -> R.id.action_mail_reply_all
                ComposeType.FORWARD -> R.id.action_mail_forward
                ComposeType.COMPOSE -> R.id.action_mail_compose
                ComposeType.NEW -> R.id.action_mail_new
            }
            // A mail detail fragment navigates through its host fragment's controller rather than
            // its own. Other fragments use themselves.
            val callingFragment = (this as? MailDetailFragment)?.hostFragment ?: this
            val controller = callingFragment.findNavController()
            try {
                controller.navigate(action, composeBundle, null, null)
            } catch (e: Exception) {
                // Navigation failures are ignored
            }
        }
    }
}

fun Fragment.navigateToCreateContact(contact: SimpleContact, showAsDialog: Boolean) {
    // Only the name and email are passed on, not the contact id.
    val fromMail = BundleArgs.personArgs(contact.name, contact.email)
    if (showAsDialog) {
        (activity as? LordaTiaAppActivity)?.let { activity ->
            activity.showDialog(DIALOG_CONTACT_DETAIL, fromMail)
        }
    } else {
        val controller = findNavController()
        try {
            controller.navigate(R.id.create_contact_from_mail, fromMail, null, null)
        } catch (e: Exception) {
            // Navigation failures are ignored
        }
    }
}

fun Fragment.navigateToDisplayContact(contact: SimpleContact, showAsDialog: Boolean) {
    // Without a contact id nothing happens in either mode.
    contact.contactId?.let { cId ->
        val display = BundleArgs.contactSourceArgs(contactId = cId, contactSource = contact.source)
        if (showAsDialog) {
            (activity as? LordaTiaAppActivity)?.let { activity ->
                activity.showDialog(DIALOG_CONTACT_DETAIL, display)
            }
        } else {
            val controller = findNavController()
            try {
                controller.navigate(R.id.display_contact_from_mail, display, null, null)
            } catch (e: Exception) {
                // Navigation failures are ignored
            }
        }
    }
}

/**
 * Adds the underline flag while keeping the other paint flags.
 */
fun TextView.underline() {
    this.paintFlags = this.paintFlags or Paint.UNDERLINE_TEXT_FLAG
}
