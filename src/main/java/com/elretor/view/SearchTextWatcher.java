/*
 * Text watcher for the search bar. After each edit it shows or hides the clear button, then passes
 * the trimmed text to the search listener if one is set.
 */
package com.elretor.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elretor.R;

class SearchTextWatcher implements TextWatcher {

    final SearchBarView searchBar;

    SearchTextWatcher(SearchBarView searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String s = searchBar.searchEdit.getText().toString().trim();
        // Visibility uses the raw length while the listener gets trimmed text, so two spaces show
        // the clear button but search for an empty string.
        if(editable.length() > 0) {
            searchBar.clearButton.setBackgroundResource(R.drawable.login_delete_bg);
            searchBar.clearButton.setVisibility(View.VISIBLE);
        } else {
            searchBar.clearButton.setVisibility(View.GONE);
            searchBar.clearButton.setBackgroundDrawable(null);
        }
        if(searchBar.searchListener != null) {
            searchBar.searchListener.onSearch(searchBar.searchEdit, s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
