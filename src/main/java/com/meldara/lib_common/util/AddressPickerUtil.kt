/*
 * Declares an empty class whose companion object holds no members.
 */
package com.meldara.lib_common.util

class AddressPickerUtil() {

    companion object{

    }

}
