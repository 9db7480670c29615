package com.meldara.famouscarassociation.api;

/**
 * 接口
 */
public interface HttpPostAndGetService {

    // Captcha.验证码接口
    String captchaIndex = "captcha/index";
    // Captcha.效验验证码
    String captchaValidate = "captcha/validate";
    // Message.发送验证码
    String sendCode = "message/verification";
    // Message.校验验证码
    String messageValidate = "message/validate";
    // User.注册新用户
    String register = "user/register";
    // User.密码登录
    String loginPass = "user/login_pass";
    // User.验证码登录
    String loginCode = "user/login_code";
    // User.退出登录
    String logOut = "user/logout";
    // User.更换手机号
    String changeMobile = "user/change_mobile";
    // User.重置密码
    String resetPassword = "user/find_pass";
    // User.微信登录
    String wxLogin = "user/third_login";
    // User.查询用户基本信息
    String userMain = "user/main";
    // User.某人信息
    String otherUserInfo = "user/other_user_info";
    // User.用户资金流水
    String userMoneyList = "user/user_money_list";
    // User.任务列表
    String taskList = "user/task_list";
    // User绑定手机号
    String authBind = "user/auth_bind";
    // User-实名认证信息
    String cardInfo = "user/card_info";
    // User绑定车友人信息
    String carAuthBind = "user/car_auth_bind";
    // User车友人信息
    String carAuthInfo = "user/car_auth_info";

    // 活动价格信息
    String carActivityPriceInfo = "user/car_activity_price_info";
    // User分享奖励接口
    String share_other = "user/share_other";
    // User-关注某人
    String doReception = "user/doReception";
    // User-用户资料更新
    String updateUserInfo = "user/update_user_info";
    // User-余额明细
    String gasRecord = "user/gas_record";
    // User-消息列表
    String informationList = "user/information_list";
    // User-消息详情
    String informationDetail = "user/information_detail";
    // User-消息标记已读（一次全部标记为已读）
    String informationHandle = "user/information_handle";
    // User-邀请统计
    String inviteStatics = "user/invite_statics";
    // User-邀请的用户列表
    String inviteUser = "user/invite_user";
    // User-我的团队统计
    String myTeamStatics = "user/my_team_statics";
    // User-我的活动
    String myActivity = "user/my_activity";
    // User-我最近的活动
    String lastMyActivity = "user/last_my_activity";
    // User车友会创建/编辑/查询
    String add_car_club = "club/add_car_club";
    // User获取微信绑定状态
    String third_bind = "user/third_bind";
    // User-绑定推荐人
    String bindReferrer = "user/bind_referrer";
    // User-商户信息
    String getStoreInfo = "store/info";
    // User-商品分类
    String getTypeList = "store/type_list";
    // User-商品列表
    String getGoodsList = "store/goods_list";
    // User-商品详情
    String getGoodsDetail = "store/goods_detail";
    // User-商户列表
    String storeList = "store/list";

    // Trade.计算订单价格
    String orderConfirm = "order/order_confirm";
    // Trade.创建气订单
    String createGasOrder = "order/create_gas_order";
    // Trade.创建商品订单
    String createGoodsOrder = "order/create_goods_order";
    // Trade.检测支付状态
    String checkIsPay = "trade/check_is_pay";
    // 创建商户订单
    String createStoreOrder = "order/create_store_order";
    // Trade-结算
    String getToPay = "trade/to_pay";
    // Trade-支付信息
    String getPayBean = "trade/show_pay";

    // Platform-地区数据
    String allRegion = "platform/all_region";
    // Platform首页banner
    String homeAd = "home/ad";
    // Platform获取气包类型
    String gasGoods = "goods/gas_goods";
    // Platform-系统银行卡接口
    String sysBankList = "platform/sys_bank_list";
    // Platform-创建支持订单
    String createSupportOrder = "order/create_support_order";
    // Platform-检测版本
    String checkUpdate = "home/check_update";
    // Platform.最新活动
    String getNewActivity = "home/new_activity";
    // Platform.勋章列表
    String medalList = "platform/medal_list";

    // Platform-最近的车友活动
    String lastCarActivity = "platform/last_car_activity";
    // User-生成图片签名链接
    String signUrlPut = "upload/signUrlPut";
    // User-提交意见反馈
    String reception = "reception";
    // User-评论列表
    String commentList = "supply/comment_list";
    // User-提交作者留言
    String addComment = "supply/add_comment";
    // User-创建活动
    String addSupply = "supply/add_supply";
    // Home-大家都在找
    String getHomeSupp = "home/home_supp";
    // User-我发起的
    String mySupplyList = "supply/my_supply_list";
    // User-我参与的
    String myParticipateList = "supply/my_participate_list";
    // User-我发起的-查看详情
    String seeSupp = "supply/see_supp";
    // Supply-清除活动
    String clearSupply = "supply/clear_supply";
    // Supply-首页
    String supplyHome = "supply/supply_home";
    // Supply-活动列表
    String supplyList = "supply/supply_list";
    // Supply-支付页面信息
    String supplyPayDetail = "supply/supply_pay_detail";
    // Supply-活动详情页面信息
    String supplyDetail = "supply/supply_detail";

    // Home-提现规则数据
    String withdrawRule = "user/withdraw_rule";
    // Home-创建提现订单
    String withdrawAdd = "user/withdraw_add";
    // Home-取消订单
    String cancelOrder = "userorder/cancel_order";
    // Home-删除订单
    String deleteOrder = "userorder/delete_order";
    // Home-订单详情
    String orderDetail = "userorder/detail";
    // Home-确认收货
    String confirmReceipt = "userorder/confirm_receipt";
    // Home-提现记录
    String withdrawRecord = "user/withdraw_record";
    // Home-添加银行卡
    String addUserBank = "user/add_user_bank";
    // Home-银行列表
    String bankList = "user/bank_list";
    // Home-删除银行卡
    String deleteUserBank = "user/delete_user_bank";
    // Home-提醒发货
    String noticeDelivery = "userorder/notice_delivery";
    // Home-设置密码
    String setPayPassword = "user/set_pay_password";
    // Home-找回支付密码
    String findPayPass = "user/find_pay_pass";
    // Home-查看物流
    String showExpress = "userorder/show_express";
    // Home-活动订单列表
    String activityList = "userorder/activity_list";
    // Home-气订单列表
    String gasList = "userorder/gas_list";
    // Home-商品订单列表
    String shopList = "userorder/shop_list";
    // Home-Supply订单列表
    String supplyListOrder = "userorder/supply_list";
    // Home-返利详情
    String supportUseLog = "platform/support_use_log";
    // Home-支持共建
    String supportRule = "platform/support_rule";
    // Home-活动详情
    String activityDetail = "activity/info";
    // Home-添加用户到活动列表
    String addActivityUser = "user/add_activity_user";
    // Home-找车友会
    String getClubList = "club/club_list";
    // Home-车友会详情
    String car_club_detail = "club/car_club_detail";
    // Home-我的车友会
    String my_car_club = "club/my_car_club";
    // Home-往期优惠
    String previous_period = "club/previous_period";
    // 车型列表
    String carTypeList = "platform/car_type_list";
    // 车友活动报名列表
    String carActivityUser = "platform/car_activity_user";
    // 搜索车友活动
    String search_car_activity = "platform/search_car_activity";
    // 车友活动
    String carActivity = "platform/car_activity";
    // 按分类获取车友活动
    String typeCarActivity = "platform/type_car_activity";
    // 业务数据接口
    String businessNatural = "platform/business_natural";
    // 常用地址管理列表
    String addressList = "user/address_list";
    // 保存地址
    String saveAddress = "user/save_address";
    // 删除地址
    String deleteAddress = "user/delete_address";
    // 获取配送费
    String getShipMoney = "order/get_ship_money";
    // 删除违章记录
    String delViolation = "violation/del_violation";
    // 违章查询
    String findViolation = "violation/find_violation";
    // 违章列表
    String getViolationList = "violation/violation_list";
}
