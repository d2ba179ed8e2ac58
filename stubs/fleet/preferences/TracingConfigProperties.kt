// Host stand-in: tracing settings, from system properties.
package fleet.preferences
object TracingConfigProperties { val fahrplanStartupFile: String? get() = System.getProperty("fahrplan.startup.file") }
