/*
 * List adapter for a choice list. items holds ChooseItem rows and checkedStates holds a parallel
 * list of Boolean flags; setItems supplies both lists. Each row is a CDlgView that shows the item
 * text and a check image, which is visible when the row's flag is true. A tap on a row goes
 * through ChooseItemClickListener to toggleItem, which either makes the tapped row the only
 * checked one or flips its flag, and has special cases for two host activities.
 */
package com.elretor.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.module.signwork.COffSetActivity;
import com.elretor.module.signwork.CWorkDayChooseActivity;

import java.util.ArrayList;

/**
 * form adapter only
 * */
public class CSimpleChooseAdapter extends BaseAdapter {

	/**
	 * A row's label plus an arbitrary value the caller attaches. The adapter itself reads only the
	 * text.
	 */
	public static class ChooseItem {
		private String text = null;
		private Object value = null;
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		public Object getValue() {
			return value;
		}
		public void setValue(Object value) {
			this.value = value;
		}
	}
	
	private ArrayList items = null;
	/**
	 * Package-private, and parallel to items by position. getView and toggleItem cast its elements
	 * to Boolean.
	 */
	ArrayList checkedStates = null;
	private Context context = null;
	private boolean singleChoice = false;
	
	public CSimpleChooseAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 
	 * sigleRows:false，单选设置为false
	 * */
	public void setSingleChoice(boolean sigleRows) {
		this.singleChoice = sigleRows;
	}
	
	/**
	 * @param items 表单节点：ChooseItem列表
	 * 
	 * @param checkedStates 选中表单列表
	 * */
	public void setItems(ArrayList items, ArrayList checkedStates){
		this.items = items;
		this.checkedStates = checkedStates;
		// Both lists must be non-null. When their sizes differ, one false is appended per item;
		// for example, 3 items and an empty flag list give 3 false flags.
		if(this.checkedStates.size() != this.items.size()) {
			for(int i=0; i<this.items.size(); i++) {
				this.checkedStates.add(false);
			}
		}
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Shows zero rows until setItems has supplied a list.
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.items != null ? this.items.get(position) : null;
	}

	@Override
	public long getItemId(int id) {
		// The row id is simply the position.
		return id;
	}

	/**
	 * Counts the true flags. toggleItem uses the count on the work-day screen so that the last
	 * checked row cannot be cleared.
	 */
	private int countChecked() {
		int num = 0;
		if (checkedStates != null && !checkedStates.isEmpty()) {
			for (Object o : checkedStates) {
				boolean b = (Boolean) o;
				num = b ? num + 1 : num;
			}
		}
		return num;
	}

	void toggleItem(int id) {
		// Positions at or beyond the flag count are ignored. On COffSetActivity, position 4 opens
		// the custom offset dialog and leaves the flags unchanged. On CWorkDayChooseActivity, a
		// tap on the only checked row returns at once.
		if(this.checkedStates.size() > id) {
            if (context instanceof COffSetActivity && id==4) {
                ((COffSetActivity) context).showCustomOffsetDialog();
            } else if (context instanceof CWorkDayChooseActivity && countChecked() == 1 && (boolean) checkedStates.get(id)) {
                return;
            }else{
                // With singleChoice false, every flag is cleared and then the tapped one is set:
                // flags [T,F,F] and a tap at 2 give [F,F,T]. With singleChoice true, the tapped
                // flag flips: the same tap gives [T,F,T].
                if(!singleChoice) {
                    for (int i = 0; i < this.checkedStates.size(); i++) {
                        this.checkedStates.set(i, false);
                    }
                    this.checkedStates.set(id, true);
                } else {
                    this.checkedStates.set(id, !(Boolean)this.checkedStates.get(id));
                }
                notifyDataSetChanged();
            }

		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CDlgView v = null;
		// A recycled row has its check image hidden first, so a mark left over from another
		// position does not show when this position has no item.
		if (convertView != null) {
			v =  (CDlgView)convertView;
			//FIXME 此处存在潜在的奔溃点
			v.checkBox.setVisibility(View.INVISIBLE);
		} else {
			v =  new CDlgView(this.context);
		}
		
		// getItem's result is cast to ChooseItem, so every element of items must be a ChooseItem.
		ChooseItem item = (ChooseItem)getItem(position);
		
		if (item != null) {
			v.titleText.setText(item.getText());
			// Needs a flag at every position that has an item.
			v.checkBox.setVisibility((Boolean)checkedStates.get(position) ? View.VISIBLE : View.INVISIBLE);
			// A new listener on each bind carries the current position, so a recycled row toggles
			// the right flag.
			v.setOnClickListener(new ChooseItemClickListener(this, position));
		}
		
		return v;
	}
	
	/**
	 * Row view that inflates sign_choose_day_list_item into itself, using tv_left as the label and
	 * checkbox_right as the check image.
	 */
	private static class CDlgView extends LinearLayout {
		private Context context = null;
		private View rootView = null;
		private TextView titleText = null;
		private ImageView checkBox = null;
		
		public CDlgView(Context context){
			super(context);
			init(context);
			this.context = context;
		}
		
		public CDlgView(Context context, AttributeSet attri){
			super(context, attri);
			init(context);
			this.context = context;
		}
		
		public CDlgView(Context context, AttributeSet attri, int style){
			super(context, attri, style);
			init(context);
			this.context = context;
		}
		
		private void init(Context context) {
			inflateViews(context);
		}
		
		private void inflateViews(Context context) {
			this.rootView = LayoutInflater.from(context).inflate(R.layout.sign_choose_day_list_item, this, true) ;
			this.titleText = (TextView)rootView.findViewById(R.id.tv_left);
			this.checkBox = (ImageView)rootView.findViewById(R.id.checkbox_right);
		}
		
	}
}
