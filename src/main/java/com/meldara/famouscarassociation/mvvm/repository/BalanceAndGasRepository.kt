/*
 * Issues gas-goods, gas-order and balance-history requests, each starting from a cleared maps.
 * Orders are POSTed with an extra true flag, while the lists are GETs paged at 20.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.BalanceAndGasBean
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.mvvm.bean.GasGoodsBean
import com.meldara.lib_net.interface_.CallBack

class BalanceAndGasRepository : BaseNewRepository() {
    fun createGasOrder(goods_id: String, callBack: CallBack) {
        maps.clear()
        maps["goods_id"] = goods_id
        fetchData("order/create_gas_order", CommonOrderBean::class.java, callBack, RequestType.POST, true)
    }

    fun getGasGoods(callBack: CallBack) {
        maps.clear()
        fetchData("goods/gas_goods", GasGoodsBean::class.java, callBack, RequestType.GET)
    }



    /**
     * When act_type is 0 the key is omitted entirely, so getGasListData(0, 1, cb) sends only
     * page=1 and size=20.
     */
    fun getGasListData(act_type: Int, pageIndex: Int, callBack: CallBack) {
        maps.clear()
        if (act_type != 0) {
            maps["act_type"] = act_type
        }
        maps["page"] = pageIndex
        maps["size"] = 20
        fetchData("user/gas_record", BalanceAndGasBean::class.java, callBack, RequestType.GET)
    }

    /**
     * Unlike act_type above, nav is always sent, even when it is 0.
     */
    fun getUserMoneyListData(nav: Int, pageIndex: Int, callBack: CallBack) {
        maps.clear()
        maps["nav"] = nav
        maps["page"] = pageIndex
        maps["size"] = 20
        fetchData("user/user_money_list", BalanceAndGasBean::class.java, callBack, RequestType.GET)
    }
}
