/*
 * Hosts a business-results page and an activity-results page in a pager with tabs, and sends the
 * user's search text to whichever page is showing. initData reads the search type and type id from
 * the launching intent, fills listFragment and ties the edit box and search button to
 * setSearchFragment. currentPage is shared state: the tab callback and the search-type branch both
 * set it. setSearchFragment uses it to choose the page and always requests page 1. listFragment
 * must be filled by initData before any search runs.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.view.View
import androidx.fragment.app.Fragment
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.viewmodel.EmptyViewModel
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.famouscarassociation.util.EtUtils
import com.meldara.lib_common.util.fastclick.SingleClick
import kotlinx.android.synthetic.main.fragment_business_search.*

class SearchFragment: BaseNewFragment<EmptyViewModel>() {
    private var listFragment: ArrayList<Fragment> = arrayListOf()
    private var  currentPage=0
    // Holds the last query; the search button, the edit-box callback and clearing the edit box all
    // set it.
    var searchStr=""
    // 1 shows both tabs, 2 opens on the business page and 3 on the activity page. Types 2 and 3
    // hide the tab strip.
    private var searchType=1

    @SingleClick
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.tv_search->{
                // Trimmed, so a query of only spaces is sent as an empty string.
                searchStr=edit_search.text.toString().trim()

                setSearchFragment()

            }
            R.id.img_back->{
                finish()
            }
        }
    }

    private fun setSearchFragment(){
        // Only the page on screen is re-queried. currentPage 0 is the business page and 1 the activity
        // page, matching the order in which the pages are added.
        if(currentPage==0 && listFragment[currentPage].isVisible) {
            (listFragment[currentPage] as? BusinessSearchFragment)?.requestData(searchStr,1)
        }else if(currentPage==1 && listFragment[currentPage].isVisible) {
            (listFragment[currentPage] as? ActivitySearchFragment)?.fetchListData(searchStr,1)
        }
    }

    override fun initData() {
        // A missing extra or a null intents falls back to 1, which shows both tabs.
        searchType= intents?.getIntExtra("searchType",1) ?:1
        var typeId= intents?.getIntExtra("typeId",0) ?:0

        // The order here must match the tab titles below and the currentPage values used in
        // setSearchFragment.
        listFragment.add(BusinessSearchFragment.newInstance(typeId))
        listFragment.add(ActivitySearchFragment.newInstance())

        var titles= arrayListOf("商家","活动")

        AppUtils.initFragmentList(titles, listFragment, search_vp, search_mag, childFragmentManager,context){
            // Keeps currentPage in step with the page the user switches to.
            currentPage=it

        }

        activity?.let {
            EtUtils.setSearchEt(edit_search, { str ->
                searchStr = str
                setSearchFragment()
            }, {
                searchStr = ""
                setSearchFragment()
            }, it
            )
        }

        // Any type other than 1 hides the tab strip.
        if(searchType!=1){
            search_mag.visibility=View.GONE
        }
        when(searchType){
            2->{
                search_vp.currentItem=0
                currentPage=0
            }

            3->{
                // The pager item and currentPage are set together, so setSearchFragment targets
                // the activity page that is on screen.
                search_vp.currentItem=1
                currentPage=1
                edit_search.hint="请输入您要搜索的活动名称"
            }
        }


        setOnClickListener(R.id.tv_search,R.id.img_back)
    }

    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_business_search)
    }
}
