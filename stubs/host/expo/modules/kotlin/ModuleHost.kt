// Stand-in for the Expo host's side (not an expo-modules-core API): creates a module with a context, runs OnCreate,
// calls a function by name with JS-like arguments (on a background thread, as the host runs async functions), converts
// the arguments to the declared types, and hands every sendEvent to a listener. A call's future ends with the resolved
// value or fails with HostRejection(code, message).
package expo.modules.kotlin

import android.content.Context
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionData
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors
import kotlin.reflect.KType

class HostRejection(val code: String, message: String?, cause: Throwable?) : Exception(message, cause)

fun interface HostEventListener {
  fun onEvent(name: String, body: Map<String, Any?>)
}

class ModuleHost(
  private val context: Context,
  private val events: HostEventListener,
) {
  private val executor = Executors.newCachedThreadPool()
  private lateinit var definition: ModuleDefinitionData

  fun <T : Module> create(module: T): T {
    module.appContextHolder = AppContext(context)
    module.eventListener = events::onEvent
    definition = module.definition()
    definition.onCreate?.invoke()
    return module
  }

  fun destroy() {
    definition.onDestroy?.invoke()
    executor.shutdown()
  }

  fun call(name: String, vararg args: Any?): CompletableFuture<Any?> {
    val promise = HostPromise()
    val function = definition.functions[name]
    if (function == null) {
      promise.reject("ERR_METHOD_NOT_FOUND", "Method '$name' not found", null)
      return promise.future
    }
    val run = Runnable {
      try {
        val types = function.argTypes
        // Trailing nullable parameters may be left out, as in JS.
        val required = types.indexOfLast { !it.isMarkedNullable } + 1
        if (args.size > types.size || args.size < required) {
          throw HostRejection(
            "ERR_INVALID_ARGS_NUMBER",
            "Received ${args.size} arguments, but ${types.size} was expected",
            null,
          )
        }
        function.body(types.indices.map { convert(args.getOrNull(it), types[it]) }, promise)
      } catch (e: HostRejection) {
        promise.reject(e.code, e.message, e.cause)
      } catch (e: Throwable) {
        promise.reject("ERR_UNEXPECTED", e.message, e)
      }
    }
    executor.execute(run)
    return promise.future
  }

  private fun convert(value: Any?, type: KType): Any? {
    if (value == null) {
      if (type.isMarkedNullable) return null
      throw HostRejection("ERR_NULL_ARGUMENT", "Cannot assign null to the non-nullable type $type", null)
    }
    val converted = when (type.classifier) {
      Int::class -> (value as? Number)?.toInt()
      Long::class -> (value as? Number)?.toLong()
      Boolean::class -> value as? Boolean
      String::class -> value as? String
      else -> value
    }
    return converted ?: throw HostRejection("ERR_ARGUMENT_CAST", "Cannot cast '$value' to $type", null)
  }

  private class HostPromise : Promise {
    val future = CompletableFuture<Any?>()

    override fun resolve(value: Any?) {
      future.complete(value)
    }

    override fun reject(code: String?, message: String?, cause: Throwable?) {
      future.completeExceptionally(HostRejection(code ?: "ERR_UNEXPECTED", message, cause))
    }
  }
}
