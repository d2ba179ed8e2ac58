// Host stand-in: the plug-in API, and an example host that takes typed commands.
package fleet.kernel.plugins
import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.navigation.*
import fleet.kernel.rete.propagate
import fleet.reporting.fahrplan.ui.*
import java.io.File
interface Plugin<T> {
  interface Key<T>
  val key: Key<T>
  fun ContributionScope.load(pluginScope: PluginScope)
}
class PluginScope
class ContributionScope : ChangeScope() { val fileViewTypes = mutableListOf<FileViewType>() }
fun ContributionScope.worker(name: String, body: () -> Unit) { body(); propagate() }
fun main() {
  val scope = ContributionScope()
  with(FahrplanPlugin()) { scope.load(PluginScope()) }
  var path = ""
  var view: View? = null
  fun at(node: String?) = FileViewLocation(NavigationLocation.File(FileAddress("local", path)), NavigationParameters(NavigationParameterMap(
    listOfNotNull(node?.let { FahrplanNavigationParameters.nodeId to Fahrplan.NodeId(it) }).toMap())))
  generateSequence(::readlnOrNull).map { it.trim().split(Regex(" +")) }.forEach { words ->
    when (words[0]) {
      "open" -> {
        path = File(words.getOrElse(1) { "" }).absolutePath
        view = scope.fileViewTypes.find { type -> type.mediaTypes.any { path.endsWith(it.extension) } }?.open?.invoke(at(words.getOrNull(2)))
      }
      "goto" -> view?.navigate?.invoke(at(words.getOrNull(1)))
    }
    println(view?.run { "${location()}\n${render()}" } ?: "Nothing open")
  }
}
