// Host stand-in: file locations, navigation parameters and file views.
package fleet.frontend.navigation
import fleet.common.language.MediaType
import fleet.kernel.plugins.ContributionScope
data class FileAddress(val hostId: String, val path: String)
interface NavigationLocation { data class File(val fileAddress: FileAddress) : NavigationLocation }
val NavigationLocation.fileAddress get() = (this as? NavigationLocation.File)?.fileAddress
interface NavigationParameter { val value: String }
class NavigationParameterMap(values: Map<String, NavigationParameter>) : HashMap<String, NavigationParameter>(values) {
  fun mut() = NavigationParameterMap(this)
  fun build() = this
}
data class NavigationParameters(val data: NavigationParameterMap)
data class FileViewLocation(val location: NavigationLocation, val navigationParameters: NavigationParameters)
class View {
  lateinit var location: () -> FileViewLocation
  lateinit var navigate: (FileViewLocation) -> Unit
  lateinit var render: () -> String
  fun currentLocation(body: () -> FileViewLocation) { location = body }
  fun navigationSupport(body: (FileViewLocation) -> Unit) { navigate = body }
  fun Renderer(body: () -> String) { render = body }
}
class FileViewType(val mediaTypes: Array<MediaType>) {
  lateinit var open: (FileViewLocation) -> View?
  fun Open(body: (FileViewLocation) -> View?) { open = body }
  fun View(entity: Any, build: View.() -> Unit) = View().apply(build)
}
fun ContributionScope.fileViewType(viewTypeId: Any, mediaTypes: Array<MediaType>, build: FileViewType.() -> Unit) { fileViewTypes += FileViewType(mediaTypes).apply(build) }
