// Stand-in for expo-modules-core's ModuleDefinitionData: what a definition registered, read by the host stand-in (ModuleHost).
package expo.modules.kotlin.modules

import expo.modules.kotlin.Promise
import kotlin.reflect.KType

class ModuleDefinitionData(
  val functions: Map<String, HostFunction>,
  val onCreate: (() -> Unit)?,
  val onDestroy: (() -> Unit)?,
)

/** One registered function: its argument types (a trailing Promise not counted) and its body. */
class HostFunction(
  val argTypes: List<KType>,
  val body: (args: List<Any?>, promise: Promise) -> Unit,
)
