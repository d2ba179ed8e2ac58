// Host stand-in: queries over the entities, run again after each change.
package fleet.kernel.rete
import com.jetbrains.rhizomedb.*
class Query<T>(val evaluate: () -> List<T>)
fun <E : Entity> each(type: EntityType<E>) = Query { entities.filterIsInstance(type.type) }
fun <T, R : Any> Query<T>.mapNotNull(transform: (T) -> R?) = Query { evaluate().mapNotNull(transform) }
val runners = mutableListOf<() -> Unit>()
fun <T> Query<T>.launchOnEach(job: (T) -> Unit) { runners += { evaluate().forEach(job) } }
fun propagate() = runners.toList().forEach { it() }
