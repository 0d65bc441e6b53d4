/*
 * Shows one exposition from the shared ExpositionsRepository, either its current exposition or an
 * entry of gardenExpositions picked by a child position passed to newInstance. onCreate reads that
 * position from the arguments. onViewCreated checks that a current exposition exists before init
 * fills the views and wires the toolbar and action button. Without one, it shows an error toast
 * and goes back. The button's handler picks a target by the item's action: a maths slider
 * activity, a garden activity or a web page.
 */
package es.garlevel.exploriaciencia.presentation.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton

import es.garlevel.exploriaciencia.R
import es.garlevel.exploriaciencia.data.models.Exposition
import es.garlevel.exploriaciencia.data.repositories.ExpositionsRepository
import es.garlevel.exploriaciencia.networking.PicassoHTTPS
import es.garlevel.exploriaciencia.presentation.activities.GardenActivity
import es.garlevel.exploriaciencia.presentation.activities.MainActivity
import es.garlevel.exploriaciencia.presentation.activities.SliderMathsActivity
import es.garlevel.exploriaciencia.presentation.utils.ViewUtils
import es.garlevel.exploriaciencia.utils.BrowserUtils

class ExpositionFragment : Fragment() {

    /**
     * -1 means no child position was given, so init shows the repository's current exposition
     * instead of a garden entry.
     */
    private var childPosition: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // newInstance only puts the key when a position is passed, so a missing key falls back to
        // -1 here.
        arguments?.let { bundle ->
            childPosition = bundle.getInt(CHILD_POSITION, -1)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_exposition, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A current exposition is required even when a child position selects a garden entry;
        // without one the fragment shows an error toast and goes back instead of filling the
        // layout.
        if (ExpositionsRepository.shared().current != null) {
            init()
        } else {
            Toast.makeText(requireContext(), R.string.error, Toast.LENGTH_SHORT).show()
            activity?.onBackPressed()
        }
    }

    /**
     * Runs on every resume and only affects a MainActivity host; the fragment relies on its own
     * toolbar instead.
     */
    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.hideActionBar()
    }

    override fun onStop() {
        super.onStop()
    }

    private fun init() {
        view?.findViewById<MaterialToolbar>(R.id.toolbar)?.title = getString(R.string.exposition)

        val expositionItem = if (childPosition < 0) {
            ExpositionsRepository.shared().current
        } else {
            // The position is used as a direct index with no bounds check, e.g. position 2 shows
            // the third garden entry.
            ExpositionsRepository.shared().gardenExpositions[childPosition]
        }

        initData(expositionItem)
        initListeners(expositionItem)
    }

    private fun initData(expositionItem: Exposition?) {
        expositionItem?.let { item ->
            if (item.showGradient)
                view?.findViewById<View>(R.id.gradient)?.visibility = View.VISIBLE
            else
                view?.findViewById<View>(R.id.gradient)?.visibility = View.GONE
            if (!item.image.isNullOrEmpty()) {
                PicassoHTTPS.loadImage(item.image!!, view?.findViewById<AppCompatImageView>(R.id.expositionImage))
            } else {
                view?.findViewById<AppCompatImageView>(R.id.expositionImage)?.setImageResource(R.drawable.logo_big)
            }
            view?.findViewById<TextView>(R.id.expositionTitle)?.text = item.title
            view?.findViewById<TextView>(R.id.expositionSubTitle)?.text = item.subtitle
            // The description view is shown only when its text differs from the subtitle, so
            // identical text is not displayed twice.
            if (item.subtitle != item.description) {
                view?.findViewById<TextView>(R.id.expositionDescription)?.text = item.description
                view?.findViewById<TextView>(R.id.expositionDescription)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<TextView>(R.id.expositionDescription)?.visibility = View.GONE
            }
            // SLIDER_GARDEN items get the "see details" label because their button opens the
            // garden activity; every other action uses "go exposition".
            if (item.action == Exposition.ExpositionAction.SLIDER_GARDEN) {
                view?.findViewById<MaterialButton>(R.id.goExpositionButton)?.text = getString(R.string.see_details)
            } else {
                view?.findViewById<MaterialButton>(R.id.goExpositionButton)?.text = getString(R.string.go_exposition)
            }

            // Child items hide the app bar and the button container, and their scroll view gets no
            // bottom padding. Other items keep both visible, with 56 dp of bottom padding applied
            // only in that case.
            if (item.isChild) {
                view?.findViewById<AppBarLayout>(R.id.appbar)?.visibility = View.GONE
                view?.findViewById<FrameLayout>(R.id.goExpositionButtonContainer)?.visibility = View.GONE
                view?.findViewById<NestedScrollView>(R.id.scrollView)?.setPadding(0, 0, 0, 0)
            } else {
                view?.findViewById<AppBarLayout>(R.id.appbar)?.visibility = View.VISIBLE
                view?.findViewById<FrameLayout>(R.id.goExpositionButtonContainer)?.visibility = View.VISIBLE
                view?.findViewById<NestedScrollView>(R.id.scrollView)?.setPadding(0, 0, 0, ViewUtils.dpToPx(requireContext(), 56))
            }
        }
    }

    private fun initListeners(expositionItem: Exposition?) {
        // The toolbar's navigation icon behaves like the system back action.
        view?.findViewById<MaterialToolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        view?.findViewById<MaterialButton>(R.id.goExpositionButton)?.setOnClickListener {
            goExposition(expositionItem)
        }
    }

    /**
     * A null item or an action not listed falls into the empty else branch, so the button then
     * does nothing.
     */
    private fun goExposition(expositionItem: Exposition?) {
        when (expositionItem?.action) {
            Exposition.ExpositionAction.SLIDER_MATH -> {
                activity?.let { hostActivity ->
                    val intent = Intent(hostActivity, SliderMathsActivity::class.java)
                    ViewUtils.preventDoubleAction { hostActivity.startActivity(intent) }
                }
            }
            Exposition.ExpositionAction.BROWSER -> {
                // Takes the URL and colours from the repository's current exposition, not from
                // expositionItem. When navColor is null, the browser colour is passed for both.
                BrowserUtils.loadWebPage(requireContext(), ExpositionsRepository.shared().current?.url, ExpositionsRepository.shared().current?.browserColor, ExpositionsRepository.shared().current?.navColor ?: ExpositionsRepository.shared().current?.browserColor)
            }
            Exposition.ExpositionAction.SLIDER_GARDEN -> {
                activity?.let { hostActivity ->
                    val intent = Intent(hostActivity, GardenActivity::class.java)
                    ViewUtils.preventDoubleAction { hostActivity.startActivity(intent) }
                }
            }
            else -> {
            }
        }
    }

    companion object {
        const val TITLE = "EXPOSITION_FRAGMENT"
        private const val CHILD_POSITION = "CHILD_POSITION"

        /**
         * With a null childPosition the bundle is still attached but lacks the key, so the
         * fragment shows the current exposition.
         */
        fun newInstance(childPosition: Int? = null): ExpositionFragment {
            return ExpositionFragment().also { expositionFragment ->
                val bundle = Bundle()
                if (childPosition != null) {
                    bundle.putInt(CHILD_POSITION, childPosition)
                }
                expositionFragment.arguments = bundle
            }
        }
    }
}
