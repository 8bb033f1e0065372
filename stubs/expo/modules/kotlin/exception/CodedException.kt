// Stand-in for the Expo modules runtime (expo-modules-core): an error that reaches JS with a code.
package expo.modules.kotlin.exception

open class CodedException(val code: String, message: String?, cause: Throwable?) : Exception(message, cause)
