/*
 * Enum singleton that looks up a version string from a properties resource.
 */
package versions

import java.util.Properties

enum class VersionResolver {
    INSTANCE;

    // Reads `version` from the class-path resource /<name>.properties.
    fun resolve(name: String): String {
        // A missing resource or missing key gives "UNKNOWN"; a load failure still propagates,
        // after use closes the stream.
        val stream = VersionResolver::class.java.getResourceAsStream("/$name.properties") ?: return "UNKNOWN"
        val properties = Properties()
        stream.use { properties.load(it) }
        return properties.getProperty("version", "UNKNOWN")
    }
}
