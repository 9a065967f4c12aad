/*
 * Open holder with a fixed kind and flag plus two untyped slots filled later.
 */
package holders

open class MultiHolder(@JvmField val kind: Int, @JvmField val flag: Boolean) {
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null
}
