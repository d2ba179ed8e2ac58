// Host stand-in: the id of a file view type.
package fleet.navigation.common.api
class FileViewTypeId(val id: String)
