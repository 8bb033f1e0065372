// Stand-in for the Expo modules runtime (expo-modules-core): a record is a JS object passed to a
// module function, each @Field filled from the key of its name.
package expo.modules.kotlin.records

interface Record

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Field
