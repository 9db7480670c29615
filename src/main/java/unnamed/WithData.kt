/*
 * Result of a branch whose block ran, holding its returned value.
 */
package unnamed

class WithData<T>(val data: T) : BooleanExt<T>(true)
