package pigeon

fun interface Reply {
    fun reply(value: Any?)
}

object Replies {
    fun success(value: Any?, reply: Reply) {
        reply.reply(listOf(value))
    }

    // Errors are sent as the exception's class name, its message and no details.
    fun error(th: Throwable?, reply: Reply) {
        reply.reply(listOf(th?.javaClass?.simpleName, th?.message, null))
    }
}
