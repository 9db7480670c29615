/*
 * Fragment counterpart of the base activity. In onCreate it injects ARouter fields, builds the
 * view model from the subclass's first type argument and routes load-state results to showSuccess
 * or showError. It then calls the view model's onCreate and dataObserver. mViewModel is nullable
 * here, so the register methods force it with !! and must only run after onCreate.
 */
package com.example.base

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import java.lang.reflect.ParameterizedType

abstract class BaseMFragment<T : BaseMViewModel<*>> : LazyFragment() {
    @JvmField
    var mViewModel: T? = null

    fun getMViewModel() = mViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        var type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            var baseViewModel: Class<*>?
            baseViewModel = if (type is ParameterizedType) {
                type.actualTypeArguments[0] as Class<*>
            } else BaseMViewModel::class.java
            // ViewModelProvider(this) scopes the view model to this fragment rather than its
            // activity, so two fragments do not share one instance.
            mViewModel = ViewModelProvider(this).get(baseViewModel as Class<BaseMViewModel<*>>) as T
            mViewModel?.loadSateType?.observe(this, {
                if (it.type == 1)
                    showSuccess(it.state, it.msg)
                else
                    showError(it.state, it.msg)
            })
        }
        mViewModel?.onCreate()
        dataObserver()
    }

    open fun dataObserver() {}
    open fun showError(state: Int, errorMsg: String) {}

    open fun showSuccess(state: Int, susscessMsg: String) {}

    override fun onDestroy() {
        super.onDestroy()
        // A ViewModel kept for a recreated activity keeps its repository usable.
        if (activity?.isChangingConfigurations != true) mViewModel?.onDestroy()
    }

    /**
     * Null when the fragment is not attached or the activity has no intent.
     */
    val intents: Intent?
        get() = if (activity?.intent != null) {
            activity?.intent
        } else {
            null
        }

    open fun <T> registerObserver(tClass: Class<T>): MutableLiveData<T> {
        return registerObserver(tClass, "")
    }

    open fun <T> registerObserver(tClass: Class<T>, tag: String): MutableLiveData<T> {
        // Same key rule as the activity: the simple class name plus the tag.
        val key = tClass.getSimpleName() + tag
        return mViewModel?.putMaps<T>(key)!!
    }


    open fun <T> registerObserverWidthList(tClass: Class<T>): MutableLiveData<BaseList<T>> {
        return registerObserverWidthList(tClass, "")
    }

    open fun <T> registerObserverWidthList(tClass: Class<T>, tag: String): MutableLiveData<BaseList<T>> {
        val key = tClass.simpleName + tag
        return mViewModel?.putMaps(key)!!
    }


}
