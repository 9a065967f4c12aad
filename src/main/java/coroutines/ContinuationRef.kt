/*
 * Empty marker interface used as the type of continuation references.
 */
package coroutines

interface ContinuationRef
