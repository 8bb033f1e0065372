// Stand-in for the Expo modules runtime (expo-modules-core), which cannot be had as a package
// here: the app's context as modules see it, and the host's side that the runtime plays inside
// the app (creating modules, calling their functions by name with JS-like arguments, delivering
// their events, handing them new intents, running their create/destroy hooks).
package expo.modules.kotlin

import android.app.Activity
import android.content.Context
import android.content.Intent
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionData

class AppContext(val reactContext: Context?) {
  var currentActivity: Activity? = null

  /** Receives every module event (module name, event name, body), as the JS listeners would. */
  var eventListener: (String, String, Map<String, Any?>) -> Unit = { _, _, _ -> }

  private val definitions = LinkedHashMap<String, ModuleDefinitionData>()
  private val names = HashMap<Module, String>()

  fun install(vararg modules: Module) {
    for (module in modules) {
      module.appContext = this
      val definition = module.definition()
      definitions[definition.name] = definition
      names[module] = definition.name
    }
  }

  /** Calls [function] of [module] as JS does: numbers, strings, lists, and maps for records. */
  fun call(module: String, function: String, vararg args: Any?): Any? =
    definitions.getValue(module).functions.getValue(function)(args.toList())

  fun onCreate() = definitions.values.forEach { it.onCreate() }

  fun onDestroy() = definitions.values.forEach { it.onDestroy() }

  fun onNewIntent(intent: Intent) = definitions.values.forEach { it.onNewIntent(intent) }

  internal fun emit(module: Module, event: String, body: Map<String, Any?>) =
    eventListener(names.getValue(module), event, body)
}
