/*
 * Contract for an operation applied to an untyped client and source.
 */
package remote

interface ClientCall {
    fun accept(client: Any?, source: Any?)
}
