// Host stand-in: entities in one list, made and changed through a ChangeScope.
package com.jetbrains.rhizomedb
import kotlin.reflect.KMutableProperty1
abstract class Entity
open class EntityType<E : Entity>(val type: Class<E>)
val entities = mutableListOf<Entity>()
fun Entity.exists() = this in entities
open class ChangeScope {
  fun <E : Entity> new(type: EntityType<E>, init: (E) -> Unit): E = type.type.getDeclaredConstructor().newInstance().also { init(it); entities += it }
  fun <E : Entity, T> E.set(attribute: KMutableProperty1<E, T>, value: T) = attribute.set(this, value)
  @JvmName("setOf") fun <E : Entity, T> set(entity: E, attribute: KMutableProperty1<E, T>, value: T) = attribute.set(entity, value)
}
