/*
 * Shows car models grouped by first letter: each outer row sets its letter header and builds a
 * fresh inner adapter for that group's models inside a nested RecyclerView. Tapping a model
 * reports its name and id through the callback given to setClickListener. The model whose name
 * equals thisCarName is highlighted.
 */
package com.meldara.famouscarassociation.adapter

import android.graphics.Color
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.CarTypeListBean

class ModelSelectedAdapter(list: MutableList<CarTypeListBean>, private val thisCarName:String) : CommonRecyclerAdapter<CarTypeListBean>(list, R.layout.item_modelselected) {

    /**
     * Returns the index of the first group whose first_letter equals letter. Falls back to 0 when
     * nothing matches or the list is empty, so an unknown letter lands on the first row.
     */
    fun getPositionForSection(letter: String): Int {
        val counts = data.size
        if (counts >0) {
            for (i in 0 until counts) {
                val firstLetter: String? = data[i].first_letter
                if (letter == firstLetter) return i
            }
        }
        return 0
    }

    override fun convert(holder: ViewRecyclerHolder?, bean: CarTypeListBean?) {
        holder?.run {
            setText(R.id.tv_letter, bean?.first_letter)
            val recyclerView = getView<RecyclerView>(com.meldara.lib_common.R.id.recyclerView)
            recyclerView.isNestedScrollingEnabled = false
            // Each bind gives the inner list a new LinearLayoutManager and a new adapter, so a
            // recycled outer row never keeps the previous group's models.
            recyclerView.layoutManager = LinearLayoutManager(context)
            object :CommonRecyclerAdapter<CarTypeListBean.InnerListBean>(context, bean?.list, R.layout.item_modelselected_inner){
                override fun convert(holder: ViewRecyclerHolder?, innerBean: CarTypeListBean.InnerListBean?) {
                    holder?.run {
                        val tvName = getView<TextView>(R.id.tv_name)
                        tvName.text = innerBean?.car_name
                        itemView.setOnClickListener {
                            // clickListener is read when the tap happens, so a listener set after
                            // binding still receives clicks, and nothing happens while none is
                            // set; a null name or id is passed as an empty string.
                            clickListener?.invoke(innerBean?.car_name ?:"",innerBean?.id ?:"")
                        }
                        // Both colors are applied on every bind because inner rows are recycled;
                        // without the white branch a reused row could keep the highlight. Matching
                        // is by name, so models sharing that name are all highlighted.
                        tvName.setBackgroundColor(Color.parseColor(if(thisCarName==innerBean?.car_name) "#E7EFFC" else "#ffffff"))
                    }
                }
            }.apply {
                recyclerView.adapter=this
                adapterNotifyDataSetChanged()
            }
        }
    }

    private var clickListener:((String,String)->Unit)?=null

    fun setClickListener(clickListener:(String,String)->Unit){
        this.clickListener=clickListener
    }

}
