package com.elretor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;

/**
 * Search bar: an edit field with a clear icon and a cancel text. Before search mode a tap on the
 * field goes to the bar-click listener; each edit is passed to the search listener with the
 * trimmed text (see SearchTextWatcher); the cancel text goes to the cancel listener.
 */
public class SearchBarView extends LinearLayout {

    EditText searchEdit;

    ImageView clearButton;

    TextView cancelView;

    OnSearchListener searchListener;

    private OnSearchBarClickListener searchBarClickListener;

    private OnCancleSearchListener cancleSearchListener;

    private boolean searching = false;

    public SearchBarView(Context context) {
        super(context);
        initView(context);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);

        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setHint(R.string.search);
        searchEdit.setCursorVisible(false);
        addView(searchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        clearButton = new ImageView(context);
        clearButton.setVisibility(View.GONE);
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        cancelView = new TextView(context);
        cancelView.setText(R.string.cancel);
        cancelView.setPadding(pad, 0, pad, 0);
        cancelView.setVisibility(View.GONE);
        addView(cancelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        clearButton.setOnTouchListener(new SearchTouchListener(this));
        searchEdit.setOnClickListener(new BarClick());
        searchEdit.setOnFocusChangeListener(new BarFocus());
        cancelView.setOnClickListener(new CancelClick());
    }

    private void barClicked(View v) {
        searchEdit.setCursorVisible(true);
        if (searchBarClickListener != null) {
            searchBarClickListener.onSearchBarClick(v);
        }
    }

    private class BarClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            barClicked(v);
        }
    }

    private class BarFocus implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The first touch of a focusable field gives focus instead of a click.
            if (hasFocus && !searching) {
                barClicked(v);
            }
        }
    }

    private class CancelClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (cancleSearchListener != null) {
                cancleSearchListener.onCancleSearchClick(v);
            }
        }
    }

    public void setOnSearchBarClickListener(OnSearchBarClickListener listener) {
        this.searchBarClickListener = listener;
    }

    public void setOnCancleSearchClick(OnCancleSearchListener listener) {
        this.cancleSearchListener = listener;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.searchListener = listener;
    }

    public void setSeachCancleVISIBLE(int visibility) {
        cancelView.setVisibility(visibility);
    }

    public boolean isCancelShowing() {
        return cancelView.getVisibility() == View.VISIBLE;
    }

    public void updateCursorState(boolean visible) {
        searchEdit.setCursorVisible(visible);
    }

    public void setSearchHint(String hint) {
        searchEdit.setHint(hint);
    }

    /**
     * Search mode shows the cancel text, focuses the field and opens the keyboard; leaving it
     * hides the cancel text, drops the focus and closes the keyboard. The text stays.
     */
    public void setSearching(boolean searching) {
        this.searching = searching;
        if (searching) {
            cancelView.setVisibility(View.VISIBLE);
            setInputFocus(true);
        } else {
            cancelView.setVisibility(View.GONE);
            setInputFocus(false);
        }
    }

    public void setSearchMode(boolean searching) {
        setSearching(searching);
    }

    public void setSearchState(boolean searching) {
        setSearching(searching);
    }

    public boolean isSearching() {
        return searching;
    }

    public boolean isNormalState() {
        return !searching;
    }

    public boolean isEditTextEmpty() {
        return TextUtils.isEmpty(searchEdit.getText().toString().trim());
    }

    public boolean isInputEmpty() {
        return isEditTextEmpty();
    }

    public boolean isSearchTextEmpty() {
        return isEditTextEmpty();
    }

    /**
     * A search is entered from an empty bar only.
     */
    public boolean canSearch() {
        return isEditTextEmpty();
    }

    public boolean hasSearchContent() {
        return !isEditTextEmpty();
    }

    public int getSearhContentLength() {
        return searchEdit.getText().length();
    }

    public void setSearhKeyNUll() {
        searchEdit.setText("");
    }

    public void clearSearchText() {
        searchEdit.setText("");
    }

    public void clearText() {
        searchEdit.setText("");
    }

    public void clearSearch() {
        searchEdit.setText("");
    }

    public void clear() {
        searchEdit.setText("");
    }

    public void clearInput() {
        searchEdit.setText("");
    }

    public void clearSearchContent() {
        searchEdit.setText("");
    }

    /**
     * Clears the text; the search mode stays as it is.
     */
    public void reset() {
        searchEdit.setText("");
    }

    /**
     * Puts the given text in the field with the cursor at its end.
     */
    public void setSearhEditSplitString(String text) {
        searchEdit.setText(text == null ? "" : text);
        searchEdit.setSelection(searchEdit.getText().length());
    }

    public void setEditTextFocusable(boolean focusable) {
        searchEdit.setFocusable(focusable);
        searchEdit.setFocusableInTouchMode(focusable);
    }

    public void setSearchEnabled(boolean enabled) {
        searchEdit.setEnabled(enabled);
    }

    /**
     * true: focus the field and open the keyboard; false: drop the focus and close it.
     */
    public void setInputFocus(boolean focus) {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus) {
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.setCursorVisible(true);
            searchEdit.requestFocus();
            if (imm != null) {
                imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            searchEdit.setCursorVisible(false);
            searchEdit.clearFocus();
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
        }
    }

    public void setSearchFocused(boolean focus) {
        setInputFocus(focus);
    }

    /** The trimmed search text. */
    public String getKey() {
        return searchEdit.getText().toString().trim();
    }

    /**
     * Passes the current text to the search listener again.
     */
    public void refresh() {
        if (searchListener != null) {
            searchListener.onSearch(searchEdit, getKey());
        }
    }

    public void setEditFocus(boolean focus) {
        setInputFocus(focus);
    }

    public void setEditFoucs() {
        setInputFocus(true);
    }

    public void clearInputFocus() {
        setInputFocus(false);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    /**
     * Closes what the bar has open over the screen: the keyboard.
     */
    public void dismissAllPops() {
        hideKeyboard();
    }

    public void release() {
        searchListener = null;
        searchBarClickListener = null;
        cancleSearchListener = null;
    }

    public void dispose() {
        release();
    }

    public interface OnSearchListener {
        void onSearch(View v, String content);
    }

    public interface SearchListener extends OnSearchListener {
    }

    public abstract class OnSearchBarClickListener {
        public abstract void onSearchBarClick(View v);
    }

    public abstract class SearchBarClickCallback extends OnSearchBarClickListener {
    }

    public abstract class OnCancleSearchListener {
        public abstract void onCancleSearchClick(View v);
    }

    public abstract class SearchBarListener extends OnCancleSearchListener {
    }
}
