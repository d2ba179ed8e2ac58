// Host stand-in: media types known by a file name extension.
package fleet.common.language
class MediaType(var extension: String = "")
class FileNameMatcher { class Extension(val extension: String) }
fun registerMediaTypeDefinition(scope: Any, matchers: Array<FileNameMatcher.Extension>, mediaType: MediaType, vararg rest: Any?) { mediaType.extension = matchers[0].extension }
