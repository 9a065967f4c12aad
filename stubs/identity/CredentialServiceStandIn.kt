// Stand-in for the identity credential service: a Binder that answers code 9 through the
// caller's callback with a string made from the request.
package identity

import android.os.Binder
import android.os.Parcel

class CredentialServiceStandIn : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != 9) {
            return super.onTransact(code, data, reply, flags)
        }
        data.enforceInterface("com.google.android.gms.identitycredentials.internal.IIdentityCredentialService")
        val callback = data.readStrongBinder()
        val type = if (data.readInt() != 0) data.readString() else null
        if (data.readInt() != 0) {
            repeat(3) { data.readInt() }
            repeat(3) { data.readBoolean() }
        }
        val answer = Parcel.obtain()
        try {
            answer.writeString("credential:$type")
            callback.transact(FIRST_CALL_TRANSACTION, answer, null, FLAG_ONEWAY)
        } finally {
            answer.recycle()
        }
        reply?.writeNoException()
        return true
    }
}
