package com.elretor.module.dialogue.recent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.common.ImageCompressor;
import com.elretor.database.ActionMsgDao;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatMessage;
import com.elretor.message.model.ConversationInfo;
import com.elretor.message.model.FileTransferInfo;
import com.elretor.message.model.GroupMsgItem;
import com.elretor.message.model.MessageInfo;
import com.elretor.module.schedule.ScheduleNotification;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.EmployeeInfoItem;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.AvatarUtil;
import com.elretor.util.FileUtils;
import com.elretor.util.GroupEventFormatter;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.ObjectCache;
import com.elretor.view.BadgeView;
import com.elretor.view.RecentContactView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the recent-contacts list. items holds the display order and itemsById indexes the
 * same entries by getTypeKey(), so every add or remove has to touch both or lookups will go stale.
 */
public class RecentContactAdapter extends BaseAdapter implements AbsListView.RecyclerListener{
	private String logTag = "RecentContactAdapter";
	/**
	 * Only the first maxCount rows are shown, but getTotalUnread still sums over every stored
	 * item.
	 */
	private int maxCount = 100;
	private List items = Collections.synchronizedList(new ArrayList());
	private Map itemsById = Collections.synchronizedMap(new HashMap());
	private Context context = null;
	private boolean disabled = false;

	private static String loadingText = "加载中...";
	
	public RecentContactAdapter(Context c) {
		context = c;
		items.clear();
		itemsById.clear();
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
		notifyDataSetChanged();  
	}

	public int getItemCount() {
		int size = 0;
		if(items != null) {
			size = items.size();
		}
		return size;
	}
	
	public List getItems() {
		return items;
	}
	
	/**
	 * A null list is ignored. Sorting before the copy keeps items in compareItems order. With
	 * duplicate keys, the map keeps the last entry while the list keeps both.
	 */
	public void setData(List newItems) {
		AppLog.logError(logTag, "setData begin");
		synchronized (this) {
			if(newItems != null) {
				items.clear();
				Collections.sort(newItems, new RecentItemComparator(this));
				itemsById.clear();
				items.addAll(newItems);
				for( RecentMessageItem mi : (List<RecentMessageItem>)newItems) {
					itemsById.put(mi.getTypeKey(), mi);
				}
				notifyDataSetChanged();  
			}
		}
		AppLog.logError(logTag, "setData end");
	}
	
	public void removeAt(int index) {
		if(items != null) {
			RecentMessageItem item = (RecentMessageItem)items.get(index);
			if(item != null) {
				itemsById.remove(item.getTypeKey());
				items.remove(index);
				notifyDataSetChanged();  
			}
		}
	}
	
	public void removeItem(RecentMessageItem item) {
		if(items != null) {
			items.remove(item);
		}
		itemsById.remove(item.getTypeKey());
		notifyDataSetChanged();  
	}
	
	public void removeById(long id) {
		RecentMessageItem item = (RecentMessageItem) itemsById.get(id);
		if(item != null) {
			itemsById.remove(id);
			if(items != null) {
				items.remove(item);
			}
			notifyDataSetChanged();  
		}
	}
	
	public void updateItem(RecentMessageItem umi, int newPriority) {
		insertSorted(umi, newPriority);
		notifyDataSetChanged();  
	}
	
	/**
	 * Returns a negative value when x belongs above y: higher priority comes first, then the later
	 * date, then the later time. Priorities 2 and 5 give y - x = 3 for x=2, so x goes below.
	 */
	static int compareItems(RecentMessageItem x, RecentMessageItem y) {
		int cdiff = 0;
		if( x.getPriority() != y.getPriority()) {
			cdiff = y.getPriority() - x.getPriority();
		}
		else {
			long ddiff = AppUtils.getDateDiffMillis(y.getDate(), x.getDate());			
			if(ddiff != 0) {
				cdiff = (int) ddiff;
			}
			else {
				cdiff = (int)AppUtils.getTimeDiffMillis(y.getTime(), x.getTime());
			}
		}
		return cdiff;
	}

	/**
	 * Places umi before the first item it sorts ahead of, or at the end if there is none. Callers
	 * must update itemsById themselves. An existing entry with the same key is removed first, and
	 * only then does newPriority apply.
	 */
	private void insertSorted(RecentMessageItem umi, int newPriority) {
		if(umi.getType() == 5){
			//隐藏分组的判断结果不影响排序插入
			if(IMOApp.getInstance().getSessionManager().isSessionHidden(umi.getId())) {
			}
		}
		if(items != null) {
			RecentMessageItem oldItem = (RecentMessageItem)itemsById.get(umi.getTypeKey());
			if(oldItem != null) {
				umi.setPriority(newPriority);
				items.remove(oldItem);
			}
			int p = 0;
			for( p = 0; p < items.size(); p++ ) {
				RecentMessageItem tmp = (RecentMessageItem)items.get(p);
				int cdiff = compareItems(umi, tmp);
				if(cdiff < 0) {
					// After this add, items.size() has grown past p, so the append below is
					// skipped.
					items.add(p, umi);
					break;
				}
			}
			if(p >= items.size()) {
				items.add(umi);
			}
		}
	}
	
	/**
	 * Carries priority and unread state over from the entry with the same key, then re-sorts it. A
	 * new key is inserted with its own priority.
	 */
	public void replaceItem(RecentMessageItem newItem) {
		synchronized (this) {
			RecentMessageItem item = (RecentMessageItem) itemsById.get(newItem.getTypeKey());
			if(item != null) {
				if(newItem.getType() == 10 || newItem.getType() == 9 || newItem.getType() == 8 || newItem.getType() == 12 || newItem.getType() == 13 || newItem.getType() == 14 || newItem.getType() == 15) {
					// For these request-style types the badge is the pending count from
					// ActionMsgDao, not a running total.
					newItem.setType2(ActionMsgDao.getInstance().countPending());
				}
				else if (newItem.isNotifiable()){ // 可通知消息才累加未读数
					// The old unread count plus the delta, floored at 0. A delta of -5 on 3 gives
					// 0.
					int count = item.getType2() + newItem.getType2();
					if(count <= 0) {
						count = 0;
					}
					newItem.setType2(count);  
				}
				newItem.setPriority(item.getPriority());
				// The old entry's edit flag is kept as the direction, which updateSendStatus reads
				// to pick the draft icon.
				newItem.setDirection(item.getEditFlag());
				items.remove(item);
				itemsById.remove(newItem.getTypeKey());
			}
			insertSorted(newItem, newItem.getPriority());
			itemsById.put(newItem.getTypeKey(), newItem);
			notifyDataSetChanged();  
		}
	}

	/**
	 * For type 5 and type 3 an item counts only while its manager reports a message setting of 0
	 * (every message received and counted).
	 * Type 18 never counts.
	 */
	private boolean isCountedUnread(RecentMessageItem item) {
		boolean unread = false;
		if(item.getType() == 5) {
			unread = (IMOApp.getInstance().getSessionManager().getUnreadCount(item.getId()) == 0);
		}
		else if (item.getType() == 3) {
			unread = (IMOApp.getInstance().getQGroupManager().getUnreadCount(item.getId()) == 0);
		}
		else {
			unread = (item.getType() != 18);
		}
		return unread;
	}

	public void addUnread(long typeKey, int unread) {
		RecentMessageItem item = (RecentMessageItem) itemsById.get(typeKey);
		if(item != null) {
			// Unread counts never go below 0 here. 2 + (-4) gives 0.
			int count = item.getType2() + unread;
			if(count <= 0) {
				count = 0;
			}
			item.setType2(count);
			notifyDataSetChanged();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	public int getTotalUnread() {
		int total = 0;
		for (RecentMessageItem item : (List<RecentMessageItem>) items) {
			total += isCountedUnread(item) ? item.getType2() : 0;
		}
		return total;
	}

	/**
	 * The state fields are checked in a fixed order and only the first matching branch runs. The
	 * item is looked up under state.lastSyncTime.
	 */
	public void onMsgStatusChange(CommonConfig.SyncState state)
	{
		boolean found = (items != null);
		if(found) {
			RecentMessageItem item = (RecentMessageItem) itemsById.get(state.lastSyncTime);
			if(item != null) {
				if(state.pendingCount > 0) {
					if(state.failedCount == 0) {
						item.setType2(item.getType2()-1);
					}
					if(item.getMsgId() == state.lastErrorTime) {
						int status = 1;
						item.setStatus(status);
					}
				}
				else if(state.localVersion > 0) {
					item.setCount(state.localVersion);
					if(state.isSyncing) {
						if(!TextUtils.isEmpty(state.syncToken)) {
							String message = FileUtils.extractText(FileUtils.parseContent(item.getContent()));
							if(!TextUtils.isEmpty(message)) {
								item.setData(state.syncToken);
							}
						}
					}
				}
				else if(state.batchSize >= 0) {
					// item came from itemsById, so insertSorted finds it, applies batchSize as its
					// priority and moves it to its sorted place.
					insertSorted(item, state.batchSize);
				}
				else if(state.remoteVersion > 0) {
					if(item.getMsgId() == state.lastErrorTime) {
						if(item.getType() == 5 || item.getType() == 3) {
							GroupMsgItem msgItem = (GroupMsgItem) item.getData();
							if(msgItem != null) {
								msgItem.setIsPlayed(1);
							}
						}
						else if(item.getType() == 1) {
							MessageInfo msgItem = (MessageInfo) item.getData();
							if(msgItem != null) {
								msgItem.setIsPlayed(1);
							}
						}
					}
				}
				else if(state.batchLimit > 0) {
					item.setDirection(state.batchLimit);
				}
				notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public boolean isEnabled(int position) {
		// While disabled, no row is clickable, whatever the base adapter says.
		boolean enabled = !disabled;
		if(enabled) {
			enabled = super.isEnabled(position);
		}
		return enabled;
	}

	@Override
	public int getCount() {
		int total = items.size();
		// Caps the visible rows at maxCount. 150 stored items show as 100.
		return total > maxCount ? maxCount: total;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
	
	public RecentMessageItem getItemAt(int position) {
		RecentMessageItem item = null;
		// Out-of-range positions give null instead of throwing.
		if (position > -1 && position < items.size()) {
			item = (RecentMessageItem) items.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable across re-sorts.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns (0, 1 and 2), or recycled views would be
		// handed to the wrong layout.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 0;
		RecentMessageItem item = getItemAt(position);
		if(item != null) {
			if(item.getType() == 1 || item.getType() == 5 || item.getType() == 3) {
				type = 1;
			}
			else if(item.getType() == 17 && item.getId() == 2 || 19 == item.getType()) {
				type = 2;
			}
		}
		return type;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecentContactView itemView = null;
		if (convertView != null) {
			itemView = (RecentContactView) convertView;
		}
		else {
			itemView = new RecentContactView( context );
		}
		RecentMessageItem item = getItemAt(position);
		if(item != null) {
			// Recycled views keep their old state, so the background and badge are reset here
			// before the type-specific bind, which may override them.
			itemView.setRootBackground(item.getPriority());
			itemView.setBadgeColor(BadgeView.defaultColor);
			itemView.setBadgeCount(item.getType2());

			// Clears any tag left on a recycled view's avatar before it is reused for another row.
			if(itemView.getleft() != null)
				itemView.getleft().setTag(null);

			switch (item.getType()) {
			case 1:
				bindSingleChat( itemView, item );
				break;
			case 3:
				bindGroupChat( itemView, item );
				break;
			case 5:
				bindSessionChat( itemView, item );
				break;
			case 7:
				bindAvatar( itemView, item );
				break;
			case 8:
			case 9:
			case 10:
			case 12:
			case 13:
			case 14:
			case 15:
				bindNewRequest( itemView, item );
				break;
			case 16:
				bindResign( itemView, item );
				break;
			case 17:
				bindUserHelper( itemView, item );
				break;
			case 18:
				bindSchedule(itemView,item);
				break;
			case 19:
				bindNewSocialNotice(itemView, item);
				break;
			case 20:
				bindCorpApp(itemView, item);
				break;
			case 21:
				bindSocialNotice(itemView, item);
				break;
			default:
				break;
			}
		}
		// This runs for every row after the bind. The count set by bindCorpApp and bindUserHelper
		// decides the icon here.
		updateSendStatus(item, itemView);
		return itemView;
	}

	private void bindAvatar(RecentContactView itemView, RecentMessageItem item) {
		EmployeeInfoItem corpItem = ObjectCache.getInstance().getItem(item.getCid());
		String corpName = "";
		if(corpItem != null) {
			corpName = corpItem.getDesc();
		}
		if(corpItem != null) {
			Bitmap avatar = AvatarUtil.makeMiddleAvatar(ImageCompressor.loadScaledBitmap(corpItem.getImgPath(), 152.0F, 152.0F));
			itemView.setFaceBitmap(avatar, 1);
		}
		String name = item.getContent(); // the stored system-message row holds its title as its text
		itemView.updateItem(name, corpName, AppUtils.formatDisplayDate(item.getDate(), item.getTime()), item.getMsgStatus());
	}

	private void bindNewRequest(RecentContactView itemView,RecentMessageItem item) {
		Bitmap contactBan = AvatarUtil.getResourceAvatar(R.drawable.new_request_msg_bg);
		itemView.setFaceBitmap(contactBan,1);
		String showText = "验证消息";
		itemView.showContactInfo(item.getType2(), showText, "", AppUtils.formatDisplayDate(item.getDate(), item.getTime()));		
	}
	private void bindSchedule(RecentContactView itemView,RecentMessageItem item) {
		String showText = "";
		ScheduleNotification schedulenotification = (ScheduleNotification) item.getData();
		if (schedulenotification!=null){
			switch (schedulenotification.getOpera()) {
				case 1:
					if(schedulenotification.getUid()!= NetworkConstants.selfCid ){
						String username= loadingText;
						// With no username yet, a fetch is started and the loading text is shown
						// in the meantime.
						if(schedulenotification.getUsername()==null){
							IMOApp.getInstance().getUserManager().fetchUserInfo(schedulenotification.getUid(), schedulenotification.getCid());
						}
						else{
							username = schedulenotification.getUsername();
						}
						showText = username+"为"+ "您"+ IMOApp.getInstance().getString(R.string.create_schedule_for_you)+":"+ schedulenotification.getNoticeTitle();
					}
					else {
						showText= "您"+IMOApp.getInstance().getString(R.string.create_schedule_for_you)+":"+schedulenotification.getNoticeTitle();
					}
					break;
				case 2:
					if(schedulenotification.getUid()!= NetworkConstants.selfCid ){
						String username=loadingText;
						if(schedulenotification.getUsername()==null){
							IMOApp.getInstance().getUserManager().fetchUserInfo(schedulenotification.getUid(), schedulenotification.getCid());
						}
						else{
							username = schedulenotification.getUsername();
						}
						showText = username+ IMOApp.getInstance().getString(R.string.delete_schedule_for_you)+":"+ schedulenotification.getNoticeTitle();
					}
					else {
						showText= "您"+IMOApp.getInstance().getString(R.string.delete_schedule_for_you)+":"+schedulenotification.getNoticeTitle();
					}
					break;
				case 3:
					if(schedulenotification.getUid()!= NetworkConstants.selfCid ){
						String username=loadingText;
						if(schedulenotification.getUsername()==null){
							IMOApp.getInstance().getUserManager().fetchUserInfo(schedulenotification.getUid(), schedulenotification.getCid());
						}
						else{
							username = schedulenotification.getUsername();
						}
						showText = username+ IMOApp.getInstance().getString(R.string.modify_schedule_for_you)+":"+ schedulenotification.getNoticeTitle();
					}
					else {
						showText= "您"+IMOApp.getInstance().getString(R.string.modify_schedule_for_you)+":"+schedulenotification.getNoticeTitle();
					}
					break;
				case 4:
					// A null list counts as 0.
					int num=(schedulenotification.getNoAuthList()!=null)?schedulenotification.getNoAuthList().size():0;
					showText= String.format(IMOApp.getInstance().getString(R.string.schedule_notification_set_fail), num);
					break;
				default:
					break;
			}
		}
		itemView.setBadgeDot(item.getType2());
		Bitmap contactBan = AvatarUtil.getResourceAvatar(R.drawable.schedule_notice_icon);
		itemView.setFaceBitmap(contactBan,1);
		String newText =IMOApp.getInstance().getString(R.string.schedule_notification);
		itemView.updateSimpleItem(newText,showText,AppUtils.formatDisplayDate(item.getDate(),item.getTime()),1,item.getType(),item.getMsgStatus());
	}
	private void bindCorpApp(RecentContactView itemView,RecentMessageItem item) {

		CharSequence showText = "";
		String corpName = IMOApp.getInstance().getCorpManager().getCorpName(item.getUid());
		ChatMessage data = null;
		if(item.getData()!=null) {
			data = (ChatMessage) item.getData();
		}
		if (data != null) {
			if (TextUtils.isEmpty(corpName)) {
				corpName = FileUtils.getDisplayText(data.getText());
			}
			showText = formatContent(data.getText());
		}
		Bitmap contactBan = AvatarUtil.getResourceAvatar(R.drawable.icon_corp_app_notice);
		itemView.setFaceBitmap(contactBan, 1);
		// A count of 0 keeps updateSendStatus from showing the failed or sending icon on this row.
		item.setCount(0);
		itemView.updateSimpleItem(corpName, showText, AppUtils.formatDisplayDate(item.getDate(), item.getTime()), 1, 12, item.getMsgStatus());
	}
	private void bindUserHelper(RecentContactView itemView,RecentMessageItem item) {
		CharSequence showText = "";
		String corpName = IMOApp.getInstance().getServiceNoManager().getServiceNoName(item.getId());

		ConversationInfo data = (ConversationInfo) item.getData();
		if(data != null) {
			showText = formatContent(data.getName());

			if(TextUtils.isEmpty(showText)) {
				if(data.getTimestamp() == 1) {
					showText = context.getResources().getString(R.string.news_user_helper);
				}
				else {
					showText = "";
				}
			}
		}
		Bitmap contactBan = null;
		if(item.getId() == 2) {
			contactBan = AvatarUtil.getResourceAvatar(R.drawable.contact_ban);
		}else if(item.getId() == 3){
			contactBan = AvatarUtil.getResourceAvatar(R.drawable.score_msg);
		}else {
			contactBan = AvatarUtil.getResourceAvatar(R.drawable.contact_ban);
		}

		itemView.setFaceBitmap(contactBan,1);
		// A count of 0 keeps updateSendStatus from showing the failed or sending icon on this row.
		item.setCount(0);
		itemView.updateSimpleItem(corpName,showText,AppUtils.formatDisplayDate(item.getDate(),item.getTime()),1,12,item.getMsgStatus());
	}

	private void bindResign(RecentContactView itemView, RecentMessageItem item) {
		String showText = "";
		int waitResultCount = item.getLevel();
		if (waitResultCount <= 0) {
			showText = context.getResources().getString(
					R.string.no_unsettled_resign);

		} else {
			showText = context.getResources().getString(R.string.you_have)
					+ waitResultCount
					+ context.getResources().getString(
							R.string.un_settled_resign);
		}
		itemView.showResignInfo(item.getType2(), context.getResources()
				.getString(R.string.new_colleague_resign), showText,
				AppUtils.formatDisplayDate(item.getDate(), item.getTime()));
	}

	private void bindSingleChat( RecentContactView itemView, RecentMessageItem item ){
		CharSequence showText = formatContent(item.getContent());
		if(disabled) {
			itemView.setRightPartVisible(false);
		}
		else {
			itemView.setRightPartVisible(true);
		}
		MessageInfo msgItem = (MessageInfo) item.getData();
		int status = 1;
		int type = 12;
		// Without message data, status 1 and type 12 are used.
		if(msgItem != null) {
			status = msgItem.getIsPlayed();
			type = msgItem.getType();
		}
		String name = IMOApp.getInstance().getUserManager().getUserName(item.getUid());
		// The chat with the own account is shown as "my computer" with a fixed icon instead of a
		// loaded avatar.
		if(item.getUid() == NetworkConstants.selfUid){
			name="我的电脑";
		}
		if(item.getMsgStatus() == 1) {//撤回消息
			if(item.getDirection() == 1) {
				showText = context.getResources().getString(R.string.self_recall_msg_notice);
			}
			else {
				showText = name + context.getResources().getString(R.string.other_recall_msg_notice);
			}
		}else if(item.getMsgStatus() == 3) {//删除消息
			showText = context.getResources()
					.getString(R.string.msg_has_delete);
		}

		Integer middleRes = 1;

		// 1 & 0xff is 1.
		int faceRes = middleRes & 0xff;
		UserBaseInfo uInfo = IMOApp.getInstance().getUserManager().getUserInfo(item.getUid(), item.getCid());
		boolean bMale = true;
		// Missing user info defaults to male. Only sex 1 counts as male.
		if(uInfo != null && uInfo.getSex() != 1) {
			bMale = false;
		}

		if( item.getUid() != NetworkConstants.selfUid){
			HeadPicLoader.getInstance().showHeadPic(itemView.getleft(), item.getUid(), name, bMale);
		}else {
			Bitmap face = AvatarUtil.getResourceAvatar(R.drawable.icon_my_pc);
			if (face != null) {
				itemView.setFaceBitmap(face, faceRes);
			}
		}

		itemView.updateSimpleItem( name, showText, AppUtils.formatDisplayDate(item.getDate(), item.getTime()), status, type, item.getMsgStatus());
	}

	private void bindGroupChat( RecentContactView itemView, RecentMessageItem item){
		QGroupInfoDto groupInfo = IMOApp.getInstance().getQGroupManager().getGroupInfo(item.getId());
		CharSequence showText = "";
		String title = loadingText;

		if( groupInfo != null && !TextUtils.isEmpty(groupInfo.getName())) {
			title = groupInfo.getName();
		}

		String userName = null;
		if(1 == item.getDirection()) {
			if(!TextUtils.isEmpty(item.getContent())) {
				showText = formatContent(item.getContent());
			}
		}
		else {
			userName = IMOApp.getInstance().getUserManager().getUserName(item.getUid());
			if(!TextUtils.isEmpty(item.getContent())) {
				showText = userName+": "+formatContent(item.getContent());
			}
		}
		if(item.getMsgStatus() == 1) {//撤回消息
			if(item.getDirection() == 1) {
				showText = context.getResources().getString(R.string.self_recall_msg_notice);
			}
			else {
				// userName is only set for incoming messages. Outgoing ones (direction 1) take the
				// branch above.
				showText = userName + context.getResources().getString(R.string.other_recall_msg_notice);
			}
		}else if(item.getMsgStatus() == 3) {//删除消息
			showText = context.getResources()
					.getString(R.string.msg_has_delete);
		}
					
		int status = 1;
		int type = 12;
		GroupMsgItem msgItem = (GroupMsgItem) item.getData();
		if(msgItem != null) {
			status = msgItem.getIsPlayed();
			type = msgItem.getType();
		}
		int msgCount = 0;
		if(groupInfo != null) {
			msgCount = groupInfo.getMsgCount();
		}
		// The "[N条]" prefix needs both a nonzero group message count and a positive type2. type2 3
		// gives "[3条]name: text".
		if(msgCount != 0) {
			int atCount = item.getType2();
			if( atCount > 0) {
				showText = "[" + atCount + "条]" + showText;
			}
		}
		Bitmap face = null;
		// A group that is not opened shows a dot instead of a number, with the closed-group icon.
		if(groupInfo != null && !groupInfo.isOpened()) {
			face = AvatarUtil.getResourceAvatar(R.drawable.group_close);
			itemView.setBadgeDot(item.getType2());
		}
		else {
			itemView.setBadgeCount(item.getType2());
			if(IMOApp.getInstance().getSettingsManager().isHighlighted()) {
				itemView.setBadgeColor(Color.argb(100,140,221,255));
			}
			else {
				itemView.setBadgeColor(BadgeView.defaultColor);
			}
			face = AvatarUtil.getResourceAvatar(R.drawable.group_open);
		}
		itemView.setFaceBitmap(face, 1);
		itemView.updateRecentItem( item.getId(), title, showText, AppUtils.formatDisplayDate(item.getDate(), item.getTime()), status, type, item.getMsgStatus());
	}

	/**
	 * Null or empty gives "". Content that fails to parse as JSON is shown as raw text.
	 */
	private CharSequence formatContent(String content) {
		CharSequence showText = content;
		if(TextUtils.isEmpty(content)) {
			showText = "";
		}
		else {
			JSONObject json;
			try {
				json = new JSONObject(content);
				// a group or session notice (type 10: rename, joins) reads as the chat shows it; other texts (a
				// meeting tip's action carries no event) as before
				String event = json.has("action") ? GroupEventFormatter.formatEvent(content) : "";
				showText = event.isEmpty() ? FileUtils.extractText(json) : event;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return showText;
	}

	private void bindSessionChat(RecentContactView itemView,RecentMessageItem item) {
		SessionInfoDto sessionInfo = IMOApp.getInstance().getSessionManager().getSessionInfo(item.getId());
		CharSequence showText = "";
		String title = loadingText;

		if( sessionInfo != null && !TextUtils.isEmpty(sessionInfo.getName())) {
			title = sessionInfo.getName();
		}
		String userName = null;
		if(1 == item.getDirection()) {
			if(!TextUtils.isEmpty(item.getContent())) {
				showText = formatContent(item.getContent());
			}
		}
		else {
			userName = IMOApp.getInstance().getUserManager().getUserName(item.getUid());
			if(!TextUtils.isEmpty(item.getContent())) {
				showText = userName+": "+formatContent(item.getContent());
			}
		}
		if(item.getMsgStatus() == 1) {//撤回消息
			if(item.getDirection() == 1) {
				showText = context.getResources().getString(R.string.self_recall_msg_notice);
			}
			else {
				showText = userName + context.getResources().getString(R.string.other_recall_msg_notice);
			}
		}else if(item.getMsgStatus() == 3) {//删除消息
			showText = context.getResources()
					.getString(R.string.msg_has_delete);
		}

		int status = 1;
		int type = 12;
		GroupMsgItem msgItem = (GroupMsgItem) item.getData();
		if(msgItem != null) {
			status = msgItem.getIsPlayed();
			type = msgItem.getType();
		}
		// As in bindGroupChat, except that the gate is the session manager's message setting.
		int count = IMOApp.getInstance().getSessionManager().getUnreadCount(item.getId());
		if(count != 0) {
			int atCount = item.getType2();
			if( atCount > 0) {
				showText = "[" + atCount + "条]" + showText;
			}
		}
		Bitmap face = null;
		if(sessionInfo != null && !sessionInfo.isOpened()) {
			itemView.setBadgeDot(item.getType2());
			face = AvatarUtil.getResourceAvatar(R.drawable.group_close);
		} else {
			itemView.setBadgeCount(item.getType2());
			if(IMOApp.getInstance().getSettingsManager().isHighlighted()) {
				itemView.setBadgeColor(Color.argb(100,140,221,255));
			}
			else {
				itemView.setBadgeColor(BadgeView.defaultColor);
			}
			face = AvatarUtil.getResourceAvatar(R.drawable.group_open);
		}
		itemView.setFaceBitmap(face, 1);
		itemView.updateRecentItem( item.getId(), title, showText, AppUtils.formatDisplayDate(item.getDate(), item.getTime()), status, type, item.getMsgStatus());
	}

	private void bindNewSocialNotice(RecentContactView itemView, RecentMessageItem item) {
		FileTransferInfo fileTransferInfo = (FileTransferInfo) item.getData();
		String content = "";
		if(fileTransferInfo != null) {
			content = fileTransferInfo.getMd5();
		}

		Bitmap face = AvatarUtil.getResourceAvatar(R.drawable.join_corp2);
		itemView.setFaceBitmap(face, 1);
		itemView.updateSimpleItem(context.getString(R.string.new_social_notice), content, AppUtils.formatDisplayDate(item.getDate(), item.getTime()), 1, item.getType(), item.getMsgStatus());
	}

	private void bindSocialNotice(RecentContactView itemView, RecentMessageItem item) {
		FileTransferInfo fileTransferInfo = (FileTransferInfo) item.getData();
		String content = "";
		if(fileTransferInfo != null) {
			content = fileTransferInfo.getMd5();
		}

		Bitmap face = AvatarUtil.getResourceAvatar(R.drawable.join_corp);
		itemView.setFaceBitmap(face, 1);
		itemView.updateSimpleItem(context.getString(R.string.social_notice), content, AppUtils.formatDisplayDate(item.getDate(), item.getTime()), 1, item.getType(), item.getMsgStatus());
	}

	private void updateSendStatus(RecentMessageItem item,
			RecentContactView itemView) {
		// For direction 2 or msgStatus 3 only the edit icon can appear. The failed icon is hidden
		// otherwise.
		if (item.getDirection() == 2 || item.getMsgStatus() == 3) {
			if (item.getEditFlag() == 1) {
				itemView.setImageViewLastMsgSendEditStatus(View.VISIBLE);
			} else {
				itemView.setImageViewLastMsgSendFailStatus(View.GONE);
			}
		} else {
			// Count 1 with data shows the failed icon and returns, so the sending and draft checks
			// below are skipped.
			if (item.getCount() != 1) {
				itemView.setImageViewLastMsgSendFailStatus(View.GONE);
			}else{
				if(item.getData()!=null){
					itemView.setImageViewLastMsgSendFailStatus(View.VISIBLE);
					return;
				}
			}
			// Count 4 with data means waiting to send or sending.
			if(item.getCount()==4&&item.getData()!=null){//本地等待发送和发送中的显示更新
				itemView.showSendingStatus();
				
			}else if(item.getEditFlag() == 1){//草稿状态
				itemView.setImageViewLastMsgSendEditStatus(View.VISIBLE);
			}
		}
	}

	/**
	 * items becomes null after this, which is why several methods null-check it.
	 */
	public void release() {
		if(items != null) {
			items.clear();
			items = null;
		}
		context = null;
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		if(view instanceof RecentContactView) {
			RecentContactView cview = (RecentContactView) view;
			cview.clearImages();
		}
	}

}
