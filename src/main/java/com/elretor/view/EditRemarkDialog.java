/*
 * Shows a full-screen dialog with a remark text field, a confirm button and a cancel button, plus
 * a hidden list of preset remarks. The select button reveals that list, and tapping an entry
 * copies the matching string resource into the text field and hides the list again. Confirm and
 * cancel dismiss the dialog until their listeners are replaced. getRemarkContent reads whatever
 * text the field holds when it is called.
 */
package com.elretor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.util.Functions;

public class EditRemarkDialog extends Dialog {

	private TextView tv_sure,tv_msg,tv_cancel;
	private EditText et_remark;
	private Button btn_select;
	private PopupWindow select_popupWindow;
	private LinearLayout ll_remark;
	private ListView lv_remarks;
	//预设备注内容对应的资源id
	int[] remarkResId = {R.string.task_remark1,R.string.task_remark2,R.string.task_remark3,R.string.task_remark4};
	
	private String cancelStr;
	
	public EditRemarkDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		init(context);
	}

	private EditRemarkDialog(Context context, int theme) {
		super(context, theme);
		init(context);		
	}
	private void init(Context context){
		View view = getLayoutInflater().inflate(R.layout.view_input_remark_dialog,null);
		tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		et_remark = (EditText) view.findViewById(R.id.et_remark);
		btn_select = (Button) view.findViewById(R.id.btn_select);
		ll_remark = (LinearLayout) view.findViewById(R.id.ll_remark);
		lv_remarks = (ListView) view.findViewById(R.id.lv_remarks);
		// The preset list starts hidden, and only the select button makes it visible.
		ll_remark.setVisibility(View.GONE);
		
		lv_remarks.setAdapter(new RemarkAdapter());
		
		
		tv_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();    
			}     
		});
		btn_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//显示选择备注框
				ll_remark.setVisibility(View.VISIBLE);
			}
		});
		lv_remarks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The int overload of setText looks the id up as a string resource, so position 2
				// shows the text of the third id in remarkResId.
				et_remark.setText(remarkResId[position]);
				ll_remark.setVisibility(View.GONE);
			}
			
		});
		setContentView(view);
	}
	
	/**
	 * 设置预定的备注资源id
	 * @param remarkResId
	 */
	public void setRemarkResIds(int[] remarkResId){
		
		// Both the adapter and the item click read this field, so the new array takes effect the
		// next time either of them reads it.
		this.remarkResId = remarkResId;
	}
	
	/**
	 * 显示备注列表
	 */
	private void showSelectPopWindow() {
		if (select_popupWindow == null) {
			View more = View.inflate(getContext(), R.layout.view_remark_select,
					null);
			select_popupWindow = new PopupWindow(more, Functions
					.dp2px(110), Functions.dp2px(250));
			select_popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			select_popupWindow.setFocusable(true);
			select_popupWindow.setOutsideTouchable(true);
			lv_remarks = (ListView) more.findViewById(R.id.lv_remarks);

		}
		if (!select_popupWindow.isShowing()) {
			int[] location = new int[2];
			btn_select.getLocationInWindow(location);
			select_popupWindow.showAtLocation(btn_select, Gravity.NO_GRAVITY,
					location[0] - Functions.dp2px(20),
					location[1] - Functions.dp2px(100));
		}
	}

	
	/**
	 * Replaces the default dismissing listener, so the caller decides whether a confirm click
	 * closes the dialog and can read the remark through getRemarkContent.
	 */
	public void setConfirmClickListener(View.OnClickListener l){
		tv_sure.setOnClickListener(l);
	}
	
	public void setDialogMsg(String text){
		tv_msg.setText(text);
	}
	
	public void setConfirmText(String text){
		tv_sure.setText(text);
	}
	
	//取消时的listener
	public void setCancleClickListener(View.OnClickListener l){
		tv_cancel.setOnClickListener(l);
	}
	
	//完成时的监听
	private OnEditRemarkSureClickListener onEditRemarkSureClickListener;
	
	public interface OnEditRemarkSureClickListener{
		
		/**
		 * 编辑好备注信息
		 * @param remarkContent
		 * @param v
		 */
		public void onEditDone(String remarkContent, View v);
	}
	
	/**
	 * 获取备注的内容
	 * @return
	 */
	public String getRemarkContent(){
		
		return et_remark.getText().toString();
	}
	
	/**
	 * Feeds the preset list from remarkResId with one row per id and an item id equal to the
	 * position; getItem returns the resource id itself, not its text.
	 */
	public class RemarkAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return remarkResId.length;
		}

		@Override
		public Object getItem(int position) {
			return remarkResId[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused as it is and only its text is reset, so scrolling does
			// not inflate a new row each time.
			if(convertView == null){
				convertView = View.inflate(getContext(), R.layout.item_remark, null);
			}
			TextView tv_item_remark = (TextView) convertView.findViewById(R.id.tv_item_remark);
			tv_item_remark.setText(remarkResId[position]);
			return convertView;
		}
		
	}
}
