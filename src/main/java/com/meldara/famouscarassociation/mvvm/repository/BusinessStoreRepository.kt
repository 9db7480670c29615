/*
 * Builds the query or form parameters for the store, goods and order endpoints, then hands them to
 * the inherited fetchData. Each call to fetchData passes an endpoint path, the bean class the
 * reply is parsed into, the caller's CallBack and the HTTP method. The parameter map is shared
 * instance state inherited from ShareRepository. So every method clears it, fills it, and only
 * then calls fetchData, in that order. The store and goods lookups are GET requests. The order
 * confirmation, order creation and shipping cost calls are POST requests.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.BusinessBean
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.mvvm.bean.ConfirmOrderBean
import com.meldara.famouscarassociation.mvvm.bean.GoodsDetailBean
import com.meldara.famouscarassociation.mvvm.bean.GoodsListBean
import com.meldara.famouscarassociation.mvvm.bean.ShipMoneyBean
import com.meldara.lib_net.interface_.CallBack

class BusinessStoreRepository : ShareRepository() {
    /**
     * 获取品牌信息，经纬度都不为0时才带上位置
     */
    fun getStoreInfo(
        storeId: Int,
        longitude: Double,
        latitude: Double,
        callBack: CallBack,
    ) {
        // Clearing first drops keys left on the shared map by an earlier request, such as page,
        // size or goods_id, so they do not leak into this one.
        maps.clear()
        maps["store_id"] = storeId
        // Coordinates are sent only when both are nonzero. For example, (0.0, 30.5) sends only
        // store_id, while (120.1, 30.5) also sends lon and lat. Any point with either coordinate
        // exactly 0.0 is treated as having no location.
        if (longitude != 0.0 && latitude != 0.0) {
            maps["lon"] = longitude
            maps["lat"] = latitude
        }
        fetchData("store/info", BusinessBean::class.java, callBack, RequestType.GET)
    }

    /**
     * 获取商品列表
     *   @interface("param","sort","排序:1顺新品逆销量")
    @interface("param","search","搜索关键字")
    @interface("param","page","第几页")
    @interface("param","size","每页数据")
     */
    fun getGoodsList(
        storeId: Int,
        sort: String,
        search: String?,
        pageIndex: Int,
        callBack: CallBack,
    ) {
        maps.clear()
        maps["store_id"] = storeId
        maps["sort"] = sort
        // A null search leaves the key out entirely, but an empty string is still sent as search.
        // FindCheYouHuiRepository.getClubList skips both cases.
        if (search != null) {
            maps["search"] = search
        }
        maps["page"] = pageIndex
        // Page size is fixed at 20 here and in the other paged lists of these repositories;
        // callers choose only the page index.
        maps["size"] = 20
        fetchData("store/goods_list", GoodsListBean::class.java, callBack, RequestType.GET)
    }

    /**
     * 获取商品详情
     *   @interface("param","store_id","品牌id")
    @interface("param","goods_id","商品id")
     */
    fun getGoodsDetail(
        storeId: Int,
        goodsId: Int,
        callBack: CallBack,
    ) {
        maps.clear()
        maps["store_id"] =storeId
        maps["goods_id"] =goodsId
        fetchData("store/goods_detail", GoodsDetailBean::class.java, callBack, RequestType.GET)
    }

    /**
     * 获取订单确认信息
     *   @interface("param","goods_id","商品id")
    @interface("param","spec_id","规格id")
    @interface("param","qty","数量")
     */
    fun getConfirmOrderData(goods_id: String, spec_id: String, qty: String, callBack: CallBack) {
        // All three values arrive as strings and are sent unchanged; nothing here checks that qty
        // is numeric or positive.
        maps.clear()
        maps["goods_id"] = goods_id
        maps["spec_id"] = spec_id
        maps["qty"] = qty
        fetchData("order/order_confirm", ConfirmOrderBean::class.java, callBack, RequestType.POST)
    }

    /**
     * 创建订单
     *   money 总价
    store_id	品牌id
     */
    fun createStoreOrder(money: String, store_id: String, callBack: CallBack) {
        maps.clear()
        maps["money"] = money
        maps["store_id"] = store_id
        // Unlike the GET lookups above, the order-creating and shipping calls pass an extra true
        // as the last argument to fetchData.
        fetchData("order/create_store_order", CommonOrderBean::class.java, callBack, RequestType.POST,true)
    }

    /**
     * 创建订单
     *   goods_id	商品id
    goods_num	商品数量
    spec_id	属性id
    address_id	自收地址
    note	备注
     */
    fun createGoodsOrder(goods_id: String, goods_num: String, spec_id: String,  address_id: String, note: String, callBack : CallBack) {
        maps.clear()
        maps["goods_id"] = goods_id
        maps["goods_num"] = goods_num
        maps["spec_id"] = spec_id
        maps["address_id"] = address_id
        maps["note"] = note
        fetchData("order/create_goods_order", CommonOrderBean::class.java, callBack, RequestType.POST,true)
    }

    /**
     * 获取运费
     *   @interface("param","goods_arr","商品id的json数据  [{"goods_id":1,"checked_goods_spec_id_arr":["4,5,22"]}],checked_goods_spec_id_arr是一个数组，因为可能同时选择多个配置、属性、善于主商品的arr数组")]
    @interface("param","address_id","地址索引")
     */
    fun getShippingMoney(address_id: String, goods_arr: String, callBack: CallBack) {
        maps.clear()
        maps["address_id"] = address_id
        // goods_arr is a single string holding JSON text the caller has already built; this method
        // does not assemble or validate it.
        maps["goods_arr"] = goods_arr
        fetchData("order/get_ship_money", ShipMoneyBean::class.java, callBack, RequestType.POST, true)
    }

}
