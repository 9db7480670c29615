/*
 * Runs violation lookups, vehicle listing and deletion through the repository. The query and the
 * list pass the raw result to postData and both report failures as failed(1, ...), so observers
 * get one code for either. Deletion failures use code 2.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application

import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.repository.ViolationRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.ReturnModel
import com.meldara.lib_net.interface_.CallBack

class ViolationViewModel (application: Application) :
    BaseNewViewModel<ViolationRepository>(application) {

    /**
     * 查询违章车辆
     * */
    fun findViolation(car_type: Int, hphm: String, engineno: String, classno: String) {
        mRepository.findViolation(car_type, hphm, engineno, classno, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(1,error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }


    /**
     * 获取违章车辆列表
     * */
    fun getViolationList() {
        mRepository.getViolationList(object : CallBack {
            override fun onError(errorCode: Int, error: String) {
             failed(1,error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    /**
     * 删除违章车辆
     * */
    fun delViolation(voId:Int){
        mRepository.delViolation(voId,object :CallBack{
            override fun onError(errorCode: Int, error: String) {
              failed(2,error)
            }
            override fun onNext(result: BaseResult) {
                // Deletion success expects result.result to be a ReturnModel. A null message falls
                // back to the fixed text, so message = null gives successed(1, "成功").
                successed(1,(result.result as ReturnModel).message?:"成功")
            }
        })
    }
}
