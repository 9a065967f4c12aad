/*
 * Option keys for a config's target class and target name.
 */
package targets

object TargetConfig {
    const val TARGET_CLASS = "target.class"
    const val TARGET_NAME = "target.name"
}
