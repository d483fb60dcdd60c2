// Stand-in for expo-modules-core's AppContext (the Expo host provides it in the app): only reactContext.
package expo.modules.kotlin

import android.content.Context

class AppContext(val reactContext: Context?)
