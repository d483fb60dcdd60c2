// Stand-in for expo-modules-core's ModuleDefinitionBuilder (the Expo host provides it in the app): the DSL calls the module
// uses, with the same signatures; each function is recorded with its argument types for the host stand-in (ModuleHost).
@file:Suppress("FunctionName")

package expo.modules.kotlin.modules

import expo.modules.kotlin.Promise
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class ModuleDefinitionBuilder {
  private val functions = LinkedHashMap<String, HostFunction>()

  @PublishedApi internal var onCreate: (() -> Unit)? = null
  @PublishedApi internal var onDestroy: (() -> Unit)? = null

  fun buildModule(): ModuleDefinitionData = ModuleDefinitionData(functions, onCreate, onDestroy)

  // The name and the event list are for the JS side, which the host stand-in has none of.
  fun Name(name: String) {}

  fun Events(vararg events: String) {}

  inline fun OnCreate(crossinline body: () -> Unit) {
    onCreate = { body() }
  }

  inline fun OnDestroy(crossinline body: () -> Unit) {
    onDestroy = { body() }
  }

  @PublishedApi
  internal fun register(name: String, argTypes: List<KType>, body: (List<Any?>, Promise) -> Unit) {
    functions[name] = HostFunction(argTypes, body)
  }

  inline fun AsyncFunction(name: String, crossinline body: () -> Any?) =
    register(name, emptyList()) { _, promise -> promise.resolve(body()) }

  // As in expo-modules-core: a single Promise parameter means "no JS arguments, settled through the promise".
  inline fun <reified R, reified P0 : Promise> AsyncFunction(name: String, crossinline body: (p0: P0) -> R) =
    register(name, emptyList()) { _, promise -> body(promise as P0) }

  @JvmName("AsyncFunctionWithPromise")
  inline fun <reified R, reified P0> AsyncFunction(name: String, crossinline body: (p0: P0, p1: Promise) -> R) =
    register(name, listOf(typeOf<P0>())) { a, promise -> body(a[0] as P0, promise) }

  @JvmName("AsyncFunctionWithPromise")
  inline fun <reified R, reified P0, reified P1> AsyncFunction(
    name: String,
    crossinline body: (p0: P0, p1: P1, p2: Promise) -> R,
  ) = register(name, listOf(typeOf<P0>(), typeOf<P1>())) { a, promise -> body(a[0] as P0, a[1] as P1, promise) }

  @JvmName("AsyncFunctionWithPromise")
  inline fun <reified R, reified P0, reified P1, reified P2> AsyncFunction(
    name: String,
    crossinline body: (p0: P0, p1: P1, p2: P2, p3: Promise) -> R,
  ) = register(name, listOf(typeOf<P0>(), typeOf<P1>(), typeOf<P2>())) { a, promise ->
    body(a[0] as P0, a[1] as P1, a[2] as P2, promise)
  }

  @JvmName("AsyncFunctionWithPromise")
  inline fun <reified R, reified P0, reified P1, reified P2, reified P3, reified P4, reified P5> AsyncFunction(
    name: String,
    crossinline body: (p0: P0, p1: P1, p2: P2, p3: P3, p4: P4, p5: P5, p6: Promise) -> R,
  ) = register(
    name,
    listOf(typeOf<P0>(), typeOf<P1>(), typeOf<P2>(), typeOf<P3>(), typeOf<P4>(), typeOf<P5>()),
  ) { a, promise -> body(a[0] as P0, a[1] as P1, a[2] as P2, a[3] as P3, a[4] as P4, a[5] as P5, promise) }
}
