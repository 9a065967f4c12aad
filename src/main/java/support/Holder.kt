/*
 * Wraps one nullable delegate of any type.
 */
package support

class Holder(@JvmField val delegate: Any?)
