/*
 * Reads the user's identity card verification record and submits real-name verification.
 * identityCar puts the name, the card number, and the front and back image values into the
 * inherited maps. It sends them through fetchDataWidthImage and parses the reply as a Boolean.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.CardInfoBean
import com.meldara.lib_net.interface_.CallBack

class IdentityCardAuthRepository : BaseNewRepository() {

    /**
     *    获取身份证认证信息
    @interface("name","获取身份证认证信息")
    @interface("url","user/card_info")
    @interface("method","GET")
     */
    fun getCardInfo(callBack: CallBack) {
        maps.clear()
        fetchData("user/card_info",  CardInfoBean::class.java, callBack, RequestType.GET)
    }

    /**
     *    实名认证
    @interface("name","实名认证")
    @interface("url","user/auth_bind")
    @interface("method","POST")
    @interface("param","id_card_front","身份证正面")
    @interface("param","id_card_back","身份证反面")
    @interface("param","real_name","真实姓名")
    @interface("param","id_card","身份证号")
     */
    fun identityCar( real_name:String, id_card:String, id_card_front:String,id_card_back:String,  callBack: CallBack) {
        // All four values are sent as given, with no empty or format check here. The argument
        // order is name, number, front, back, which differs from the order in the comment above.
        maps.clear()
        maps["real_name"] = real_name
        maps["id_card"] = id_card
        maps["id_card_front"] = id_card_front
        maps["id_card_back"] = id_card_back
        fetchDataWidthImage("user/auth_bind", Boolean::class.java, callBack, RequestType.POST)
    }


}
