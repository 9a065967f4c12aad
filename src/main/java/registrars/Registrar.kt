/*
 * Lambda-friendly contract that builds an object from a nullable container.
 */
package registrars

import components.Container

fun interface Registrar {
    fun create(container: Container?): Any?
}
