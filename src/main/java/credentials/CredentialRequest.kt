/*
 * Parcelable request whose parcel form is only its nullable type string.
 */
package credentials

import android.os.Parcel
import android.os.Parcelable

class CredentialRequest(@JvmField val type: String?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
    }
}
