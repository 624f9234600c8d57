/*
 * A form row wrapping an EditText with a state icon, a right arrow, a delete area and a divider
 * line. init inflates the layout and then applies the XML attributes for hint, line count,
 * editability, divider visibility and maximum length through the public setters. Editable rows
 * take focus and get a text watcher and click handler. Non-editable rows show the arrow and refuse
 * focus and long-press. The helper listener classes receive this view and use the package-visible
 * fields editText, deleteIcon, deleteRow and focusListener.
 */
package com.elretor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elretor.R;

public class EditCorpItemView extends RelativeLayout {
    private final Context context;
    private View rootView;
    private boolean editable;

    private ImageView stateIcon, arrowIcon;
    ImageView deleteIcon;
    EditText editText;
    private View divider;
    private boolean lineVisible;

    /**
     * -1 from the attributes means no limit; setMaxLength stores that as Integer.MAX_VALUE, so
     * setText's truncation check never triggers.
     */
    private int maxLength;
    private int lines = 1;
    private String hint = null;

    View deleteRow;
    /**
     * Only stored here; the focus listener classes receive this view and can reach it.
     */
    FocusChangeCallback focusListener;

    public EditCorpItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs);
    }


    public EditCorpItemView(Context context) {

        super(context, null);
        this.context = context;
        init(null);
    }

    private void bindViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.edit_corp_item_layout, this, true);
        stateIcon = (ImageView) findViewById(R.id.iv_item_state);
        editText = (EditText) findViewById(R.id.et_corp_edit);
        arrowIcon = (ImageView) findViewById(R.id.iv_right_arrow);
        deleteIcon = (ImageView) findViewById(R.id.iv_edit_delete);
        deleteRow = findViewById(R.id.rl_delete);
        divider = findViewById(R.id.line_view);
    }

    private void init(AttributeSet attrs) {
        // These locals hold the attribute values and shadow the fields; the setters below write
        // the fields.
        String hint = "";
        int lines = 1;
        boolean editable = true;
        boolean lineVisible = true;
        // Must run before the setters, since each of them uses a view found here.
        bindViews();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditCorpItemView);
            hint = a.getString(0);
            lines = a.getInteger(1, 1);
            editable = a.getBoolean(2, true);
            lineVisible = a.getBoolean(3, true);
            maxLength = a.getInteger(4, -1);
            a.recycle();
        } else {
            // 无属性时不限制长度
            maxLength = -1;
        }
        // The setters need the bound views. setMaxLength runs after maxLength is set in both
        // branches.
        setEditable(editable);
        setLines(lines);
        setHint(hint);
        setLine(lineVisible);
        setMaxLength(maxLength);
        deleteRow.setOnClickListener(new EditCorpClearListener(this));
        // The focus listener is attached only when the row is editable at construction; a later
        // setEditable(true) does not add it.
        if (editable) {
            editText.setOnFocusChangeListener(new EditCorpFocusListener(this));
        }
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    /**
     * Example: -1 becomes Integer.MAX_VALUE, effectively no limit. The new LengthFilter replaces
     * any filters already on the EditText.
     */
    public void setMaxLength(int maxLength) {
        if (maxLength == -1) {
            maxLength = Integer.MAX_VALUE;
        }
        this.maxLength = maxLength;
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength),});
    }

    public String getText() {
        return editText.getText().toString();
    }

    private void setLine(boolean v) {
        lineVisible = v;
        if (lineVisible) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * 获取焦点 点击事件
     */
    public void setOnEditFocusChangedListener(FocusChangeCallback listener) {
        focusListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 设置处理结果图标
     */
    public void setEditState(int s) {
        // 0 shows the error icon, 1 the selected icon and 2 the empty icon; any other value leaves
        // the icon unchanged.
        switch (s) {
            case 0:
                stateIcon.setImageResource(R.drawable.icon_edit_error);
                break;
            case 1:
                stateIcon.setImageResource(R.drawable.icon_selected);
                break;
            case 2:
                stateIcon.setImageResource(R.drawable.icon_edit_empty);
                break;
        }
    }

    /**
     * 重置当前控件点击监听器,可点击控件需要调用
     */
    public void setOnClickListener1(View.OnClickListener listener) {
        // Sets the same listener on the text, the arrow and the row itself, so a tap anywhere on a
        // non-focusable row reaches it.
        editText.setOnClickListener(listener);
        arrowIcon.setOnClickListener(listener);
        setOnClickListener(listener);
    }

    /**
     * In the editable branch setOnClickListener replaces any row click listener set before,
     * including one from setOnClickListener1, and each call adds one more text watcher.
     */
    public void setEditable(boolean b) {
        editable = b;
        if (!editable) {
            arrowIcon.setVisibility(View.VISIBLE);
            editText.setFocusable(false);
            editText.setLongClickable(false);
            editText.setCustomSelectionActionModeCallback(new EditCorpActionModeCallback(this));
        } else {
            arrowIcon.setVisibility(View.GONE);
            editText.setFocusable(true);
            editText.setLongClickable(true);
            setOnClickListener(new EditCorpClickListener(this));
            editText.addTextChangedListener(new EditCorpTextWatcher(this));
        }
    }

    /**
     * 设置Edittext 多行(默认为一行)
     */

    public void setLines(int lines) {
        this.lines = lines;
        // One line or fewer also centers the text vertically; larger values only raise the minimum
        // line count.
        if (lines <= 1) {
            editText.setMinLines(1);
            editText.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            editText.setMinLines(lines);
        }
    }

    public void setHint(String hint) {
        if (hint == null) {
            hint = "";
        }
        editText.setHint(hint);
    }

    /**
     * Null or empty text is ignored, so this cannot clear the field. Example: maxLength 5 turns
     * "abcdefg" into "abcde". The cursor moves to the end only while the field has focus.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > maxLength) {
                text = text.substring(0, maxLength);
            }
            editText.setText(text);
            if (editText.isFocused()) {
                editText.setSelection(text.length());
            }
        }
    }

    /**
     * 获取焦点 点击事件
     */
    public interface FocusChangeCallback {
        void onFocuseChange(View view, boolean hasFocus);
    }

}
