// Stand-in for expo-modules-core's ModuleDefinitionBuilder (the Expo host provides it in the app): the DSL calls the module
// uses, with the same signatures; each function is recorded with its argument types for the host stand-in (ModuleHost).
@file:Suppress("FunctionName")

package expo.modules.kotlin.modules

import expo.modules.kotlin.Promise
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class ModuleDefinitionBuilder(
  @PublishedApi internal val module: Module? = null,
) {
  private var name: String? = null
  private var events: List<String> = emptyList()
  private val functions = LinkedHashMap<String, HostFunction>()

  @PublishedApi internal var onCreate: (() -> Unit)? = null
  @PublishedApi internal var onDestroy: (() -> Unit)? = null

  fun buildModule(): ModuleDefinitionData =
    ModuleDefinitionData(requireNotNull(name ?: module?.javaClass?.simpleName), events, functions, onCreate, onDestroy)

  fun Name(name: String) {
    this.name = name
  }

  fun Events(vararg events: String) {
    this.events = events.toList()
  }

  inline fun OnCreate(crossinline body: () -> Unit) {
    onCreate = { body() }
  }

  inline fun OnDestroy(crossinline body: () -> Unit) {
    onDestroy = { body() }
  }

  @PublishedApi
  internal fun register(name: String, argTypes: List<KType>, async: Boolean, body: (List<Any?>, Promise) -> Unit) {
    functions[name] = HostFunction(name, argTypes, async, body)
  }

  inline fun <reified R> Function(name: String, crossinline body: () -> R) =
    register(name, emptyList(), false) { _, promise -> promise.resolve(body()) }

  @JvmName("AsyncFunctionWithoutArgs")
  inline fun AsyncFunction(name: String, crossinline body: () -> Any?) =
    register(name, emptyList(), true) { _, promise -> promise.resolve(body()) }

  inline fun <reified R> AsyncFunction(name: String, crossinline body: () -> R) =
    register(name, emptyList(), true) { _, promise -> promise.resolve(body()) }

  // As in expo-modules-core: a single Promise parameter means "no JS arguments, settled through the promise".
  inline fun <reified R, reified P0> AsyncFunction(name: String, crossinline body: (p0: P0) -> R) =
    if (P0::class.java == Promise::class.java) {
      register(name, emptyList(), true) { _, promise -> body(promise as P0) }
    } else {
      register(name, listOf(typeOf<P0>()), true) { a, promise -> promise.resolve(body(a[0] as P0)) }
    }

  inline fun <reified R, reified P0, reified P1> AsyncFunction(name: String, crossinline body: (p0: P0, p1: P1) -> R) =
    register(name, listOf(typeOf<P0>(), typeOf<P1>()), true) { a, promise -> promise.resolve(body(a[0] as P0, a[1] as P1)) }

  @JvmName("AsyncFunctionWithPromise")
  inline fun <reified R, reified P0> AsyncFunction(name: String, crossinline body: (p0: P0, p1: Promise) -> R) =
    register(name, listOf(typeOf<P0>()), true) { a, promise -> body(a[0] as P0, promise) }

  @JvmName("AsyncFunctionWithPromise")
  inline fun <reified R, reified P0, reified P1> AsyncFunction(name: String, crossinline body: (p0: P0, p1: P1, p2: Promise) -> R) =
    register(name, listOf(typeOf<P0>(), typeOf<P1>()), true) { a, promise -> body(a[0] as P0, a[1] as P1, promise) }

  @JvmName("AsyncFunctionWithPromise")
  inline fun <reified R, reified P0, reified P1, reified P2> AsyncFunction(
    name: String,
    crossinline body: (p0: P0, p1: P1, p2: P2, p3: Promise) -> R,
  ) = register(name, listOf(typeOf<P0>(), typeOf<P1>(), typeOf<P2>()), true) { a, promise ->
    body(a[0] as P0, a[1] as P1, a[2] as P2, promise)
  }

  @JvmName("AsyncFunctionWithPromise")
  inline fun <reified R, reified P0, reified P1, reified P2, reified P3, reified P4, reified P5> AsyncFunction(
    name: String,
    crossinline body: (p0: P0, p1: P1, p2: P2, p3: P3, p4: P4, p5: P5, p6: Promise) -> R,
  ) = register(
    name,
    listOf(typeOf<P0>(), typeOf<P1>(), typeOf<P2>(), typeOf<P3>(), typeOf<P4>(), typeOf<P5>()),
    true,
  ) { a, promise -> body(a[0] as P0, a[1] as P1, a[2] as P2, a[3] as P3, a[4] as P4, a[5] as P5, promise) }
}
