/*
 * Receives either a BaseResult or an integer error code with its message.
 */
package com.meldara.lib_net.interface_

import com.meldara.lib_net.BaseResult

interface CallBack {
    fun onNext(result: BaseResult)
    fun onError(errorCode: Int, error: String)
}
