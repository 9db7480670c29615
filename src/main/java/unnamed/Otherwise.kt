/*
 * Singleton result of a branch whose block did not run.
 */
package unnamed

object Otherwise : BooleanExt<Nothing>(false)
