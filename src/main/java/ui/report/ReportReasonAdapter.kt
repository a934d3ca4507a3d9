/*
 * Supplies the rows for a report-reason list tied to an AlertDialog: row 0 is a header, and rows 1
 * to 5 are radio buttons for five reason strings taken from resources. Selection state is kept in
 * reasonMap, and a checked button goes through selectReason, which marks that one reason, enables
 * the dialog's positive button and redraws the list. The dialog must be passed in with setDialog
 * before button enabling or keyboard handling can take effect. A free-text box is shown only under
 * the checked "other" reason, and getSelectedReason turns the choice into a numbered string.
 */
package ui.report

import adreport.R
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.CompoundButton
import android.widget.RadioButton
import databinding.ReportReasonItemBinding

class ReportReasonAdapter(private val context: Context) : BaseAdapter() {

    private var dialog: AlertDialog? = null
    private val reasons =
        arrayListOf(
            context.getString(R.string.report_reason_layout_issue),
            context.getString(R.string.report_reason_missing_ad),
            context.getString(R.string.report_reason_undesirable_ad),
            context.getString(R.string.report_reason_malicious_ad),
            context.getString(R.string.report_reason_other)
        )

    /**
     * Every reason starts unchecked, and the keys are the localized strings, so two reasons with
     * identical text would share one entry.
     */
    private val reasonMap: HashMap<String, Boolean> by lazy {
        reasons.associateWithTo(HashMap()) {
            false
        }
    }

    private val radioButtons = ArrayList<RadioButton>()

    /**
     * Holds the last text typed in the free-text box; getSelectedReason reads it, and getView
     * reads it to decide whether the positive button is enabled.
     */
    private var otherText = ""

    private val otherTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            otherText = s?.toString() ?: ""
        }

        override fun beforeTextChanged(
            s: CharSequence?, start: Int, count: Int, after: Int
        ) {
            // Nothing to do here
        }

        // Enables the positive button only while the box is non-empty, so "other" cannot be
        // confirmed blank; this runs before afterTextChanged updates otherText.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            getDialog()?.run {
                getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = s?.isNotEmpty() == true
            }
        }
    }

    private fun onReasonChecked(item: String, btn: CompoundButton?, isChecked: Boolean) {
        // Unchecking is ignored, because the old selection is cleared by selectReason when a
        // different button gets checked.
        if (isChecked) {
            selectReason(item)
        }
    }

    /**
     * Lets the dialog window take focus and shows the keyboard for the free-text reason.
     */
    private fun onOtherFocusChanged(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            dialog?.apply {
                window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }
    }

    /**
     * Keeps exactly one reason true by clearing all of them and then marking item;
     * notifyDataSetChanged rebinds the rows so the other buttons show as unchecked and the "other"
     * box shows or hides.
     */
    private fun selectReason(item: String) {
        reasons.forEach { reason ->
            reasonMap[reason] = false
        }
        reasonMap[item] = true
        dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = true
        notifyDataSetChanged()
    }

    fun getDialog(): AlertDialog? = dialog

    fun setDialog(aDialog: AlertDialog?) {
        dialog = aDialog
    }

    /**
     * Walks the reasons in order and returns on the first checked one, coded by its 1-based
     * position: the third reason gives "3 - <text>", and "other" as the fifth gives "5 - <text> -
     * \"typed text\"". Returns an empty string when nothing is checked.
     */
    fun getSelectedReason(): String {
        reasons.forEach { reason ->
            if (reasonMap[reason]!!) {
                val reasonCode = "${reasons.indexOf(reason) + 1} - $reason"
                return if (reason == context.getString(R.string.report_reason_other)) {
                    "$reasonCode - \"$otherText\""
                } else {
                    reasonCode
                }
            }
        }
        return ""
    }

    /**
     * Adds one row for the header, so 5 reasons give 6 rows and row n shows reasons[n - 1].
     */
    override fun getCount() = reasons.size + 1

    override fun getItem(position: Int) = ""

    override fun getItemId(position: Int) = 0L

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Binds to the recycled view when one is given, and otherwise inflates a fresh row.
        val binding = if (convertView == null) {
            ReportReasonItemBinding.inflate(LayoutInflater.from(context), parent, false)
        } else {
            ReportReasonItemBinding.bind(convertView)
        }
        if (convertView == null) {
            LayoutInflater.from(context).inflate(R.layout.report_reason_item, parent, false)
        }
        if (position == 0) {
            binding.reasonButton.visibility = View.GONE
            binding.otherReasonInput.visibility = View.GONE
            binding.reasonLabel.setText(R.string.report_reason_header)
        } else {
            val reasonKey = reasons[position - 1]
            // The listener is detached before isChecked is restored, because a recycled row's old
            // listener would otherwise fire onReasonChecked for the reason that row showed before.
            binding.reasonButton.setOnCheckedChangeListener(null)
            binding.reasonButton.visibility = View.VISIBLE
            // The !! holds because reasonMap has a key for every entry of reasons.
            binding.reasonButton.isChecked = reasonMap[reasonKey]!!
            binding.reasonButton.setOnCheckedChangeListener { btn, isChecked ->
                onReasonChecked(
                    reasonKey,
                    btn,
                    isChecked
                )
            }
            radioButtons.add(binding.reasonButton)
            if (reasonKey == context.getString(R.string.report_reason_other)) {
                if (reasonMap[reasonKey]!!) {
                    // Reapplies the button rule on rebind: a checked "other" counts only once text
                    // has been typed.
                    dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = otherText.isNotEmpty()
                    binding.otherReasonInput.visibility = View.VISIBLE

                    // Removing the watcher first keeps it from being attached twice when the same
                    // row is rebound.
                    binding.otherReasonInput.removeTextChangedListener(otherTextWatcher)
                    binding.otherReasonInput.addTextChangedListener(otherTextWatcher)

                    binding.otherReasonInput.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                        onOtherFocusChanged(v, hasFocus)
                    }
                } else {
                    binding.otherReasonInput.visibility = View.GONE
                }
            } else {
                binding.otherReasonInput.visibility = View.GONE
            }
            binding.reasonLabel.text = reasonKey
        }
        return binding.root
    }
}
