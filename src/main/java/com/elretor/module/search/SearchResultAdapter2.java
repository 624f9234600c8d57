/*
 * Turns a mixed list of search results into list rows and opens the matching chat screen when a
 * result is tapped; the result kinds are people, groups, sessions, discussions, external contacts,
 * chat-message hits and meeting records. getView reuses a ViewHolder per row and branches on the
 * TreeNode type. It highlights the keyword field in names or message text through
 * SearchHighlighter, then calls setSectionHeader and updateFooter. Those two decide headers,
 * dividers and the "find more" bar by comparing each row's type with its neighbours, so each run
 * of same-type rows forms one section. The keyword and the per-section show flags are adapter
 * state that the caller sets before the list redraws.
 */
package com.elretor.module.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.common.CommonConfig.TransferRecord;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.chat.ChatMeetActivity;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.orgtree.DeptData;
import com.elretor.orgtree.QGroupNode;
import com.elretor.orgtree.SessionNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.TreeNode.NodeType;
import com.elretor.orgtree.UserNode;
import com.elretor.util.AvatarUtil;
import com.elretor.util.HeadPicLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter2 extends BaseAdapter implements
		AbsListView.RecyclerListener {
	/**
	 * Backing list of TreeNode results. The constructor keeps the caller's list object itself
	 * rather than a copy, so changes the caller makes to it show up on the next redraw. A null
	 * argument leaves this empty list in place.
	 */
	private List results = new ArrayList();

	/**
	 * Sets the text to highlight. Null turns off all highlighting, and every branch in getView and
	 * the highlight helpers then shows plain text.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	/**
	 * Each flag controls whether the last row of one section shows its "find more" bar;
	 * updateFooter receives the flag for the section being drawn. The group flag covers both
	 * eQGroup and eSession rows.
	 */
	private boolean showOrganizeMore = false;
	private boolean showGroupMore = false;
	private boolean showDiscussionMore = false;
	private boolean showSessionMore = false;
	private boolean showOuterMore = false;
	private boolean showChatMore = false;
	private boolean showMeetingMore = false;
	public void setShowOrganizeMore(boolean showOrganizeMore) {
		this.showOrganizeMore = showOrganizeMore;
	}

	public void setShowGroupMore(boolean showGroupMore) {
		this.showGroupMore = showGroupMore;
	}

	public void setShowDiscussionMore(boolean showDiscussionMore) {
		this.showDiscussionMore = showDiscussionMore;
	}

	public void setShowSessionMore(boolean showSessionMore) {
		this.showSessionMore = showSessionMore;
	}

	public void setShowOuterMore(boolean showOuterMore) {
		this.showOuterMore = showOuterMore;
	}

	public void setShowChatMore(boolean showChatMore) {
		this.showChatMore = showChatMore;
	}
	

	public void setShowMeetingMore(boolean showMeetingMore) {
		this.showMeetingMore = showMeetingMore;
	}

	private String keyword = null;
	Context context;

	/**
	 * A null data list keeps the empty default, so getCount returns 0 instead of failing.
	 */
	public SearchResultAdapter2(Context context, List data) {
		this.context = context;
		if (data != null) {
			results = data;
		}
	}

	@Override
	public int getCount() {
		return results.size();
	}

	/**
	 * Returns null for an empty list or a position past the end, which lets the neighbour checks
	 * in updateFooter treat "no next row" as a section end. Each element is cast to TreeNode, so
	 * the list must hold only TreeNode objects.
	 */
	public TreeNode getSearchItem(int position) {
		if (results.size() == 0 || position > results.size() - 1) {
			return null;
		}
		return (TreeNode) results.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getSearchItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.search_all_result_view, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.search_title);
			holder.titleUnderline = view.findViewById(R.id.title_undline);
			holder.itemLayout = view.findViewById(R.id.linear_item);
			holder.headImage = (ImageView) view.findViewById(R.id.result_head);
			holder.nameView = (TextView) view.findViewById(R.id.result_name);
			holder.itemBottomUnderline = view
					.findViewById(R.id.item_bottom_undline);

			holder.secondLineView= (TextView) view
					.findViewById(R.id.second_line_show);
			holder.bottomBar = view.findViewById(R.id.search_bottom);
			holder.findMoreView = (TextView) view
					.findViewById(R.id.find_more);
			holder.bottomUnderline = view.findViewById(R.id.bottom_undline);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		TreeNode node = getSearchItem(position);
		if (node != null) {
			// People rows show the user name with an account suffix. For account "li" and a
			// non-empty corp domain "corp" the suffix is "(li@corp)"; with no domain it is "(li)".
			if (node.getType() == NodeType.eUser) {
				setSectionHeader(position, NodeType.eUser, holder.titleView,
						holder.titleUnderline, context.getResources()
								.getString(R.string.search_title_user));
				
				UserNode userNode = (UserNode) node.getData();
				String userId = getUserName(userNode.getId());
				loadAvatar(userId, userNode.getId(), userNode.getDeptId(),
						userNode.getSex(), holder.headImage);
				String corpName = IMOApp.getInstance()
						.getCorpManager().getCorpDomain(
								userNode.getDeptId());
				StringBuffer lastNamestrBuffer = new StringBuffer();
				String lastName="";
				if (!TextUtils.isEmpty(corpName)) {
					lastName = lastNamestrBuffer.append("(").append(userNode.getUserInfo().getUserAccount()).append("@")
							.append(corpName).append(")").toString();
				}else{
					lastName = lastNamestrBuffer.append("(").append(userNode.getUserInfo().getUserAccount()).append(")").toString();
				}
				
				// Match order: the keyword as typed, then lower case, then upper case against the
				// name. After that the simple pinyin is tried, then the full pinyin, both with the
				// lower-cased keyword. The first hit decides which text is highlighted, and any
				// exception from the highlighter falls back to the plain name plus suffix.
				if (keyword==null) {
					holder.nameView.setText(userId+lastName);
				}else {
					try {
						if (userId.contains(keyword)) {
							holder.nameView.setText(SearchHighlighter
									.highlightWithSuffixDefault(userId, keyword, lastName));
						} else if (userId.contains(keyword.toLowerCase())) {
							holder.nameView.setText(SearchHighlighter
									.highlightWithSuffixDefault(userId, keyword.toLowerCase(), lastName));
						} else if (userId.contains(keyword.toUpperCase())) {
							holder.nameView.setText(SearchHighlighter
									.highlightWithSuffixDefault(userId, keyword.toUpperCase(), lastName));
						} else {
							String samllPinyin = userNode.getSimplePinyin();
							String firstPinyin = userNode.getFullPinyin();
							// A simple-pinyin hit is mapped back onto the characters of the name
							// by extractMatch. The returned text is what gets highlighted, ahead
							// of the suffix.
							if (samllPinyin
									.contains(keyword.toLowerCase())) {
								String result = SearchHighlighter.extractMatch(userId,
										samllPinyin,
										keyword.toLowerCase());
								holder.nameView.setText(SearchHighlighter
										.highlightWithSuffixDefault(userId, result, lastName));

							} else if (firstPinyin
									.contains(keyword.toLowerCase())) {
								String result = SearchHighlighter.extractMappedMatch(
										userId, firstPinyin, samllPinyin,
										userNode.getAvatarUrl(), keyword);
								holder.nameView.setText(SearchHighlighter
										.highlightWithSuffixDefault(userId, result, lastName));
							} else {
								holder.nameView.setText(userId+lastName);
							}
						}
					} catch (Exception e) {
						holder.nameView.setText(userId+lastName);
					}
				}
				holder.secondLineView.setVisibility(View.GONE);
				updateFooter(position, NodeType.eUser,
						holder.itemBottomUnderline, holder.bottomBar,
						holder.findMoreView, holder.bottomUnderline, context
								.getResources().getString(
										R.string.find_more_orginze),
						showOrganizeMore);
			} else if (node.getType() == NodeType.eQGroup
					|| NodeType.eSession == node.getType()) {
				setSectionHeader(position, node.getType(), holder.titleView,
						holder.titleUnderline, context.getResources()
								.getString(R.string.search_title_group));

				if (NodeType.eQGroup == node.getType()) {
					QGroupNode groupNode = (QGroupNode) node.getData();
					holder.headImage.setImageBitmap(AvatarUtil
							.getResourceAvatar(R.drawable.group_open));
					String groupName = groupNode.getName();
					// An unchecked group highlights its own name and hides the second line. A
					// checked group shows the plain name, and its second line shows the first
					// member found for it, prefixed with the "contains" string.
					if (!groupNode.isChecked()) {
						holder.secondLineView.setVisibility(View.GONE);
						String samllPinyin = groupNode.getSimplePinyin();
						String firstPinyin = groupNode.getFullPinyin();
						String remark = groupNode.getGroupRemark();
						highlightText(holder.nameView, groupName, samllPinyin,
								firstPinyin, remark, keyword);
					} else {
						holder.secondLineView.setVisibility(View.VISIBLE);
						holder.nameView.setText(groupName);
						// getMapType2 is looked up by the group id and yields a list of member
						// user ids. Only the first id is used and resolved through getMapType1. A
						// missing list, an empty list or an unknown user hides the second line.
						List chat = (List) SessionManager.getInstance()
								.getMapType2().get(groupNode.getId());
						if (chat != null && chat.size() > 0) {
							// 群成员
							int uid = (Integer) chat.get(0);
							UserBaseInfo userInfo = (UserBaseInfo) SessionManager
									.getInstance().getMapType1()
									.get(uid);
							if (userInfo != null) {
								String userName = userInfo
										.getName();
								String samllPinyin = userInfo.getSimplePYOrEmpty();
								String firstPinyin = userInfo.getSpellingPY();
								String remark = userInfo.getSpaceSpellingPY();
								highlightTextWithPrefix(holder.secondLineView, userName,
										samllPinyin, firstPinyin, remark,
										keyword);
							}else {
								holder.secondLineView.setVisibility(View.GONE);
							}
						} else {
							holder.secondLineView.setVisibility(View.GONE);
						}
					}

				} else {
					// The head image depends on isEnabledSession: the discussion drawable when
					// true, otherwise the group drawable.
					SessionNode sessionNode = (SessionNode) node.getData();
					if (sessionNode.isEnabledSession()) {// 是否是讨论组
						holder.headImage.setImageBitmap(AvatarUtil
								.getResourceAvatar(R.drawable.task_discussion));
					} else {
						holder.headImage.setImageBitmap(AvatarUtil
								.getResourceAvatar(R.drawable.group_open));
					}
					String groupName = sessionNode.getName();
					if (!sessionNode.isChecked()) {
						holder.secondLineView.setVisibility(View.GONE);
						String samllPinyin = sessionNode.getSimplePinyin();
						String firstPinyin = sessionNode.getFullPinyin();
						String remark = sessionNode.getRemark();
						highlightText(holder.nameView, groupName, samllPinyin,
								firstPinyin, remark, keyword);

					} else {
						holder.secondLineView.setVisibility(View.VISIBLE);
						holder.nameView.setText(groupName);
						// Sessions look up members in getMapType3 by session id; the remaining
						// steps match the group branch above.
						List chat = (List) SessionManager.getInstance()
								.getMapType3().get(sessionNode.getId());
						if (chat != null && chat.size() > 0) {
							// 群成员
							int uid = (Integer) chat.get(0);
							UserBaseInfo userInfo = (UserBaseInfo) SessionManager
									.getInstance().getMapType1()
									.get(uid);
							if (userInfo != null) {
								String userName = userInfo
										.getName();
								String samllPinyin = userInfo.getSimplePYOrEmpty();
								String firstPinyin = userInfo.getSpellingPY();
								String remark = userInfo.getSpaceSpellingPY();
								highlightTextWithPrefix(holder.secondLineView, userName,
										samllPinyin, firstPinyin, remark,
										keyword);
							}else {
								holder.secondLineView.setVisibility(View.GONE);
							}
						} else {
							holder.secondLineView.setVisibility(View.GONE);
						}
						
					}
				}

				updateFooter(position, node.getType(),
						holder.itemBottomUnderline, holder.bottomBar,
						holder.findMoreView, holder.bottomUnderline, context
								.getResources().getString(
										R.string.find_more_group),
						showGroupMore);
			} else if (node.getType() == NodeType.eDiscussion) {
				// Discussion rows repeat the session rendering under their own header, footer text
				// and showDiscussionMore flag. Member lookup also goes through getMapType3.
				setSectionHeader(position, NodeType.eDiscussion,
						holder.titleView, holder.titleUnderline, context
								.getResources().getString(
										R.string.search_title_discussion));

				SessionNode sessionNode = (SessionNode) node.getData();
				if (sessionNode.isEnabledSession()) {
					holder.headImage.setImageBitmap(AvatarUtil
							.getResourceAvatar(R.drawable.task_discussion));
				} else {
					holder.headImage.setImageBitmap(AvatarUtil
							.getResourceAvatar(R.drawable.group_open));
				}
				String discussionName = sessionNode.getName();

				if (!sessionNode.isChecked()) {
					holder.secondLineView.setVisibility(View.GONE);
					String samllPinyin = sessionNode.getSimplePinyin();
					String firstPinyin = sessionNode.getFullPinyin();
					String remark = sessionNode.getRemark();
					highlightText(holder.nameView, discussionName, samllPinyin,
							firstPinyin, remark, keyword);
				}else {
					holder.secondLineView.setVisibility(View.VISIBLE);
					holder.nameView.setText(discussionName);
					List chat =(List) SessionManager.getInstance().getMapType3().get(sessionNode.getId());
					if (chat != null && chat.size() > 0) {
						// 群成员
						int uid =  (Integer) chat.get(0);
						UserBaseInfo userInfo = (UserBaseInfo) SessionManager.getInstance().getMapType1().get(uid);
						if (userInfo != null) {
							String userName = userInfo
									.getName();
							String samllPinyin = userInfo.getSimplePYOrEmpty();
							String firstPinyin = userInfo.getSpellingPY();
							String remark = userInfo.getSpaceSpellingPY();
							highlightTextWithPrefix(holder.secondLineView, userName,
									samllPinyin, firstPinyin, remark,
									keyword);
						}else {
							holder.secondLineView.setVisibility(View.GONE);
						}
					} else {
						holder.secondLineView.setVisibility(View.GONE);
					}
				}
				updateFooter(position, NodeType.eDiscussion,
						holder.itemBottomUnderline, holder.bottomBar,
						holder.findMoreView, holder.bottomUnderline, context
								.getResources().getString(
										R.string.find_more_discussion),
						showDiscussionMore);
			} 
			else if (node.getType() == NodeType.eExternalGroup) {
				setSectionHeader(position, NodeType.eExternalGroup,
						holder.titleView, holder.titleUnderline, context
								.getResources().getString(
										R.string.search_title_outer_contator));

				UserNode userNode = (UserNode) node.getData();
				String userName = userNode.getName();
				loadAvatar(userName, userNode.getId(), userNode.getDeptId(),
						userNode.getSex(), holder.headImage);

				if (keyword == null) {
					holder.nameView.setText(userName);
				} else {
					try {
						if (userName.contains(keyword)) {
							holder.nameView.setText(SearchHighlighter
									.buildSnippet(userName, keyword));
						} else if (userName.contains(keyword.toLowerCase())) {
							holder.nameView.setText(SearchHighlighter
									.buildSnippet(userName,
											keyword.toLowerCase()));
						} else if (userName.contains(keyword.toUpperCase())) {
							holder.nameView.setText(SearchHighlighter
									.buildSnippet(userName,
											keyword.toUpperCase()));
						} else {
							String samllPinyin = userNode.getSimplePinyin();
							if (samllPinyin.contains(keyword)) {
								String result = SearchHighlighter.extractMatch(
										userName, samllPinyin, keyword);
								holder.nameView.setText(SearchHighlighter
										.buildSnippet(userName, result));
							} else {
								holder.nameView.setText(userName);
							}
						}
					} catch (Exception e) {
						holder.nameView.setText(userName);
					}

				}
				// The second line shows the corp name for the contact's dept id and is hidden when
				// that name is empty.
				String remark = IMOApp
						.getInstance()
						.getCorpManager()
						.getCorpName(
								userNode.getDeptId());
				if (!TextUtils.isEmpty(remark)) {
					holder.secondLineView.setVisibility(View.VISIBLE);
					holder.secondLineView.setText(remark);
				}else {
					holder.secondLineView.setVisibility(View.GONE);
				}
				updateFooter(position, NodeType.eExternalGroup,
						holder.itemBottomUnderline, holder.bottomBar,
						holder.findMoreView, holder.bottomUnderline, context
								.getResources().getString(
										R.string.find_more_outer_contact),
						showOuterMore);
			} else if (node.getType() == NodeType.eChatMessage) { // 聊天记录

				setSectionHeader(position, NodeType.eChatMessage,
						holder.titleView, holder.titleUnderline, context
								.getResources().getString(
										R.string.search_title_chatmessage));
				// Chat-message hits carry their data in a DeptData: the remark is the title, and
				// the dept id picks the avatar. A dept id of 1 builds a person avatar from
				// userCount as the id, total as the sex and parentDeptId as the dept. Dept ids 2
				// and 3 get the fixed group drawable.
				DeptData data = (DeptData) node.getData();
				String remark = data.getRemark();
				holder.nameView.setText(remark);

				if (data.getDeptId() == 1) {
					String name = remark;
					int uid = data.getUserCount();
					int sex = data.getTotal();
					int deptId = data.getParentDeptId();
					loadAvatar(name, uid, deptId, sex, holder.headImage);
				} else if (data.getDeptId() == 2) {
					holder.headImage.setImageBitmap(AvatarUtil
							.getResourceAvatar(R.drawable.group_open));
				} else if (data.getDeptId() == 3) { //会话
					holder.headImage.setImageBitmap(AvatarUtil
							.getResourceAvatar(R.drawable.group_open));
				}
				// Members holds the matching records. With more than one, the second line shows
				// the count formatted into about_key_chat_msg, for example 3 gives that string
				// with 3 filled in. With exactly one, it shows that record's sourcePath,
				// highlighted with the same three-case order used for names.
				int size = data.getMembers().size();
				holder.secondLineView.setVisibility(View.VISIBLE);
				if (size > 1) {
					String showmsg = String.format(context
							.getResources().getString(
									R.string.about_key_chat_msg), size);
					holder.secondLineView.setText(showmsg);
				} else if (size == 1) {
					String showmsg = ((TransferRecord) data.getMembers().get(0)).sourcePath;
					if (keyword == null) {
						holder.secondLineView.setText(showmsg);
					} else {
						try {
							if (showmsg.contains(keyword)) {
								holder.secondLineView.setText(SearchHighlighter
										.buildSnippet(showmsg, keyword));
							} else if (showmsg.contains(keyword.toLowerCase())) {
								holder.secondLineView.setText(SearchHighlighter
										.buildSnippet(showmsg, keyword.toLowerCase()));
							} else if (showmsg.contains(keyword.toUpperCase())) {
								holder.secondLineView.setText(SearchHighlighter
										.buildSnippet(showmsg, keyword.toUpperCase()));
							} else {
								holder.secondLineView.setText(showmsg);
							}
						} catch (Exception e) {
							holder.secondLineView.setText(showmsg);
						}

					}
				}
				updateFooter(position, NodeType.eChatMessage,
						holder.itemBottomUnderline, holder.bottomBar,
						holder.findMoreView, holder.bottomUnderline, context
								.getResources().getString(
										R.string.find_more_chat), showChatMore);
			} else if (node.getType() == NodeType.eMeeting) {
				// Meeting records are drawn the same way as chat-message hits. They differ only in
				// the meeting drawable for dept ids 2 and 3, the header and footer strings, and
				// the showMeetingMore flag.
				setSectionHeader(position, NodeType.eMeeting,
						holder.titleView, holder.titleUnderline, context
						.getResources().getString(
								R.string.workmetting_recode));
		DeptData data = (DeptData) node.getData();	
		String remark = data.getRemark();
		holder.nameView.setText(remark);
		
		if (data.getDeptId() == 1) {
			String name = remark;
			int uid = data.getUserCount();
			int sex = data.getTotal();
			int deptId = data.getParentDeptId();
			loadAvatar(name, uid, deptId, sex, holder.headImage);
		} else if (data.getDeptId() == 2) {
			holder.headImage.setImageBitmap(AvatarUtil
					.getResourceAvatar(R.drawable.work_meeting_normal));
		} else if (data.getDeptId() == 3) {
			holder.headImage.setImageBitmap(AvatarUtil
					.getResourceAvatar(R.drawable.work_meeting_normal));
		} 
		else if (data.getDeptId() == 3) {
			holder.headImage.setImageBitmap(AvatarUtil
					.getResourceAvatar(R.drawable.work_meeting_normal));
		}
		// Same count-or-single-record rule as the chat-message branch: more than one record shows
		// the count string, exactly one shows its highlighted sourcePath.
		int size = data.getMembers().size();
		holder.secondLineView.setVisibility(View.VISIBLE);
		if (size > 1) {
			String showmsg = String.format(context
					.getResources().getString(
							R.string.about_key_chat_msg), size);
			holder.secondLineView.setText(showmsg);
		} else if (size == 1) {
			String showmsg = ((TransferRecord) data.getMembers().get(0)).sourcePath;
			if (keyword == null) {
				holder.secondLineView.setText(showmsg);
			} else {
				try {
					if (showmsg.contains(keyword)) {
						holder.secondLineView.setText(SearchHighlighter
								.buildSnippet(showmsg, keyword));
					} else if (showmsg.contains(keyword.toLowerCase())) {
						holder.secondLineView.setText(SearchHighlighter
								.buildSnippet(showmsg, keyword.toLowerCase()));
					} else if (showmsg.contains(keyword.toUpperCase())) {
						holder.secondLineView.setText(SearchHighlighter
								.buildSnippet(showmsg, keyword.toUpperCase()));
					} else {
						holder.secondLineView.setText(showmsg);
					}
				} catch (Exception e) {
					holder.secondLineView.setText(showmsg);
				}

			}
				}
			updateFooter(position, NodeType.eMeeting,
					holder.itemBottomUnderline, holder.bottomBar,
					holder.findMoreView, holder.bottomUnderline, context
						.getResources().getString(
								R.string.meeting_history_more), showMeetingMore);
			}
			// A new click listener is bound on every getView call, so a recycled row never keeps
			// the node of the row it last showed. The find-more listener is set only when
			// updateFooter left the bar visible; a hidden bar keeps its old listener but takes no
			// clicks while GONE.
			ResultClickListener clickListener = new ResultClickListener(
					this);
			clickListener.result = node;
			holder.itemLayout.setOnClickListener(clickListener);
			if (holder.bottomBar.getVisibility() == View.VISIBLE) {
				MyFindMoreClickListener moreClickListener = new MyFindMoreClickListener(
						this);
				moreClickListener.type = node.getType();
				holder.bottomBar.setOnClickListener(moreClickListener);
			}
		}
		return view;
	}
	/**
	 * Caches the child views of one inflated row; it is stored as the row view's tag and read back
	 * on reuse.
	 */
	static class ViewHolder {
		TextView titleView;
		View titleUnderline;
		View itemLayout;
		ImageView headImage;
		TextView nameView;
		TextView secondLineView;
		View itemBottomUnderline;
		View bottomBar;
		TextView findMoreView;
		View bottomUnderline;
	}

	/**
	 * Starts the screen for a result. People and external contacts open ChatActivity with chatType
	 * 1 plus cid and uid. Groups use chatType 2 with group_id, and sessions and discussions use
	 * chatType 3 with session_id. Each of these also sets the search flag.
	 */
	void openItem(TreeNode treeNode) {
		if (treeNode != null) {
			if (treeNode.getType() == NodeType.eUser
					|| treeNode.getType() == NodeType.eExternalGroup) {
				UserNode userNode = (UserNode) treeNode.getData();
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("cid", userNode.getDeptId());
				intent.putExtra("uid", userNode.getId());
				intent.putExtra("search", true);
				intent.putExtra("chatType", 1);
				context.startActivity(intent);
			} else if (treeNode.getType() == NodeType.eQGroup) {
				QGroupNode groupNode = (QGroupNode) treeNode.getData();
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("group_id", groupNode.getId());
				intent.putExtra("search", true);
				intent.putExtra("chatType", 2);
				context.startActivity(intent);
			} else if (treeNode.getType() == NodeType.eSession
					|| treeNode.getType() == NodeType.eDiscussion) {
				SessionNode sessionNode = (SessionNode) treeNode.getData();
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("session_id", sessionNode.getId());
				intent.putExtra("search", true);
				intent.putExtra("chatType", 3);
				context.startActivity(intent);
			} else if (treeNode.getType() == NodeType.eChatMessage || NodeType.eMeeting == treeNode.getType()) {
				// For message and meeting hits, more than one record hands the DeptData to
				// SessionManager and opens ShowSearchChatMsgActivity with the count and keyword.
				// Otherwise the dept id picks person (1), group (2) or session (3). These paths
				// read members.get(0), so they rely on exactly one record being present; an empty
				// list makes get(0) throw.
				DeptData deptData = (DeptData) treeNode.getData();
				int n = deptData.getMembers().size();
				int t = deptData.getDeptId();
				if (n > 1) {
					SessionManager.getInstance().setSearchInfo(deptData);
					Intent intent = new Intent(context,
							ShowSearchChatMsgActivity.class);
					intent.putExtra("chat_sum", n);
					intent.putExtra("search_filterString", keyword);
					context.startActivity(intent);
				} else if (t == 1) {
					// A meeting hit opens ChatMeetActivity from the WorkRingRecentItem stored
					// under getName2. If no such item is found, the tap does nothing.
					if (NodeType.eMeeting == treeNode.getType()) {
						WorkRingRecentItem chatItem = ChatDataManager.getInstance().getWorkRingRecentItem(deptData.getName2());
						if (chatItem != null) {
							Intent intent = new Intent(context,
									ChatMeetActivity.class);
							intent.putExtra("chatType", chatItem.getChatType());
							intent.putExtra("uid", chatItem.getChatId());
							intent.putExtra("cid", Integer.MAX_VALUE);
							intent.putExtra("rid", chatItem.getRid());
							intent.putExtra("senderUid", chatItem.getSenderUid());
							intent.putExtra("senderCid", chatItem.getSenderCid());
							intent.putExtra("clientMsgId", ((TransferRecord) deptData.getMembers().get(0)).startTime);
							intent.putExtra("is_open", chatItem.getOpenType());
							// Copies the receiver ids into a new ArrayList so they can go into the
							// intent as a Serializable extra. A null source gives an empty list
							// instead of a null extra.
							ArrayList receiveUids = new ArrayList(chatItem.getReceiversUid() == null ? 0 : chatItem.getReceiversUid().size());
							if(chatItem.getReceiversUid() != null) {
								receiveUids.addAll(chatItem.getReceiversUid());
							}
							intent.putExtra("receive_uids", receiveUids);
							context.startActivity(intent);
						}
						
					} else {
						// Person message hits reuse DeptData fields as ids: parentDeptId becomes
						// cid, and userCount becomes uid, the same fields getView uses for the
						// avatar. The first record's startTime is sent as clientMsgId.
						Intent intent = new Intent(context, ChatActivity.class);
						intent.putExtra("cid", deptData.getParentDeptId());
						intent.putExtra("uid", deptData.getUserCount());
						intent.putExtra("search", true);
						intent.putExtra("clientMsgId", ((TransferRecord) deptData.getMembers().get(0)).startTime);
						intent.putExtra("chatType", 1);
						
						context.startActivity(intent);
					}
				
				} else if (t == 2) {
					if ( NodeType.eMeeting == treeNode.getType()) {
						// Same lookup and extras as the person meeting case, except the chat id is
						// sent as group_id and no cid is added.
						WorkRingRecentItem chatItem = ChatDataManager.getInstance().getWorkRingRecentItem(deptData.getName2());
						if (chatItem != null) {
							Intent intent = new Intent(context,
									ChatMeetActivity.class);
							intent.putExtra("chatType", chatItem.getChatType());
							intent.putExtra("group_id", chatItem.getChatId());
							intent.putExtra("rid", chatItem.getRid());
							intent.putExtra("senderUid", chatItem.getSenderUid());
							intent.putExtra("senderCid", chatItem.getSenderCid());
							intent.putExtra("clientMsgId", ((TransferRecord) deptData.getMembers().get(0)).startTime);
							intent.putExtra("is_open", chatItem.getOpenType());
							ArrayList receiveUids = new ArrayList(chatItem.getReceiversUid() != null ? chatItem.getReceiversUid().size() : 0);
							if(chatItem.getReceiversUid() != null) {
								receiveUids.addAll(chatItem.getReceiversUid());
							}
							intent.putExtra("receive_uids", receiveUids);
							context.startActivity(intent);
						}
						
					} else {
						// For group message hits, childCount is sent as the group id.
						Intent intent = new Intent(context, ChatActivity.class);
						intent.putExtra("group_id", deptData.getChildCount());
						intent.putExtra("search", true);
						intent.putExtra("clientMsgId", ((TransferRecord) deptData.getMembers().get(0)).startTime);
						intent.putExtra("chatType", 2);
						context.startActivity(intent);
					}
					
				} else if (t == 3) {
					if ( NodeType.eMeeting == treeNode.getType()) {
						// Same as the other meeting cases, with the chat id sent as session_id.
						WorkRingRecentItem chatItem = ChatDataManager.getInstance().getWorkRingRecentItem(deptData.getName2());
						if (chatItem != null) {
							Intent intent = new Intent(context,
									ChatMeetActivity.class);
							intent.putExtra("chatType", chatItem.getChatType());
							intent.putExtra("session_id", chatItem.getChatId());
							intent.putExtra("rid", chatItem.getRid());
							intent.putExtra("senderUid", chatItem.getSenderUid());
							intent.putExtra("senderCid", chatItem.getSenderCid());
							intent.putExtra("clientMsgId", ((TransferRecord) deptData.getMembers().get(0)).startTime);
							intent.putExtra("is_open", chatItem.getOpenType());
							ArrayList receiveUids = new ArrayList(chatItem.getReceiversUid() != null ? chatItem.getReceiversUid().size() : 0);
							if(chatItem.getReceiversUid() != null) {
								receiveUids.addAll(chatItem.getReceiversUid());
							}
							intent.putExtra("receive_uids", receiveUids);
							context.startActivity(intent);
						}
						
					} else {
						// For session message hits, childCount is sent as the session id with
						// chatType 3.
						Intent intent = new Intent(context, ChatActivity.class);
						intent.putExtra("session_id", deptData.getChildCount());
						intent.putExtra("search", true);
						intent.putExtra("clientMsgId", ((TransferRecord) deptData.getMembers().get(0)).startTime);
						intent.putExtra("chatType", 3);
						context.startActivity(intent);
					}
					
				}

			}
		}

	}

	@Override
	public void onMovedToScrapHeap(View view) {

	}

	private String getUserName(int uid) {
		return IMOApp.getInstance().getUserManager()
				.getUserName(uid);

	}

	/**
	 * Builds the avatar from the cached head picture. The first character of the name is passed as
	 * a letter fallback, or "" when the name is empty or null. A sex value of exactly 1 is passed
	 * as true, and any other value as false. The title-bar face height is used for both width and
	 * height.
	 */
	private void loadAvatar(String name, int id, int cid, int sex,
			ImageView headImage) {
		String firstChar = "";
		if (!TextUtils.isEmpty(name)) {
			firstChar = name.substring(0, 1);
		}
		Bitmap avatar = getAvatarBitmap(id, cid);
		float dimen = IMOApp
				.getInstance()
				.getResources().getDimension(R.dimen.titlebar_face_height);
		AvatarUtil.setAvatarImage(sex == 1 ? true : false, firstChar, headImage,
				context, dimen, dimen, avatar, CommonConfig.iconRoundCorner);
	}

	/**
	 * Looks the picture up by user id only in HeadPicLoader's cache.
	 */
	private Bitmap getAvatarBitmap(int id, int cid) {
		return HeadPicLoader.getInstance().getCachedHeadPic(id);
	}

	/**
	 * Highlights a group, session or discussion name using buildSnippet. The null test and the
	 * three case variants use the keyword field, while the pinyin tests use filterString. getView
	 * always passes the keyword field as filterString, so both hold the same value. Any exception
	 * falls back to the plain name.
	 */
	private void highlightText(TextView view, String oldString,
			String tempSmallPinyin, String tempFullPinyin, String tempRemark,
			String filterString) {
		if (keyword==null) {
			view.setText(oldString);
		}else {
			try {
				if (oldString.contains(keyword)) {
					view.setText(SearchHighlighter.buildSnippet(
							oldString, keyword));
				} else if (oldString.contains(keyword.toLowerCase())) {
					view.setText(SearchHighlighter.buildSnippet(
							oldString, keyword.toLowerCase()));
				} else if (oldString.contains(keyword.toUpperCase())) {
					view.setText(SearchHighlighter.buildSnippet(
							oldString, keyword.toUpperCase()));
				} else if (tempSmallPinyin
						.contains(filterString.toLowerCase())) {
					String result = SearchHighlighter.extractMatch(
							oldString, tempSmallPinyin,
							filterString.toLowerCase());
					view.setText(SearchHighlighter.buildSnippet(
							oldString, result));

				} else if (tempFullPinyin
						.contains(filterString.toLowerCase())) {
					// A full-pinyin hit passes the full pinyin, simple pinyin and remark to
					// extractMappedMatch to find the part of the name to highlight.
					String result = SearchHighlighter.extractMappedMatch(
							oldString, tempFullPinyin,
							tempSmallPinyin, tempRemark, filterString);
					view.setText(SearchHighlighter.buildSnippet(
							oldString, result));
				} else {
					view.setText(oldString);
				}
			} catch (Exception e) {
				view.setText(oldString);
				return;
			}

		}
	}
	/**
	 * Same matching order as highlightText, but every result, including the no-keyword and failure
	 * cases, starts with the "contains" string. It is used for the member shown on a checked group
	 * or session's second line.
	 */
	private void highlightTextWithPrefix(TextView view, String oldString,
			String tempSmallPinyin, String tempFullPinyin, String tempRemark,
			String filterString) {
		if (keyword==null) {
			
			view.setText(context.getResources().getString(R.string.contains)+""+oldString);
			
		}else {
			try {
				if (oldString.contains(keyword)) {
					view.setText(SearchHighlighter.prependHighlight(
							oldString, keyword,context.getResources().getString(R.string.contains)));
				} else if (oldString.contains(keyword.toLowerCase())) {
					view.setText(SearchHighlighter.prependHighlight(
							oldString, keyword.toLowerCase(),context.getResources().getString(R.string.contains)));
				} else if (oldString.contains(keyword.toUpperCase())) {
					view.setText(SearchHighlighter.prependHighlight(
							oldString, keyword.toUpperCase(),context.getResources().getString(R.string.contains)));
				} else if (tempSmallPinyin
						.contains(filterString.toLowerCase())) {
					String result = SearchHighlighter.extractMatch(
							oldString, tempSmallPinyin,
							filterString.toLowerCase());
					view.setText(SearchHighlighter.prependHighlight(
							oldString, result,context.getResources().getString(R.string.contains)));

				} else if (tempFullPinyin
						.contains(filterString.toLowerCase())) {
					String result = SearchHighlighter.extractMappedMatch(
							oldString, tempFullPinyin,
							tempSmallPinyin, tempRemark, filterString);
					view.setText(SearchHighlighter.prependHighlight(
							oldString, result,context.getResources().getString(R.string.contains)));
				} else {
					view.setText(context.getResources().getString(R.string.contains)+""+oldString);
				}
			} catch (Exception e) {
				view.setText(context.getResources().getString(R.string.contains)+""+oldString);
				return;
			}

		}
	}

	/**
	 * Shows the header only on the first row of a section. Example with types [eQGroup, eSession,
	 * eUser]: row 0 shows the group header, and row 1 hides it because an eSession after an
	 * eQGroup counts as the same section. Row 2 shows the user header. For position 0 the previous
	 * row is never read, and for any later valid position that row exists.
	 */
	private void setSectionHeader(int position, NodeType nodetype,
			TextView itemTitle, View titleUnderline, String title) {
		if (position != 0
				&& getSearchItem(position - 1).getType() == nodetype) {
			itemTitle.setVisibility(View.GONE);
			titleUnderline.setVisibility(View.GONE);
		} else if (position > 0
				&& nodetype == NodeType.eSession
				&& getSearchItem(position - 1).getType() == NodeType.eQGroup) {
			itemTitle.setVisibility(View.GONE);
			titleUnderline.setVisibility(View.GONE);
		} else {
			itemTitle.setVisibility(View.VISIBLE);
			titleUnderline.setVisibility(View.VISIBLE);
			itemTitle.setText(title);
		}
	}

	private void updateFooter(int position, NodeType nodeType, View line,
			View bottomBar, TextView textview, View itemLine, String footerStr,
			boolean isShow) {
		// The "find more" bar appears only when this section's flag is set and this row is the
		// last of its section. getSearchItem returns null past the end, so with 3 results the row at
		// position 2 sees null for position 3 and shows the bar.
		if (isShow) {
			// The same eQGroup-then-eSession rule applies here, so a group run followed by
			// sessions shows its bar only after the last session row.
			if (getSearchItem(position + 1) == null
					|| (getSearchItem(position + 1).getType() != nodeType
					&& !(nodeType == NodeType.eQGroup && getSearchItem(position + 1).getType() == NodeType.eSession))) {
				line.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
				textview.setText(footerStr);
			} else {
				line.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
			}
		} else {
			line.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		}
		// The per-item divider is hidden when the next row belongs to the same section, counting
		// an eSession after an eQGroup. It is shown on the last row of each section and on the
		// final row of the list.
		if (getSearchItem(position + 1) != null && (
				getSearchItem(position + 1).getType() == nodeType
				||  
				( getSearchItem(position + 1).getType() == NodeType.eSession && nodeType == NodeType.eQGroup) ) ) {
			itemLine.setVisibility(View.GONE);
		} else {
			itemLine.setVisibility(View.VISIBLE);
		}
	}
}
