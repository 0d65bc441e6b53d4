/*
 * Shows the expositions held by the shared ExpositionsRepository as a RecyclerView list, one card
 * per item. The adapter keeps no copy of the list: both the item count and each bound row read
 * currentExpositions when RecyclerView asks, so rows show whatever the repository holds at that
 * moment. The click callback passes from the adapter to every holder it creates.
 */
package es.garlevel.exploriaciencia.presentation.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView

import es.garlevel.exploriaciencia.R
import es.garlevel.exploriaciencia.data.models.Exposition
import es.garlevel.exploriaciencia.data.repositories.ExpositionsRepository
import es.garlevel.exploriaciencia.networking.PicassoHTTPS

class ExpositionAdapter(private val expositionClick: (Exposition) -> Unit) : RecyclerView.Adapter<ExpositionAdapter.ViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_exposition, parent,false)
    return ViewHolder(view, expositionClick)
  }

  override fun getItemCount(): Int {
    // Read live from the repository, so this count and the lookup in render must see the same list
    // contents.
    return ExpositionsRepository.shared().currentExpositions.size
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.render(position)
  }

  class ViewHolder(private val mView: View, private val expositionClick:(Exposition) -> Unit) : RecyclerView.ViewHolder(mView) {

    fun render(position: Int) {

      // The position indexes the same list whose size getItemCount reported.
      val exposition = ExpositionsRepository.shared().currentExpositions[position]

      // A null or empty image shows the bundled logo instead. Holders are recycled, so setting the
      // logo here also replaces an image left by an earlier row.
      if (!exposition.image.isNullOrEmpty()) {
        PicassoHTTPS.loadImage(exposition.image!!, mView.findViewById<AppCompatImageView>(R.id.expositionImage))
      } else {
        mView.findViewById<AppCompatImageView>(R.id.expositionImage)?.setImageResource(R.drawable.logo_big)
      }

      mView.findViewById<TextView>(R.id.expositionTitle)?.text = exposition.title
      mView.findViewById<TextView>(R.id.expositionSubTitle)?.text = exposition.subtitle
      // The listener captures this row's exposition, and each bind replaces it, so a recycled card
      // reports the item it now shows.
      mView.findViewById<MaterialCardView>(R.id.expositionContainer)?.setOnClickListener {
        expositionClick(exposition)
      }
    }
  }
}
