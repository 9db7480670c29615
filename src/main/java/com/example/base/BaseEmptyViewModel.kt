/*
 * View model with an empty repository, for screens needing no data.
 */
package com.example.base

import android.app.Application

class BaseEmptyViewModel(application: Application) : BaseMViewModel<EmptyRepository>(application) {
}
