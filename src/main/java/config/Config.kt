/*
 * MutableConfig keeps options in insertion order; ConfigBundle.from copies that map, so later
 * inserts leave a built bundle unchanged.
 */
package config

class MutableConfig private constructor() {
    @JvmField
    val options = LinkedHashMap<String, Any?>()

    /**
     * containsKey is checked so that an option stored as null returns null, not the default.
     */
    fun retrieve(option: String, default: Any?): Any? = if (options.containsKey(option)) options[option] else default

    fun insert(option: String, value: Any?) {
        options[option] = value
    }

    companion object {
        @JvmStatic
        fun create(): MutableConfig = MutableConfig()
    }
}

class ConfigBundle(@JvmField val options: Map<String, Any?>) {
    companion object {
        @JvmStatic
        fun from(config: MutableConfig): ConfigBundle = ConfigBundle(LinkedHashMap(config.options))
    }
}
