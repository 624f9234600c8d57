/*
 * Holds a people-name panel inflated from view_people_name, with an add button, a short and a full
 * name container, and a text for expired people. The add button's clicks go to a
 * PeopleNameClickListener built with this view. Callers register an OnAddPeopleClickListener and
 * supply the expired list through setExpired_people. getExpiredStr turns that list into the text
 * for the expired-name view.
 */
package com.elretor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.dto.UserBaseInfo;
import com.elretor.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class PeopleNameView extends LinearLayout {
	/*** "+"号  button */
	private Button addButton;
	/*** 展示人名的简略View */
	private LinearLayout simpleContainer;
	/*** 展示所有人名的View */
	private LinearLayout allContainer;
	
	/*** 过期人名 view */
	private TextView expiredText;
	
	/*** 过期人名的集合 */
	private List expiredPeople;
	/*** 显示模式 */
	private int mode = 2;
	
	private LayoutInflater inflater;
	
	OnAddPeopleClickListener addPeopleListener;			//添加人名的按钮监听器
	
	public void setAddPeopleClickListener(OnAddPeopleClickListener clickListener){
		this.addPeopleListener = clickListener;
	}
	

    public PeopleNameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Starts as an empty list, so getExpiredStr works before any list is supplied.
        expiredPeople = new ArrayList();
        initView(context);
    }

    public PeopleNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        expiredPeople = new ArrayList();
        initView(context);
    }
    
    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.view_people_name, this);
        
        addButton = (Button)contentView.findViewById(R.id.bt_add_people);		//添加人的按钮
        simpleContainer = (LinearLayout)contentView.findViewById(R.id.ll_simple_people);	//简单人名展示框
        allContainer = (LinearLayout)contentView.findViewById(R.id.ll_all_people);		//全部人名展示框
        expiredText = (TextView)findViewById(R.id.tv_expired_people);

        addButton.setOnClickListener(new PeopleNameClickListener(this));
    }
    
    
    private LinearLayout getGroupView() {
        LinearLayout group = new LinearLayout(getContext());
        group.setOrientation(LinearLayout.HORIZONTAL);
        group.setGravity(Gravity.CENTER_VERTICAL);
        group.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        return group;
    }


    /**
     * Each name is capped at 8 characters, empty or missing names become empty strings, and every
     * name after the first is prefixed with "、"; e.g. two people give ["A", "、B"] with the suffix
     * "等2人 ". The pieces, suffix, view width and text size go to TextUtil.wrapText, and the width
     * is 0 until the expired view has been laid out.
     */
    private String getExpiredStr(){

    	String names[] = new String[expiredPeople.size()];
        for(int i = 0 ; i < expiredPeople.size() ;i++){
        	// Every element must be a UserBaseInfo, otherwise the cast throws.
        	UserBaseInfo info = (UserBaseInfo)expiredPeople.get(i);
        	String name = "";
        	if(!TextUtils.isEmpty(info.getName())){
        		name = info.getName();
        	}
        	if(name.length() > 8){
        		name = name.substring(0, 8);
        	}
        	if(i == 0)
        		names[i] = name;
        	else
        		names[i] = "、" + name;
        }
        String text = "等"+expiredPeople.size() + "人 ";
        return TextUtil.wrapText(names, text, expiredText.getWidth(), expiredText.getTextSize());
    }


	public int getMode() {
		return mode;
	}


	public void setMode(int mode) {
		this.mode = mode;
	}


	public void setExpired_people(List expired_people) {
		// Stores the caller's list itself, so later changes to it show up in the next
		// getExpiredStr.
		this.expiredPeople = expired_people;
	}
	
	public interface OnAddPeopleClickListener{
		/**
		 * 加号的点击监听函数
		 * @param v
		 */
		public void onClick(View v);
	}



}
