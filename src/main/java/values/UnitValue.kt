/*
 * Single enum constant that serves as a result carrying no value.
 */
package values

enum class UnitValue { INSTANCE }
