// Host stand-in: a change runs on a new scope, then the queries see it.
package fleet.kernel
import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.rete.propagate
fun <T> change(body: ChangeScope.() -> T): T = ChangeScope().body().also { propagate() }
