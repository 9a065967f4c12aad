/*
 * Single-method contract that receives one untyped result.
 */
package results

interface ResultCallback {
    fun onResult(result: Any?)
}
