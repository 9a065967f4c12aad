/*
 * One enum constant that a step returns in place of a value.
 */
package suspension

enum class SuspendMarker { COROUTINE_SUSPENDED }
