/*
 * Binds search result nodes to list rows and opens the matching screen when a row is clicked.
 * getView picks a branch from each node's NodeType, sets an avatar or fixed icon, and highlights
 * the keyword in the name or message text through a cascade of as-typed, lower-case, upper-case
 * and pinyin matches. Each bound row gets an ItemClickListener that calls back into openResult,
 * which builds an Intent for ChatActivity, ChatMeetActivity or ShowSearchChatMsgActivity from the
 * same node. The keyword from setKeyword is read at bind time for highlighting and at click time
 * for the message list screen.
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

/**
 * Adapter for the combined search result list, one section per result type.
 */
public class SearchResultAdapter extends BaseAdapter implements
        AbsListView.RecyclerListener {
    /**
     * Used for inflation, resources and starting activities; checked group, session and discussion
     * rows also cast it to AboutMorelSearchActivity, so those rows need that host.
     */
    private Context context;
    /**
     * Holds TreeNode entries; the constructor keeps the caller's list reference itself, so the
     * caller's changes appear after notifyDataSetChanged. A null argument leaves this empty list
     * in place.
     */
    private List results = new ArrayList();
    /**
     * Null means no search term: names and messages are shown plain and no matching is attempted.
     */
    private String keyword = null;

    /**
     * Delegates to getResultItem, so positions past the end give null rather than an exception.
     */
    public Object getItem(int position) {
        return getResultItem(position);
    }

    public SearchResultAdapter(Context context, List results) {
        this.context = context;
        if (results != null) {
            this.results = results;
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    /**
     * An empty list or a position at or beyond the size gives null, which getView treats as a row
     * with nothing to bind. Entries are cast to TreeNode, so the list must hold only TreeNode
     * objects.
     */
    public TreeNode getResultItem(int position) {
        if (results.size() == 0 || position >= results.size()) {
            return null;
        }
        return (TreeNode) results.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Holder pattern: a new row is inflated and its child views looked up once, then kept in
        // the tag; recycled rows reuse that holder. Because rows are recycled, each branch below
        // sets text and visibility again rather than relying on layout defaults.
        if (convertView == null) {
            // Inflated with a null parent, so the root's XML layout parameters are not resolved
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.search_all_about_result_view, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.search_title);
            holder.titleUnderline = convertView
                    .findViewById(R.id.title_undline);
            holder.itemLayout = convertView
                    .findViewById(R.id.linear_item);
            holder.headImage = (ImageView) convertView
                    .findViewById(R.id.result_head);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.result_name);
            holder.secondLineView = (TextView) convertView.findViewById(R.id.second_line_show);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Null for a stale position; in that case nothing below runs and the row keeps its
        // previous content and listener.
        TreeNode resultItem = getResultItem(position);


        if (resultItem != null) {
            if (resultItem.getType() == NodeType.eUser) {
                bindTitle(position, holder.titleView, holder.titleUnderline, context.getResources().getString(R.string.search_title_user));

                UserNode userNode = (UserNode) resultItem.getData();

                String name = userNode.getName();
                // The name's first character is the fallback avatar letter, and the cached head
                // picture is looked up by user id.
                loadHeadImage(name, userNode.getId(), userNode.getDeptId(), userNode.getSex(), holder.headImage);
                // Display-name suffix appended after the name on every path, highlighted or not.
                String userShowRemark = IMOApp.getInstance().getUserManager().getUserDisplayName(userNode.getId() , userNode.getDeptId());
                if (keyword == null) {
                    holder.nameView.setText(name + userShowRemark);
                } else {

                    // Cascade: the name is searched for the keyword as typed, then lower-cased,
                    // then upper-cased, and the first hit is highlighted. For example keyword "Li"
                    // against name "lily" fails as typed, succeeds lower-cased, and "li" is
                    // highlighted. Pinyin forms are tried only when all three fail.
                    try {
                        if (name.contains(keyword)) {
                            holder.nameView.setText(SearchHighlighter.highlightWithSuffixDefault(name, keyword, userShowRemark));
                        } else if (name.contains(keyword.toLowerCase())) {
                            holder.nameView.setText(SearchHighlighter.highlightWithSuffixDefault(name, keyword.toLowerCase(), userShowRemark));
                        } else if (name.contains(keyword.toUpperCase())) {
                            holder.nameView.setText(SearchHighlighter.highlightWithSuffixDefault(name, keyword.toUpperCase(), userShowRemark));
                        } else {
                            String spellPY = userNode.getSimplePinyin();
                            // getAvatarUrl() is read separately below.
                            String fullSpellPY = userNode.getFullPinyin();
                            // Initials match: the lower-cased keyword is found in the simple
                            // pinyin, and the string extractMatch derives from name, initials and
                            // keyword is what gets highlighted; for example initials "zs" match
                            // keyword "ZS" here after lower-casing.
                            if (spellPY.contains(keyword.toLowerCase())) {
                                String match = SearchHighlighter.extractMatch(name, spellPY, keyword.toLowerCase());
                                holder.nameView.setText(SearchHighlighter.highlightWithSuffixDefault(name, match, userShowRemark));
                            } else {
                                // Full pinyin is tried last; extractMappedMatch receives both
                                // pinyin forms, the avatar URL and the keyword as typed, and its
                                // result is highlighted.
                                if (fullSpellPY.contains(keyword.toLowerCase())) {
                                    String original = userNode.getAvatarUrl();
                                    String match = SearchHighlighter.extractMappedMatch(name, fullSpellPY, spellPY, original, keyword);
                                    holder.nameView.setText(SearchHighlighter.highlightWithSuffixDefault(name, match, userShowRemark));
                                } else {
                                    holder.nameView.setText(name + userShowRemark);
                                }
                            }

                        }
                    } catch (Exception e) {
                        // Any failure in matching, such as a null pinyin string, falls back to the
                        // plain name plus suffix.
                        holder.nameView.setText(name + userShowRemark);
                    }
                }
                // User rows never show a second line; it is hidden explicitly because the view may
                // come from a row of another type.
                holder.secondLineView.setVisibility(View.GONE);

            } else if (resultItem.getType() == NodeType.eQGroup
                    || NodeType.eSession == resultItem.getType()) {
                // Groups and sessions share one section title and the same group icon.
                bindTitle(position, holder.titleView, holder.titleUnderline, context.getResources().getString(R.string.search_title_group));

                if (resultItem.getType() == NodeType.eQGroup) {
                    QGroupNode groupNode = (QGroupNode) resultItem.getData();

                    holder.headImage.setImageBitmap(AvatarUtil.getResourceAvatar(R.drawable.group_open));

                    String name = groupNode.getName();
                    // An unchecked node is matched on its own name, initials, full pinyin and
                    // remark. A checked node shows its name plain and uses the second line for the
                    // first member listed for it by the host activity.
                    if(!groupNode.isChecked()){
                        holder.secondLineView.setVisibility(View.GONE);
                        String simplePinyin = groupNode.getSimplePinyin();
                        String fullPinyin = groupNode.getFullPinyin();
                        String groupRemark = groupNode.getGroupRemark();
                        highlightName(holder.nameView, name, simplePinyin, fullPinyin, groupRemark, keyword);
                    }else{
                        holder.secondLineView.setVisibility(View.VISIBLE);
                        holder.nameView.setText(name);
                        // Member user ids come from the host's groupMap keyed by group id; only
                        // the first is shown, resolved through userMap and prefixed with the
                        // contains string.
                        List<Integer> list = ((AboutMorelSearchActivity) context).groupMap.get(groupNode.getGroupId());
                        if(list != null && list.size() > 0){
                            int uid = list.get(0);
                            UserBaseInfo userBaseInfo = ((AboutMorelSearchActivity) context).userMap.get(uid);

                            String name1 = userBaseInfo.getName();
                            String simplePinyin1 = userBaseInfo.getSimplePYOrEmpty();
                            String fullPinyin1 = userBaseInfo.getSpellingPY();
                            // The space-separated spelling goes where other branches pass a
                            // remark, so extractMappedMatch receives it in that slot.
                            String groupRemark1 = userBaseInfo.getSpaceSpellingPY();
                            highlightNameWithPrefix(holder.secondLineView , name1 , simplePinyin1 , fullPinyin1 , groupRemark1 , keyword);
                        }else{
                            // With no members listed the second line is hidden, so a recycled
                            // value does not linger.
                            holder.secondLineView.setVisibility(View.GONE);
                        }
                    }
                } else if (resultItem.getType() == NodeType.eSession) {
                    SessionNode sessionNode = (SessionNode) resultItem.getData();

                    holder.headImage.setImageBitmap(AvatarUtil.getResourceAvatar(R.drawable.group_open));

                    String name = sessionNode.getName();
                    if(!sessionNode.isChecked()){
                        holder.secondLineView.setVisibility(View.GONE);

                        String simplePinyin = sessionNode.getSimplePinyin();
                        String fullPinyin = sessionNode.getFullPinyin();
                        String groupRemark = sessionNode.getRemark();
                        highlightName(holder.nameView, name, simplePinyin, fullPinyin, groupRemark, keyword);
                    }else{
                        holder.secondLineView.setVisibility(View.VISIBLE);
                        holder.nameView.setText(name);
                        // Same as the group case, but members are read from sessionMap keyed by
                        // session id.
                        List<Integer> list = ((AboutMorelSearchActivity) context).sessionMap.get(sessionNode.getId());
                        if(list != null && list.size() > 0){
                            int uid = list.get(0);
                            UserBaseInfo userBaseInfo = ((AboutMorelSearchActivity) context).userMap.get(uid);

                            String name1 = userBaseInfo.getName();
                            String simplePinyin1 = userBaseInfo.getSimplePYOrEmpty();
                            String fullPinyin1 = userBaseInfo.getSpellingPY();
                            String groupRemark1 = userBaseInfo.getSpaceSpellingPY();
                            highlightNameWithPrefix(holder.secondLineView , name1 , simplePinyin1 , fullPinyin1 , groupRemark1 , keyword);
                        }else{
                            holder.secondLineView.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (resultItem.getType() == NodeType.eDiscussion) {
                // Discussions are SessionNodes too and share sessionMap; only the title and icon
                // differ from sessions.
                bindTitle(position, holder.titleView, holder.titleUnderline, context.getResources().getString(R.string.search_title_discussion));

                SessionNode sessionNode = (SessionNode) resultItem.getData();
                holder.headImage.setImageBitmap(AvatarUtil.getResourceAvatar(R.drawable.task_discussion));
                String name = sessionNode.getName();
                if(!sessionNode.isChecked()){
                    holder.secondLineView.setVisibility(View.GONE);
                    String simplePinyin = sessionNode.getSimplePinyin();
                    String fullPinyin = sessionNode.getFullPinyin();
                    String groupRemark = sessionNode.getRemark();
                    highlightName(holder.nameView, name, simplePinyin, fullPinyin, groupRemark, keyword);
                }else{
                    holder.secondLineView.setVisibility(View.VISIBLE);
                    holder.nameView.setText(name);
                    List<Integer> list = ((AboutMorelSearchActivity) context).sessionMap.get(sessionNode.getId());
                    if(list != null && list.size() > 0){
                        int uid = list.get(0);
                        UserBaseInfo userBaseInfo = ((AboutMorelSearchActivity) context).userMap.get(uid);

                        String name1 = userBaseInfo.getName();
                        String simplePinyin1 = userBaseInfo.getSimplePYOrEmpty();
                        String fullPinyin1 = userBaseInfo.getSpellingPY();
                        String groupRemark1 = userBaseInfo.getSpaceSpellingPY();
                        highlightNameWithPrefix(holder.secondLineView , name1 , simplePinyin1 , fullPinyin1 , groupRemark1 , keyword);
                    }else{
                        holder.secondLineView.setVisibility(View.GONE);
                    }
                }
            } else if (resultItem.getType() == NodeType.eExternalGroup) {
                bindTitle(position, holder.titleView, holder.titleUnderline, context.getResources().getString(R.string.search_title_outer_contator));

                UserNode userNode = (UserNode) resultItem.getData();

                String name = userNode.getName();
                loadHeadImage(name, userNode.getId(), userNode.getDeptId(), userNode.getSex(), holder.headImage);
                // External contacts use buildSnippet with no suffix, compare initials with the
                // keyword as typed rather than lower-cased, and skip the full-pinyin step.
                if (keyword == null) {
                    holder.nameView.setText(name);
                } else {

                    try {
                        if (name.contains(keyword)) {
                            holder.nameView.setText(SearchHighlighter.buildSnippet(name, keyword));
                        } else if (name.contains(keyword.toLowerCase())) {
                            holder.nameView.setText(SearchHighlighter.buildSnippet(name, keyword.toLowerCase()));
                        } else if (name.contains(keyword.toUpperCase())) {
                            holder.nameView.setText(SearchHighlighter.buildSnippet(name, keyword.toUpperCase()));
                        } else {
                            String spellPY = userNode.getSimplePinyin();
                            if (spellPY.contains(keyword)) {
                                String match = SearchHighlighter.extractMatch(name, spellPY, keyword);
                                holder.nameView.setText(SearchHighlighter.buildSnippet(name, match));
                            } else {
                                holder.nameView.setText(name);
                            }

                        }
                    } catch (Exception e) {
                        holder.nameView.setText(name);
                    }
                }

                // The second line shows the remark for the contact's dept id, or is hidden when
                // that remark is null or empty.
                String corpRemark = IMOApp.getInstance().getCorpManager().getCorpRemark(userNode.getDeptId());

                if (!TextUtils.isEmpty(corpRemark)) {
                    holder.secondLineView.setVisibility(View.VISIBLE);
                    holder.secondLineView.setText(corpRemark);
                } else {
                    holder.secondLineView.setVisibility(View.GONE);
                }
            } else if (resultItem.getType() == NodeType.eChatMessage) {

                bindTitle(position, holder.titleView, holder.titleUnderline, context.getResources().getString(R.string.search_title_chatmessage));

                // The DeptData is a container here: dept id gives the chat kind (1 person, 2
                // group, 3 session, matching the chatType openResult sends), and members holds the
                // matching TransferRecord entries. For kind 1, userCount, parentDeptId and total
                // fill loadHeadImage's id, cid and sex arguments.
                DeptData deptNode = (DeptData) resultItem.getData();
                String name = deptNode.getName();
                holder.nameView.setText(name);
                if (deptNode.getDeptId() == 1) {
                	loadHeadImage(name, deptNode.getUserCount(), deptNode.getParentDeptId(), deptNode.getTotal(), holder.headImage);
                } else if(deptNode.getDeptId() == 2){
                	holder.headImage.setImageBitmap(AvatarUtil.getResourceAvatar(R.drawable.group_open));
                } else if(deptNode.getDeptId() == 3){
                	holder.headImage.setImageBitmap(AvatarUtil.getResourceAvatar(R.drawable.group_open));
                }
                // Number of matching messages in this chat, which decides what the second line
                // shows.
                int chat_sum = deptNode.getMembers().size();

                holder.secondLineView.setVisibility(View.VISIBLE);
                // More than one match shows a count; for example 3 is formatted into
                // about_key_chat_msg.
                if (chat_sum > 1) {
                    String countText = String.format(context.getResources().getString(R.string.about_key_chat_msg), chat_sum);
                    holder.secondLineView.setText(countText);
                } else if (chat_sum == 1) {
                    // A single match shows that record's sourcePath as the message text,
                    // highlighted like names but with no pinyin step.
                    TransferRecord record = (TransferRecord) deptNode.getMembers().get(0);
                    String chat_msg = record.sourcePath;
                    if (keyword == null) {
                        holder.secondLineView.setText(chat_msg);
                    } else {
                        try {
                            if (chat_msg.contains(keyword)) {
                                holder.secondLineView.setText(SearchHighlighter.buildSnippet(chat_msg, keyword));
                            } else if (chat_msg.contains(keyword.toLowerCase())) {
                                holder.secondLineView.setText(SearchHighlighter.buildSnippet(chat_msg, keyword.toLowerCase()));
                            } else if (chat_msg.contains(keyword.toUpperCase())) {
                                holder.secondLineView.setText(SearchHighlighter.buildSnippet(chat_msg, keyword.toUpperCase()));
                            } else {
                                holder.secondLineView.setText(chat_msg);
                            }
                        } catch (Exception e) {
                            holder.secondLineView.setText(chat_msg);
                        }

                    }
                }
            } else if(resultItem.getType() == NodeType.eMeeting) {
            	bindTitle(position, holder.titleView, holder.titleUnderline, context.getResources().getString(R.string.workmetting_recode));
                // Meeting records use the same container layout and second-line rules as chat
                // messages, with a meeting icon for kinds 2 and 3.
                DeptData deptNode = (DeptData) resultItem.getData();
                String name = deptNode.getName();
                holder.nameView.setText(name);
                if (deptNode.getDeptId() == 1) {
                	loadHeadImage(name, deptNode.getUserCount(), deptNode.getParentDeptId(), deptNode.getTotal(), holder.headImage);
                } else if (deptNode.getDeptId() == 2) {
				holder.headImage.setImageBitmap(AvatarUtil.getResourceAvatar(R.drawable.work_meeting_normal));
			} else if (deptNode.getDeptId() == 3) {
				holder.headImage.setImageBitmap(AvatarUtil.getResourceAvatar(R.drawable.work_meeting_normal));
			}
                int chat_sum = deptNode.getMembers().size();

                holder.secondLineView.setVisibility(View.VISIBLE);
                if (chat_sum > 1) {
                    String countText = String.format(context.getResources().getString(R.string.about_key_chat_msg), chat_sum);
                    holder.secondLineView.setText(countText);
                } else if (chat_sum == 1) {
                    TransferRecord record = (TransferRecord) deptNode.getMembers().get(0);
                    String chat_msg = record.sourcePath;
                    if (keyword == null) {
                        holder.secondLineView.setText(chat_msg);
                    } else {
                        try {
                            if (chat_msg.contains(keyword)) {
                                holder.secondLineView.setText(SearchHighlighter.buildSnippet(chat_msg, keyword));
                            } else if (chat_msg.contains(keyword.toLowerCase())) {
                                holder.secondLineView.setText(SearchHighlighter.buildSnippet(chat_msg, keyword.toLowerCase()));
                            } else if (chat_msg.contains(keyword.toUpperCase())) {
                                holder.secondLineView.setText(SearchHighlighter.buildSnippet(chat_msg, keyword.toUpperCase()));
                            } else {
                                holder.secondLineView.setText(chat_msg);
                            }
                        } catch (Exception e) {
                            holder.secondLineView.setText(chat_msg);
                        }

                    }
                }
			} 

            // A fresh listener per bind carries the current node, so a recycled row opens the item
            // it now shows.
            ItemClickListener listener = new ItemClickListener(this);
            listener.result = resultItem;
            holder.itemLayout.setOnClickListener(listener);
        }
        return convertView;
    }

    /**
     * Maps a clicked node to a screen. Chat intents carry search=true and a chatType of 1 for a
     * person, 2 for a group and 3 for a session or discussion, plus the id extra that kind needs.
     * Null input does nothing, and node types without a branch are ignored.
     */
    void openResult(TreeNode result) {
        if (result != null) {

            // External contacts open a one-to-one chat exactly as users do, keyed by dept id and
            // user id.
            if (result.getType() == NodeType.eUser || result.getType() == NodeType.eExternalGroup) {

                UserNode userNode = (UserNode) result.getData();
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("cid", userNode.getDeptId());
                intent.putExtra("uid", userNode.getId());
                intent.putExtra("search", true);

                intent.putExtra("chatType", 1);
                context.startActivity(intent);
            } else if (result.getType() == NodeType.eSession || result.getType() == NodeType.eDiscussion) {

                SessionNode sessionNode = (SessionNode) result.getData();
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("session_id", sessionNode.getId());
                intent.putExtra("search", true);
                intent.putExtra("chatType", 3);
                context.startActivity(intent);
            } else if (result.getType() == NodeType.eQGroup) {

                QGroupNode group = (QGroupNode) result.getData();
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("group_id", group.getGroupId());
                intent.putExtra("search", true);
                intent.putExtra("chatType", 2);
                context.startActivity(intent);
            } else if (result.getType() == NodeType.eChatMessage) {
                DeptData deptData = (DeptData) result.getData();
                int key = deptData.getMembers().size();
                int type = deptData.getDeptId();
                // More than one match: the DeptData is stored in the SessionManager singleton
                // before the message list screen starts, since the intent itself carries only the
                // count and the keyword.
                if (key > 1) {
                    SessionManager.getInstance().setSearchInfo(deptData);
                    Intent intent = new Intent(context, ShowSearchChatMsgActivity.class);
                    intent.putExtra("chat_sum", key);
                    intent.putExtra("search_filterString", keyword);
                    context.startActivity(intent);
                } else {
                    // A single match opens the chat at that record, passing its startTime as
                    // clientMsgId. Kind 1 reads the person's ids from parentDeptId (cid) and
                    // userCount (uid); kinds 2 and 3 read the group or session id from childCount.
                    if (type == 1) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("cid", deptData.getParentDeptId());
                        intent.putExtra("uid", deptData.getUserCount());
                        intent.putExtra("search", true);
                        TransferRecord record = (TransferRecord) deptData.getMembers().get(0);

                        intent.putExtra("clientMsgId", record.startTime);
                        intent.putExtra("chatType", 1);
                        context.startActivity(intent);
                    } else if (type == 2) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("group_id", deptData.getChildCount());
                        intent.putExtra("search", true);
                        TransferRecord record = (TransferRecord) deptData.getMembers().get(0);

                        intent.putExtra("clientMsgId", record.startTime);
                        intent.putExtra("chatType", 2);
                        context.startActivity(intent);
                    } else if (type == 3) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("session_id", deptData.getChildCount());
                        intent.putExtra("search", true);
                        TransferRecord record = (TransferRecord) deptData.getMembers().get(0);

                        intent.putExtra("clientMsgId", record.startTime);
                        intent.putExtra("chatType", 3);
                        context.startActivity(intent);
                    }

                }

            } else if(result.getType() == NodeType.eMeeting){
            	// Same split as chat messages: several matches go to the list screen, a single one
            	// opens the meeting screen.
            	DeptData deptData = (DeptData) result.getData();
                int key = deptData.getMembers().size();
                int type = deptData.getDeptId();
                if (key > 1) {
                    SessionManager.getInstance().setSearchInfo(deptData);
                    Intent intent = new Intent(context, ShowSearchChatMsgActivity.class);
                    intent.putExtra("chat_sum", key);
                    intent.putExtra("search_filterString", keyword);
                    context.startActivity(intent);
                } else {
                	// The meeting's recent item, found by name2, supplies the chat type, chat id,
                	// rid, open type and receivers for the intent.
                	WorkRingRecentItem workRingItem = IMOApp.getInstance().getWorkMeetingManager().findRecentItem(deptData.getName2());
                	Intent intent = new Intent(context ,ChatMeetActivity.class);
                	intent.putExtra("chatType" , workRingItem.getChatType());
                	// Dept id chooses which extra carries the chat id; kind 1 also sends
                	// Integer.MAX_VALUE as cid.
                	switch(deptData.getDeptId()){
                	case 1:
            		{
            			intent.putExtra("uid" , workRingItem.getChatId());
	                	intent.putExtra("cid" , Integer.MAX_VALUE);
            		}
            		break;
                	case 2:
                		intent.putExtra("group_id" , workRingItem.getChatId());
                		break;
                	case 3:
                		intent.putExtra("session_id" , workRingItem.getChatId());
                		break;
                	}
                	
                	
                	intent.putExtra("rid" , workRingItem.getRid());
                	
                	//查询 recent_item  中找到 发起人id和发起人cid 塞进去
                	WorkRingRecentItem recentItem = ChatDataManager.getInstance().findRecentItemByRid(workRingItem.getRid());
					// Sender fields are added only when the local database holds an entry for this
					// rid.
					if (recentItem != null) {
						intent.putExtra("senderUid", recentItem.getSenderUid());
						intent.putExtra("senderCid", recentItem.getSenderCid());
					}
                    
                    
                	intent.putExtra("is_open" , workRingItem.getOpenType());
                	// Receivers are copied into an ArrayList so the extra has that type whatever
                	// list the item returns; a null receiver list becomes an empty one sized 0.
                	ArrayList<Integer> uids = new ArrayList<Integer>(workRingItem.getReceiversUid() == null ? 0: workRingItem.getReceiversUid().size());
                	if(workRingItem.getReceiversUid() != null ){
                		uids.addAll(workRingItem.getReceiversUid());
                	}
                	
                	intent.putExtra("receive_uids", uids);
                	context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Child views of one row, found once at inflation and kept in the row's tag.
     */
    static class ViewHolder {
        TextView titleView;
        View titleUnderline;

        View itemLayout;

        ImageView headImage;

        TextView nameView;

        TextView secondLineView;
    }


    /**
     * Draws an avatar into headImage: the first character of owner_uids, or an empty string when
     * it is null or empty, is the letter; the cached picture for id is the bitmap; the size is a
     * square whose side is the titlebar_face_height dimension. sex equal to 1 is passed to
     * AvatarUtil as a boolean.
     */
    private void loadHeadImage(String owner_uids, int id, int cid, int sex, ImageView headImage) {
        String headChar = "";
        if (!TextUtils.isEmpty(owner_uids)) {
            headChar = owner_uids.substring(0, 1);
        }

        Bitmap bmp = getHeadBitmap(id, cid);

        float h = IMOApp.getInstance().getResources().getDimension(R.dimen.titlebar_face_height);
        float w = h;

        AvatarUtil.setAvatarImage(sex == 1, headChar, headImage,
                context, w, h, bmp, CommonConfig.iconRoundCorner);
    }

    /**
     * Required by RecyclerListener and left empty; scrapped rows keep their image and text until
     * getView rebinds them.
     */
    @Override
    public void onMovedToScrapHeap(View view) {

    }

    /**
     * Reads the head picture cache keyed by uid alone; cid plays no part in the lookup.
     */
    private Bitmap getHeadBitmap(int uid, int cid) {
        return HeadPicLoader.getInstance().getCachedHeadPic(uid);
    }

    /**
     * Sets name on textView, highlighting the keyword with buildSnippet in the same order as user
     * rows: as typed, lower-case, upper-case, initials, then full pinyin with groupRemark passed
     * to extractMappedMatch. A null keyword, no match, or any exception leaves the plain name.
     */
    private void highlightName(TextView textView, String name, String simplePinyin, String fullPinyin, String groupRemark, String keyword) {
        if (keyword == null) {
            textView.setText(name);
        } else {

            try {
                if (name.contains(keyword)) {
                    textView.setText(SearchHighlighter.buildSnippet(name, keyword));
                } else if (name.contains(keyword.toLowerCase())) {
                    textView.setText(SearchHighlighter.buildSnippet(name, keyword.toLowerCase()));
                } else if (name.contains(keyword.toUpperCase())) {
                    textView.setText(SearchHighlighter.buildSnippet(name, keyword.toUpperCase()));
                } else {
                    String spellPY = simplePinyin;
                    String fullSpellPY = fullPinyin;
                    String remark = groupRemark;
                    if (spellPY.contains(keyword.toLowerCase())) {
                        String match = SearchHighlighter.extractMatch(name, spellPY, keyword.toLowerCase());
                        textView.setText(SearchHighlighter.buildSnippet(name, match));
                    } else {
                        if (fullSpellPY.contains(keyword.toLowerCase())) {

                            String match = SearchHighlighter.extractMappedMatch(name, fullSpellPY, spellPY, remark, keyword);
                            textView.setText(SearchHighlighter.buildSnippet(name, match));
                        } else {
                            textView.setText(name);
                        }
                    }
                }
            } catch (Exception e) {
                textView.setText(name);
            }

        }

    }

    /**
     * Same cascade as highlightName, but the text always starts with the contains string, added by
     * prependHighlight on a match or by plain concatenation on the fallback paths.
     */
    private void highlightNameWithPrefix(TextView textView, String name, String simplePinyin, String fullPinyin, String groupRemark, String keyword) {
        if (keyword == null) {
            textView.setText(context.getResources().getString(R.string.contains) + name);
        } else {
            try {
                if (name.contains(keyword)) {
                    textView.setText(SearchHighlighter.prependHighlight(name, keyword, context.getResources().getString(R.string.contains)));
                } else if (name.contains(keyword.toLowerCase())) {
                    textView.setText(SearchHighlighter.prependHighlight(name, keyword.toLowerCase(), context.getResources().getString(R.string.contains)));
                } else if (name.contains(keyword.toUpperCase())) {
                    textView.setText(SearchHighlighter.prependHighlight(name, keyword.toUpperCase(), context.getResources().getString(R.string.contains)));
                } else {
                    String spellPY = simplePinyin;
                    String fullSpellPY = fullPinyin;
                    String remark = groupRemark;
                    if (spellPY.contains(keyword.toLowerCase())) {
                        String match = SearchHighlighter.extractMatch(name, spellPY, keyword.toLowerCase());
                        textView.setText(SearchHighlighter.prependHighlight(name, match, context.getResources().getString(R.string.contains)));
                    } else {
                        if (fullSpellPY.contains(keyword.toLowerCase())) {

                            String match = SearchHighlighter.extractMappedMatch(name, fullSpellPY, spellPY, remark, keyword);
                            textView.setText(SearchHighlighter.prependHighlight(name, match, context.getResources().getString(R.string.contains)));
                        } else {
                            textView.setText(context.getResources().getString(R.string.contains) + name);
                        }
                    }
                }
            } catch (Exception e) {
                textView.setText(context.getResources().getString(R.string.contains) + name);
            }

        }
    }


    // Only the first row of the list shows the section title.
    private void bindTitle(int position, TextView title, View underline, String titleName) {
        // Both branches set visibility because a recycled view may carry the other state. The
        // header text comes from whichever type occupies the first row.
        if (position == 0) {
            title.setVisibility(View.VISIBLE);
            underline.setVisibility(View.VISIBLE);
            title.setText(titleName);
        } else {
            title.setVisibility(View.GONE);
            underline.setVisibility(View.GONE);
        }
    }


}
