/*
 * Holds one exposition entry and lets Android pass it between components as a Parcelable.
 * writeToParcel writes fields in a fixed sequence, and CREATOR.createFromParcel reads them back in
 * that same sequence, so the two must change together. Nullable action and colors go as a 0/1
 * presence flag followed by the value only when present, and the nested enum writes itself by
 * name.
 */
package es.garlevel.exploriaciencia.data.models

import android.os.Parcel
import android.os.Parcelable

class Exposition(
  var id:Int,
  var title : String? = null,
  var image : String? = null,
  var subtitle : String? = null,
  var description : String? = null,
  var url : String? = null,
  var action : ExpositionAction? = null,
  var browserColor: Int? = null,
  var navColor: Int? = null,
  var showGradient : Boolean = false,
  var isChild : Boolean = false,
  var placeIllustration : Boolean = false,
  var largeText : Boolean = false

):  Parcelable {
    override fun toString(): String {
        return "Exposition(title=$title, subtitle=$subtitle, description=$description)"
    }
    /**
     * Each constant goes into a parcel as its name string, so renaming a constant stops parcels
     * written under the old name from being read.
     */
    enum class ExpositionAction:  Parcelable{
        BROWSER, SLIDER_MATH, SLIDER_GARDEN, SLIDER_GARDEN_ROUTE;

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(this.name)
        }
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ExpositionAction>
                    = object : Parcelable.Creator<ExpositionAction> {
                override fun createFromParcel(parcel: Parcel) : ExpositionAction{
                    // valueOf throws IllegalArgumentException when the string matches no constant,
                    // and the !! throws when the string read back is null.
                    return ExpositionAction.valueOf(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<ExpositionAction?> = arrayOfNulls(size)

            }
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Exposition>
           = object : Parcelable.Creator<Exposition> {
                override fun createFromParcel(parcel: Parcel): Exposition {
                    return  Exposition(
                            id= parcel.readInt(),
                            title = parcel.readString(),
                            image = parcel.readString(),
                            subtitle = parcel.readString(),
                            description = parcel.readString(),
                            url = parcel.readString(),
                            action = if(parcel.readInt()==0) null else ExpositionAction.CREATOR.createFromParcel(parcel),
                            browserColor= if(parcel.readInt()==0) null else parcel.readInt(),
                            navColor = if(parcel.readInt()==0) null else parcel.readInt(),
                            showGradient = parcel.readInt()!=0,
                            isChild = parcel.readInt()!=0

                    )
                }

                override fun newArray(size: Int): Array<Exposition?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents() = 0

    /**
     * For example, a null browserColor followed by navColor 5 writes 0, then 1 and 5, so the
     * reader sees no color value after the first flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(image)
        parcel.writeString(subtitle)
        parcel.writeString(description)
        parcel.writeString(url)
        if(action==null){
            parcel.writeInt(0)
        } else{
            parcel.writeInt(1)
            action?.writeToParcel(parcel,flags)
        }
        if(browserColor==null){
            parcel.writeInt(0)
        } else{
            parcel.writeInt(1)
            parcel.writeInt(browserColor!!)
        }
        if(navColor==null){
            parcel.writeInt(0)
        } else{
            parcel.writeInt(1)
            parcel.writeInt(navColor!!)
        }
        // Booleans go as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if(showGradient) 1 else 0)
        parcel.writeInt(if(isChild) 1 else 0)


    }
}
