/*
 * Holds a fixed table of path strings, grouped by area in nested objects inside RoutUrl. Each
 * group keeps a private base segment and builds its public constants by string templates on that
 * base. Every value is therefore resolved at compile time, and changing one base moves every path
 * in its group at once. Callers read the constants by qualified name, for example
 * RoutUrl.Home.main. Nothing here holds state or depends on any call order.
 */
package com.example.base.utils

/**
 * RoutUrl serves only as a namespace. Its nested objects need no instance of it, so constants are
 * reached as RoutUrl.Group.name without constructing anything.
 */
class RoutUrl {


    /**
     * 附加参数
     */
    object Extra {
        /**
         * 登录
         */
        const val login = 10086
    }

    object Login{
        /**
         * The base is private so that only the composed paths are public. Every Login constant is
         * this base plus one segment, so login_activity resolves to /login/login.
         */
        private const val login:String= "/login"
        const val login_activity = "$login/login"
        const val regiter_activity = "$login/register"
        const val forget_activity = "$login/forget"
        const val set_pwd_activity = "$login/set_pwd"

    }

    object Home{
        /**
         * A const val built by a template over another const val is still a compile-time constant.
         * These values can therefore be used wherever a constant expression is required, such as
         * annotation arguments.
         */
        private const val home:String= "/home"

        const val main = "$home/main"
        const val search_activity = "$home/search"
        const val search_result_activity = "$home/search_result"
        const val wholesale = "$home/wholesale"
        const val tab_wholesale = "$home/tab_wholesale"
        const val group_goods_detail = "$home/group_goods_detail"
        const val simple_detail = "$home/simple_detail"
        const val wholesale_order_edit = "$home/wholesale_order_edit"


        /**
         * Names may repeat across groups without clashing because each lives in its own object.
         * Home.special is /home/special, while Main.special is /main/common/special.
         */
        const val special = "$home/special"

        const val check_order_normal = "$home/check_order_normal"
        const val check_promotion_order = "$home/check_promotion_order"

        const val normal_goods_detail = "$home/normal_goods_detail"
        const val promotion = "$home/promotion"
        const val promotion_success = "$home/promotion_success"

        const val ms_goods_detail = "$home/ms_goods_detail"
        const val wholesale_order_edit_goods = "$home/wholesale_order_edit_goods"
        const val check_old_promo_order = "$home/check_old_promo_order"

        const val check_ms_order = "$home/check_ms_order"

        const val goods_area = "$home/goods_area"
        const val ms_area = "$home/ms_area"
        const val group_area = "$home/group_area"


        const val check_pre_buy_order = "$home/check_pre_buy_order"
        const val check_team_order = "$home/check_team_order"
        const val group_progress = "$home/group_progress"

        const val check_exchange_order = "$home/check_exchange_order"

        const val goods_exchange = "$home/goods_exchange"

         const val goods_exchange_frag2 = "$home/goods_exchange_frag2"

        const val goods_comment = "$home/goods_comment"
        const val pay = "$home/pay"
        const val pay_success = "$home/pay_success"

    }


    object Mine{
        /**
         * Each constant here is this base plus the segment written after the slash. For example,
         * fav resolves to /mine/fav and address_edit to /mine/address_edit.
         */
        private const val mine:String= "/mine"

        const val exchange_order_list = "$mine/exchange_order_List"
        const val exchange_order_detail = "$mine/exchange_order_detail"
        const val exchange_order = "$mine/exchange_order"
        const val logistics = "$mine/logistics"
        const val pre_buy_order = "$mine/pre_buy_order"
        const val ms_order = "$mine/ms_order"
        const val ms_order_detail = "$mine/ms_order_detail"


        const val normal_order =  "$mine/normal_order"
        const val normal_detail =  "$mine/normal_detail"


        const val fav = "$mine/fav"
        const val shop_cart = "$mine/shop_cart"

        const val whole_order = "$mine/whole_order"
        const val group_order = "$mine/group_order"
        const val whole_order_detail = "$mine/whole_order_detail"
        const val group_order_detail = "$mine/group_order_detail"
        const val promotion_order = "$mine/promotion_order"
        const val promotion_order_detail = "$mine/promotion_order_detail"

        const val user_info = "$mine/user_info"
        const val user_info_edit = "$mine/user_info_edit"
        const val real_name = "$mine/real_name"
        const val safe_code = "$mine/safe_code"
        const val bank = "$mine/bank"
        const val my_red_packet = "$mine/my_red_packet"
         const val edit_bank = "$mine/edit_bank"
         const val add_bank = "$mine/add_bank"
         const val coupon_value = "$mine/coupon_value"
        const  val my_coupon = "$mine/my_coupon"
        const  val withdraw_record = "$mine/withdraw_record"
        const  val withdraw = "$mine/withdraw"

        const val user_forget_pay_pwd = "$mine/user_forget_pay_pwd"
        const val user_set_pay_pwd = "$mine/user_set_pay_pwd"
        const val user_set_new_pwd = "$mine/user_set_new_pwd"


        const  val address_list = "$mine/address_list"
        const  val address_edit = "$mine/address_edit"
        const  val goods_record = "$mine/goods_record"
        const  val more_service = "$mine/more_service"
        const  val income = "$mine/income"
        const  val my_canteen = "$mine/my_canteen"
        const  val consume_income = "$mine/consume_income"
        const  val my_consume = "$mine/my_consume"
        const  val my_comment = "$mine/my_comment"
        const  val my_ensure = "$mine/my_ensure"
       const  val canteen_info = "$mine/canteen_info"
         const val comment = "$mine/comment"

        //自营
        const val canteen_self_manage = "$mine/canteen_self_manage"
         const val canteen_proxy_manage = "$mine/canteen_proxy_manage"
          const val canteen_self_info_edit = "$mine/canteen_self_info_edit"




    }


    object Main{
        /**
         * This base has two segments, so constants in this group have three, for example
         * /main/common/special. Paths under /home or /mine have two.
         */
        private const val main:String= "/main/common"

        /**
         * 主页更多service
         */
        const val special="$main/special"
    }

    /**
     * Unlike the other groups, this object has no private base. Its one constant is written out in
     * full, so editing it affects no other path.
     */
    object advertising{
        /**
         * 启动页广告
         */
        const val splash_ad="/advertising/splash/splash_ad"
    }


    object RealHome{

        /**
         * This group uses the same two-segment base pattern as Main, so orderdetail resolves to
         * /realhome/common/orderdetail.
         */
        private const val realhome:String= "/realhome/common"

        const val orderdetail="$realhome/orderdetail"
        const val buyorderdetail="$realhome/buyorderdetailss"




    }

    /**
     * Detail and search-result paths sit beside their list paths under the same base. For example,
     * help resolves to /school/help and help_detail to /school/help_detail.
     */
    object School{
        private const val school:String= "/school"
        const val help = "$school/help"
        const val notice = "$school/notice"
        const val video = "$school/video"
        const val material = "$school/material"
        const val help_search = "$school/help_search"
        const val help_detail = "$school/help_detail"
        const val notice_detail = "$school/notice_detail"
        const val video_detail = "$school/video_detail"
        const val help_search_result = "$school/help_search_result"
        const val material_detail = "$school/material_detail"
    }



    /**
     * The base is /my_store rather than the object's name, so Store.main resolves to
     * /my_store/main, not /store/main.
     */
    object Store{
        private const val my_store:String= "/my_store"
        const val main = "$my_store/main"
        const val book = "$my_store/book"
        const val trans = "$my_store/trans"
        const val online_result = "$my_store/online_result"

        const val my_team = "$my_store/my_team"
        const val my_share = "$my_store/my_share"
        const val my_book = "$my_store/my_book"

    }


     /**
      * Every constant in this group is a single segment under /quick. For example, bank_list
      * resolves to /quick/bank_list.
      */
     object Quick{
         private const val quick:String= "/quick"
         const val sign = "$quick/sign"
         const val edit_bank_no_code_card = "$quick/edit_bank_no_code_card"
         const val bank_list = "$quick/bank_list"
         const val edit_bank_card = "$quick/edit_bank_card"
     }

    object Discover{
        private const val discover:String= "/discover"
    }

    object Common{
        /**
         * web_view resolves to /common/web_view, and about_us and feed_back follow the same
         * base-plus-segment form.
         */
        private const val common:String= "/common"
        /**
         * 访问公共的WebView控制层
         */
        const val web_view = "$common/web_view"

        /**
         * 关于我们、意见反馈
         */
        const val about_us = "$common/about_us"
        const val feed_back = "$common/feed_back"




    }

    object Easeui{
        /**
         * This is another two-segment base, so chat resolves to /easeui/common/chat and
         * store_detail to /easeui/common/store_detail.
         */
        private const val easeui:String= "/easeui/common"
        const val chat = "$easeui/chat"
        const val img_browser_img = "$easeui/img_browser_img"
        const val store_detail = "$easeui/store_detail"
    }




}
