// Host stand-in: a document open on a file, hashing its text.
package fleet.frontend.layout
import fleet.frontend.navigation.FileAddress
import java.io.File
class BinaryDocument(val fileAddress: FileAddress) {
  val lastSeenHash get() = Result.success(File(fileAddress.path).takeIf(File::isFile)?.readText().hashCode())
}
fun openBinaryDocument(fileAddress: FileAddress) = BinaryDocument(fileAddress)
