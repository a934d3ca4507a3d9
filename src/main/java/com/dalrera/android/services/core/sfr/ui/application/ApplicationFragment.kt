/*
 * Hosts the application list. The adapter is created once on attach, while the view binding lives
 * only between onCreateView and onDestroyView. onViewCreated connects the RecyclerView to the
 * adapter, fills the header from the brand argument, and observes the view model's application
 * list, passing each emission to the adapter's diff-based update. Row clicks come back through
 * onApplicationClick and go to the view model together with the host activity.
 */
package com.dalrera.android.services.core.sfr.ui.application

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrera.android.services.core.sfr.api.data.Application
import databinding.ApplicationFragmentBinding
import resources.R
import app.view.ViewUtils
import viewmodel.ApplicationViewModel

/**
 * Fragment for displaying list of applications
 */
open class ApplicationFragment : Fragment(), ApplicationAdapter.ApplicationListener {

    companion object {

        // LOGGER
        private val LOG = org.slf4j.LoggerFactory.getLogger(ApplicationFragment::class.java)

        /**
         * Create a new arguments map required by [ApplicationFragment].
         *
         * @param brandName token used to identify the branding of the application.
         * @return built bundle which can be used as argument of a new fragment instance.
         */
        fun createArguments(brandName: String): Bundle {
            return Bundle().apply {
                // onViewCreated reads this same key back; a fragment created without these
                // arguments shows an empty brand.
                putString("bks_bn", brandName)
            }
        }
    }

    // DATA
    private val viewModel: ApplicationViewModel by viewModels { requireActivity().defaultViewModelProviderFactory }

    // ELEMENTS
    private var binding: ApplicationFragmentBinding? = null
    private var adapter: ApplicationAdapter? = null

    //
    // OVERRIDE
    //

    override fun onApplicationClick(application: Application) {
        viewModel.openApplication(activity, application)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The adapter is created here and not with the view, so it and its list persist when the
        // view is destroyed and created again.
        adapter = ApplicationAdapter(context, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ApplicationFragmentBinding.inflate(inflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter and dropping the binding lets the destroyed views be released
        // while the fragment and its adapter remain.
        binding?.recyclerView?.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.apply {
            val recyclerView = this.recyclerView
            ViewUtils.applyNavBarPadding(recyclerView)
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.adapter = adapter

            val brandName = arguments?.getString("bks_bn") ?: ""
            val companyName = getString(R.string.application_store_name)
            // The header string is formatted with the brand as its first argument and the store
            // name as its second.
            textView.text = getString(R.string.application_header, brandName, companyName)
        }


        // Observing with the view lifecycle stops updates when the view is destroyed, and each new
        // view adds a new observer.
        viewModel.getApplications().observe(viewLifecycleOwner) {
            adapter?.setApplications(it)
        }
    }

    /**
     * DiffUtil callback
     */
    open class DiffCallback(private val oldApplications: List<Application>,
                            private val newApplications: List<Application>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldApplications.size
        }

        override fun getNewListSize(): Int {
            return newApplications.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Items match only when they are equal, so a record whose equality changes is reported
            // as a removal plus an insertion, not as an in-place change.
            return oldApplications[oldItemPosition] == newApplications[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Pairs that reach this check already compared equal, so this returns true and matched
            // rows are not rebound as changed.
            return oldApplications[oldItemPosition] == newApplications[newItemPosition]
        }
    }
}
