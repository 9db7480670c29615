/*
 * Keeps one mutable index, starting at 1, shared across the whole process.
 */
package com.meldara.famouscarassociation.mvvm.bean

object SelectImgIndex {
    var selectImgIndex = 1
}
