/*
 * Drives ResultDispatcher over three targets under Robolectric: a credential request sent through
 * a binder client, a WebView provider factory made of proxies, and a registrar used as a component
 * factory.
 */
package bridge

import components.Container
import credentials.CredentialRequest
import identity.CredentialClient
import identity.CredentialServiceStandIn
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import registrars.Registrar
import tasks.TaskSource

@RunWith(RobolectricTestRunner::class)
class BindingsTest {

    @Test
    fun credentialRequest() {
        val client = CredentialClient(CredentialServiceStandIn())
        for (type in listOf("password", "passkey")) {
            // A fresh TaskSource per type keeps a value from the previous round from passing the
            // check.
            val source = TaskSource()
            ResultDispatcher(CredentialRequest(type), 0).accept(client, source)
            assertEquals("credential:$type", source.task.value())
        }
    }

    @Test
    fun webViewProviderFactory() {
        val statics = InvocationHandler { _, _, _ -> null }
        val converter = InvocationHandler { _, _, _ -> null }
        // Answers by method name: the feature list, the statics handler for getStatics, and the
        // converter handler for any other method.
        val provider = Proxy.newProxyInstance(
            javaClass.classLoader,
            arrayOf(WebViewProviderFactoryBoundaryInterface::class.java)
        ) { _, method, _ ->
            when (method.name) {
                "getSupportedFeatures" -> arrayOf("A", "B")
                "getStatics" -> statics
                else -> converter
            }
        }
        val dispatcher = ResultDispatcher(provider, 0)
        assertArrayEquals(arrayOf("A", "B"), dispatcher.getSupportedFeatures())
        // Compared through getInvocationHandler, since each result must be a proxy whose handler
        // is the exact object the factory returned.
        assertSame(statics, Proxy.getInvocationHandler(dispatcher.getStatics()))
        assertSame(converter, Proxy.getInvocationHandler(dispatcher.getWebkitToCompatConverter()))
    }

    @Test
    fun componentFactory() {
        val container = Container()
        assertEquals(listOf(container), ResultDispatcher(Registrar { listOf(it) }, 0).create(container))
    }
}
