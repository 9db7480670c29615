/*
 * Handles vehicle certification. It fetches the user's certification info and the car type list
 * through fetchData, and it submits certification through fetchDataWidthImage. Each call clears
 * the shared maps first.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.CarDetailInfoBean
import com.meldara.famouscarassociation.mvvm.bean.CarTypeListBean
import com.meldara.lib_net.interface_.CallBack

class ModelCertificationRepository : BaseNewRepository() {

    //车辆认证信息
    fun carDetailInfo(callBack: CallBack) {
        maps.clear()
        // No keys are set, so the cleared map leaves this GET with no parameters.
        fetchData("user/car_auth_info", CarDetailInfoBean::class.java, callBack, RequestType.GET)
    }

    //获取车型列表
    fun carTypeList(callBack: CallBack) {
        maps.clear()
        fetchData("platform/car_type_list", CarTypeListBean::class.java, callBack, RequestType.GET)
    }

    fun commentCarInfo(travel_card_front: String, drive_card_front: String, car_type_id: String, callBack: CallBack) {
        // Posts through fetchDataWidthImage, the same path as the profile update, with
        // travel_card_front, drive_card_front and car_type_id as params.
        maps.clear()
        // All three values go in as given; nothing here checks that the image fields or
        // car_type_id are non-empty.
        maps["travel_card_front"] = travel_card_front
        maps["drive_card_front"] = drive_card_front
        maps["car_type_id"] = car_type_id
        fetchDataWidthImage(
            "user/car_auth_bind", Boolean::class.java, callBack, RequestType.POST, true
        )
    }

}
