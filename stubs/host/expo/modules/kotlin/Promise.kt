// Stand-in for expo-modules-core's Promise (the Expo host provides it in the app); same signatures, only what the module uses.
package expo.modules.kotlin

interface Promise {
  fun resolve(value: Any?)

  fun reject(code: String?, message: String?, cause: Throwable?)
}
