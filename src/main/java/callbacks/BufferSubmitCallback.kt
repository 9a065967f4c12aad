/*
 * Ignores success; a failure's message and cause go to the owner's target, which must be an
 * EncoderImpl, with error code 0.
 */
package callbacks

import bridge.ResultDispatcher
import encoder.EncoderImpl
import futures.FutureListener

class BufferSubmitCallback(private val owner: ResultDispatcher, private val kind: Int) : FutureListener {

    override fun onSuccess(result: Any?) {}

    override fun onFailure(th: Throwable?) {
        (owner.target as EncoderImpl).handleEncodeError(th?.message, 0, th)
    }
}
