/*
 * Shows a themed dialog that wraps MyDatePicker and sizes itself to a fraction of the parent
 * display's width. Each picker change is copied into fields and echoed into a TextView using a
 * format that setMode picks. The confirm button reports those fields to the listener with
 * nRET_CHOOSE, and the cancel button reports nRET_CANCEL with zeros; both then dismiss the dialog.
 * The constructors run init, which inflates the layout, so the other methods rely on the views it
 * finds.
 */
package com.elretor.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.templus.datepicker.MyDatePicker;

/**
 * 
 * 日期时间选择器
 *
 */
public class CDateTimeChooseDlg extends Dialog {

	/**
	 * These hold the values from the picker's last change callback. They stay 0 until the picker
	 * first reports, so confirming before any change sends zeros.
	 */
	private int 		dateYear 				= 0;
	private int 		dateMonth 				= 0;
	private int 		dateDay 				= 0;
	private int 		hour					= 0;//时
	private int 		minute					= 0;//分
	
	private int 		day_of_week 			= 0;
	/**
	 * Mode bits go to the picker, and 3 means hour and minute only. The default 28 applies until
	 * setMode runs, and until then the format is the undashed date-and-weekday pattern.
	 */
	private int m_nMode = 28;
	private MyDatePicker m_picker				= null;
	private Button 		m_btBeDone				= null;
	private Button		m_btCancel				= null;
	private Activity 	m_oParent				= null;
	private TextView	m_tvDateTime_WeekDay 	= null;// 显示日历和星期的TextView
	
	private String 		m_sFormat				= "%4d%02d%02d 星期%s";
	/**
	 * 日期时间展示器回调接口
	 *
	 */
	private onChooseDateTimeListener m_lsner = null;
	
	/**
	 * nResult is nRET_CHOOSE or nRET_CANCEL, and on cancel every other argument is 0.
	 */
	public interface onChooseDateTimeListener {
		final public static int nRET_CHOOSE = 0;
		final public static int nRET_CANCEL = 1;
		public  void onGetDate(	int nResult,		//取消or选择
								int year, 
				                int month, 
				                int day, 
				                int day_of_week, 
				                int hour, 
				                int minute);
	}

	
	/**
	 * 构造方法，第一个参数是原生界面传来的，最后两个参数是左右两个按钮的内容。
	 * @param context
	 * @param nTheme
	 * @param sLeftBtnTxt
	 * @param sRightBtnTxt
	 */
	public CDateTimeChooseDlg(Activity context,  int nTheme, String sLeftBtnTxt, String sRightBtnTxt) {
		super(context, nTheme);
		
		// The parent is kept because setDisplayParams reads its window manager to measure the
		// display width.
		m_oParent=context;
		
		init(sLeftBtnTxt, sRightBtnTxt);
		
	}
	public CDateTimeChooseDlg(Activity context,  String sLeftBtnTxt, String sRightBtnTxt) {
		super(context, R.style.MyDialog);
		
		m_oParent=context;
		
		init(sLeftBtnTxt, sRightBtnTxt);
		
	}
	public void	setInitTimeInMillSeconds(long lInitTimeInMillSeconds)
	{
		if (m_picker != null)
		{
			m_picker.setInitTime(lInitTimeInMillSeconds);
		}
	}
	private void init( String sLeftBtnTxt, String sRightBtnTxt )
	{
		// The layout must be set before the findViewById calls below, or they find nothing.
		this.setContentView(R.layout.datetimepickerdialog);

		
		// 得到MyDatePicker和两个按钮的对象
		m_picker = (MyDatePicker) findViewById(R.id.datepicker_layout);
		m_btBeDone = (Button) findViewById(R.id.datepicker_btsure);
		m_btCancel = (Button)findViewById(R.id.datepicker_btcancel);
		m_tvDateTime_WeekDay = (TextView)findViewById( R.id.datepicker_date_and_weekday );

		// A null text keeps the label defined in the layout.
		if (sLeftBtnTxt != null)
		{
			m_btCancel.setText(sLeftBtnTxt);
		}
		if (sRightBtnTxt != null)
		{
			m_btBeDone.setText(sRightBtnTxt);
		}
		
		
		// Touching outside closes the dialog without calling m_lsner, because no cancel listener
		// is set here.
		this.setCanceledOnTouchOutside(true);// 空触返回
		
		m_picker.setOnChangeListener(new MyDatePicker.OnChangeListener() {

			@Override
			public void onChange(	int year, 
									int month,
									int day, 
									int nDay_of_week,
									int nHour, 
									int nMinute ) 
			{
				// 将数据保存起来，在点击“完成”的时候返回。
				dateYear 		= year;
				dateMonth 		= month;
				dateDay 		= day;
				hour 			= nHour;
				minute 			= nMinute;
				day_of_week		= nDay_of_week;
				
				// In hour-minute mode only two values are passed, matching "%02d:%02d"; hour 9 and
				// minute 5 give "09:05".
				if (ifOnlyHourMinute(m_nMode))
				{
					m_tvDateTime_WeekDay.setText( String.format(m_sFormat, 
																hour, 
																minute) );
				}
				else
				{
					// All six values are passed, and String.format ignores trailing ones a format
					// doesn't use. The "%02d点" format uses hour but not minute, and the plain date
					// format uses neither.
					m_tvDateTime_WeekDay.setText( String.format( m_sFormat, 
																 dateYear, 
																 dateMonth, 
																 dateDay, 
																 CalendarUtil.getDayOfWeekCN(day_of_week),
																 hour, 
																 minute) );
					
				}

			}
		});
		
		// 设置右按钮即“完成”按钮的监听
		m_btBeDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_lsner != null)
				{
					// 将选择的日期时间回传给监听者
					m_lsner.onGetDate(onChooseDateTimeListener.nRET_CHOOSE, //取消or选择
							  		  dateYear, 
							          dateMonth, 
							          dateDay, 
							          day_of_week,
							          hour, 
							          minute);
				}

				dismiss();
			}
		});
		m_btCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (m_lsner != null)
				{
					// 通知监听者已取消
					m_lsner.onGetDate(onChooseDateTimeListener.nRET_CANCEL, //取消or选择
							  		  0, 
							          0, 
							          0, 
							          0,
							          0, 
							          0);
				}

				dismiss();
				
			}
		});		
		setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean ret = false;
				switch (keyCode) {

					// Back consumes the key and dismisses the dialog without notifying the
					// listener.
					case KeyEvent.KEYCODE_BACK:
						ret = true;
						dismiss();
						break;
				}
				return ret;
			}
		});
		// This first runs with the default mode 28, giving the 80% width, and setMode runs it
		// again after a mode change.
		setDisplayParams();
		
	}
	

	private boolean ifOnlyHourMinute(int nMode) {
		
		return (nMode == 3);
	}
	/**
	 * The height wraps content. On a display 1080 px wide, the width is 667 px in hour-minute mode
	 * and 864 px otherwise.
	 */
	private void setDisplayParams() {
		
		WindowManager windowManager = m_oParent.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (ifOnlyHourMinute(m_nMode))
		{
			lp.width  = (int) (display.getWidth() * 0.618);
		}
		else
		{
			lp.width  = (int) (display.getWidth() * 0.8);
		}

		dialogWindow.setAttributes(lp);
	}
	
	/**
	 * 设置显示模式
	 * @param nMode
	 *
	 */
	public void setMode(int nMode)
	{
		m_nMode = nMode;
		// The format is first reset to the dashed date. Mode 3 gives time only, and a mode with
		// bits 2 and 1 both set, such as 7, gives date plus hh:mm. A mode with only bit 2 set
		// gives date plus hour, and 28 keeps the date alone.
		m_sFormat = "%4d-%02d-%02d 星期%s";
		if (ifOnlyHourMinute(nMode))
		{
			m_sFormat = "%02d:%02d";
		}
		else if (((nMode & 2) > 0) && ((nMode & 1) > 0))
		{
			m_sFormat = "%4d-%02d-%02d 星期%s %02d:%02d";
		}
		else 
		{
			if ((nMode & 2) > 0)
			{
				m_sFormat = "%4d-%02d-%02d 星期%s %02d点";
			}
		}
		// The picker gets the same mode so its columns match the text format.
		m_picker.setMode(nMode);
		setDisplayParams();
	}

	/**
	 * 改变左按钮文字
	 * @param sTxt
	 *
	 */
	public void setCancelBtnText(String sTxt)
	{
		m_btCancel.setText(sTxt);
	}
	
	/**
	 * 设置监听
	 * @param lsn
	 *
	 */
	public void setOnChooseListener(onChooseDateTimeListener lsn)
	{
		// With no listener, the buttons only dismiss the dialog.
		m_lsner = lsn;
	}
}
