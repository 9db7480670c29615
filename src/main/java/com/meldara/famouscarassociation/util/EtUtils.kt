/*
 * Wires an EditText as a search box with two independent listeners. Any editor action hides the
 * soft keyboard and passes the trimmed text to onSearch when isNullString returns false for it.
 * Any edit that leaves the field empty calls onEmpty.
 */
package com.meldara.famouscarassociation.util

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.fragment.app.FragmentActivity

class EtUtils {

    companion object{
        fun setSearchEt(edit_search:EditText,onSearch:((search_word:String)->Unit),onEmpty:(()->Unit),activity: FragmentActivity){
            edit_search.setOnEditorActionListener { view, actionId, event ->
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(edit_search.windowToken, 0)
                // The text is trimmed, so surrounding spaces never reach onSearch.
                val search = edit_search.text.toString().trim()
                if (!isNullString(search)) {
                    onSearch(search)
                }
                // Returning true consumes every editor action, including actions with no search
                // text.
                true
            }
            edit_search.addTextChangedListener(object:TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Fires on each edit that leaves zero characters, for example deleting the
                    // last letter. Untrimmed spaces still count here, unlike in the search text.
                    if(s.toString().isEmpty()){
                        onEmpty()
                    }
                }

            })
        }
    }
}
