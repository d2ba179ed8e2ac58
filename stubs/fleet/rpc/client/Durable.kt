// Host stand-in: runs the body once.
package fleet.rpc.client
fun <T> durable(body: () -> T) = body()
