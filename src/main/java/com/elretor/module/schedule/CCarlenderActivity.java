/*
 * Lets the current user create a schedule entry, or edit one they created, and sends it through
 * the shared CarlenderLogic. installViews fills the form from a CCarlender passed in the intent
 * bundle, or with defaults for a new entry, and registerEvents wires the form controls. The save
 * button copies the form into m_cl, stores it through the logic object, then starts a
 * create-or-modify request and keeps that request's id in m_nTransId. The result callbacks bound
 * in bindEvents act only on that id and post to MyHandleMsg, which shows a toast and closes the
 * screen on success. The repeat and reminder rows share one bottom dialog and one CDlgAdapter,
 * which edits the caller's checked list in place.
 */
package com.elretor.module.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.base.CIdGenerator;
import com.elretor.common.COuterSystemUser;
import com.elretor.dto.UserBaseInfo;
import com.elretor.controller.CarlenderLogic;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.network.net.EngineConst;
import com.elretor.util.CDateTimeChooseDlg;
import com.elretor.util.Functions;
import com.elretor.view.PersonView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * registerEvents uses the views that installViews looks up, so installViews must run first;
 * dispose later clears listeners and nulls those same fields.
 */
public class CCarlenderActivity extends AbsBaseActivity {
	/**
	 * This older editor works on CCarlender through the older calendar logic (the current
	 * CCalendarActivity uses CalendarSync); one instance serves every editor.
	 */
	private static final CarlenderLogic carlenderLogic = new CarlenderLogic();


    private Button btn_TitleBar_Left = null;
    private TextView tv_TitleBar_Center = null;
    private Button btn_TitleBar_Right = null;

    private EditText edt_Title = null;
    private Button btn_Title_Delete = null;
    private CheckBox cb_Full_Day = null;
    private TextView tv_StartTime = null;
    private TextView tv_EndTime = null;
    private TextView tv_Repeat = null;
    private TextView tv_Reminder = null;
    
    /**
     * The _2 views show the label chosen in the repeat and reminder dialogs, while tv_Repeat and
     * tv_Reminder are only looked up here and touched again in dispose.
     */
    private TextView tv_Repeat_2 = null;
    private TextView tv_Reminder_2 = null;
    
    private PersonView cv_addPerson = null;
    private LinearLayout ll_reminder = null;
    private LinearLayout ll_repeat = null;
    private LinearLayout ll_FullDay = null;
    /**
     * The entry being edited or created; the time choosers, the full-day checkbox and the save
     * handler all write into this one object.
     */
    private CCarlender m_cl = null;
    /**
     * True when an existing entry was passed in, or after a create succeeds; it makes save call
     * updateCarlender instead of saveCarlender.
     */
    private boolean m_bEdit = false;
    /**
     * Request id returned by createOrModifyCarlender; the result callbacks ignore any reply whose
     * id differs. It stays 0 until the first save.
     */
    private int m_nTransId = 0;


    /**
     * These fields belong to the shared choice dialog, which initDialog builds only once and then
     * reuses for both the repeat and the reminder lists.
     */
    private Dialog m_dlg = null;
    private CDlgAdapter m_adpt = null;
    private Button btnLeft = null;
    private Button btnRight = null;
    private TextView tvCenter = null;
    private ListView DlgLsv = null;
    
    @Override
    protected void installViews() {
        setContentView(R.layout.activity_create_edit_carlender);
        
        LinearLayout ll = (LinearLayout)findViewById(R.id.ll_TitleBar);
        btn_TitleBar_Left = (Button)ll.findViewById(R.id.btn_left);
        btn_TitleBar_Right = (Button)ll.findViewById(R.id.btn_right);
        tv_TitleBar_Center = (TextView)ll.findViewById(R.id.tv_center);
       
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.rl_et_content);
        edt_Title = (EditText)rl.findViewById(R.id.et_content);
        btn_Title_Delete = (Button)rl.findViewById(R.id.btn_delete);
        
        ll_FullDay = (LinearLayout)findViewById(R.id.ll_full_day);
        cb_Full_Day = (CheckBox)ll_FullDay.findViewById(R.id.checkbox_right);
        
        tv_StartTime = (TextView)findViewById(R.id.tv_startTime_v);
        tv_EndTime = (TextView)findViewById(R.id.tv_endTime_v);
        tv_Repeat = (TextView)findViewById(R.id.tv_repeat_v);
        tv_Repeat_2 = (TextView)findViewById(R.id.tv_repeat_v2);
        ll_repeat = (LinearLayout)findViewById(R.id.ll_repeat);
        tv_Reminder = (TextView)findViewById(R.id.tv_reminder_v);
        tv_Reminder_2 = (TextView)findViewById(R.id.tv_reminder_v2);
        ll_reminder = (LinearLayout)findViewById(R.id.ll_reminder);
        cv_addPerson = (PersonView)findViewById(R.id.personView1);
        
        btn_TitleBar_Left.setText(R.string.cancel);
        btn_TitleBar_Right.setText(R.string.save);
        
        // The caller passes an existing entry as the parcelable "carlender" inside the "bundle"
        // extra; with no bundle, m_cl stays null and the create branch runs.
        Bundle bd = this.getIntent().getBundleExtra("bundle");
        if (bd != null)
            m_cl = bd.getParcelable("carlender");

        // modify carlender
        if (m_cl != null) {
            m_bEdit = true;
            // Only the creator may open an existing entry here; for anyone else the
            // RuntimeException propagates out of installViews before the form is filled.
            if(m_cl.getCreatorUid() != EngineConst.uId)
            {
            	throw new RuntimeException("No privilege to edit carlender");
            }
            tv_TitleBar_Center.setText(R.string.modify_carlender);
            edt_Title.setText(m_cl.getTitle());
            cb_Full_Day.setChecked(m_cl.isFullDay());
            // Entry times are kept in seconds, so they are multiplied by 1000 for the millisecond
            // formatter; the L suffix keeps the product in long arithmetic.
            tv_StartTime.setText(Functions.getFullTimeNoSecond(m_cl.getBeginTime() * 1000L));
            tv_EndTime.setText(Functions.getFullTimeNoSecond(m_cl.getEndTime() * 1000L));
                        
            // Works on a new ArrayList copy, so appending the outer-system users below does not
            // add them to m_cl's own user list.
            ArrayList<UserBaseInfo> lsUb = new ArrayList<UserBaseInfo>(m_cl.getUsers());
            
            for (int i=0; i< m_cl.getOuterSystemUsers().size(); i++)
            {
            	// Outer-system users become UserBaseInfo entries carrying only a name and an
            	// account, with no cid set here. On save, any entry whose cid is 0 is turned back
            	// into a COuterSystemUser.
            	UserBaseInfo ub = new UserBaseInfo();
            	ub.setName(m_cl.getOuterSystemUsers().get(i).name);
            	ub.setUserAccount(m_cl.getOuterSystemUsers().get(i).account);
            	
            	lsUb.add(ub);
            }
            
            cv_addPerson.addUsers(lsUb);
        }
        // create carlender
        else {
            m_cl = new CCarlender();

            tv_TitleBar_Center.setText(R.string.create_carlender);

            // Whole seconds since the epoch. The default end is exactly one day later; for
            // example, a start of 1000 s gives an end of 1000 + 86400 = 87400 s.
            long lCurTime = System.currentTimeMillis() / 1000;
            tv_StartTime.setText(Functions.getFullTimeNoSecond(lCurTime * 1000));
            m_cl.setBeginTime(lCurTime);
            tv_EndTime.setText(Functions.getFullTimeNoSecond(lCurTime * 1000 + 24 * 60 * 60 * 1000));
            m_cl.setEndTime(lCurTime + 24 * 60 * 60);
            
            // 创建时生成一个guid
            m_cl.setClientId(UUID.randomUUID().toString());            
            // 创建时生成一个itemId
            m_cl.setId(CIdGenerator.GetNextClientMsgId());
        }
    }

    @Override
    protected void registerEvents() {
        // Cancel just closes the screen; nothing from the form is written back to any store.
        btn_TitleBar_Left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_TitleBar_Right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try {
                    // Checks run in order: empty title, then an unparsable or blank start, then an
                    // end not after the start. Each failure returns before m_cl is changed.
                    if (TextUtils.isEmpty(edt_Title.getText())) {
                        Toast.makeText(CCarlenderActivity.this,
                            "日程描述不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The saved times come from the text shown in the fields, not from the values
                    // the choosers put into m_cl, so the text is what counts. For example, a start
                    // text of 09:30 is parsed back to seconds here, and that value replaces
                    // whatever the chooser stored.
                    long lBeginTime = Functions.strToTimeNoSecond(tv_StartTime.getText().toString()) / 1000;
                    long lEndTime = Functions.strToTimeNoSecond(tv_EndTime.getText().toString())/1000;
                    // A blank start, as a cancelled time chooser leaves it, parses as 0.
                    if (lBeginTime == 0) {
                        return;
                    }

                    // A blank end also parses as 0, and 0 is never after a valid start, so it
                    // lands here with the "end must be later" toast.
                    if (lEndTime <= lBeginTime) {
                        Toast.makeText(CCarlenderActivity.this,
                            "结束时间必须晚于开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    m_cl.setTitle(edt_Title.getText().toString());
                    m_cl.setFullDay(cb_Full_Day.isChecked());
                    m_cl.setBeginTime(lBeginTime);
                    m_cl.setEndTime(lEndTime);    	
                    
                    // The two participant lists are rebuilt from the person view on every save. A
                    // nonzero cid means an internal user; any other entry is stored as an
                    // outer-system user by name and account.
                    List<UserBaseInfo> lsUb = cv_addPerson.getUsers();
                    m_cl.getUsers().clear();
                    m_cl.getOuterSystemUsers().clear();
                    
                    for (UserBaseInfo ub : lsUb)
                    {
                    	if (ub.getCid() != 0)
                    		m_cl.getUsers().add(ub);
                    	else
                    	{
                    		COuterSystemUser ou = new COuterSystemUser();
                    		ou.name = ub.getName();
                    		ou.account = ub.getUserAccount();
                    		m_cl.getOuterSystemUsers().add(ou);
                    	}
                    }
                }
                catch(Exception e)   
                {
                	// Any exception while reading the form aborts the save with only a stack trace
                	// and no toast, leaving the screen open.
                	e.printStackTrace();
                	return;
                } 
                // At least one participant of either kind is required; if none is given, nothing
                // is stored or sent.
                if (m_cl.getUsers().size() <= 0
                		&& m_cl.getOuterSystemUsers().size() <= 0) {
                    Toast.makeText(CCarlenderActivity.this,
                        "执行者不能为空", Toast.LENGTH_SHORT).show();
                }
                else
                {                	
                    // The entry is first stored through the logic object, then sent as a request.
                    // The returned id replaces m_nTransId, so only the reply to the latest save is
                    // acted on.
                    if (m_bEdit)
                    	carlenderLogic.updateCarlender(m_cl);
                    else
                    	carlenderLogic.saveCarlender(m_cl);
                    
                    m_nTransId = carlenderLogic.createOrModifyCarlender(m_cl);
                }
            }
        });

        btn_Title_Delete.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The delete button next to the title only clears the text; the entry is not
                // touched until save.
                edt_Title.setText("");
            }
        });

        cb_Full_Day.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The full-day flag is pushed into m_cl right away because the time choosers read
                // m_cl.isFullDay() to choose their mode.
                m_cl.setFullDay(cb_Full_Day.isChecked());
            }
        });

        ll_FullDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row toggles the checkbox, and the flag is copied to m_cl
                // the same way the checkbox's own click handler does.
                cb_Full_Day.toggle();
                m_cl.setFullDay(cb_Full_Day.isChecked());
            }
        });

        tv_StartTime.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                CDateTimeChooseDlg dlg = new CDateTimeChooseDlg(CCarlenderActivity.this, null, null);
                // The chooser gets mode 31 normally and mode 28 for a full-day entry; the values
                // are passed to CDateTimeChooseDlg unchanged.
                int nMode = 31;
                if (m_cl.isFullDay())
                    nMode = 28;
                dlg.setMode(nMode);
                
                // 显示表单中原来选过的时间
                if (m_cl.getBeginTime() > 0)
                	dlg.setInitTimeInMillSeconds(m_cl.getBeginTime() * 1000L);

                dlg.setOnChooseListener(new CDateTimeChooseDlg.onChooseDateTimeListener() {
                    @Override
                    public void onGetDate(int nRet, int year, int month, int day,
                                          int day_of_week, int hour, int minute) {
                        // nRet 0 means a value was chosen; any other result blanks the field,
                        // which the save handler then rejects because a blank start parses as 0.
                        if (nRet == 0) {
                            Calendar calendar = Calendar.getInstance();
                            
                            // The dialog's month is 1-based and Calendar's is 0-based, so a chosen
                            // month 3 is stored as index 2. Seconds and milliseconds keep their
                            // current values, but save re-parses the minute-precision text anyway.
                            calendar.set(year, month - 1, day, hour, minute);
                            
                            m_cl.setBeginTime(calendar.getTimeInMillis() / 1000);
                            
                            // This text is what the save handler later parses with
                            // Functions.strToTimeNoSecond, so the two formats must stay in step.
                            tv_StartTime.setText(String.format("%4d-%02d-%02d %02d:%02d",
                                year, month, day, hour, minute));
                        }
                        else
                            tv_StartTime.setText("");
                    }
                });
                dlg.show();
            }
        });

        tv_EndTime.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Mirrors the start-time chooser, except that it reads and writes the end time.
                CDateTimeChooseDlg dlg = new CDateTimeChooseDlg(CCarlenderActivity.this, null, null);
                int nMode = 31;
                if (m_cl.isFullDay())
                    nMode = 28;
                dlg.setMode(nMode);
                
                // 显示表单中原来选过的时间
                if (m_cl.getEndTime() > 0)
                	dlg.setInitTimeInMillSeconds(m_cl.getEndTime() * 1000L);
                
                dlg.setOnChooseListener(new CDateTimeChooseDlg.onChooseDateTimeListener() {
                    @Override
                    public void onGetDate(int nRet, int year, int month, int day,
                                          int day_of_week, int hour, int minute) {
                        if (nRet == 0) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(year, month - 1, day, hour, minute);
                            m_cl.setEndTime(calendar.getTimeInMillis() / 1000);
                            
                            tv_EndTime.setText(String.format("%4d-%02d-%02d %02d:%02d",
                                year, month, day, hour, minute));
                        }
                        else
                            tv_EndTime.setText("");
                    }
                });
                dlg.show();
            }
        });

        // 重复点击事件
        ll_repeat.setOnClickListener(new View.OnClickListener() {
        	// These lists are fields of this listener object, so they outlive each click. They are
        	// cleared and refilled on every open, and the adapter and button handlers share them
        	// by reference.
        	ArrayList<Integer> lsTypes = new ArrayList<Integer>();
        	private ArrayList<String> m_lsStr = new ArrayList<String>();
        	private ArrayList<Boolean> m_lsChecked = new ArrayList<Boolean>();
        	
            @Override
            public void onClick(View v) {
                // initDialog must run before m_adpt is used below, because on the first open it is
                // what creates the adapter.
                initDialog(IMOApp.getApp().getString(R.string.repeat),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	// The left button means no repeat: repeat type 1 is the "none" value,
                        	// and the label is cleared.
                        	m_cl.setRepeatType(1);
                        	tv_Repeat_2.setText("");
                            m_dlg.dismiss();
                        }
                    }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_dlg.dismiss();
                        
                        // Starts from "none" and takes the first checked row, with row i mapping
                        // to repeat type i+2; for example, the second row (every week, i=1) stores
                        // type 3. If no row is checked, the type stays 1.
                        m_cl.setRepeatType(1);
                        
                        // 选择的索引位置
                        for (int i = 0; i < m_lsChecked.size(); i ++) {
                        	if (m_lsChecked.get(i)) {
                        		m_cl.setRepeatType(i+2);
                        		tv_Repeat_2.setText(m_lsStr.get(i));
                        		break;
                        	}
                        }
                    }
                });

                m_lsStr.clear();
                m_lsChecked.clear();
                lsTypes.clear();
                
                String sEvery = IMOApp.getApp().getString(R.string.every);
                String sDay = IMOApp.getApp().getString(R.string.day);
                String sWeek = IMOApp.getApp().getString(R.string.week);
                String sMonth= IMOApp.getApp().getString(R.string.month);
                String sYear= IMOApp.getApp().getString(R.string.year);
                String sWorkDay= IMOApp.getApp().getString(R.string.workday);
                
                // Row order fixes the repeat codes: every day 2, every week 3, every month 4,
                // every year 5, workdays 6.
                m_lsStr.add(sEvery + sDay);
                m_lsStr.add(sEvery + sWeek);
                m_lsStr.add(sEvery + sMonth);
                m_lsStr.add(sEvery + sYear);
                m_lsStr.add(sWorkDay);

                // setData pads m_lsChecked with one false per row, so it must come before the set
                // call below; on the just-cleared list, that call would otherwise be out of range.
                m_adpt.setData(m_lsStr, m_lsChecked);
                
                // 加载原有数据
                if (m_cl.getRepeatType() != 1)
                	m_lsChecked.set(m_cl.getRepeatType() - 2, true);
                
                m_adpt.setMultiChoose(false);
                m_dlg.show();
            }
        });

        // 提醒点击事件
        ll_reminder.setOnClickListener(new View.OnClickListener() {
        	// As with repeat, these lists live on the listener and are rebuilt on every open;
        	// lsIntervals holds the reminder lead time in seconds for each row, index for index.
        	ArrayList<Integer> lsIntervals = new ArrayList<Integer>();
        	private ArrayList<String> m_lsStr = new ArrayList<String>();
        	private ArrayList<Boolean> m_lsChecked = new ArrayList<Boolean>();
        	
            @Override
            public void onClick(View v) {
                initDialog(IMOApp.getApp().getString(R.string.reminder), 
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {          
                            // The left button stores a lead time of 0 and clears the label; 0 is
                            // also the "on time" row's value, so reopening shows that row checked.
                            m_cl.setReminderSecondsBefore(0);
                            tv_Reminder_2.setText("");
                            m_dlg.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Takes the first checked row's seconds; if no row is checked, the
                            // stored reminder and its label stay as they were.
                            for (int i = 0; i < m_lsChecked.size(); i ++) {
                                if (m_lsChecked.get(i)) {
                                    m_cl.setReminderSecondsBefore(lsIntervals.get(i));
                                	tv_Reminder_2.setText(m_lsStr.get(i));
                                    break;
                                }
                            }
    
                            m_dlg.dismiss();
                        }
                    });

                m_lsStr.clear();
                m_lsChecked.clear();
                lsIntervals.clear();
                
                String sOnTime = IMOApp.getApp().getString(R.string.ontime); 
                String sMinute = IMOApp.getApp().getString(R.string.minute);
                String sHour = IMOApp.getApp().getString(R.string.hour);
                String sDay1 = IMOApp.getApp().getString(R.string.day1);
                String sBefore = IMOApp.getApp().getString(R.string.before);
                String sWeek = IMOApp.getApp().getString(R.string.week);
                
                // The lead times in seconds are 0, 300, 900, 1800, 3600, 86400, 172800 and
                // 1209600, matching the labels on, 5 min, 15 min, 30 min, 1 h, 1 day, 2 days and 2
                // weeks before.
                lsIntervals.add(0);
                m_lsStr.add(sOnTime);
                m_lsStr.add("5" + sMinute + sBefore);lsIntervals.add(60*5);
                m_lsStr.add("15" + sMinute + sBefore); lsIntervals.add(60*15);
                m_lsStr.add("30" + sMinute + sBefore); lsIntervals.add(60*30);
                m_lsStr.add("1" + sHour + sBefore); lsIntervals.add(60*60);
                m_lsStr.add("1" + sDay1 + sBefore); lsIntervals.add(60*60*24);
                m_lsStr.add("2" + sDay1 + sBefore); lsIntervals.add(60*60*24*2);
                m_lsStr.add("2" + sWeek + sBefore); lsIntervals.add(60*60*24*7*2);
                
                m_adpt.setData(m_lsStr, m_lsChecked);
                m_adpt.setMultiChoose(false);
                
                // Pre-checks every row whose seconds equal the stored reminder; since the values
                // are distinct, at most one row matches.
                for (int i = 0; i < lsIntervals.size(); i ++) {
                    if (lsIntervals.get(i).intValue() == m_cl.getReminderSecondsBefore()) {
                        m_lsChecked.set(i, true);
                    }
                }

                m_dlg.show();
            }
        });
        
        cv_addPerson.setOnAddClickListener(new PersonView.OnAddClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker starts with the people already in the view ("selecting") and may
				// include the current user. Its result comes back to onActivityResult under
				// request code 0.
				Intent it = new Intent(CCarlenderActivity.this, SelectRecentlyContactActivity.class);
				it.putExtra("canChooseSelf", true);
				ArrayList<UserBaseInfo> lsUbs = new ArrayList<UserBaseInfo>();
				
				for (UserBaseInfo ub : (List<UserBaseInfo>) cv_addPerson.getUsers())
				{
					lsUbs.add(ub);
				}
				it.putExtra("selecting", lsUbs);
				startActivityForResult(it, 0);
			}
		});	
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A returned list replaces all people in the view, both internal and outer-system ones; a
    	// cancelled pick or a null intent leaves the view as it was.
    	if (requestCode == 0 && resultCode == Activity.RESULT_OK)
    	{
    		if (null != data) {
    			ArrayList<UserBaseInfo> lsU = (ArrayList<UserBaseInfo>)data.getSerializableExtra("selectedData");
    			
    			cv_addPerson.setUsers(lsU);
    		}
    	}
    }
    
    /**
     * What codes for the UI handler messages posted by the result callbacks and read in
     * MyHandleMsg.
     */
    static class MsgId {
        public static final int nMsgCreateResult = 1;
        public static final int nMsgModifyResult = 2;
    }
    
    /**
     * bindEvents registers this method by its name as a string, so the name and signature must
     * stay as they are. Replies for other request ids are ignored. A result code of 0 marks the
     * entry as existing, and the code travels to MyHandleMsg as arg1.
     */
    public void onCreateCarlenderResult(Integer nRequestId, Integer nRet, CCarlender obj, ArrayList<Integer> lsFailedUids) {
        if (m_nTransId == nRequestId) {
        	if (nRet == 0)
        		m_bEdit = true;
        	
            super.getMyUIHandler().obtainMessage(MsgId.nMsgCreateResult, nRet,0).sendToTarget();
        }
    }

    /**
     * Same as the create callback, but it posts the modify-result message id so MyHandleMsg shows
     * the modify messages.
     */
    public void onModifyCarlenderResult(Integer nRequestId, Integer nRet, CCarlender obj, ArrayList<Integer> lsFailedUids) {
        if (m_nTransId == nRequestId) {
        	if (nRet == 0)
        		m_bEdit = true;
        	
            super.getMyUIHandler().obtainMessage(MsgId.nMsgModifyResult, nRet,0).sendToTarget();
        }        
    }
    
    @Override
    protected void bindEvents() {
        // The method names given here must match the public callback methods above; unBindEvents
        // removes both bindings on the shared static logic object.
        carlenderLogic.evt_onCreateCarlender.Bind(this,
            "onCreateCarlenderResult");

        carlenderLogic.evt_onModifyCalendar.Bind(this,
            "onModifyCarlenderResult");
    }

    @Override
    protected void unBindEvents() {
        carlenderLogic.evt_onCreateCarlender.UnBind(this);

        carlenderLogic.evt_onModifyCalendar.UnBind(this);
    }

    @Override
    protected void dispose() {
        if (btn_TitleBar_Left != null)
            btn_TitleBar_Left.setOnClickListener(null);
        if (btn_TitleBar_Right != null)
            btn_TitleBar_Right.setOnClickListener(null);
        if (btn_Title_Delete != null)
            btn_Title_Delete.setOnClickListener(null);
        if (tv_Repeat != null)
            tv_Repeat.setOnClickListener(null);
        if (tv_Reminder != null)
            tv_Reminder.setOnClickListener(null);

        // The shared dialog is dismissed before its reference is dropped, so it is not left
        // showing over a closed activity.
        if (m_dlg != null) {
            m_dlg.dismiss();
            m_dlg = null;
        }

        // members
        btn_TitleBar_Left = null;
        tv_TitleBar_Center = null;
        btn_TitleBar_Right = null;

        edt_Title = null;
        btn_Title_Delete = null;
        cb_Full_Day = null;
        tv_StartTime = null;
        tv_EndTime = null;
        tv_Repeat = null;
        tv_Reminder = null;
        cv_addPerson = null;

        m_cl = null;
    }

    @Override
    protected void MyHandleMsg(Message msg) {
        switch (msg.what){
        case MsgId.nMsgCreateResult:
            // arg1 carries the request's result code: 0 shows success and closes the screen, while
            // any other value only shows a toast, so the user can save again.
            if (msg.arg1 == 0) {
                Toast.makeText(this, "创建成功", Toast.LENGTH_SHORT).show();
                finish();
            }
            else
                Toast.makeText(this, "创建失败", Toast.LENGTH_SHORT).show();
            break;
        case MsgId.nMsgModifyResult:
            if (msg.arg1 == 0) {
                Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
                finish();
            }
            else 
                Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
            break;    
        default: break;
        }
    }

    private void initDialog(String sTitle, View.OnClickListener lsLeft, View.OnClickListener lsRight) {
        // The dialog, its views and m_adpt are built once on the first call; later calls only
        // change the title and swap in the current caller's button handlers.
        if (m_dlg == null) {
            m_dlg = new Dialog(mContext, R.style.NewRequestDialogStyle);
            Window w = m_dlg.getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.x = 0;
            lp.y = -1000;
            // Bottom gravity anchors the dialog to the bottom of the window, and the large minimum
            // width on the content lets it stretch to the full width the window allows.
            lp.gravity = Gravity.BOTTOM;
            m_dlg.onWindowAttributesChanged(lp);
            m_dlg.setCanceledOnTouchOutside(true);

            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_carlender, null);
            layout.setMinimumWidth(10000);
            m_dlg.setContentView(layout);

            btnLeft = (Button)layout.findViewById(R.id.btn_left);
            btnRight = (Button)layout.findViewById(R.id.btn_right);
            tvCenter = (TextView)layout.findViewById(R.id.tv_center);
            DlgLsv = (ListView)layout.findViewById(R.id.ls_contents);
            
            m_adpt = new CDlgAdapter(this);
            DlgLsv.setAdapter(m_adpt);
        }

        // Handlers are replaced on each call, so the buttons always act for whichever row (repeat
        // or reminder) opened the dialog last.
        tvCenter.setText(sTitle);
        btnLeft.setOnClickListener(lsLeft);
        btnRight.setOnClickListener(lsRight);
    }

    /**
     * Adapter for the single-choice list in the shared dialog. It keeps references to the caller's
     * label and checked lists rather than copies, so row taps write straight into the list that
     * the caller's confirm button reads.
     */
    static class CDlgAdapter extends BaseAdapter
    {
        private ArrayList<String> m_lsData = null;
        /**
         * This list stays index-aligned with m_lsData; getView reads it by position, so it must be
         * at least as long as the data.
         */
        ArrayList<Boolean> m_lsChecked = null;
        private Context mContext = null;
        // 是否多选
        private boolean m_bMultiChoose = false;

        public CDlgAdapter(Context ctx)
        {
            mContext = ctx;
        }

        public ArrayList<String> getData(){
            return m_lsData;
        }

        public boolean isMultiChoose() {
            return m_bMultiChoose;
        }

        public void setMultiChoose(boolean bMultiChoose) {
            m_bMultiChoose = bMultiChoose;
        }

        public void setData(ArrayList<String> lsData, ArrayList<Boolean> lsChecked) {
            m_lsData = lsData;
            m_lsChecked = lsChecked;
            
            // Callers clear both lists just before this call, so the loop adds one false per
            // label; for example, five repeat labels give five unchecked flags.
            if (m_lsChecked.size() != m_lsData.size())
            {
            	for (int i=0; i< m_lsData.size(); i++)
            		m_lsChecked.add(false);
            }

            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return m_lsData != null ? m_lsData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return m_lsData != null ? m_lsData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * In single-choice mode, the tapped row ends up as the only checked row. Positions past
         * the end of the checked list are ignored.
         */
        final void onItemClicked(int position, boolean isChecked) {
            if (m_lsChecked.size() > position) {
                m_lsChecked.set(position, isChecked);
                if (!m_bMultiChoose)
                {
                	// 单选值保留最后一次点击
                    for (int i=0; i<m_lsChecked.size(); i++)
                    {
                    	if (position != i)
                    		m_lsChecked.set(i, false);
                    }
                }
                
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CDlgView v = null;

            // A recycled row first has its check image hidden, so no mark is carried over from the
            // row it showed before.
            if (convertView != null) {
                v = (CDlgView)convertView;
                v.cb_right.setVisibility(View.INVISIBLE);
            }
            else
                v = new CDlgView(mContext);

            String sLeft= (String)getItem(position);
            if (sLeft != null) {
                v.tv_left.setText(sLeft);
                
                // The check image follows the shared flag for this position and is refreshed by
                // notifyDataSetChanged after each tap.
                v.cb_right.setVisibility(m_lsChecked.get(position)?View.VISIBLE:View.INVISIBLE);
                
                // Each bind sets a fresh listener tied to this position; taps always pass true, so
                // tapping a checked row keeps it checked.
                v.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        onItemClicked(position, true);
                    }
                });
            }

            return v;
        }
    }

    private static class CDlgView extends LinearLayout {
        private TextView tv_left = null;
        private ImageView cb_right = null;
        
        private Context mContext = null;
        private View mView = null;

        public CDlgView(Context context) {
            super(context);
            init(context);
            mContext = context;
        }

        public CDlgView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
            mContext = context;
        }

        public CDlgView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init(context);
            mContext = context;
        }

        private void init(Context context) {
            getViewByInflater(context);
        }

        private void getViewByInflater(Context context) {
            // The item layout is inflated into this LinearLayout itself, so the findViewById calls
            // below search the row's own children.
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_carlender_list_item, this, true);
            tv_left = (TextView)findViewById(R.id.tv_left);
            cb_right = (ImageView)findViewById(R.id.checkbox_right);
        }
    }
}
