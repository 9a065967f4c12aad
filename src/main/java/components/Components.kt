/*
 * Contract for building an object from a container that may be null.
 */
package components

class Container

interface Factory {
    fun create(container: Container?): Any?
}
