/*
 * Holds one shared compile-time constant, pageSize, set to 20.
 */
package unnamed

class BaseConstant {
    companion object {
        const val pageSize = 20
    }
}
