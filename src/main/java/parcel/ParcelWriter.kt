/*
 * Writes a nullable parcelable with writeTypedObject, which also records whether it was null.
 */
package parcel

import android.os.Parcel
import android.os.Parcelable

object ParcelWriter {
    fun write(parcel: Parcel, value: Parcelable?) {
        parcel.writeTypedObject(value, 0)
    }
}
