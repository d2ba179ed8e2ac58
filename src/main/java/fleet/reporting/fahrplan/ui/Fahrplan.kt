/*
 * Parses a JSON file of timed nodes into display lines, stores the outcome on a FahrplanEntity,
 * and renders it as text with the selected node marked. Parsing runs outside the change, and only
 * the writes of nodes and lastLoadedHash happen inside it.
 */
package fleet.reporting.fahrplan.ui

import com.jetbrains.rhizomedb.*
import fleet.common.language.MediaType
import fleet.common.topology.Filesystem
import fleet.frontend.layout.BinaryDocument
import fleet.frontend.navigation.NavigationParameter
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import org.json.JSONObject

val FahrplanMediaType = MediaType()

object Fahrplan {
  data class NodeId(override val value: String) : NavigationParameter
}

object FahrplanNavigationParameters {
  const val nodeId = "nodeId"
}

data class NavigationCommand(val timestamp: Long, val location: Fahrplan.NodeId)

data class FahrplanLoadingData(val fs: Filesystem, val path: String, val hash: Int?)

class FahrplanEntity : Entity() {
  lateinit var fileEntity: BinaryDocument
  var currentLocation: Fahrplan.NodeId? = null
  var navigationCommand: NavigationCommand? = null
  var lastLoadedHash: Int? = null
  var nodes: Result<List<Pair<String, String>>>? = null

  companion object : EntityType<FahrplanEntity>(FahrplanEntity::class.java) {
    val fileEntityAttr = FahrplanEntity::fileEntity
    val currentLocationAttr = FahrplanEntity::currentLocation
    val navigationCommandAttr = FahrplanEntity::navigationCommand
  }
}

fun loadFahrplan(entity: FahrplanEntity, data: FahrplanLoadingData) {
  val nodes = runCatching {
    val array = JSONObject(data.fs.readText(data.path)).getJSONArray("nodes")
    // Each node gives an (id, line) pair: id "1", name "a", start 0 and end 5 give ("1", "1 a
    // 0..5"). An unreadable file, bad JSON or a missing key becomes a failed Result instead of
    // being thrown.
    List(array.length()) { array.getJSONObject(it).run { "${get("id")}".let { id -> id to "$id ${get("name")} ${getLong("start")}..${getLong("end")}" } } }
  }
  change {
    // An entity that was removed while the file was being read is left alone.
    if (entity.exists()) {
      entity.nodes = nodes
      entity.lastLoadedHash = data.hash
    }
  }
}

/**
 * Gives "Loading" before any load and the error message after a failed load. Otherwise each line
 * is prefixed "> " if its id equals the navigation command's location, and two spaces if not.
 */
fun fahrplanView(entity: FahrplanEntity): String = entity.nodes?.fold(
  { nodes -> nodes.joinToString("\n") { (id, line) -> (if (id == entity.navigationCommand?.location?.value) "> " else "  ") + line } },
  { "Cannot load: ${it.message}" },
) ?: "Loading"

class RecordingInProgress : Entity() {
  companion object : EntityType<RecordingInProgress>(RecordingInProgress::class.java) {
    /**
     * First RecordingInProgress in the entity list, or null if there is none.
     */
    val current get() = entities.filterIsInstance<RecordingInProgress>().firstOrNull()
  }
}

// Recording is not built here.
fun registerFahrplanActionIds(scope: ContributionScope) {}
fun startRecordingAction(scope: ContributionScope) {}
fun stopRecordingAction(scope: ContributionScope) {}
