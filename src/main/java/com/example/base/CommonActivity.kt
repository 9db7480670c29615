/*
 * Hosts a fragment chosen at run time. The class name comes from the intent's fragmentName extra
 * and is instantiated by reflection, with the intent extras as its arguments. Only a LazyFragment
 * is added to common_frame.
 */
package com.example.base

import android.content.Intent
import androidx.fragment.app.Fragment
import unnamed.toast

class CommonActivity :BaseMActivity<BaseEmptyViewModel>(){

    private fun loadRootFragment(id: Int, fragment: LazyFragment) {
        supportFragmentManager.beginTransaction().add(id, fragment).commit()
    }
    override fun initData() {
        val intent = getIntent()
        val fragmentName = intent.getStringExtra("fragmentName")
        try{
            // A null or unknown class name, a class without a public no-argument constructor, or
            // one that is not a Fragment all end in the failure toast.
            val fragment = Class.forName(fragmentName).newInstance() as Fragment
            fragment.arguments = intent.extras //设置bundle
            if (fragment is LazyFragment) {
                loadRootFragment(R.id.common_frame,fragment)
            }else{
                toast("页面加载类型错误，请稍后重试！")
            }
        }catch (e:Exception){
            toast("页面加载失败，请稍后重试！")
        }

    }
    override fun initView() {
    }
    override fun initLayout() {
        setContentView(R.layout.activity_common)
    }

}
