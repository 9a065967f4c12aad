/*
 * ServiceProxy sends a data parcel to a remote binder and rethrows any exception the reply
 * carries; CredentialClient builds a new CredentialService over the same binder on each getService
 * call.
 */
package identity

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import tasks.TaskSource

// Receives the service's answer and finishes the source's task with it.
class CallbackStub(private val source: TaskSource, private val kind: Int) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        source.task.finish(data.readString())
        return true
    }
}

open class ServiceProxy(private val remote: IBinder) {
    fun transact(code: Int, data: Parcel) {
        val reply = Parcel.obtain()
        try {
            remote.transact(code, data, reply, 0)
            reply.readException()
        } finally {
            // Both parcels are recycled even if transact or readException throws, so callers must
            // not touch data afterwards.
            reply.recycle()
            data.recycle()
        }
    }
}

class CredentialService(remote: IBinder) : ServiceProxy(remote)

class CredentialClient(private val binder: IBinder) {
    fun getService(): CredentialService = CredentialService(binder)
}
