/*
 * Empty marker interface; implementing it adds no methods.
 */
package listeners

interface Listener
