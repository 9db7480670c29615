/*
 * Generic base view model that ties a BaseRepository type to BaseMViewModel.
 */
package com.meldara.famouscarassociation.base

import android.app.Application
import com.example.base.BaseMViewModel
import com.example.base.BaseRepository

open class BaseNewViewModel<T : BaseRepository>(application: Application) : BaseMViewModel<T>(application) {

}
