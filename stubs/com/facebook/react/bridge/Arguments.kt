// Stand-in for React Native's bridge maps (native code in React Native): a task's data as a plain map.
package com.facebook.react.bridge

class WritableMap : HashMap<String, Any?>() {
  fun putString(key: String, value: String?) { put(key, value) }
}

object Arguments {
  @JvmStatic
  fun createMap() = WritableMap()
}
