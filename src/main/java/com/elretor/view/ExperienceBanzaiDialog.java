/*
 * Shows a guide dialog with an image, a close icon, a confirm text and a quit text. Confirm and
 * close dismiss the dialog by default, and their setters replace that listener. The quit text has
 * no default listener and is shown only through showCancleBtn.
 */
package com.elretor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;

public class ExperienceBanzaiDialog extends Dialog {

	private ImageView img_close,img_guide;
	private TextView tv_quit, tv_exprience_now;
	
	public ExperienceBanzaiDialog(Context context) {
		super(context, R.style.loadingDialogStyle);
		init(context);
	}
	public ExperienceBanzaiDialog(Context context, boolean need) {
		super(context, R.style.loadingDialogStyle);
		init(context); 
	}

	private ExperienceBanzaiDialog(Context context, int theme) {
		super(context, theme);
		init(context);		
	}
	public ExperienceBanzaiDialog(Context context,String strHint) {
		super(context, R.style.loadingDialogStyle);
		init(context);		
	}
	private void init(Context context){
		View view = getLayoutInflater().inflate(R.layout.view_experience_banzai_dialog,null);
		tv_quit = (TextView) view.findViewById(R.id.tv_quit);
		tv_exprience_now  = (TextView) view.findViewById(R.id.tv_exprience_now);
		
		img_close = (ImageView) view.findViewById(R.id.img_close_guide); 
		img_guide = (ImageView) view.findViewById(R.id.img_guide); 
		tv_exprience_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		img_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
	}
	//显示取消按钮
	public void showCancleBtn(){
		// This is the only place that sets the quit text's visibility, and it only ever makes it
		// visible; its starting visibility comes from the layout.
		tv_quit.setVisibility(View.VISIBLE);
	}
	
	//给取消按钮添加监听器
	public void setCancleClickListener(View.OnClickListener l){
		// Without this call, clicking the quit text does nothing, because init sets no listener
		// for it.
		tv_quit.setOnClickListener(l);
	}
	
	public void setConfirmClickListener(View.OnClickListener l){
		tv_exprience_now.setOnClickListener(l);
	}
	public void setCloseClickListener(View.OnClickListener l){
		img_close.setOnClickListener(l);
	}
	public void setGuideImg(int resId){
		// Takes a drawable resource id and replaces the guide picture that the layout shows.
		img_guide.setImageResource(resId);
	}
	
	
	public void setConfirmText(String text){
		tv_exprience_now.setText(text);
	}
}
