/*
 * Shows one tutorial image: it reads a Tutorial from the fragment arguments, asks the view model
 * to load its thumbnail and observes the resulting bitmap. The binding exists only between
 * onCreateView and onDestroyView, and the observer is tied to the view lifecycle so updates stop
 * once the binding is cleared. A null bitmap shows the progress indicator. A non-null bitmap hides
 * it and goes into either the thumbnail or the image view, chosen by the tutorial's displayMode.
 */
package com.dalrera.android.services.core.sfr.ui.tutorial

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.dalrera.android.services.core.sfr.api.data.Tutorial
import databinding.TutorialBinding
import app.view.CrossFadeDrawable
import org.slf4j.LoggerFactory
import extensions.getParcelableCompat
import app.tutorial2.TutorialViewModel

open class TutorialFragment2: Fragment() {

    /**
     * The factory comes from the host activity, while the fragment stays the owner passed to
     * viewModels.
     */
    private val viewModel: TutorialViewModel by viewModels { requireActivity().defaultViewModelProviderFactory }

    private var binding: TutorialBinding? = null
    private var tutorial: Tutorial? = null

    /**
     * Kept as a field so the same observer instance is registered. It delegates to the companion's
     * showBitmap with this fragment.
     */
    private val bitmapObserver = Observer<Bitmap?> { showBitmap(this, it) }

    companion object {

        private const val BKP_TUTORIAL = "bkp_t"
        private val logger = LoggerFactory.getLogger(TutorialFragment2::class.java)

        /**
         * Stores the tutorial under BKP_TUTORIAL, the key onViewCreated reads back.
         */
        fun createArguments(tutorial: Tutorial): Bundle {
            return Bundle().apply {
                putParcelable(BKP_TUTORIAL, tutorial)
            }
        }

        fun newInstance(tutorial: Tutorial): TutorialFragment2 {
            return TutorialFragment2().apply {
                arguments = createArguments(tutorial)
            }
        }

        /**
         * Does nothing when the view is destroyed (binding null). displayMode 0 targets thumbnail;
         * any other value, or a null tutorial (null == 0 is false), targets image.
         */
        private fun showBitmap(fragment: TutorialFragment2, bitmap: Bitmap?) {
            fragment.binding?.let {
                if (bitmap != null) {
                    it.progress.visibility = View.GONE
                    if (fragment.tutorial?.displayMode == 0) {
                        it.thumbnail.setImageDrawable(CrossFadeDrawable(it.thumbnail.context, bitmap, null, false))
                    } else {
                        it.image.setImageDrawable(CrossFadeDrawable(it.image.context, bitmap, null, false))
                    }

                } else {
                    it.progress.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without the container, so the root gets no layout params from the parent.
        binding = TutorialBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Both image views are cleared before the binding reference is dropped.
        binding?.let {ctx ->
            ctx.image.setImageBitmap(null)
            ctx.thumbnail.setImageBitmap(null)
        }

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Progress starts hidden and only becomes visible when the observer receives a null
        // bitmap.
        binding?.progress?.visibility = View.GONE
        // With no arguments or no stored tutorial, nothing is loaded and the view stays empty with
        // progress hidden.
        arguments?.let { b ->
            b.getParcelableCompat(BKP_TUTORIAL, Tutorial::class.java)?.let {tutorial ->
                this.tutorial = tutorial
                viewModel.loadThumbnail(tutorial).observe(viewLifecycleOwner, bitmapObserver)
            }
        }
    }
}
