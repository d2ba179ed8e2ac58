// Host stand-in: the local file system, for every host.
package fleet.common.topology
import java.io.File
object Filesystem {
  fun lookup(hostId: String) = this
  fun readText(path: String) = File(path).readText()
}
