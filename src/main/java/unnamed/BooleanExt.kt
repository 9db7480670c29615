/*
 * Sealed base for boolean branch results; subclasses carry data or none.
 */
package unnamed

sealed class BooleanExt<out T>(condition: Boolean)
