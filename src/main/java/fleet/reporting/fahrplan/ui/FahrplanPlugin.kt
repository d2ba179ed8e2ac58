/*
 * Registers a media type for files ending in "fahrplan.json" and a file view that opens them,
 * backed by a FahrplanEntity. Opening a file creates the entity inside a change transaction. A
 * background worker watches every entity and starts a durable load only when the file's last seen
 * hash differs from the last loaded one. The view reports its node id as a navigation parameter
 * and applies incoming navigation back onto the entity.
 */
package fleet.reporting.fahrplan.ui

import com.jetbrains.rhizomedb.exists
import fleet.common.language.FileNameMatcher
import fleet.common.language.registerMediaTypeDefinition
import fleet.common.topology.Filesystem
import fleet.frontend.layout.openBinaryDocument
import fleet.frontend.navigation.FileViewLocation
import fleet.frontend.navigation.NavigationLocation
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.fileAddress
import fleet.frontend.navigation.fileViewType
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.navigation.common.api.FileViewTypeId
import fleet.preferences.TracingConfigProperties
import fleet.rpc.client.durable

class FahrplanPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = FahrplanPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerMediaTypeDefinition(
      this,
      arrayOf(FileNameMatcher.Extension("fahrplan.json")),
      FahrplanMediaType,
      null,
      "Fahrplan",
      null,
      false,
      110,
    )
    registerFahrplanActionIds(this)

    // The null check on the current recording keeps a second RecordingInProgress from being
    // created when one already exists.
    if (TracingConfigProperties.fahrplanStartupFile != null && RecordingInProgress.current == null) {
      new(RecordingInProgress) {
      }
    }

    startRecordingAction(this)
    stopRecordingAction(this)

    worker("load fahrplan") {
      // Entities whose host filesystem cannot be found are dropped, and each remaining entity gets
      // its own load.
      each(FahrplanEntity).mapNotNull { entity ->
        val fs = Filesystem.lookup(entity.fileEntity.fileAddress.hostId) ?: return@mapNotNull null
        val hash = entity.fileEntity.lastSeenHash?.getOrNull()
        val data = FahrplanLoadingData(fs, entity.fileEntity.fileAddress.path, hash)
        // Skip files whose current content has already been loaded
        if (entity.lastLoadedHash != null && entity.lastLoadedHash == hash) {
          null
        } else entity to data
      }.launchOnEach { (entity, data) ->
        durable { loadFahrplan(entity, data) }
      }
    }

    fileViewType(
      viewTypeId = FileViewTypeId("fahrplan"),
      mediaTypes = arrayOf(FahrplanMediaType),
    ) {
      Open { initialViewState ->
        val fileAddress = initialViewState.location.fileAddress ?: return@Open null
        val binaryDocument = openBinaryDocument(fileAddress) ?: return@Open null

        // A node id given on open sets both the current location and a first navigation command
        // with timestamp 0.
        val entity = change {
          new(FahrplanEntity) {
            it.set(FahrplanEntity.fileEntityAttr, binaryDocument)
            initialViewState.navigationParameters.data[FahrplanNavigationParameters.nodeId]?.value?.let { nodeId ->
              it.set(FahrplanEntity.currentLocationAttr, Fahrplan.NodeId(nodeId))
              it.set(FahrplanEntity.navigationCommandAttr, NavigationCommand(timestamp = 0L, location = Fahrplan.NodeId(nodeId)))
            }
          }
        }
        View(entity) {
          currentLocation {
            FileViewLocation(
              location = NavigationLocation.File(binaryDocument.fileAddress),
              navigationParameters = NavigationParameters(initialViewState.navigationParameters.data.mut().also { params ->
                val nodeId = entity.currentLocation
                // The initial parameters are reused with the node id replaced, or removed when
                // there is no location, so a stale id is not reported.
                if (nodeId != null) {
                  params[FahrplanNavigationParameters.nodeId] = nodeId
                } else {
                  params.remove(FahrplanNavigationParameters.nodeId)
                }
              }.build())
            )
          }

          navigationSupport { targetLocation ->
            change {
              // The entity may no longer exist by the time navigation arrives, so it is written
              // only while it still exists.
              if (entity.exists()) {
                val nodeId = targetLocation.navigationParameters.data[FahrplanNavigationParameters.nodeId]?.value?.let {
                  Fahrplan.NodeId(it)
                }
                set(entity, FahrplanEntity.currentLocationAttr, nodeId)
                set(entity, FahrplanEntity.navigationCommandAttr, nodeId?.let {
                  NavigationCommand(
                    timestamp = entity.navigationCommand?.timestamp?.let(Long::inc) ?: 0L,
                    location = it,
                  )
                })
              }
            }
          }

          Renderer { fahrplanView(entity) }
        }
      }
    }
  }
}
