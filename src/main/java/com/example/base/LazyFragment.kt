package com.example.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base of every screen fragment. The root view comes from initView(inflater, ...); once the view
 * exists, initView() fills it and initOperation() wires it. Data is loaded lazily: onLoadData runs
 * the first time the fragment is resumed and not hidden (so a ViewPager page that only reaches
 * STARTED loads nothing until it is shown), and again after the view has been recreated.
 * onVisible and initImmersionBar run each time the fragment becomes visible.
 */
abstract class LazyFragment : Fragment() {
    lateinit var mRootView: View

    private var isLoaded = false

    abstract fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    abstract fun initView()

    open fun initOperation() {}

    open fun initImmersionBar() {}

    open fun onLoadData() {}

    open fun onVisible() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initOperation()
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) dispatchVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isResumed) dispatchVisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }

    private fun dispatchVisible() {
        initImmersionBar()
        if (!isLoaded) {
            isLoaded = true
            onLoadData()
        }
        onVisible()
    }
}
