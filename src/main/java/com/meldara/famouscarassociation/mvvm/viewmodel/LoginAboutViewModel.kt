/*
 * Routes each sign-in and account call through the repository and maps its callback to one of
 * three outcomes: raw results go to postData, fixed or server texts go to successed, and errors
 * are toasted, passed to failed, or both. The integer given to successed and failed differs by
 * call (1, 2, 4, 6, 7, 8, 9). Code 1 is shared by sendCode and resetPassword, so those two cannot
 * be told apart by code alone. The class keeps no state of its own, and each method fires one
 * request and returns at once.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application

import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.repository.LoginAboutRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.ReturnModel
import com.meldara.lib_net.interface_.CallBack

import unnamed.toast

class LoginAboutViewModel(application: Application) :
    BaseNewViewModel<LoginAboutRepository>(application) {

    fun captchaIndex(){
        getMRepository().captchaIndex(object : CallBack {
            override fun onNext(result: BaseResult) {
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
                // Errors from the captcha fetch are only toasted, so no failed signal is raised
                // for this call.
                toast(error)
            }
        })
    }

    fun captchaValidate(
        client:String,
        code:String
    ){
        getMRepository().captchaValidate(client,code,object : CallBack{
            override fun onNext(result: BaseResult) {
                // A successful validation reports code 6 and discards the result payload.
                successed(6,"验证成功")
            }

            override fun onError(errorCode: Int, error: String) {
              toast(error)
            }
        })
    }


    /**
     * isShowProgress is passed through to the repository. Errors are reported as failed code 7,
     * unlike most calls here, which only toast.
     */
    fun getMineMessage(isShowProgress: Boolean){
        getMRepository().getMineMessage(isShowProgress,object : CallBack {
            override fun onNext(result: BaseResult) {
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
                failed(7, error)
            }
        })
    }

    fun loginByCode(
        mobile: String,
        code: String
    ) {
        // Both login paths post the raw result, so reading the login response is left to whoever
        // observes postData.
        getMRepository().loginByCode(mobile,code,object : CallBack {
            override fun onNext(result: BaseResult) {
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
               toast(error)
            }
        })
    }

    fun loginByPass(
        mobile: String,
        password: String
    ){
        getMRepository().loginByPass(mobile,password,object : CallBack {
            override fun onNext(result: BaseResult) {
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
                toast(error)
            }
        })
    }

    fun phoneChange(
        mobile:String,
        code:String
    ){
        getMRepository().phoneChange(mobile,code,object : CallBack {
            override fun onNext(result: BaseResult) {
                // A successful phone change reports code 4 with fixed text, and the payload is not
                // read.
                successed(4,"修改成功")
            }

            override fun onError(errorCode: Int, error: String) {
                toast(error)
            }
        })
    }

    fun messageValidate(
        mobile: String,
        code: String
    ) {
        getMRepository().messageValidate(mobile,code,object : CallBack{
            override fun onNext(result: BaseResult) {
                // messageValidate posts the raw result rather than a success code, so the observer
                // must read the response itself.
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
                toast(error)
            }
        })
    }

    fun register(mobile:String,
                        referrer:String,
                        password:String,
                        sex:String,
                        valid_sign:String,
                        code:String,
                        openId:String?
    ){
        // openId is the only nullable argument and is forwarded as is. Every other field is
        // required by this signature.
        getMRepository().register(mobile,referrer,password,sex,valid_sign,code,openId,object :
            CallBack{
            override fun onNext(result: BaseResult) {
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
               toast(error)
            }
        })
    }

    fun resetPassword(
        mobile:String,
        code:String,
        password:String,
        valid_sign:String
    ){
        getMRepository().resetPassword(mobile,code,password,valid_sign,object : CallBack{
            override fun onError(errorCode: Int, error: String) {
                toast(error)
            }

            override fun onNext(result: BaseResult) {
                // As with the identity submission, the payload must be a ReturnModel. Its message
                // takes priority over the fixed fallback, and the success code is 1.
                successed(
                    1,
                    (result.result as ReturnModel).message ?: "密码设置成功"
                )
            }
        })
    }

    fun resetPayPassword(
        code:String,
        password:String,
        password_confirmation:String
    ) {
        getMRepository().resetPayPassword(code,password,password_confirmation,object : CallBack{
            override fun onError(errorCode: Int, error: String) {
                toast(error)
            }

            override fun onNext(result: BaseResult) {
                // This has the same shape as resetPassword but uses code 2, so the two password
                // resets stay distinguishable by code.
                successed(
                    2,
                    (result.result as ReturnModel).message ?: "密码设置成功"
                )
            }
        })
    }

    fun sendCode(
        mobile:String,
        scene:Int
    ){
        getMRepository().sendCode(mobile,scene,object : CallBack{
            override fun onNext(result: BaseResult) {
                // Success carries an empty message with code 1.
                successed(1, "")
            }

            override fun onError(errorCode: Int, error: String) {
                // This is the only call in this class that both toasts and reports failed, so the
                // error is shown and is also observable.
                toast(error)
                failed(1, error)
            }
        })
    }

    fun third_bind(
        code:String,
        type:Int
    ) {
        getMRepository().third_bind(code,type,object : CallBack{
            override fun onNext(result: BaseResult) {
                // Third-party binding and wxLogin post raw results and report errors with codes 9
                // and 8, so their failures go to failed rather than being toasted.
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
                failed(9,error)
            }
        })
    }

    fun wxLogin(code: String) {
        getMRepository().wxLogin(code,object : CallBack{
            override fun onNext(result: BaseResult) {
                postData(result)
            }

            override fun onError(errorCode: Int, error: String) {
               failed(8,error)
            }
        })
    }
}
