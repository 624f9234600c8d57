/*
 * Shows mixed search results (users, groups, sessions, discussions, external contacts and
 * chat-message matches) as list rows, each a CShowNode whose getType() decides how the row is
 * drawn and what a tap opens. getView binds a recycled row through a ViewHolder, picks a head
 * image and highlights the part of a name or message that matches filterString. It tries the raw,
 * lower-cased and upper-cased filter, then the node's short and full spelling strings. Each row's
 * click listener hands its node to onMyItemClick, which starts ChatActivity or
 * ShowSearchChatMsgActivity with ids read from that node.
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
import com.elretor.common.CommonConst;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.uidata.CShowNode;
import com.elretor.uidata.CShowNode.eNodeType;
import com.elretor.uidata.CShowNodeChatMessage;
import com.elretor.uidata.CShowNodeDataGroup;
import com.elretor.uidata.CShowNodeDataSession;
import com.elretor.uidata.CShowNodeDataUser;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据用户输入的值来自动判断匹配的搜索结果
 *
 */
public class SearchAboutResultAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

    /**
     * Starts as an empty list so that an adapter built with only a context still reports a count
     * of zero. The second constructor replaces it with the caller's list without copying it, so
     * that list is shared with the caller.
     */
    private List<CShowNode> searchResultsList = new ArrayList<CShowNode>();
    private Context mContext;
    /**
     * Null means no search text: every row then shows its plain name or message with no
     * highlighting, and the highlight helpers are never called.
     */
    private String filterString = null;

    public SearchAboutResultAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null contacts argument keeps the empty default list, so getCount and getItem still work.
     */
    public SearchAboutResultAdapter(Context context, List<CShowNode> contacts) {
        super();
        mContext = context;
        if (contacts != null) {
            searchResultsList = contacts;
        }
    }

    /**
     * Only stores the text; rows already on screen are redrawn with it only when getView runs
     * again for them.
     */
    public void setFilterString(String filterString) {
        this.filterString = filterString;
    }

    /**
     * One instance is made on each bind, holding the node shown in that row at that moment, so a
     * recycled row opens its current result and not an earlier one.
     */
    class OnMyItemClickListener implements View.OnClickListener {
        public CShowNode mItemContact;

        @Override
        public void onClick(View v) {
            onMyItemClick(mItemContact);
        }
    }

    @Override
    public int getCount() {
        return searchResultsList.size();
    }

    @Override
    public CShowNode getItem(int position) {
        // getItem returns null both for an empty list and for a position at or past the end;
        // getView skips binding when it gets null.
        if (searchResultsList.size() == 0) {
            return null;
        }
        if (position < searchResultsList.size()) {
            return searchResultsList.get(position);
        } else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // On the first use of a row view, inflate it and look up all its child views once, then
        // keep them in a ViewHolder stored as the view's tag. Recycled views get the holder back
        // from the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_all_about_result_view, null);
            viewHolder = new ViewHolder();
            viewHolder.search_title = (TextView) convertView.findViewById(R.id.search_title);
            viewHolder.title_undline = convertView.findViewById(R.id.title_undline);
            viewHolder.linear_item = convertView.findViewById(R.id.linear_item);
            //直接定义结果的具体的控件
            viewHolder.head = (ImageView) convertView.findViewById(R.id.result_head);
            viewHolder.name = (TextView) convertView.findViewById(R.id.result_name);
            viewHolder.second_line_show = (TextView) convertView.findViewById(R.id.second_line_show);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field a branch below shows must be set again on each bind, because a recycled view
        // still carries the text, image and visibility left by the row it showed before.
        CShowNode itemContact = getItem(position);

        if (itemContact != null) {
            //如果是个人的话
            if (itemContact.getType() == eNodeType.eUser) {
                // The section title is shown only when this row is at position 0; the text passed
                // in depends on the row's type.
                setTopViewShow(position, viewHolder.search_title, viewHolder.title_undline, mContext.getResources().getString(R.string.search_title_user));
                CShowNodeDataUser userData = (CShowNodeDataUser) itemContact.getINodeData();
                String name = userData.getName();
                //联系人头像
                setUidImgHead(name, userData.getId(), userData.getCid(), userData.getSex(), viewHolder.head);
                //设置人名之后的换行的帐号
                String userAccount = IMOApp.getApp().getUserManager().getUserAccount(userData.getId(), userData.getCid());
                // User rows pass the account text to nextsetHightlightString together with the
                // name, so it is joined to the name just as in the plain case of name plus
                // account.
                if (filterString == null) {
                    viewHolder.name.setText(name + userAccount);
                } else {
                    // The match is tried in a fixed order: the filter as typed, then lower-cased,
                    // then upper-cased, against the name. Example: for filter "Ab" and name
                    // "xabx", the typed form fails, and the lower-cased "ab" is found and
                    // highlighted. Any exception thrown along the way falls back to the plain name
                    // and account.
                    try {
                        if (name.contains(filterString)) {
                            viewHolder.name.setText(SearchUtils.nextsetHightlightString(name, filterString, userAccount));
                        } else if (name.contains(filterString.toLowerCase())) {
                            viewHolder.name.setText(SearchUtils.nextsetHightlightString(name, filterString.toLowerCase(), userAccount));
                        } else if (name.contains(filterString.toUpperCase())) {
                            viewHolder.name.setText(SearchUtils.nextsetHightlightString(name, filterString.toUpperCase(), userAccount));
                        } else {
                            // When the name itself holds no form of the filter, the short spelling
                            // string is tried and then the full one, both compared against the
                            // lower-cased filter. SearchUtils turns the matched spelling back into
                            // the part of the name to highlight.
                            String py = userData.getSimplePY();
                            String fullPy = userData.getSpellPY();

                            if (py.contains(filterString.toLowerCase())) {
                                String spliteString = SearchUtils.getHightLightString(name, py, filterString.toLowerCase());
                                viewHolder.name.setText(SearchUtils.nextsetHightlightString(name, spliteString, userAccount));
                            } else if (fullPy.contains(filterString.toLowerCase())) {
                                String spliteString = SearchUtils.getHightLightStringBySpellPY(name, fullPy, py, userData.getSpaceSpellPy(), filterString);
                                viewHolder.name.setText(SearchUtils.nextsetHightlightString(name, spliteString, userAccount));
                            } else {
                                viewHolder.name.setText(name + userAccount);
                            }
                        }
                    } catch (Exception e) {
                        viewHolder.name.setText(name + userAccount);
                    }
                }
                // User rows never use the second line, so it is hidden, which clears what a
                // recycled row may have left there.
                viewHolder.second_line_show.setVisibility(View.GONE);
            } else if (itemContact.getType() == eNodeType.eQGroup || eNodeType.eSession == itemContact.getType()) {
                //群组类型
                setTopViewShow(position, viewHolder.search_title, viewHolder.title_undline, mContext.getResources().getString(R.string.search_title_group));
                // Groups and sessions share the group section title. Each then either highlights
                // its own name or, when its data contains a user name, shows the plain name with
                // one member's name on the second line.
                if (itemContact.getType() == eNodeType.eQGroup) {
                    CShowNodeDataGroup groupData = (CShowNodeDataGroup) itemContact.getINodeData();
                    viewHolder.head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));
                    String groupName = groupData.getName();
                    if (!groupData.isContainsUserName()) {
                        viewHolder.second_line_show.setVisibility(View.GONE);
                        String simplePY = groupData.getSimplePY();
                        setTextTitleName(viewHolder.name, groupName, simplePY, groupData.getFullPY(), groupData.getSpaceFullPY(), filterString);
                    } else {
                        viewHolder.second_line_show.setVisibility(View.VISIBLE);
                        //直接显示gName
                        viewHolder.name.setText(groupName);
                        //获取第一个群成员
                        List<Integer> uids = ((AboutMorelSearchActivity) mContext).groupIdToUids.get(groupData.getId());
                        if (uids != null && uids.size() > 0) {
                            int uid = uids.get(0);
                            UserBaseInfo userInfo = ((AboutMorelSearchActivity) mContext).uidToInfo.get(uid);
                            String name = userInfo.getName();
                            String simplePY = userInfo.getSimplePYName();
                            setTextContainsName(viewHolder.second_line_show, name, simplePY, userInfo.getSpellingPY(), userInfo.getSpaceSpellingPY(), filterString);
                        } else {
                            viewHolder.second_line_show.setVisibility(View.GONE);
                        }
                    }
                } else if (itemContact.getType() == eNodeType.eSession) {
                    //临时会话
                    CShowNodeDataSession sessionData = (CShowNodeDataSession) itemContact.getINodeData();
                    viewHolder.head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));
                    String sessionName = sessionData.getName();
                    if (!sessionData.isContainsUserName()) {
                        viewHolder.second_line_show.setVisibility(View.GONE);
                        String simplePY = sessionData.getSimplePY();
                        setTextTitleName(viewHolder.name, sessionName, simplePY, sessionData.getSpellFullPy(), sessionData.getSpaceFullPy(), filterString);
                    } else {
                        //找到此sessionId中的一个用户 获取name
                        viewHolder.second_line_show.setVisibility(View.VISIBLE);
                        //直接显示gName
                        viewHolder.name.setText(sessionName);
                        //获取第一个群成员
                        List<Integer> uids = ((AboutMorelSearchActivity) mContext).sessionToUids.get(sessionData.getId());
                        if (uids != null && uids.size() > 0) {
                            int uid = uids.get(0);
                            UserBaseInfo userInfo = ((AboutMorelSearchActivity) mContext).uidToInfo.get(uid);
                            String name = userInfo.getName();
                            String simplePY = userInfo.getSimplePYName();
                            setTextContainsName(viewHolder.second_line_show, name, simplePY, userInfo.getSpellingPY(), userInfo.getSpaceSpellingPY(), filterString);
                        } else {
                            viewHolder.second_line_show.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (itemContact.getType() == eNodeType.eDiscussion) {
                //讨论组的显示
                setTopViewShow(position, viewHolder.search_title, viewHolder.title_undline, mContext.getResources().getString(R.string.search_title_discussion));
                CShowNodeDataSession sessionData = (CShowNodeDataSession) itemContact.getINodeData();
                viewHolder.head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.task_discussion));
                String sessionName = sessionData.getName();
                if (!sessionData.isContainsUserName()) {
                    viewHolder.second_line_show.setVisibility(View.GONE);
                    String simplePY = sessionData.getSimplePY();
                    setTextTitleName(viewHolder.name, sessionName, simplePY, sessionData.getSpellFullPy(), sessionData.getSpaceFullPy(), filterString);
                } else {
                    //找到此sessionId中的一个用户 获取name
                    viewHolder.second_line_show.setVisibility(View.VISIBLE);
                    //直接显示gName
                    viewHolder.name.setText(sessionName);
                    //获取第一个群成员
                    List<Integer> uids = ((AboutMorelSearchActivity) mContext).sessionToUids.get(sessionData.getId());
                    if (uids != null && uids.size() > 0) {
                        int uid = uids.get(0);
                        UserBaseInfo userInfo = ((AboutMorelSearchActivity) mContext).uidToInfo.get(uid);
                        String name = userInfo.getName();
                        String simplePY = userInfo.getSimplePYName();
                        setTextContainsName(viewHolder.second_line_show, name, simplePY, userInfo.getSpellingPY(), userInfo.getSpaceSpellingPY(), filterString);
                    } else {
                        viewHolder.second_line_show.setVisibility(View.GONE);
                    }
                }
            } else if (itemContact.getType() == eNodeType.eExternalGroup) {
                // External contacts are drawn from CShowNodeDataUser like users but with no
                // account text. The spelling fallback here compares only the short spelling with
                // the filter as typed, without lower-casing it, and it has no full-spelling step.
                setTopViewShow(position, viewHolder.search_title, viewHolder.title_undline, mContext.getResources().getString(R.string.search_title_outer_contator));
                CShowNodeDataUser userData = (CShowNodeDataUser) itemContact.getINodeData();
                String name = userData.getName();
                setUidImgHead(name, userData.getId(), userData.getCid(), userData.getSex(), viewHolder.head);
                //如果用户输入的是英文的话需要特殊处理下,继续获取高亮的label
                if (filterString == null) {
                    viewHolder.name.setText(name);
                } else {
                    try {
                        if (name.contains(filterString)) {
                            viewHolder.name.setText(SearchUtils.setHightlightString(name, filterString));
                        } else if (name.contains(filterString.toLowerCase())) {
                            viewHolder.name.setText(SearchUtils.setHightlightString(name, filterString.toLowerCase()));
                        } else if (name.contains(filterString.toUpperCase())) {
                            viewHolder.name.setText(SearchUtils.setHightlightString(name, filterString.toUpperCase()));
                        } else {
                            String py = userData.getSimplePY();
                            if (py.contains(filterString)) {
                                String spliteString = SearchUtils.getHightLightString(name, py, filterString);
                                viewHolder.name.setText(SearchUtils.setHightlightString(name, spliteString));
                            } else
                                viewHolder.name.setText(name);
                        }
                    } catch (Exception e) {
                        viewHolder.name.setText(name);
                    }
                }

                // The second line shows the contact's company name from the corp manager when it
                // is not empty, and is hidden otherwise.
                String cnName = IMOApp.getApp().getCorpManager().getCropCNName(userData.getCid());
                if (!TextUtils.isEmpty(cnName)) {
                    viewHolder.second_line_show.setVisibility(View.VISIBLE);
                    viewHolder.second_line_show.setText(cnName);
                } else
                    viewHolder.second_line_show.setVisibility(View.GONE);
            } else if (itemContact.getType() == CShowNode.eNodeType.eChatMessage) {
                //聊天内容统计
                setTopViewShow(position, viewHolder.search_title, viewHolder.title_undline, mContext.getResources().getString(R.string.search_title_chatmessage));
                CShowNodeChatMessage chatMsgData = (CShowNodeChatMessage) itemContact.getINodeData();
                String name = chatMsgData.getTitleName();
                viewHolder.name.setText(name);
                // chatType selects the head image: type 1 draws the user head from uid and cid,
                // while types 2 and 3 both use the group image. Other values leave the image the
                // recycled view already had.
                if (chatMsgData.getChatType() == 1) {
                    setUidImgHead(name, chatMsgData.getUid(), chatMsgData.getCid(), chatMsgData.getSex(), viewHolder.head);
                } else if (chatMsgData.getChatType() == 2) {
                    viewHolder.head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));
                } else if (chatMsgData.getChatType() == 3) {
                    viewHolder.head.setImageBitmap(ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));
                }
                // sum is the number of matched messages in this node. When it is above 1, the
                // second line shows a count formatted from the about_key_chat_msg string, for
                // example with 3 filled in for three matches. When it is exactly 1, the text of
                // that one message is shown and highlighted in the same order used for names.
                int sum = chatMsgData.getIdToCountChatMsgs().size();
                viewHolder.second_line_show.setVisibility(View.VISIBLE);

                if (sum > 1) {
                    String showText = String.format(mContext.getResources().getString(R.string.about_key_chat_msg), sum);
                    viewHolder.second_line_show.setText(showText);
                } else if (sum == 1) {
                    String chatMsg = chatMsgData.getIdToCountChatMsgs().get(0).mapClientMsgIdMsg;
                    if (filterString == null) {
                        viewHolder.second_line_show.setText(chatMsg);
                    } else {
                        try {
                            if (chatMsg.contains(filterString)) {
                                viewHolder.second_line_show.setText(SearchUtils.setHightlightString(chatMsg,
                                        filterString));
                            } else if (chatMsg.contains(filterString.toLowerCase())) {
                                viewHolder.second_line_show.setText(SearchUtils.setHightlightString(chatMsg,
                                        filterString.toLowerCase()));
                            } else if (chatMsg.contains(filterString.toUpperCase())) {
                                viewHolder.second_line_show.setText(SearchUtils.setHightlightString(chatMsg,
                                        filterString.toUpperCase()));
                            } else {
                                viewHolder.second_line_show.setText(chatMsg);
                            }
                        } catch (Exception e) {
                            viewHolder.second_line_show.setText(chatMsg);
                        }
                    }
                }
            }

            //为当前的每个说明设置点击事件
            OnMyItemClickListener listener = new OnMyItemClickListener();
            listener.mItemContact = itemContact;
            viewHolder.linear_item.setOnClickListener(listener);
        }
        return convertView;
    }

    /**
     * Holds the row's child views so that recycled rows reuse them; it is filled once per inflated
     * view in getView.
     */
    static class ViewHolder {
        TextView search_title;
        View linear_item;
        ImageView head;
        TextView name;
        TextView second_line_show;
        View title_undline;
    }

    @Override
    public void onMovedToScrapHeap(View view) {

    }


    /**
     * 单击联系人列表event
     *
     * @param itemContact
     */
    private void onMyItemClick(CShowNode itemContact) {
        // Users and external contacts open a one-to-one chat with chatType 1 and their cid and
        // uid. Sessions and discussions open with chatType 3 and a session_id, and groups open
        // with chatType 2 and a group_id. Every intent sets search to true.
        if (itemContact != null) {
            if (itemContact.getType() == eNodeType.eUser || itemContact.getType() == eNodeType.eExternalGroup) {
                CShowNodeDataUser userData = (CShowNodeDataUser) itemContact.getINodeData();
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("cid", userData.getCid());
                intent.putExtra("uid", userData.getId());
                intent.putExtra("search", true);
                intent.putExtra("chatType", 1);
                mContext.startActivity(intent);
            } else if (itemContact.getType() == eNodeType.eSession || itemContact.getType() == eNodeType.eDiscussion) {
                CShowNodeDataSession sessionData = (CShowNodeDataSession) itemContact.getINodeData();
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("session_id", sessionData.getId());
                intent.putExtra("search", true);
                intent.putExtra("chatType", 3);
                mContext.startActivity(intent);
            } else if (itemContact.getType() == eNodeType.eQGroup) {
                CShowNodeDataGroup groupData = (CShowNodeDataGroup) itemContact.getINodeData();
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("group_id", groupData.getId());
                intent.putExtra("search", true);
                intent.putExtra("chatType", 2);
                mContext.startActivity(intent);
            } else if (itemContact.getType() == eNodeType.eChatMessage) {
                CShowNodeChatMessage chatData = (CShowNodeChatMessage) itemContact.getINodeData();
                int sum = chatData.getIdToCountChatMsgs().size();
                int msgChatType = chatData.getChatType();
                // When several messages matched, the node is put into the SerachResultCache
                // singleton before ShowSearchChatMsgActivity starts. The intent carries only the
                // count and the filter text, not the node itself.
                if (sum > 1) {
                    //进入查看全部聊天记录界面
                    SerachResultCache.getInstance().setChatData(chatData);
                    Intent intent = new Intent(mContext, ShowSearchChatMsgActivity.class);
                    intent.putExtra("chat_sum", sum);
                    intent.putExtra("search_filterString", filterString);
                    mContext.startActivity(intent);
                } else {
                    //类型是个人的话
                    if (msgChatType == 1) {
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("cid", chatData.getCid());
                        intent.putExtra("uid", chatData.getUid());
                        intent.putExtra("search", true);
                        intent.putExtra("clientMsgId", chatData.getIdToCountChatMsgs().get(0).mClientMsgId);
                        intent.putExtra("chatType", 1);
                        mContext.startActivity(intent);
                    } else if (msgChatType == 2) {
                        //类型是群组的话
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("group_id", chatData.getGroupId());
                        intent.putExtra("search", true);
                        intent.putExtra("clientMsgId", chatData.getIdToCountChatMsgs().get(0).mClientMsgId);
                        intent.putExtra("chatType", 2);
                        mContext.startActivity(intent);
                    } else if (msgChatType == 3) {
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("session_id", chatData.getGroupId());
                        intent.putExtra("search", true);
                        intent.putExtra("clientMsgId", chatData.getIdToCountChatMsgs().get(0).mClientMsgId);
                        intent.putExtra("chatType", 3);
                        mContext.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Clears the list and drops both references; the list is cleared in place, so a list handed to
     * the constructor is emptied for its owner too. After this call getCount and getView have no
     * list or context to use, so it belongs at the end of the adapter's life.
     */
    public void dispose() {
        if (searchResultsList != null) {
            searchResultsList.clear();
            searchResultsList = null;
        }
        mContext = null;
    }

    /**
     * 此处是显示头像
     *
     * @param uid
     * @param cid
     */
    private void setUidImgHead(String name, int uid, int cid, int sex, ImageView head) {
        // The first character of the name is passed to ImageUtil.setHeadImg, and an empty or null
        // name gives an empty string. The same dimension is used for both width and height, so the
        // head is square.
        String firstname = "";
        //第一个字符
        if (!TextUtils.isEmpty(name)) {
            firstname = name.substring(0, 1);
        }

        Bitmap bitmap = getUserHeadPic(uid, cid);
        float width = IMOApp.getApp().getResources().getDimension(R.dimen.titlebar_face_height);
        ImageUtil.setHeadImg(sex == 1 ? true : false, firstname, head, mContext, width, width, bitmap, CommonConst.icon_roundCorner);
    }


    /**
     * 该方法用来获得用户头像
     */
    private Bitmap getUserHeadPic(int uid, int cid) {
        // The bitmap is looked up by uid alone; cid is accepted but not passed on.
        Bitmap bitmap = IMOLoadUserHeadPic.getInstance().getBitmap(uid);
        return bitmap;
    }


    /**
     * 将搜索的关键字段高亮显示 主要是姓名以及群组名称
     */
    private void setTextTitleName(TextView textView, String name, String simplePY, String fullPY, String spaceFullPY, String inPutPY) {
        // Draws a group, session or discussion name with the same cascade as user names but
        // through setHightlightString, with no account text. The name checks read the filterString
        // field while the spelling checks read inPutPY. Every call in getView passes filterString
        // as inPutPY, so both mean the same text.
        if (filterString == null) {
            textView.setText(name);
        } else {
            try {
                if (name.contains(filterString)) {
                    textView.setText(SearchUtils.setHightlightString(name, filterString));
                } else if (name.contains(filterString.toLowerCase())) {
                    textView.setText(SearchUtils.setHightlightString(name, filterString.toLowerCase()));
                } else if (name.contains(filterString.toUpperCase())) {
                    textView.setText(SearchUtils.setHightlightString(name, filterString.toUpperCase()));
                } else if (simplePY.contains(inPutPY.toLowerCase())) {
                    String spliteString = SearchUtils.getHightLightString(name, simplePY, inPutPY.toLowerCase());
                    textView.setText(SearchUtils.setHightlightString(name, spliteString));
                } else if (fullPY.contains(inPutPY.toLowerCase())) {
                    String spliteString = SearchUtils.getHightLightStringBySpellPY(name, fullPY, simplePY, spaceFullPY, inPutPY);
                    textView.setText(SearchUtils.setHightlightString(name, spliteString));
                } else
                    textView.setText(name);
            } catch (Exception e) {
                // Any exception from the spelling strings or SearchUtils falls back to showing the
                // plain name.
                textView.setText(name);
            }
        }
    }


    /**
     * Like setTextTitleName, but the shown text is always the contains string placed before the
     * member's name, and PreSetHightlightString receives that string as the prefix ahead of the
     * highlighted name.
     */
    private void setTextContainsName(TextView textView, String name, String simplePY, String fullPY, String spaceFullPy,
                                     String inputPy) {
        if (filterString == null) {
            textView.setText(mContext.getResources().getString(R.string.contains) + name);
        } else {
            try {
                if (name.contains(filterString)) {
                    textView.setText(SearchUtils.PreSetHightlightString(name, filterString, mContext.getResources()
                            .getString(R.string.contains)));
                } else if (name.contains(filterString.toLowerCase())) {
                    textView.setText(SearchUtils.PreSetHightlightString(name, filterString.toLowerCase(), mContext
                            .getResources().getString(R.string.contains)));
                } else if (name.contains(filterString.toUpperCase())) {
                    textView.setText(SearchUtils.PreSetHightlightString(name, filterString.toUpperCase(), mContext
                            .getResources().getString(R.string.contains)));
                } else if (simplePY.contains(inputPy.toLowerCase())) {
                    String spliteString = SearchUtils.getHightLightString(name, simplePY, inputPy.toLowerCase());
                    textView.setText(SearchUtils.PreSetHightlightString(name, spliteString, mContext.getResources()
                            .getString(R.string.contains)));
                } else if (fullPY.contains(inputPy.toLowerCase())) {
                    String spliteString = SearchUtils.getHightLightStringBySpellPY(name, fullPY, simplePY, spaceFullPy,
                            inputPy);
                    textView.setText(SearchUtils.PreSetHightlightString(name, spliteString, mContext.getResources()
                            .getString(R.string.contains)));
                } else
                    textView.setText(mContext.getResources().getString(R.string.contains) + name);
            } catch (Exception e) {
                // On any exception the line still shows the contains prefix and the plain name,
                // matching the no-filter case.
                textView.setText(mContext.getResources().getString(R.string.contains) + name);
            }
        }
    }

    /**
     * 设置顶部的 部门 个人 群组等说明的可见性
     *
     * @param position
     * @param search_title
     * @param title_undline
     * @param titleString
     */
    private void setTopViewShow(int position, TextView search_title, View title_undline, String titleString) {
        // Only position 0 shows the title and its underline; every other position hides both. A
        // recycled view that was once the first row therefore loses its header when it is bound to
        // a later position.
        if (position == 0) {
            search_title.setVisibility(View.VISIBLE);
            title_undline.setVisibility(View.VISIBLE);
            search_title.setText(titleString);
        } else {
            search_title.setVisibility(View.GONE);
            title_undline.setVisibility(View.GONE);
        }
    }
}
