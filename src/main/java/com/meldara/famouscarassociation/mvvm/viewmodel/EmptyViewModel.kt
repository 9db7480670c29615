/*
 * The view model has no requests of its own and only supplies an EmptyRepository to
 * BaseNewViewModel.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application
import com.example.base.EmptyRepository
import com.meldara.famouscarassociation.base.BaseNewViewModel

class EmptyViewModel(application: Application) : BaseNewViewModel<EmptyRepository>(application)
