package boundary

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

object BoundaryCasts {
    // Wraps a boundary handler in a proxy of the given interface; null stays null.
    fun cast(iface: Class<*>, handler: InvocationHandler?): Any? {
        if (handler == null) {
            return null
        }
        return Proxy.newProxyInstance(iface.classLoader, arrayOf(iface), handler)
    }
}
