package com.meldara.famouscarassociation.liveeventbus

/**
 * 登录成功
 */
const val loginSuccess = "loginSuccess"

/**
 * 忘记密码
 */
const val forgetPwd = "forgetPwd"

/**
 * 绑定
 */
const val bindSuccess = "bindSuccess"

/**
 * 支付成功
 */
const val paySuccess = "paySuccess"

/**
 * 加油支付成功
 */
const val paySuccessGas = "paySuccessGas"

/**
 * 订单相关
 */
const val orderAbout = "orderAbout"

/**
 * 余额切换
 */
const val moneyGas = "moneyGas"

/**
 * 报名活动
 */
const val activitySignupSuccess = "activitySignupSuccess"

/**
 * 添加车辆加油
 */
const val supply = "supply"
