/*
 * Wraps the login, registration, captcha, SMS and password-reset endpoints. Each method clears the
 * inherited maps, fills it with its arguments under the keys the endpoint expects, and then calls
 * fetchData with the endpoint path, the class to parse the result into and the caller's CallBack.
 * No parameters are handed to fetchData directly, so the map is the only carrier. Because maps is
 * one shared field, every method here clears it first, so a request holds only the keys set in
 * that call.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.CaptchaIndexBean
import com.meldara.famouscarassociation.mvvm.bean.MessageValidateBean
import com.meldara.famouscarassociation.mvvm.bean.ThirdBindBean
import com.meldara.famouscarassociation.mvvm.bean.UserInfo
import com.meldara.famouscarassociation.mvvm.bean.UserMessageBean
import com.meldara.famouscarassociation.mvvm.bean.WxLoginBean
import com.meldara.famouscarassociation.util.isNullString
import com.meldara.lib_net.interface_.CallBack

/**
 * 登录相关的接口类
 */
class LoginAboutRepository : BaseNewRepository() {

    //获取验证图标
    fun captchaIndex(callBack: CallBack) {
        // captchaIndex sets no keys, so the clear alone leaves this GET with an empty map.
        maps.clear()
        fetchData(
            "captcha/index",
            CaptchaIndexBean::class.java,
            callBack,
            RequestType.GET, true, false, "正在加载..."
        )
    }

    //校验验证图
    fun captchaValidate(client: String, code: String, callBack: CallBack) {
        maps.clear()
        maps["client"] = client
        maps["code"] = code
        // The result is parsed as Boolean. The two booleans and the loading text are positional
        // fetchData arguments that most calls here share.
        fetchData(
            "captcha/validate",
            Boolean::class.java,
            callBack,
            RequestType.POST, true, false, "正在加载..."
        )
    }

    //获取我的信息
    fun getMineMessage(isShowProgress: Boolean, callBack: CallBack) {
        maps.clear()
        // The caller's isShowProgress fills the slot where the other methods pass a literal true,
        // so a caller can pass false there.
        fetchData("user/main", UserMessageBean::class.java, callBack, RequestType.GET, isShowProgress, false, "正在获取信息...")
    }

    //验证码登录
    fun loginByCode(mobile: String, code: String, callBack: CallBack) {
        maps.clear()
        maps["mobile"] = mobile
        maps["code"] = code
        fetchData("user/login_code", UserInfo::class.java, callBack, RequestType.POST, true, false, "正在登录...")
    }

    //密码登录
    fun loginByPass(mobile: String, password: String, callBack: CallBack) {
        maps.clear()
        maps["mobile"] = mobile
        maps["password"] = password
        fetchData("user/login_pass", UserInfo::class.java, callBack, RequestType.POST, true, false, "正在登录...")
    }

    //校验短信验证码
    fun messageValidate(mobile: String, code: String, callBack: CallBack) {
        maps.clear()
        maps["mobile"] = mobile
        maps["code"] = code
        fetchData(
            "message/validate",
            MessageValidateBean::class.java,
            callBack,
            RequestType.POST, true, false, "正在加载..."
        )
    }

    //手机号保存
    fun phoneChange(mobile: String, code: String, callBack: CallBack) {
        maps.clear()
        maps["mobile"] = mobile
        maps["code"] = code
        fetchData(
            "user/change_mobile",
            Boolean::class.java,
            callBack,
            RequestType.POST, true, false
        )
    }

    //注册
    fun register(
        mobile: String,
        referrer: String,
        password: String,
        sex: String,
        valid_sign: String,
        code: String,
        openId: String?,
        callBack: CallBack
    ) {
        maps.clear()
        maps["mobile"] = mobile
        maps["code"] = code
        maps["referrer"] = referrer
        maps["password"] = password
        maps["sex"] = sex
        maps["valid_sign"] = valid_sign
        // open_id is put into the map only when isNullString is false for openId; otherwise the
        // key is left out of the request rather than sent empty. The elvis fallback only turns the
        // nullable type into a String.
        if (!openId.isNullString()) {
            maps["open_id"] = openId ?: ""
        }
        fetchData(
            "user/register",
            UserInfo::class.java,
            callBack,
            RequestType.POST, true, false
        )
    }

    //忘记密码
    fun resetPassword(mobile: String, code: String, password: String, valid_sign: String, callBack: CallBack) {
        maps.clear()
        maps["mobile"] = mobile
        maps["code"] = code
        maps["password"] = password
        maps["valid_sign"] = valid_sign
        fetchData("user/find_pass", Boolean::class.java, callBack, RequestType.POST, true, false, "正在重置...")
    }

    //忘记支付密码
    fun resetPayPassword(code: String, password: String, password_confirmation: String, callBack: CallBack) {
        maps.clear()
        maps["code"] = code
        maps["password"] = password
        maps["password_confirmation"] = password_confirmation
        fetchData("user/find_pay_pass", Boolean::class.java, callBack, RequestType.POST, true, false, "正在重置...")
    }

    //发送短信
    fun sendCode(mobile: String, scene: Int, callBack: CallBack) {
        maps.clear()
        maps["mobile"] = mobile
        // scene is stored as an Int, so maps holds mixed value types; the value is passed on
        // unchanged.
        maps["scene"] = scene
        fetchData("message/verification", Boolean::class.java, callBack, RequestType.POST, true, false, "正在发送验证码...")
    }

    //绑定第三方
    fun third_bind(code: String, type: Int, callBack: CallBack) {
        maps.clear()
        maps["type"] = type
        // type is always sent, while code is added only when isNullString is false for it, so the
        // endpoint can be called with type alone.
        if (!code.isNullString()) {
            maps["code"] = code
        }
        // Only the first boolean is passed here, so fetchData's remaining parameters take whatever
        // defaults it declares.
        fetchData("user/third_bind", ThirdBindBean::class.java, callBack, RequestType.POST, true)
    }

    //微信登录
    fun wxLogin(code: String, callBack: CallBack) {
        maps.clear()
        // source is fixed to "wx" here; only the code comes from the caller.
        maps["source"] = "wx"
        maps["code"] = code
        fetchData("user/third_login", WxLoginBean::class.java, callBack, RequestType.POST, true, false)
    }

}
