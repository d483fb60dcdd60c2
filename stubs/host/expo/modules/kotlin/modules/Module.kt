// Stand-in for expo-modules-core's Module (the Expo host provides it in the app); same signatures, only what the module uses.
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext

abstract class Module {
  @PublishedApi
  internal var appContextHolder: AppContext? = null

  @PublishedApi
  internal var eventListener: ((String, Map<String, Any?>) -> Unit)? = null

  val appContext: AppContext
    get() = requireNotNull(appContextHolder) {
      "You attempted to access the app context before the module was created."
    }

  fun sendEvent(name: String, body: Map<String, Any?>) {
    eventListener?.invoke(name, body)
  }

  abstract fun definition(): ModuleDefinitionData
}

@Suppress("FunctionName")
inline fun Module.ModuleDefinition(crossinline block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData {
  return ModuleDefinitionBuilder().also(block).buildModule()
}
