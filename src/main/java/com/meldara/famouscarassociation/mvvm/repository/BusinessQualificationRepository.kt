/*
 * Requests the business qualification data in one GET. The one-argument fetchData here calls the
 * inherited overload, which its longer argument list selects, so it does not recurse.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.BusinessQualificationBean
import com.meldara.lib_net.interface_.CallBack

class BusinessQualificationRepository : BaseNewRepository() {

    fun fetchData( callBack: CallBack) {
        fetchData("platform/business_natural", BusinessQualificationBean::class.java, callBack, RequestType.GET)
    }
}
