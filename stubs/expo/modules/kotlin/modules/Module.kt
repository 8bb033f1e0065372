// Stand-in for the Expo modules runtime (expo-modules-core), which cannot be had as a package
// here: a module and the definition DSL that this project's modules use, with the conversion of
// JS-like arguments into the types that their functions declare.
package expo.modules.kotlin.modules

import android.content.Intent
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.records.Record
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import kotlin.reflect.KType
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import expo.modules.kotlin.records.Field as RecordField

abstract class Module {
  lateinit var appContext: AppContext

  abstract fun definition(): ModuleDefinitionData

  fun sendEvent(name: String, body: Map<String, Any?>? = null) = appContext.emit(this, name, body ?: emptyMap())

  // One-argument functions are extensions here so that a lambda without parameters picks the
  // builder's zero-argument member.
  @Suppress("FunctionName", "UNCHECKED_CAST")
  inline fun <reified P0, R> ModuleDefinitionBuilder.Function(name: String, crossinline body: (P0) -> R) =
    function(name, listOf(typeOf<P0>())) { body(it[0] as P0) }

  @Suppress("FunctionName")
  inline fun <reified P0, R> ModuleDefinitionBuilder.AsyncFunction(name: String, crossinline body: (P0) -> R) =
    Function(name, body)
}

class ModuleDefinitionData(
  val name: String,
  val functions: Map<String, (List<Any?>) -> Any?>,
  val onCreate: () -> Unit,
  val onDestroy: () -> Unit,
  val onNewIntent: (Intent) -> Unit,
)

@Suppress("FunctionName")
inline fun Module.ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
  ModuleDefinitionBuilder().apply(block).build()

@Suppress("FunctionName", "UNCHECKED_CAST")
class ModuleDefinitionBuilder {
  private var name = ""
  private val functions = HashMap<String, (List<Any?>) -> Any?>()
  private var onCreate: () -> Unit = {}
  private var onDestroy: () -> Unit = {}
  private var onNewIntent: (Intent) -> Unit = {}

  fun build() = ModuleDefinitionData(name, functions, onCreate, onDestroy, onNewIntent)

  fun Name(name: String) { this.name = name }

  /**
   * The names are dropped in this stub, so sendEvent reaches the listener under any name; the Expo
   * runtime keeps the declared names as the module's events.
   */
  fun Events(vararg names: String) {}

  fun OnCreate(body: () -> Unit) { onCreate = body }

  fun OnDestroy(body: () -> Unit) { onDestroy = body }

  fun OnNewIntent(body: (Intent) -> Unit) { onNewIntent = body }

  @OptIn(ExperimentalStdlibApi::class)
  fun function(name: String, types: List<KType>, body: (List<Any?>) -> Any?) {
    functions[name] = { args -> body(types.mapIndexed { i, type -> convert(args.getOrNull(i), type.javaType) }) }
  }

  inline fun <R> Function(name: String, crossinline body: () -> R) = function(name, emptyList()) { body() }

  inline fun <reified P0, reified P1, R> Function(name: String, crossinline body: (P0, P1) -> R) =
    function(name, listOf(typeOf<P0>(), typeOf<P1>())) { body(it[0] as P0, it[1] as P1) }

  inline fun <reified P0, reified P1, reified P2, reified P3, R> Function(
    name: String, crossinline body: (P0, P1, P2, P3) -> R,
  ) = function(name, listOf(typeOf<P0>(), typeOf<P1>(), typeOf<P2>(), typeOf<P3>())) {
    body(it[0] as P0, it[1] as P1, it[2] as P2, it[3] as P3)
  }

  // The host calls async functions synchronously: a result or a thrown CodedException.
  inline fun <R> AsyncFunction(name: String, crossinline body: () -> R) = Function(name, body)

  inline fun <reified P0, reified P1, reified P2, reified P3, reified P4, R> AsyncFunction(
    name: String, crossinline body: (P0, P1, P2, P3, P4) -> R,
  ) = function(name, listOf(typeOf<P0>(), typeOf<P1>(), typeOf<P2>(), typeOf<P3>(), typeOf<P4>())) {
    body(it[0] as P0, it[1] as P1, it[2] as P2, it[3] as P3, it[4] as P4)
  }

  private fun convert(value: Any?, type: Type): Any? {
    val target = if (type is WildcardType) type.upperBounds[0] else type
    // Here null passes through for any parameter type, while the Expo runtime throws for null
    // given to a non-nullable parameter.
    if (value == null) return null
    if (target is ParameterizedType && target.rawType == List::class.java) {
      return (value as List<*>).map { convert(it, target.actualTypeArguments[0]) }
    }
    val cls = (target as? Class<*>)?.kotlin?.javaObjectType ?: return value
    return when {
      // A value of the wrong kind fails here with a plain ClassCastException, where the Expo
      // runtime throws a CodedException for a failed argument conversion.
      cls == Int::class.javaObjectType -> (value as Number).toInt()
      cls == Long::class.javaObjectType -> (value as Number).toLong()
      cls == Double::class.javaObjectType -> (value as Number).toDouble()
      Record::class.java.isAssignableFrom(cls) -> record(value as Map<*, *>, cls)
      else -> value
    }
  }

  // Fields absent from the map keep the record's defaults.
  private fun record(map: Map<*, *>, cls: Class<*>): Any {
    val record = cls.getDeclaredConstructor().newInstance()
    for (field in cls.declaredFields) {
      if (field.isAnnotationPresent(RecordField::class.java) && map.containsKey(field.name)) {
        field.isAccessible = true
        field.set(record, convert(map[field.name], field.genericType))
      }
    }
    return record
  }
}
