/*
 * One no-argument run() method, so a Kotlin lambda can supply the action.
 */
package actions

fun interface DeferredAction {
    fun run()
}
