/*
 * Base activity that runs a fixed setup sequence, builds its view model from the subclass's type
 * argument and sends load-state results to overridable callbacks. onCreate calls beforeAddView,
 * initLayout, initView and initData in order, then the view model's onCreate and dataObserver.
 * mViewModel is set between initLayout and initView, so it can be used from initView onward but
 * not in initLayout. The registerObserver methods create keyed LiveData in the view model, which
 * its postData later fills.
 */
package com.example.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.example.base.utils.ActivityCollector
import com.gyf.immersionbar.ImmersionBar
import java.lang.ref.WeakReference
import java.lang.reflect.ParameterizedType

abstract class BaseMActivity<T : BaseMViewModel<*>> : AppCompatActivity() {


    lateinit var mViewModel: T
    private var activityWR: WeakReference<Activity>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        beforeAddView()
        getIntents()
        initLayout()
        // Injection runs after initLayout, so ARouter-annotated fields are not yet filled while
        // the layout hook runs.
        ARouter.getInstance().inject(this)
        activityWR = WeakReference(this)
        // A weak reference lets ActivityCollector track open activities without keeping a
        // destroyed one alive. onDestroy removes the same reference.
        ActivityCollector.pushTask(activityWR)
        initImmersionBar()

        var type = javaClass.genericSuperclass
        if (type is ParameterizedType) {
            var baseViewModel: Class<*>
            baseViewModel = if (type is ParameterizedType) {
                // Reads the first type argument of the direct superclass. For example, class
                // LoginActivity : BaseMActivity<LoginViewModel>() yields LoginViewModel.
                type.actualTypeArguments[0] as Class<*>
            } else BaseMViewModel::class.java
            // ViewModelProvider keyed to this activity returns the same instance after a
            // configuration change, so its state survives rotation.
            mViewModel = ViewModelProvider(this).get(baseViewModel as Class<BaseMViewModel<*>>) as T

            mViewModel.loadSateType.observe(this, {
                // Type 1 comes from successed in the view model. failed posts type 0, and any
                // value other than 1 goes to showError.
                if (it.type == 1)
                    showSuccess(it.state, it.msg)
                else
                    showError(it.state, it.msg)

            })
        }

        initView()
        initData()
        mViewModel.onCreate()
        dataObserver()
    }

    open fun beforeAddView() {}


    abstract fun initLayout()


    abstract fun initView()


    abstract fun initData()

    open fun dataObserver() {}


    open fun getContentView(): ViewGroup? {
        return findViewById(android.R.id.content)
    }

    fun getIntents(): Intent? {
        return intent
    }

    open fun showError(state: Int, errorMsg: String) {}

    open fun showSuccess(state: Int, susscessMsg: String) {}


    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.removeTask(activityWR)
        // On recreation the ViewModel and its repository are kept for the new activity, which
        // registers its LiveData again, so only a final destroy releases them.
        if (!isChangingConfigurations) mViewModel.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun finish() {
        // Hides the keyboard while the focused view still has a window token. If nothing has
        // focus, hideKeyboard returns at once.
        hideKeyboard(currentFocus)
        super.finish()
    }

    open fun hideKeyboard(v: View?) {
        if (v == null) {
            return
        }
        val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.rice_bg)
            .statusBarDarkFont(true, 0.2f)
            .init()
    }

    open fun <T> registerObserver(tClass: Class<T>): MutableLiveData<T> {
        return registerObserver(tClass, "")
    }

    open fun <T> registerObserver(tClass: Class<T>, tag: String): MutableLiveData<T> {
        // The key is the simple class name plus the tag, so User with tag "list" gives "Userlist".
        // postData must receive that same string as className to reach this LiveData.
        val key = tClass.getSimpleName() + tag
        return mViewModel.putMaps<T>(key)
    }


    open fun <T> registerObserverWidthList(tClass: Class<T>): MutableLiveData<BaseList<T>> {
        return registerObserverWidthList(tClass, "")
    }

    open fun <T> registerObserverWidthList(tClass: Class<T>, tag: String): MutableLiveData<BaseList<T>> {
        val key = tClass.simpleName + tag
        return mViewModel.putMaps(key)
    }


}
