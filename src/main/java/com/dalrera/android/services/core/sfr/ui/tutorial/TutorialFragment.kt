/*
 * Shows a tutorial as swipeable pages and reports the user's exit choice to the hosting activity.
 * onViewCreated wires the views, then observes the view model's tutorial load: a success feeds the
 * list to the pager adapter, and an error reveals an error text. The adapter receives each new
 * list through submitList, which diffs it against the current one. A page-change callback keeps
 * the dot stepper in step and swaps the "next" image for the final button on the last page. Both
 * controls share one click listener, and onDestroyView unhooks the adapter, listeners and
 * callback.
 */
package com.dalrera.android.services.core.sfr.ui.tutorial

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.listener.ChangeListener
import app.result.DataResult
import app.tutorial2.TutorialViewModel
import com.dalrera.android.services.common.ui.widget.DalreraDotStepperView
import com.dalrera.android.services.core.sfr.api.data.Tutorial
import org.slf4j.LoggerFactory
import resources.R

/**
 * Fragment implementation to show a tutorial
 *
 */
open class TutorialFragment : Fragment() {

    /**
     * The view model lives in this fragment's own store but is built by the activity's default
     * factory.
     */
    private val viewModel by viewModels<TutorialViewModel>(factoryProducer = { requireActivity().defaultViewModelProviderFactory })

    /**
     * Equality serves as both the identity and the content check, so a Tutorial whose fields
     * changed is treated as a removal plus an insertion rather than an in-place change.
     */
    open class TutorialDiffCallback(oldTutorialList: List<Tutorial>, newTutorialList: List<Tutorial>) : DiffUtil.Callback() {

        private val oldTutorials = oldTutorialList
        private val newTutorials = newTutorialList

        override fun getOldListSize(): Int {
            return oldTutorials.size
        }

        override fun getNewListSize(): Int {
            return newTutorials.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldTutorials[oldItemPosition] == newTutorials[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldTutorials[oldItemPosition] == newTutorials[newItemPosition]
        }
    }

    /**
     * Adapter do display [Tutorial] list to a [ViewPager2] with [TutorialFragment2] fragment instance
     *
     */
    protected class TutorialPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fragmentManager, lifecycle) {

        companion object {
            private val LOGGER = LoggerFactory.getLogger(TutorialPagerAdapter::class.java)
        }

        /**
         * Starts empty and is replaced whole by submitList, never edited in place.
         */
        private var tutorials: List<Tutorial> = mutableListOf()

        override fun getItemCount() = tutorials.size

        /**
         * Each page is a fresh fragment built from the tutorial at that position, so position must
         * lie within the current list.
         */
        override fun createFragment(position: Int): Fragment {
            val tutorial = tutorials[position]
            return TutorialFragment2.newInstance(tutorial)
        }

        /**
         * set lst data
         */
        fun submitList(list: List<Tutorial>?) {

            // A null list counts as empty, so every existing page is removed; for example, 3 old
            // items and null give 3 removals.
            val newList = list ?: mutableListOf()

            val diffCallback = TutorialDiffCallback(tutorials, newList)
            val diffResult = DiffUtil.calculateDiff(diffCallback)
            // Change notifications are computed from the old and new lists and sent to this
            // adapter before the stored list is swapped.
            diffResult.dispatchUpdatesTo(this)

            tutorials = newList
        }
    }

    companion object {

        private val LOGGER = LoggerFactory.getLogger(TutorialFragment::class.java)

        /**
         * A background id of 0 is not stored, so onViewCreated reads its default 0 and leaves the
         * layout's background untouched.
         */
        fun newArguments(@DrawableRes backgroundId: Int, isPreStarting: Boolean): Bundle {
            val arguments = Bundle()
            if (backgroundId != 0) {
                arguments.putInt("bki_br", backgroundId)
            }
            arguments.putBoolean("bkb_ps", isPreStarting)
            return arguments
        }
    }

    /**
     * Stays false until the arguments are read in onViewCreated; it is passed through unchanged on
     * every click.
     */
    private var preStarting: Boolean = false
    private var listener: ChangeListener? = null
    private var progressBar: ProgressBar? = null
    private var button: Button? = null
    private var viewPager: ViewPager2? = null
    private var imageView: AppCompatImageView? = null
    private var dotStepper: DalreraDotStepperView? = null

    /**
     * Only the last page shows the button; for example, with 4 tutorials, position 3 hides the
     * next image and shows the button.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            dotStepper?.setPage(position)
            // The comparison with true makes a missing pager or adapter count as "not last".
            if (viewPager?.adapter?.let { (it.itemCount - 1) == position } == true) {
                imageView?.visibility = View.GONE
                button?.visibility = View.VISIBLE
            } else {
                imageView?.visibility = View.VISIBLE
                button?.visibility = View.GONE
            }
        }
    }

    private val clickListener: View.OnClickListener = View.OnClickListener {
        onButtonClick(it)
    }

    private fun onButtonClick(view: View) {
        // The first flag is true only for the tutorial_button; a click on the next image reports
        // false.
        listener?.onChanged(view.id == R.id.tutorial_button, preStarting)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement ChangeListener fails at once instead of
        // dropping clicks silently.
        if (context is ChangeListener) {
            listener = context
        } else {
            throw IllegalArgumentException("Activity should implements ${ChangeListener::class.java.name}")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tutorial_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter, click listeners and page callback from views that may outlive this
        // view instance.
        viewPager?.adapter = null
        imageView?.setOnClickListener(null)
        button?.setOnClickListener(null)
        viewPager?.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressBar = view.findViewById(R.id.tutorial_progress)
        // The spinner stays visible until the first load result arrives, whether success or error.
        progressBar?.visibility = View.VISIBLE

        arguments?.let {
            val backgroundId = it.getInt("bki_br", 0)
            if (backgroundId != 0) {
                val backgroundView: ImageView? = view.findViewById(R.id.tutorial_background)
                backgroundView?.setImageResource(backgroundId)
            }
            preStarting = it.getBoolean("bkb_ps", false)
        }

        button = view.findViewById(R.id.tutorial_button)
        // The label is replaced only when not pre-starting; otherwise the layout's own text stays.
        if (!preStarting) {
            button?.setText(R.string.tutorial_button_label)
        }

        imageView = view.findViewById(R.id.tutorial_next)
        imageView?.setOnClickListener(clickListener)
        button?.setOnClickListener(clickListener)

        // Page fragments are owned by the child fragment manager and follow this fragment's
        // lifecycle.
        adapter = TutorialPagerAdapter(childFragmentManager, lifecycle)
        viewPager = view.findViewById<ViewPager2>(R.id.tutorial_pager)
        dotStepper = view.findViewById<DalreraDotStepperView>(R.id.tutorial_stepper)

        viewPager?.let {
            it.adapter = adapter

            it.registerOnPageChangeCallback(pageChangeCallback)
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // nullable view fields are not touched afterwards.
        viewModel.loadTutorials(requireContext()).observe(viewLifecycleOwner) { dataResult ->

            progressBar?.visibility = View.GONE

            when (dataResult) {
                is DataResult.SuccessResult -> {
                    val tutorials = dataResult.value

                    dotStepper?.setMaxCount(tutorials.size)

                    // With one page or none, the first page is already the last, so the button is
                    // shown at once.
                    if (tutorials.size <= 1) {
                        imageView?.visibility = View.GONE
                        button?.visibility = View.VISIBLE
                    } else {
                        imageView?.visibility = View.VISIBLE
                        button?.visibility = View.GONE
                    }

                    adapter.submitList(tutorials)
                }
                is DataResult.ErrorResult -> {
                    // On error, the button is shown and the error text revealed; the pager's pages
                    // are left as they were.
                    imageView?.visibility = View.GONE
                    button?.visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.tutorial_error)?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Assigned in onViewCreated before the load observer can call submitList on it.
     */
    private lateinit var adapter: TutorialPagerAdapter

}
