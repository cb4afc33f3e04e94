/*
 * Shows the history screen, where a tab strip swaps the content of a nested navigation host.
 * onViewCreated sets the toolbar title, hides the menu icon and registers the tab listener. The
 * host's NavController is looked up in onActivityCreated, and each tab selection moves it to the
 * open, paid or requested loan destination.
 */
package com.evvabex.cashcounter.main.views.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.evvabex.cashcounter.R
import com.google.android.material.tabs.TabLayout

class HistoryFragment : Fragment() {

    companion object {
        fun newInstance() = HistoryFragment()
    }

    var navController: NavController? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_history, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This runs after onViewCreated has registered the tab listener. The listener only reads
        // navController when a tab is selected, so it is set by then.
        navController = Navigation.findNavController(requireActivity(), R.id.nav_history_fragment)

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.toolbar_title).text = "History"
        requireView().findViewById<ImageView>(R.id.iv_menu).visibility = View.GONE

        requireView().findViewById<TabLayout>(R.id.tab_history).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {

                // Tab positions 0, 1 and 2 map to open, paid and requested loans. Any other
                // position does nothing.
                when (tab.position) {
                    0 -> {

                    navController!!.navigate(R.id.openLoanFragment)
                    }
                    1 -> {
                    navController!!.navigate(R.id.paidLoanFragment)
                    }
                    2 -> {
                    navController!!.navigate(R.id.requestLoanFragment)

                    }

                }
            }

            // Reselecting the current tab does not navigate again, and leaving a tab needs no
            // cleanup.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })
    }


}
