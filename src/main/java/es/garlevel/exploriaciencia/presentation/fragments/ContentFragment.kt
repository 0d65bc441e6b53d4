/*
 * Shows one slider page with a title, a description, an optional image and an action button.
 * newInstance puts every setting into the arguments bundle, and onCreate reads it back before
 * onCreateView, which needs showMap to pick the layout. onViewCreated writes the same values to
 * the view ids of both layouts. The null-safe lookups fill only the ids present in the inflated
 * one. Clicks either advance the hosting slider activity (position 0) or open button1Url through
 * BrowserUtils.
 */
package es.garlevel.exploriaciencia.presentation.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

import es.garlevel.exploriaciencia.R
import es.garlevel.exploriaciencia.presentation.activities.MathsMapActivity
import es.garlevel.exploriaciencia.presentation.activities.SliderGardenActivity
import es.garlevel.exploriaciencia.presentation.activities.SliderMathsActivity
import es.garlevel.exploriaciencia.presentation.utils.ViewUtils
import es.garlevel.exploriaciencia.utils.BrowserUtils

class ContentFragment : Fragment() {

  /**
   * Keeps -1 only when there are no arguments; otherwise it is set from the bundle.
   */
  private var position: Int = -1
  /**
   * -1 means no drawable resource, so the layout's own image stays.
   */
  private var image: Int = -1
  private var title: String? = null
  private var description: String? = null
  private var button1Text: String? = null
  private var button1Url: String? = null
  /**
   * Nullable: it stays null without arguments, and both checks below then treat it as false.
   */
  private var showMap: Boolean? = null
  private var imageUrl: String? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // With no arguments bundle, every field keeps its default above.
    arguments?.let {
      // Bundle.getInt returns 0 for a missing key, which would make the page behave like position
      // 0.
      position = it.getInt(POSITION)
      // The explicit -1 default matches newInstance, which leaves out IMAGE when image is null.
      image = it.getInt(IMAGE, -1)
      title = it.getString(TITLE)
      description = it.getString(DESCRIPTION)
      button1Text = it.getString(BUTTON_1_TEXT)
      button1Url = it.getString(BUTTON_1_URL)
      showMap = it.getBoolean(SHOW_MAP)
      imageUrl = it.getString(IMAGE_URL)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // The comparison with true is needed because showMap is nullable: null or false inflates the
    // garden layout.
    return inflater.inflate(if (showMap == true) R.layout.fragment_maths_content else R.layout.fragment_garden_content, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // ContextCompat.getDrawable resolves the resource id passed in through newInstance.
    if (image != -1) requireView().findViewById<AppCompatImageView>(R.id.contentImage)?.setImageDrawable(ContextCompat.getDrawable(requireContext(), image))

    // Each layout has its own ids for the same content. The ids missing from the inflated layout
    // give null, and the ?. calls skip them.
    requireView().findViewById<AppCompatTextView>(R.id.contentTitle)?.text = title
    requireView().findViewById<AppCompatTextView>(R.id.contentDescription)?.text = description
    requireView().findViewById<MaterialButton>(R.id.startButton)?.text = button1Text

    requireView().findViewById<AppCompatTextView>(R.id.contentGardenTitle)?.text = title
    requireView().findViewById<AppCompatTextView>(R.id.contentGardenDescription)?.text = description
    requireView().findViewById<MaterialButton>(R.id.startGardenButton)?.text = button1Text

    // The button in either layout and the whole card all lead to the same action.
    requireView().findViewById<MaterialButton>(R.id.startButton)?.setOnClickListener {
      mainButtonClick()
    }

    requireView().findViewById<MaterialButton>(R.id.startGardenButton)?.setOnClickListener {
      mainButtonClick()
    }

    requireView().findViewById<MaterialCardView>(R.id.contentContainer)?.setOnClickListener {
      mainButtonClick()
    }

    // Only the maths layout is expected to carry the route button, so it is wired only in that
    // case.
    if (showMap == true) {
      requireView().findViewById<MaterialButton>(R.id.startRouteButton)?.setOnClickListener {
        // activity is null once the fragment is detached, and then the click does nothing.
        activity?.let { hostActivity ->
          val intent = Intent(hostActivity, MathsMapActivity::class.java)
          ViewUtils.preventDoubleAction {
            hostActivity.startActivity(intent)
          }
        }
      }
    }
  }

  private fun mainButtonClick() {
    // The as? casts let only the matching slider host advance. Under any other host activity, the
    // click does nothing.
    if (position == 0) {
      (activity as? SliderMathsActivity)?.next()
      (activity as? SliderGardenActivity)?.next()
    } else {
      // Any page other than position 0 opens its button URL.
      BrowserUtils.loadWebPage(requireContext(), button1Url.toString(), R.color.army_color)
    }
  }

  companion object {
    /**
     * Example: newInstance(0, null, "T", "D", "Go", "u") stores no IMAGE key, so image stays -1.
     * showMap defaults to true, so the maths layout is used, and clicks call next() on the host.
     */
    @JvmStatic
    fun newInstance(position: Int, image: Int? = null, title: String, description: String, button1Text: String, button1Url: String, showMap: Boolean = true, imageUrl: String? = null) =
      ContentFragment().apply {
        arguments = Bundle().apply {
          putInt(POSITION, position)
          image?.let { putInt(IMAGE, it) }
          putString(TITLE, title)
          putString(DESCRIPTION, description)
          putString(BUTTON_1_TEXT, button1Text)
          putString(BUTTON_1_URL, button1Url)
          putBoolean(SHOW_MAP, showMap)
          imageUrl?.let {
            putString(IMAGE_URL, it)
          }
        }
      }

    /**
     * These keys are both written by newInstance and read by onCreate, so they must stay matched.
     */
    const val POSITION = "POSITION"
    const val IMAGE = "IMAGE"
    const val TITLE = "TITLE"
    const val DESCRIPTION = "DESCRIPTION"
    const val BUTTON_1_TEXT = "BUTTON_1_TEXT"
    const val BUTTON_1_URL = "BUTTON_1_URL"
    const val SHOW_MAP = "SHOW_MAP"
    const val IMAGE_URL = "IMAGE_URL"
  }
}
