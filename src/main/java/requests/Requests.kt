/*
 * RequestOptions writes a parcel in a fixed order: the three limit ints, the limits' flag, its own
 * flag, then enabled, which starts true; a reader must follow that order.
 */
package requests

import android.os.Parcel
import android.os.Parcelable

class RequestLimits(
    @JvmField val first: Int,
    @JvmField val second: Int,
    @JvmField val third: Int,
    @JvmField val flag: Boolean
)

class RequestOptions(@JvmField val limits: RequestLimits, @JvmField val flag: Boolean) : Parcelable {
    @JvmField
    var enabled = true

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(limits.first)
        dest.writeInt(limits.second)
        dest.writeInt(limits.third)
        dest.writeBoolean(limits.flag)
        dest.writeBoolean(flag)
        dest.writeBoolean(enabled)
    }
}
