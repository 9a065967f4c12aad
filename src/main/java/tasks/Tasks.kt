/*
 * TaskHandle writes its result before the volatile done flag, so a reader that sees succeeded()
 * true then gets the value from value().
 */
package tasks

interface SuccessListener {
    fun onSuccess(result: Any?)
}

class TaskHandle {
    @Volatile
    private var result: Any? = null

    @Volatile
    private var done = false

    fun finish(value: Any? = null) {
        result = value
        done = true
    }

    fun succeeded(): Boolean = done

    fun value(): Any? = result
}

class TaskSource {
    @JvmField
    val task = TaskHandle()
}
