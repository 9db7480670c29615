/*
 * Base view model that owns one repository, built by reflection, and a map of LiveData keyed by
 * string. Screens register LiveData with putMaps, results arrive through postData and are routed
 * by class name, and status messages go out on loadSateType. On destroy or clear the map is
 * emptied and the repository disposed.
 */
package com.example.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.ReturnModel
import java.lang.reflect.ParameterizedType
import java.util.concurrent.ConcurrentHashMap

open class BaseMViewModel<T : BaseRepository>(application: Application) : AndroidViewModel(application) {

    fun failed(state: Int, errorMsg: String) {
        loadSateType.postValue(ReponseState(state, errorMsg, 0))
    }

    fun successed(state: Int, successMsg: String) {
        loadSateType.postValue(ReponseState(state, successMsg, 1))
    }

    override fun onCleared() {
        super.onCleared()
        maps.clear()
        mRepository.disposable()
    }

    open fun onCreate() {}

    open fun onDestroy() {
        maps.clear()
        mRepository.disposable()
    }

    var loadSateType: MutableLiveData<ReponseState> = MutableLiveData()


    private var keyName = ""

    private var maps: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

    /**
     * The key must already have been registered through putMaps.
     */
    private fun mutableLiveDataGet(keyName: String): MutableLiveData<Any> {
        return maps[keyName] as MutableLiveData<Any>
    }

    open fun postData(result: BaseResult) {
        val className = result.className
        val data = mutableLiveDataGet(className)
        val returnModel = result.result as ReturnModel
        val payload = returnModel.data
        // A list payload is wrapped in BaseList so it matches the LiveData type that
        // registerObserverWidthList creates.
        if (payload is ArrayList<*>) {
            val baseList: BaseList<Any> = BaseList()
            baseList.data = payload as ArrayList<Any>?
            data.postValue(baseList)
        } else
            data.postValue(payload)

    }


    private fun setKeyName() {
        keyName = mRepository.fragmentName
    }


    @JvmField
    var mRepository: T

    fun getMRepository(): T = mRepository

    init {
        val type = javaClass.genericSuperclass as ParameterizedType?
        val repositoryType = type!!.actualTypeArguments[0]
        // This needs a concrete repository class as the direct superclass's type argument, and
        // that class needs a public no-argument constructor.
        mRepository = (repositoryType as Class<T>).newInstance()
    }

    fun <H> putMaps(key: String): MutableLiveData<H> {
        val data = MutableLiveData<H>()
        // Registering a key twice replaces the earlier LiveData, which then receives no further
        // posts.
        maps[key] = data
        return data
    }
}
