/*
 * Copies the fields of an AddCarClubReBean into the parameter map for creating a car club. It then
 * sends them as a POST through fetchDataWidthImage and parses the reply as a Boolean. Every bean
 * field except club_id is added unconditionally.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.AddCarClubReBean
import com.meldara.famouscarassociation.util.isNullString
import com.meldara.lib_net.interface_.CallBack

class CreateCheYouHuiRepository : BaseNewRepository() {
    /***
     *   新建车友会
    @interface("name","新建车友会")
    @interface("url","club/add_car_club")
    @interface("method","POST")
    @interface("param","club_id","所属车友会id")
    @interface("param","title","车友会标题")
    @interface("param","address","车友会地址")
    @interface("param","qr_code","二维码")
    @interface("param","memo","车友会简介")
    @interface("param","people","车友会自我介绍")
    @interface("param","cover","封面图")
    @interface("param","name","车友名称")
    @interface("param","band_id","车券id")
     */
    fun add_car_club(addCarClubReBean: AddCarClubReBean, callBack: CallBack) {
        maps.clear()
        maps["title"] = addCarClubReBean.title
        // club_id is the only optional field. It is added only when isNullString does not flag it,
        // so a club with no parent club sends no club_id key.
        if (!isNullString(addCarClubReBean.club_id)) {
            maps["club_id"] = addCarClubReBean.club_id
        }
        maps["address"] = addCarClubReBean.address
        maps["qr_code"] = addCarClubReBean.qr_code
        maps["memo"] = addCarClubReBean.memo
        maps["people"] = addCarClubReBean.people
        maps["cover"] = addCarClubReBean.cover
        maps["name"] = addCarClubReBean.name
        maps["band_id"] = addCarClubReBean.band_id

        // This goes through fetchDataWidthImage rather than fetchData, the same helper identityCar
        // uses for its card images.
        fetchDataWidthImage("club/add_car_club", Boolean::class.java, callBack, RequestType.POST)
    }

}
