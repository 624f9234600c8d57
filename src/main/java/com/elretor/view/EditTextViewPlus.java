/*
 * An EditText with a delete icon, inflated from layout_edit_text_plus. The view registers itself
 * as the text's TextWatcher: after each change it shows the icon only when the field is focused,
 * non-empty and showDeleteIcon is set, then forwards the change to the optional
 * TextChangeListener. Clearing the text and focus changes go to the ClearTextClickListener and
 * EditFocusListener helpers, which receive this view. XML attributes supply the hint, input type,
 * length limit and whether the icon is allowed.
 */
package com.elretor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elretor.R;

public class EditTextViewPlus extends RelativeLayout implements TextWatcher {
    EditText editText;
    ImageView deleteIcon;
    /**
     * Defaults to false if no attributes are given, but to true when attributes exist and omit it.
     */
    boolean showDeleteIcon;

    public EditTextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Runs first because every setter below uses editText.
        bindViews();
        String hintText = "";
        int maxLength, inputType;
        maxLength = inputType = -1;

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EditTextViewPlus);
            hintText = a.getString(0);
            inputType = a.getInt(2, -1);
            // Styleable indices: 0 hint, 1 max length, 2 input type, 3 delete icon. -1 marks an
            // unset value, so the EditText keeps its own setting.
            maxLength = a.getInt(1, -1);
            showDeleteIcon = a.getBoolean(3, true);
            a.recycle();
        }

        setHintText(hintText);
        if (inputType != -1) {
            setInputType(inputType);
        }
        if (maxLength != -1) {
            setMaxLength(maxLength);
        }
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Replaces every existing input filter with a single length filter.
     */
    public void setMaxLength(int maxLength) {
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength),});
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setHintText(String text) {

        // Null or empty hints are skipped, so the hint from the layout stays in place.
        if (!TextUtils.isEmpty(text)) {
            editText.setHint(text);

        }
    }

    private void bindViews() {
        inflate(getContext(), R.layout.layout_edit_text_plus, this);
        editText = (EditText) findViewById(R.id.edit_text);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete);
        // Registering the view itself sends every edit to afterTextChanged below.
        editText.addTextChangedListener(this);
        deleteIcon.setOnClickListener(new ClearTextClickListener(this));
        editText.setOnFocusChangeListener(new EditFocusListener(this));
    }

    public boolean isTextEmpty() {
        return TextUtils.isEmpty(editText.getText().toString());
    }

    public void getFocus() {
        editText.requestFocus();
    }

    public void setSelection(int position) {
        editText.setSelection(position);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        // All three conditions are needed; for example, text typed while the field has no focus
        // leaves the icon hidden.
        if (editText.hasFocus() && !TextUtils.isEmpty(s.toString()) && showDeleteIcon) {
            deleteIcon.setVisibility(View.VISIBLE);

        } else {
            deleteIcon.setVisibility(View.GONE);
        }
        // Called after the icon update, with this wrapper as the view rather than the inner
        // EditText.
        if (textChangeListener != null) {
            textChangeListener.onTextChange(this, s);
        }
    }

    private TextChangeListener textChangeListener;

    public void setOnTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public interface TextChangeListener {
        void onTextChange(View view, Editable s);
    }

}
