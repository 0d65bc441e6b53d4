/*
 * Shows the expositions in a vertical list that the activity's shared search view can filter. Once
 * the view exists, the fragment borrows the search view from MainActivity, sets up the list, loads
 * all expositions from the shared repository and then attaches the keyboard and query listeners.
 * Repository callbacks report only success or failure, so the fragment switches between the list
 * and an empty-state image and text. The scroll position is kept in MainActivity's
 * savedRecyclerLayoutState: it is written on pause and applied again on resume and after each
 * load. A tapped exposition becomes the repository's current one before the fragment navigates to
 * ExpositionFragment.
 */
package es.garlevel.exploriaciencia.presentation.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ferfalk.simplesearchview.SimpleSearchView

import es.garlevel.exploriaciencia.R
import es.garlevel.exploriaciencia.data.models.Exposition
import es.garlevel.exploriaciencia.data.repositories.ExpositionsRepository
import es.garlevel.exploriaciencia.presentation.activities.MainActivity
import es.garlevel.exploriaciencia.presentation.adapters.ExpositionAdapter
import es.garlevel.exploriaciencia.presentation.utils.ViewUtils
import es.garlevel.exploriaciencia.presentation.utils.VisibilityUtils

import gun0912.tedkeyboardobserver.TedKeyboardObserver

import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : Fragment() {

    // Borrowed from MainActivity in onViewCreated, so it stays null when the host is another
    // activity; every use goes through a null-safe call.
    private var searchView: SimpleSearchView? = null
    private var keyboardObserver: TedKeyboardObserver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and the search menu item is not
        // inflated.
        setHasOptionsMenu(true)
        arguments?.let {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        searchView = (activity as? MainActivity)?.getSearchView()
        // Asks the search view to keep its query; init clears the text anyway before the full list
        // loads.
        searchView?.setKeepQuery(true)
        init()
    }

    override fun onResume() {
        super.onResume()
        val actionBar = (activity as? MainActivity)?.supportActionBar
        actionBar?.title = getString(R.string.app_name)
        // Posting puts off the restore until the queued view work has run, so the layout manager
        // receives the position that onPause saved.
        expositionList?.post {
            expositionList?.layoutManager?.onRestoreInstanceState((activity as? MainActivity)?.savedRecyclerLayoutState)
        }
    }

    override fun onPause() {
        super.onPause()
        ViewUtils.hideKeyboard(requireContext())
        (activity as? MainActivity)?.let {
            // The state is stored on the activity, which outlives this fragment's view, so a new
            // instance can scroll back to the same row.
            it.savedRecyclerLayoutState = expositionList?.layoutManager?.onSaveInstanceState()
        }
    }

    // The keyboard observer listens on the activity's views, which outlive this fragment's view.
    override fun onDestroyView() {
        super.onDestroyView()
        keyboardObserver?.unregister()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_search, menu)
        val item = menu.findItem(R.id.action_search)
        // Binds the inflated action item so the toolbar action opens the shared search view.
        searchView?.setMenuItem(item)
    }

    private fun init() {
        // requireContext throws when the fragment is detached, so the list is only set up while it
        // is added.
        if (isAdded) {
            expositionList?.also {
                it.setHasFixedSize(true)
                it.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                it.adapter = ExpositionAdapter { exposition ->
                    expositionClick(exposition)
                }
            }
        }
        // This runs before initListeners, so clearing here happens before this fragment's query
        // listener is attached.
        searchView?.searchEditText?.setText("")
        loadExpositions()
        initListeners()
    }

    private fun loadExpositions() {
        // The callback carries only a success flag, and the rows reach the list through the
        // adapter refresh in onExpositionLoaded.
        ExpositionsRepository.shared().getAllExpositions { success ->
            if (success) onExpositionLoaded() else noExpositions()
        }
    }

    internal fun onExpositionLoaded() {
        expositionList?.adapter?.notifyDataSetChanged()
        (activity as? MainActivity)?.savedRecyclerLayoutState?.let {
            expositionList?.layoutManager?.onRestoreInstanceState(it)
        }
        VisibilityUtils.animHideView(noExpositionsImage)
        VisibilityUtils.animHideView(noExpositionsText)
        VisibilityUtils.animShowView(expositionList)
    }

    internal fun noExpositions() {
        VisibilityUtils.animHideView(expositionList)
        VisibilityUtils.animShowView(noExpositionsImage)
        VisibilityUtils.animShowView(noExpositionsText)
    }

    private fun expositionClick(exposition: Exposition?) {
        exposition?.let {
            (activity as? MainActivity)?.closeSearchView()
            ViewUtils.hideKeyboard(requireContext())
            ExpositionsRepository.shared().current = it
            // The 150 ms delay lets the search view close and the keyboard hide before the
            // fragment is swapped.
            searchView?.postDelayed({
                (activity as? MainActivity)?.setNavFragment(ExpositionFragment.newInstance(), ExpositionFragment.TITLE, it.id)
            }, 150L)
        }
    }

    private fun initListeners() {
        // Extra bottom padding keeps the list scrollable above the soft keyboard
        keyboardObserver = TedKeyboardObserver(activity as Activity)
        keyboardObserver?.listen { isShowing ->
            expositionList?.let {
                // Left, top and right padding are kept, and only the bottom padding changes: 300
                // dp while the keyboard shows, 0 once it hides.
                it.setPadding(
                    it.paddingLeft,
                    it.paddingTop,
                    it.paddingRight,
                    if (isShowing) ViewUtils.dpToPx(requireContext(), 300) else 0
                )
            }
        }
        searchView?.setOnQueryTextListener(object : SimpleSearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                ExpositionsRepository.shared().searchExpositions(query) { success ->
                    if (success) {
                        // childCount counts only attached row views and is read before the
                        // refresh. For example, 8 visible rows and 8 results skip the animation,
                        // while 8 rows and 20 results replay it.
                        val sameRowCount = expositionList?.childCount == ExpositionsRepository.shared().currentExpositions.size
                        onExpositionLoaded()
                        if (!sameRowCount) expositionList?.scheduleLayoutAnimation()
                    } else {
                        noExpositions()
                    }
                }
                // Guarded because the repository callback and this call can run after the fragment
                // is detached, when requireContext would throw.
                if (isAdded) ViewUtils.hideKeyboard(requireContext())
                return true
            }
            override fun onQueryTextChange(newText: String): Boolean {
                ExpositionsRepository.shared().searchExpositions(newText) { success ->
                    if (success) {
                        val sameRowCount = expositionList?.childCount == ExpositionsRepository.shared().currentExpositions.size
                        onExpositionLoaded()
                        if (!sameRowCount) expositionList?.scheduleLayoutAnimation()
                    } else {
                        noExpositions()
                    }
                }
                // Returning false leaves the search view's default handling in place while
                // filtering runs on every keystroke.
                return false
            }

            override fun onQueryTextCleared(): Boolean {
                // Clearing the query brings back the full, unfiltered list.
                loadExpositions()
                return false
            }
        })
    }

    companion object {
        fun newInstance() =
            HomeFragment().apply {
                arguments = Bundle().apply {
                }
            }
        const val TITLE = "HOME_FRAGMENT"
    }
}
