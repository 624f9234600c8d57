/*
 * Turns a mixed list of search-result nodes into list rows grouped into titled sections by node
 * type, and opens a chat screen when a row is tapped. getView inflates or reuses a row, fills it
 * according to the node type, then calls setTopViewShow and setBottomViewShow, which look at the
 * neighbouring items to decide whether the section title, the "find more" footer and the
 * separators appear. Name text goes through a matching cascade: the filter as typed, lower-cased,
 * upper-cased, then pinyin forms, else plain text. The filter and show-more flags are set before
 * the list redraws, and onMyItemClick builds the Intent extras.
 */
package com.elretor.module.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 全局搜索结果列表适配器
 */
public class SearchAllResultAdapter extends BaseAdapter implements AbsListView.RecyclerListener
{
    /**
     * Used for inflating rows, reading string resources and starting activities; the find-more
     * click casts it to SearchAllActivity, so that listener only works when the adapter was built
     * with that activity.
     */
    private Context mContext;
    /**
     * Every position lookup reads this list directly. Rows of one type must sit next to each
     * other, and eSession rows must directly follow the eQGroup rows, because section titles and
     * footers are decided by comparing each item with its neighbours.
     */
    private List<CShowNode> searchResultsList = new ArrayList<CShowNode>();
    /**
     * Each show-more flag controls whether the "find more" footer may appear under the last row of
     * its section; setBottomViewShow only shows the footer when the flag passed in is true.
     */
    private boolean isShowMoreUser = false;
    private boolean isShowMoreGroup = false;
    private boolean isShowMoreSession = false;
    private boolean isShowMoreDiscussion = false;
    private boolean isShowMoreouterContactor = false;
    private boolean isShowMoreChatMessage = false;
    /**
     * Null means no search text, so every row shows its plain name; when set, it is matched
     * against names and pinyin in several casings to choose the text to highlight.
     */
    private String filterString = null;
    
    /**
     * Starts from the empty list created with the field, so getCount returns zero until the list
     * is replaced.
     */
    public SearchAllResultAdapter(Context context)
    {
        this.mContext = context;
    }
    
    /**
     * The caller's list is kept by reference rather than copied, so later changes the caller makes
     * to it show up on the next redraw; a null argument leaves the empty default list in place.
     */
    public SearchAllResultAdapter(Context context, List<CShowNode> items)
    {
        super();
        this.mContext = context;
        
        if (null != items)
        {
            this.searchResultsList = items;
        }
    }
    
    /**
     * Takes effect only on rows drawn after the call, so the caller has to refresh the list for
     * existing rows to pick up the new highlighting.
     */
    public void setFilterString(String filterString)
    {
        this.filterString = filterString;
    }
    
    /**
     * Like the other show-more setters, this only stores the flag; it is read in getView during
     * the next redraw.
     */
    public void setShowMoreUser(boolean isShowMoreUser)
    {
        this.isShowMoreUser = isShowMoreUser;
    }
    
    public void setShowMoreGroup(boolean isShowMoreGroup)
    {
        this.isShowMoreGroup = isShowMoreGroup;
    }
    
    public void setShowMoreSession(boolean isShowMoreSession)
    {
        this.isShowMoreSession = isShowMoreSession;
    }
    
    public void setShowMoreDiscussion(boolean isShowMoreDiscussion)
    {
        this.isShowMoreDiscussion = isShowMoreDiscussion;
    }
    
    public void setShowMoreouterContactor(boolean isShowMoreouterContactor)
    {
        this.isShowMoreouterContactor = isShowMoreouterContactor;
    }
    
    public void setShowMoreChatMessage(boolean isShowMoreChatMessage)
    {
        this.isShowMoreChatMessage = isShowMoreChatMessage;
    }
    
    /**
     * Counts every node across all sections; section titles and footers live inside item rows, not
     * as separate positions.
     */
    @Override
    public int getCount()
    {
        return searchResultsList.size();
    }
    
    /**
     * Returns null instead of throwing for positions past the end; setBottomViewShow relies on
     * this when it looks one item ahead from the last row.
     */
    @Override
    public CShowNode getItem(int position)
    {
        // With three items, position 3 gives 3 > 2 and returns null, while position 2 returns the
        // last node.
        if (0 == searchResultsList.size() || position > searchResultsList.size() - 1)
        {
            return null;
        }
        
        return searchResultsList.get(position);
    }
    
    /**
     * Rows have no stable ids, so the position itself serves as the id.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    /**
     * Holds the views found once at inflation so that recycled rows skip the findViewById lookups;
     * it is stored as the row's tag.
     */
    static class ViewHolder
    {
        TextView search_title;
        View title_undline;
        View linear_item;
        ImageView head;
        TextView name;
        View item_bottom_undline;
        TextView second_line_show;
        View search_bottom;
        TextView find_more;
        View bottom_undline;
    }
    
    /**
     * Builds one row in three stages: it sets the section title from the previous item, the body
     * from this node's type, and the footer from the next item. A recycled row keeps whatever
     * visibility and text it had before, which is why each branch sets every view it uses,
     * including setting GONE explicitly.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // A null convertView means the list has no recycled row to offer, so a new one is inflated
        // and its holder attached.
        if (null == convertView)
        {
            // Inflated without a parent, so the row's layout parameters come from the list when
            // the row is attached.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_all_result_view, null);
            viewHolder = new ViewHolder();
            viewHolder.search_title = (TextView)convertView.findViewById(R.id.search_title);
            // 标题下划线
            viewHolder.title_undline = convertView.findViewById(R.id.title_undline);
            
            // 条目
            viewHolder.linear_item = convertView.findViewById(R.id.linear_item);
            viewHolder.head = (ImageView)convertView.findViewById(R.id.result_head);
            viewHolder.name = (TextView)convertView.findViewById(R.id.result_name);
            
            // 查看更多
            viewHolder.item_bottom_undline = convertView.findViewById(R.id.item_bottom_undline);
            viewHolder.second_line_show = (TextView)convertView.findViewById(R.id.second_line_show);
            viewHolder.search_bottom = convertView.findViewById(R.id.search_bottom);
            viewHolder.find_more = (TextView)convertView.findViewById(R.id.find_more);
            viewHolder.bottom_undline = convertView.findViewById(R.id.bottom_undline);
            
            // The holder goes into the tag so that the else branch can recover it when this row is
            // recycled.
            convertView.setTag(viewHolder);
        }
        else
        {
            // A recycled row always carries the holder set at its inflation, since every row this
            // adapter creates comes from the inflation branch above.
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        // Null only when the list is empty or the position is past its end; in that case the row
        // is returned without being filled.
        CShowNode itemContact = getItem(position);
        
        if (null != itemContact)
        {
            // Contact rows: the shown name comes from the user manager by uid rather than from the
            // node, and an account suffix is appended.
            if (itemContact.getType() == CShowNode.eNodeType.eUser)
            {
                setTopViewShow(position,
                               CShowNode.eNodeType.eUser,
                               viewHolder.search_title,
                               viewHolder.title_undline,
                               mContext.getResources().getString(R.string.search_title_user));
                CShowNodeDataUser nodeData = (CShowNodeDataUser)itemContact.getINodeData();
                // The shown name is looked up by uid each time the row is drawn, and that same
                // string is used for matching and for the first letter of the head image.
                String userName = getName(nodeData.getId());
                setUidImgHead(userName,
                              nodeData.getId(),
                              nodeData.getCid(),
                              nodeData.getSex(),
                              viewHolder.head);
                // Builds the suffix. With account "a1" and a non-empty sub name "b2" it reads
                // "(a1@b2)"; with an empty sub name it is just "(a1)".
                StringBuffer userNameBuffer = new StringBuffer();
                String subName = IMOApp.getApp().getCorpManager().getUserCorpCount(nodeData.getCid());
                if (!TextUtils.isEmpty(subName))
                {
                    userNameBuffer.append("(").append(nodeData.getM_user().getUser_account())
                            .append("@").append(subName).append(")");
                }
                else
                {
                    userNameBuffer.append("(")
                            .append(nodeData.getM_user().getUser_account()).append(")");
                }
                // Without a filter the name and suffix are joined unhighlighted; with one, the
                // branches below hand the suffix to SearchUtils.nextsetHightlightString separately
                // from the name.
                if (filterString == null)
                {
                    viewHolder.name.setText(userName + userNameBuffer.toString());
                }
                else
                {
                    // Any exception inside the matching, for example a null pinyin string, drops
                    // to the catch block and shows the plain name and suffix.
                    try
                    {
                        if (userName.contains(filterString))
                        {
                            viewHolder.name.setText(
                                    SearchUtils.nextsetHightlightString(userName, filterString, userNameBuffer.toString()));
                        }
                        else if (userName.contains(filterString.toLowerCase()))
                        {
                            viewHolder.name.setText(SearchUtils.nextsetHightlightString(userName, filterString.toLowerCase(), userNameBuffer.toString()));
                        }
                        else if (userName.contains(filterString.toUpperCase()))
                        {
                            viewHolder.name.setText(SearchUtils.nextsetHightlightString(userName, filterString.toUpperCase(), userNameBuffer.toString()));
                        }
                        else
                        {
                            // The name itself did not contain the filter in any of the three
                            // casings, so the node's pinyin forms are tried next, first the simple
                            // form and then the full spelling.
                            String singlePY = nodeData.getSimplePY();
                            String wholePY = nodeData.getSpellPY();
                            String showSplitString = null;
                            // The simple pinyin is compared with the lower-cased filter.
                            // getHightLightString receives the name, the simple pinyin and that
                            // filter, and its result becomes the text that is highlighted in the
                            // name.
                            if (singlePY.contains(filterString.toLowerCase()))
                            {
                                showSplitString = SearchUtils.getHightLightString(userName, singlePY, filterString.toLowerCase());
                                viewHolder.name.setText(SearchUtils.nextsetHightlightString(userName,
                                                                        showSplitString, userNameBuffer.toString()));
                            }
                            else if (wholePY.contains(filterString.toLowerCase()))
                            {
                                // The full-spelling match also passes the space-separated spelling
                                // and the simple pinyin to getHightLightStringBySpellPY, which
                                // returns the text to highlight in the name.
                                String spaceWholePY = nodeData.getSpaceSpellPy();
                                showSplitString = SearchUtils.getHightLightStringBySpellPY(userName,
                                                                           wholePY,
                                                                           singlePY,
                                                                           spaceWholePY,
                                                                           filterString);
                                viewHolder.name.setText(SearchUtils.nextsetHightlightString(userName,
                                                                        showSplitString, userNameBuffer.toString()));
                            }
                            else
                            {
                                viewHolder.name.setText(userName + userNameBuffer.toString());
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // The fallback is the same plain text as the no-filter case, so a failure
                        // never leaves stale text from a recycled row.
                        viewHolder.name.setText(userName + userNameBuffer.toString());
                    }
                }
                // Contact rows never use the second line; it is hidden because a recycled row may
                // have shown one.
                viewHolder.second_line_show.setVisibility(View.GONE);
                // The find-more label here is the organisation string, and the footer depends on
                // isShowMoreUser.
                setBottomViewShow(position,
                                  CShowNode.eNodeType.eUser,
                                  viewHolder.item_bottom_undline,
                                  viewHolder.search_bottom,
                                  viewHolder.find_more,
                                  viewHolder.bottom_undline,
                                  mContext.getResources().getString(R.string.find_more_orginze),
                                  isShowMoreUser);
            }
            else if (itemContact.getType() == CShowNode.eNodeType.eQGroup
                    || CShowNode.eNodeType.eSession == itemContact.getType())
            {
                // eQGroup and eSession rows share the group title string and the isShowMoreGroup
                // footer flag, and setTopViewShow and setBottomViewShow treat an eSession that
                // follows an eQGroup as the same section.
                setTopViewShow(position,
                               itemContact.getType(),
                               viewHolder.search_title,
                               viewHolder.title_undline,
                               mContext.getResources().getString(R.string.search_title_group));
                // Groups and sessions read their names and pinyin through different node classes
                // and getters, such as getFullPY for groups and getSpellFullPy for sessions, so
                // each gets its own branch.
                if (CShowNode.eNodeType.eQGroup == itemContact.getType())
                {
                    CShowNodeDataGroup nodeGroup = (CShowNodeDataGroup)itemContact.getINodeData();
                    // Every group row uses the same fixed drawable with rounded corners instead of
                    // a loaded picture.
                    viewHolder.head.setImageBitmap(
                    		ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));
                    String groupName = nodeGroup.getName();
                    String groupTitleName = groupName;
                    // When the match came from a member's name rather than from the group name,
                    // the group name is shown plain and the second line names the matched member.
                    if (!nodeGroup.isContainsUserName())
                    {
                        viewHolder.second_line_show.setVisibility(View.GONE);
                        String groupSimlePY = nodeGroup.getSimplePY();
                        setTextTitleName(viewHolder.name, groupTitleName, groupSimlePY, nodeGroup.getFullPY(), nodeGroup.getSpaceFullPY(), filterString);
                    }
                    else
                    {
                        // The second line is made visible first and hidden again below if the
                        // member lookup finds nothing.
                        viewHolder.second_line_show.setVisibility(View.VISIBLE);
                        viewHolder.name.setText(groupTitleName);
                        // The cache maps a group id to its matched uids and a uid to user info.
                        // Only the first uid is shown, so a group matched through several members
                        // still shows one name.
                        List<Integer> uids = SerachResultCache.getInstance().getGroupIdToUids().get(nodeGroup.getId());
                        if (null != uids && uids.size() > 0)
                        {
                            // The list is known to be non-empty here, so index 0 exists; the uid
                            // is unboxed from Integer.
                            int uid = uids.get(0);
                            UserBaseInfo baseInfo = SerachResultCache.getInstance().getUidToInfo().get(uid);
                            if (null != baseInfo)
                            {
                                String userName = baseInfo.getName();
                                String simpleUserPY = baseInfo.getSimplePYName();
                                setTextContainsName(viewHolder.second_line_show,
                                                    userName,
                                                    simpleUserPY,
                                                    baseInfo.getSpellingPY(),
                                                    baseInfo.getSpaceSpellingPY(),
                                                    filterString);
                            }
                            else
                            {
                                viewHolder.second_line_show.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            viewHolder.second_line_show.setVisibility(View.GONE);
                        }
                    }
                }
                else
                {
                    // Session rows are built the same way as group rows, except for the head image
                    // choice and the cache map they read.
                    CShowNodeDataSession nodeSession = (CShowNodeDataSession)itemContact.getINodeData();
                    // A session bound to a task gets the task drawable; any other session gets the
                    // same drawable as groups.
                    if(nodeSession.isBindTask())
                    {
                    	 viewHolder.head.setImageBitmap(
                        		ImageUtil.generateRoundCornerBitmap(R.drawable.task_discussion));
                    }
                    else
                    {
                    	 viewHolder.head.setImageBitmap(
                         		ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));
                    }
                    String sessionName = nodeSession.getName();
                    String sessionTitleName = sessionName;
                    if (!nodeSession.isContainsUserName())
                    {
                        viewHolder.second_line_show.setVisibility(View.GONE);
                        String sessionSimlePY = nodeSession.getSimplePY();
                        setTextTitleName(viewHolder.name, sessionTitleName, sessionSimlePY, nodeSession.getSpellFullPy(), nodeSession.getSpaceFullPy(), filterString);
                    }
                    else
                    {
                        viewHolder.second_line_show.setVisibility(View.VISIBLE);
                        viewHolder.name.setText(sessionTitleName);
                        List<Integer> uids = SerachResultCache.getInstance().getSessionToUids().get(nodeSession.getId());
                        if (null != uids && uids.size() > 0)
                        {
                            int uid = uids.get(0);
                            UserBaseInfo baseInfo = SerachResultCache.getInstance().getUidToInfo().get(uid);
                            if (null != baseInfo)
                            {
                                String userName = baseInfo.getName();
                                String simpleUserPY = baseInfo.getSimplePYName();
                                setTextContainsName(viewHolder.second_line_show,
                                                    userName,
                                                    simpleUserPY,
                                                    baseInfo.getSpellingPY(),
                                                    baseInfo.getSpaceSpellingPY(),
                                                    filterString);
                            }
                            else
                            {
                                viewHolder.second_line_show.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            viewHolder.second_line_show.setVisibility(View.GONE);
                        }
                    }
                }
                // Called with the row's own type, so an eSession row is compared against its next
                // item as an eSession section.
                setBottomViewShow(position,
                                  itemContact.getType(),
                                  viewHolder.item_bottom_undline,
                                  viewHolder.search_bottom,
                                  viewHolder.find_more,
                                  viewHolder.bottom_undline,
                                  mContext.getResources().getString(R.string.find_more_group),
                                  isShowMoreGroup);
            }
            else if (itemContact.getType() == CShowNode.eNodeType.eDiscussion)
            {
                // Discussion rows share the session node class and cache map with eSession rows,
                // but form their own section with their own title.
                setTopViewShow(position,
                               CShowNode.eNodeType.eDiscussion,
                               viewHolder.search_title,
                               viewHolder.title_undline,
                               mContext.getResources().getString(R.string.search_title_discussion));
                CShowNodeDataSession nodeSession = (CShowNodeDataSession)itemContact.getINodeData();
                if(nodeSession.isBindTask())
                {
                	 viewHolder.head.setImageBitmap(
                     		ImageUtil.generateRoundCornerBitmap(R.drawable.task_discussion));
                }
                else
                {
                	 viewHolder.head.setImageBitmap(
                     		ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));
                }
                String sessionName = nodeSession.getName();
                String sessionShowName = sessionName;
                // As with groups, a match on a member's name shows the plain discussion name and
                // puts the member on the second line.
                if (!nodeSession.isContainsUserName())
                {
                    viewHolder.second_line_show.setVisibility(View.GONE);
                    String sessionSimplePY = nodeSession.getSimplePY();
                    setTextTitleName(viewHolder.name, sessionShowName, sessionSimplePY, nodeSession.getSpellFullPy(), nodeSession.getSpaceFullPy(), filterString);
                }
                else
                {
                    viewHolder.second_line_show.setVisibility(View.VISIBLE);
                    viewHolder.name.setText(sessionShowName);
                    List<Integer> uids = SerachResultCache.getInstance().getSessionToUids().get(nodeSession.getId());
                    if (null != uids && uids.size() > 0)
                    {
                        int uid = uids.get(0);
                        UserBaseInfo baseInfo = SerachResultCache.getInstance().getUidToInfo().get(uid);
                        if (null != baseInfo)
                        {
                            String userName = baseInfo.getName();
                            String simpleUserPY = baseInfo.getSimplePYName();
                            setTextContainsName(viewHolder.second_line_show,
                                                userName,
                                                simpleUserPY,
                                                baseInfo.getSpellingPY(),
                                                baseInfo.getSpaceSpellingPY(),
                                                filterString);
                        }
                        else
                        {
                            viewHolder.second_line_show.setVisibility(View.GONE);
                        }
                    }
                }
                // The footer for discussions is driven by isShowMoreSession.
                setBottomViewShow(position,
                                  CShowNode.eNodeType.eDiscussion,
                                  viewHolder.item_bottom_undline,
                                  viewHolder.search_bottom,
                                  viewHolder.find_more,
                                  viewHolder.bottom_undline,
                                  mContext.getResources()
                                          .getString(R.string.find_more_discussion),
                                  isShowMoreSession);
            }
            else if (itemContact.getType() == CShowNode.eNodeType.eExternalGroup)
            {
                // External contact rows use the node's own name, with no account suffix; matching
                // uses setHightlightString and tries only the simple pinyin.
                setTopViewShow(position,
                               CShowNode.eNodeType.eExternalGroup,
                               viewHolder.search_title,
                               viewHolder.title_undline,
                               mContext.getResources()
                                       .getString(R.string.search_title_outer_contator));
                CShowNodeDataUser nodeData = (CShowNodeDataUser)itemContact.getINodeData();
                // Unlike contact rows, the name is read from the node, not looked up by uid.
                String userName = nodeData.getName();
                setUidImgHead(userName,
                              nodeData.getId(),
                              nodeData.getCid(),
                              nodeData.getSex(),
                              viewHolder.head);
                if (filterString == null)
                {
                    viewHolder.name.setText(userName);
                }
                else
                {
                    try
                    {
                        // Tries the filter as typed, then lower-cased, then upper-cased; for
                        // filter "ab" and name "ABC" the first two fail and "AB" is passed as the
                        // text to highlight.
                        if (userName.contains(filterString))
                        {
                            viewHolder.name
                                    .setText(SearchUtils.setHightlightString(userName, filterString));
                        }
                        else if (userName
                                .contains(filterString.toLowerCase()))
                        {
                            viewHolder.name
                                    .setText(SearchUtils.setHightlightString(userName,
                                                     filterString.toLowerCase()));
                        }
                        else if (userName
                                .contains(filterString.toUpperCase()))
                        {
                            viewHolder.name
                                    .setText(SearchUtils.setHightlightString(userName,
                                                     filterString.toUpperCase()));
                        }
                        else
                        {
                            String singlePY = nodeData.getSimplePY();
                            String showSplitString = null;
                            // The simple pinyin is compared with the filter as typed, not
                            // lower-cased as in the contact branch, and there is no full-spelling
                            // step.
                            if (singlePY.contains(filterString))
                            {
                                showSplitString = SearchUtils.getHightLightString(userName,
                                                                      singlePY,
                                                                      filterString);
                                viewHolder.name.setText(SearchUtils.setHightlightString(userName,
                                                                      showSplitString));
                            }
                            else
                            {
                                viewHolder.name.setText(userName);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        viewHolder.name.setText(userName);
                    }
                }
                // The second line shows the organisation name for the contact's cid, and is hidden
                // when that name is empty or null.
                String orginze = IMOApp.getApp().getCorpManager().getCropCNName(nodeData.getCid());
                if(!TextUtils.isEmpty(orginze))
                {
                	viewHolder.second_line_show.setVisibility(View.VISIBLE);
                	viewHolder.second_line_show.setText(orginze);
                }
                else
                {
                	viewHolder.second_line_show.setVisibility(View.GONE);
                }
                // The footer for this section uses isShowMoreouterContactor.
                setBottomViewShow(position,
                                  CShowNode.eNodeType.eExternalGroup,
                                  viewHolder.item_bottom_undline,
                                  viewHolder.search_bottom,
                                  viewHolder.find_more,
                                  viewHolder.bottom_undline,
                                  mContext.getResources()
                                          .getString(R.string.find_more_outer_contact),
                                  isShowMoreouterContactor);
            }
            else if (itemContact.getType() == CShowNode.eNodeType.eChatMessage)
            {
            	// Chat-message rows group hits by conversation: the title names the conversation
            	// and the second line shows either a hit count or the single matching message.
            	setTopViewShow(position,
            				   CShowNode.eNodeType.eChatMessage,
            				   viewHolder.search_title,
            				   viewHolder.title_undline,
            				   mContext.getResources()
            				          .getString(R.string.search_title_chatmessage));
            	
                CShowNodeChatMessage nodeChatMessage = (CShowNodeChatMessage)itemContact.getINodeData();
                String title = nodeChatMessage.getTitleName();

                // The title is shown as is; no filter highlighting is applied to it.
                viewHolder.name.setText(title);
                //开始准备头像图片
                //三种头像区分用户、群组、讨论组一样，各自区别
                if(nodeChatMessage.getChatType() == 1)
                {
                	// Chat type 1 is a one-to-one chat, so the head is drawn from that user's
                	// picture or first letter; types 2 and 3 both use the fixed group drawable.
                	setUidImgHead(title,
                				  nodeChatMessage.getUid(),
                				  nodeChatMessage.getCid(),
                				  nodeChatMessage.getSex(),
                				  viewHolder.head);
                }
                else if(nodeChatMessage.getChatType() == 2 )
                { 
                	//群组，群组头像
                	viewHolder.head.setImageBitmap(
                		ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));
                }
                else if(nodeChatMessage.getChatType() == 3)
                {
                	//讨论组
                	viewHolder.head.setImageBitmap(
                			ImageUtil.generateRoundCornerBitmap(R.drawable.group_open));
                }
                // The number of matching messages in this conversation decides the second line:
                // more than one shows a count, exactly one shows the message text.
                int sum = nodeChatMessage.getIdToCountChatMsgs().size();
                viewHolder.second_line_show.setVisibility(View.VISIBLE);
                // With 4 hits the count is formatted into the about_key_chat_msg string; tapping
                // such a row opens the list of hits instead of the chat.
                if(sum > 1)
                {
                	String value = String.format(mContext.getResources().getString(R.string.about_key_chat_msg),
                								 sum);
                	viewHolder.second_line_show.setText(value);
                }
                else if(sum == 1)
                {
                	// For a single hit, the text of the first entry is shown, with the filter
                	// highlighted by the same three-casing cascade used for names.
                	String temp_content = nodeChatMessage.getIdToCountChatMsgs().get(0).mapClientMsgIdMsg;
                	if (filterString == null)
                    {
                        viewHolder.second_line_show.setText(temp_content);
                    }
                    else
                    {
                        try
                        {
                            if (temp_content.contains(filterString))
                            {
                            	viewHolder.second_line_show.setText(SearchUtils.setHightlightString(temp_content, filterString));
                            }
                            else if (temp_content.contains(filterString.toLowerCase()))
                            {
                            	viewHolder.second_line_show.setText(SearchUtils.setHightlightString(temp_content,filterString.toLowerCase()));
                            }
                            else if (temp_content.contains(filterString.toUpperCase()))
                            {
                            	viewHolder.second_line_show.setText(SearchUtils.setHightlightString(temp_content,filterString.toUpperCase()));
                            }
                            else
                            {
                            	viewHolder.second_line_show.setText(temp_content);
                            }
                        }
                        catch (Exception e)
                        {
                            viewHolder.second_line_show.setText(temp_content);
                        }
                    }
                }
                // The footer for this section uses isShowMoreChatMessage.
                setBottomViewShow(position,
                				  CShowNode.eNodeType.eChatMessage,
                				  viewHolder.item_bottom_undline,
                				  viewHolder.search_bottom,
                				  viewHolder.find_more,
                				  viewHolder.bottom_undline,
                				  mContext.getResources()
                				  	  	  .getString(R.string.find_more_chat),
                		          isShowMoreChatMessage);
            }
            // A local listener class carrying the node, so that a recycled row's click always
            // opens the node it currently shows.
            class OnMyItemClickListener implements OnClickListener
            {
                public CShowNode mItemContact;
                
                @Override
                public void onClick(View v)
                {
                    onMyItemClick(mItemContact);
                }
            }
            // A new listener is created and set on every draw, which replaces the one left from
            // the row's previous node.
            OnMyItemClickListener listener = new OnMyItemClickListener();
            listener.mItemContact = itemContact;
            viewHolder.linear_item.setOnClickListener(listener);
            // The find-more listener is set only when setBottomViewShow made the footer visible; a
            // hidden footer keeps any older listener, but it cannot be tapped.
            if (viewHolder.search_bottom.getVisibility() == View.VISIBLE)
            {
                class OnMyfindMoreItemClickListener implements OnClickListener
                {
                    public eNodeType type;
                    
                    @Override
                    public void onClick(View v)
                    {
                        ((SearchAllActivity)mContext).onMyfindMoreItemClick(type);
                    }
                }
                // The listener carries the row's own type, so tapping the footer under a group
                // section that ends in an eSession row passes eSession.
                OnMyfindMoreItemClickListener morelistener = new OnMyfindMoreItemClickListener();
                morelistener.type = itemContact.getType();
                viewHolder.search_bottom.setOnClickListener(morelistener);
            }
        }
        return convertView;
    }
    
    /**
     * Opens ChatActivity with ids plus a chatType extra: 1 for a single user, 2 for a group, 3 for
     * a session or discussion. The search flag is true on every ChatActivity intent built here.
     */
    private void onMyItemClick(CShowNode itemContact)
    {
        if (null != itemContact)
        {
            // Internal and external contacts open the same kind of one-to-one chat, both keyed by
            // cid and uid.
            if (itemContact.getType() == CShowNode.eNodeType.eUser
                    || itemContact.getType() == CShowNode.eNodeType.eExternalGroup)
            {
                CShowNodeDataUser nodeData = (CShowNodeDataUser)itemContact.getINodeData();
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("cid", nodeData.getCid());
                intent.putExtra("uid", nodeData.getId());
                intent.putExtra("search", true);
                intent.putExtra("chatType", 1);
                mContext.startActivity(intent);
            }
            else if (itemContact.getType() == CShowNode.eNodeType.eSession
                    || itemContact.getType() == CShowNode.eNodeType.eDiscussion)
            {
                // Sessions and discussions are both opened by session id as chat type 3.
                CShowNodeDataSession nodeData = (CShowNodeDataSession)itemContact.getINodeData();
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("session_id", nodeData.getId());
                intent.putExtra("search", true);
                intent.putExtra("chatType", 3);
                mContext.startActivity(intent);
            }
            else if (itemContact.getType() == CShowNode.eNodeType.eQGroup)
            {
                // Groups are opened by group id as chat type 2.
                CShowNodeDataGroup nodeData = (CShowNodeDataGroup)itemContact.getINodeData();
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("group_id", nodeData.getId());
                intent.putExtra("search", true);
                intent.putExtra("chatType", 2);
                mContext.startActivity(intent);
            }
            else if (itemContact.getType() == CShowNode.eNodeType.eChatMessage)
            {
            	// A chat-message row with several hits opens the hit list; a row with one hit
            	// opens its conversation at that message by passing the client message id.
            	CShowNodeChatMessage nodeData = (CShowNodeChatMessage)itemContact.getINodeData();
            	int sum = nodeData.getIdToCountChatMsgs().size();
            	int type = nodeData.getChatType();
            	// Several hits are handled first, whatever the chat type, so the type checks below
            	// only see rows with one hit.
            	if(sum > 1)
            	{
            		// The node is put into the shared cache before the activity starts, since only
            		// the count and filter travel in the Intent; the node itself does not.
            		SerachResultCache.getInstance().setChatData(nodeData);
            		Intent intent = new Intent(mContext,ShowSearchChatMsgActivity.class);
            		intent.putExtra("chat_sum", sum);
            		intent.putExtra("search_filterString", filterString);
            		mContext.startActivity(intent);
            	}
            	else if(type == 1)
            	{
            		// A single-hit conversation also passes clientMsgId, so the chat is opened at
            		// that message; get(0) is the one hit shown on the row.
            		Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("cid", nodeData.getCid());
                    intent.putExtra("uid", nodeData.getUid());
                    intent.putExtra("search", true);
                    intent.putExtra("clientMsgId", 
                    		nodeData.getIdToCountChatMsgs().get(0).mClientMsgId);
                    intent.putExtra("chatType", 1);
                    mContext.startActivity(intent);
            	}
            	else if(type == 2)
            	{
            		Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("group_id", nodeData.getGroupId());
                    intent.putExtra("search", true);
                    intent.putExtra("clientMsgId", 
                    		nodeData.getIdToCountChatMsgs().get(0).mClientMsgId);
                    intent.putExtra("chatType", 2);
                    mContext.startActivity(intent);
            	}
            	else if(type == 3)
            	{
            		Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("session_id", nodeData.getGroupId());
                    intent.putExtra("search", true);
                    intent.putExtra("clientMsgId", 
                    		nodeData.getIdToCountChatMsgs().get(0).mClientMsgId);
                    intent.putExtra("chatType", 3);
                    mContext.startActivity(intent);
            	}
            	
            }
        }
    }
    
    /**
     * Empties and drops the list and the context. getCount and getItem read the list directly, so
     * the adapter must no longer be attached to a list view once this has run.
     */
    public void dispose()
    {
        if (null != searchResultsList)
        {
            searchResultsList.clear();
            searchResultsList = null;
        }
        mContext = null;
    }
    
    /**
     * Returns the display name the user manager holds for the uid; used only for contact rows.
     */
    private String getName(int uid)
    {
        return IMOApp.getApp().getUserManager().getShowNameByUid(uid);
    }
    
    /**
     * Draws a user head into the view. sex equal to 1 becomes the boolean flag, the first
     * character of the name is passed along with the loaded bitmap, and the size comes from the
     * title bar face dimension.
     */
    private void setUidImgHead(String userName, int uid, int cid, int sex, ImageView view)
    {
        String firstName = "";
        
        // An empty or null name leaves the first letter as an empty string instead of calling
        // substring on it.
        if (!TextUtils.isEmpty(userName))
        {
            firstName = userName.substring(0, 1);
        }
        
        // The picture is looked up by uid only; the cid argument is not used in the lookup.
        Bitmap bitmap = getUserHeadPic(uid, cid);
        
        // Width and height are the same dimension, so the head is square.
        float width = IMOApp.getApp().getResources().getDimension(R.dimen.titlebar_face_height);
        float height = width;
        ImageUtil.setHeadImg(sex == 1, firstName, view, mContext, width, height, bitmap, CommonConst.icon_roundCorner);
    }
    
    /**
     * Reads the picture from the head-picture singleton by uid.
     */
    private Bitmap getUserHeadPic(int uid, int cid)
    {
        return IMOLoadUserHeadPic.getInstance().getBitmap(uid);
    }
    
    /***
     * 设置群组和讨论组主文字
     */
    private void setTextTitleName(TextView view, String name, String simpleSpellPy, String wholePY, String wholeSpace, String inputPy)
    {
        // Shared by group, session and discussion titles. It checks the field filterString for
        // null and for matches in the name, but uses inputPy for the pinyin steps; callers pass
        // the field, so both hold the same value.
        if (filterString == null)
        {
            view.setText(name);
        }
        else
        {
            try
            {
                if (name.contains(filterString))
                {
                    view.setText(SearchUtils.setHightlightString(name, filterString));
                }
                else if (name.contains(filterString.toLowerCase()))
                {
                    view.setText(SearchUtils.setHightlightString(name,
                                                               filterString.toLowerCase()));
                }
                else if (name.contains(filterString.toUpperCase()))
                {
                    view.setText(SearchUtils.setHightlightString(name,
                                                               filterString.toUpperCase()));
                }
                else if (simpleSpellPy.contains(inputPy.toLowerCase()))
                {
                    // The simple pinyin is matched against the lower-cased input, and
                    // getHightLightString returns the text to highlight in the name.
                    String showSplitString = SearchUtils.getHightLightString(name,
                                                                              simpleSpellPy,
                                                                              inputPy.toLowerCase());
                    view.setText(SearchUtils
                            .setHightlightString(name, showSplitString));
                }
                else if (wholePY.contains(inputPy.toLowerCase()))
                {
                    // The full spelling is matched lower-cased, and the space-separated spelling
                    // is passed along so that getHightLightStringBySpellPY can return the text to
                    // highlight.
                    String showSplitString = SearchUtils.getHightLightStringBySpellPY(name,
                                                                             wholePY,
                                                                             simpleSpellPy,
                                                                             wholeSpace,
                                                                             inputPy);
                    view.setText(SearchUtils
                            .setHightlightString(name, showSplitString));
                }
                else
                {
                    view.setText(name);
                }
            }
            catch (Exception e)
            {
                // Any exception, such as a null pinyin field, shows the plain name rather than
                // leaving a recycled row's old text.
                view.setText(name);
            }
        }
    }
    
    /***
     * 设置包含名字的次文字
     */
    private void setTextContainsName(TextView view,
            String name,
            String simpleSpellPy,
            String wholePY,
            String wholeSpace,
            String inputPy)
    {
        // Same cascade as setTextTitleName, but every result is prefixed with the contains string
        // resource, through PreSetHightlightString when highlighting.
        if (filterString == null)
        {
            view.setText(mContext.getResources()
                                 .getString(R.string.contains) + name);
        }
        else
        {
            try
            {
                // The prefix is passed separately rather than joined onto the name, so the
                // matching and highlighting are worked out on the name alone.
                if (name.contains(filterString))
                {
                    view.setText(SearchUtils.PreSetHightlightString(name,
                                                                    filterString,
                                                                    mContext.getResources()
                                                                            .getString(R.string.contains)));
                }
                else if (name.contains(filterString.toLowerCase()))
                {
                    view.setText(SearchUtils
                            .PreSetHightlightString(name,
                                                    filterString.toLowerCase(),
                                                    mContext.getResources()
                                                            .getString(R.string.contains)));
                }
                else if (name.contains(filterString.toUpperCase()))
                {
                    view.setText(SearchUtils
                            .PreSetHightlightString(name,
                                                    filterString.toUpperCase(),
                                                    mContext.getResources()
                                                            .getString(R.string.contains)));
                }
                else if (simpleSpellPy.contains(inputPy.toLowerCase()))
                {
                    String showSplitString = SearchUtils.getHightLightString(name,
                                                                              simpleSpellPy,
                                                                              inputPy.toLowerCase());
                    view.setText(SearchUtils
                            .PreSetHightlightString(name,
                                                    showSplitString,
                                                    mContext.getResources()
                                                            .getString(R.string.contains)));
                }
                else if (wholePY.contains(inputPy.toLowerCase()))
                {
                    String showSplitString = SearchUtils.getHightLightStringBySpellPY(name,
                                                                             wholePY,
                                                                             simpleSpellPy,
                                                                             wholeSpace,
                                                                             inputPy);
                    view.setText(SearchUtils
                            .PreSetHightlightString(name,
                                                    showSplitString,
                                                    mContext.getResources()
                                                            .getString(R.string.contains)));
                }
                else
                {
                    view.setText(mContext.getResources()
                                         .getString(R.string.contains) + name);
                }
            }
            catch (Exception e)
            {
                // The failure and no-match fallbacks both produce the prefix followed by the plain
                // name, the same as the no-filter case.
                view.setText(mContext.getResources()
                                     .getString(R.string.contains) + name);
            }
        }
    }
    
    /**
     * Shows the section title on the first row of each section. For types [eUser, eUser, eQGroup,
     * eSession], positions 0 and 2 show titles and positions 1 and 3 hide them.
     */
    private void setTopViewShow(int position,
            eNodeType m_eType,
            TextView search_title,
            View title_undline,
            String titleString)
    {
        // For any position above 0 the previous item exists, so getItem cannot return null here.
        if( position != 0 && getItem(position - 1).getType() == m_eType)
        {
            search_title.setVisibility(View.GONE);
            title_undline.setVisibility(View.GONE);
        }  //针对群组和讨论组中群组和讨论组是同一类型的组
        else if(position > 0 && m_eType == eNodeType.eSession && getItem(position - 1).getType() == eNodeType.eQGroup)
        {
        	// An eSession row directly after an eQGroup row continues the group section, so it
        	// shows no title of its own.
        	search_title.setVisibility(View.GONE);
            title_undline.setVisibility(View.GONE);
        }
        else
        {
            // The text is set only when the title is shown; hidden titles keep whatever text they
            // had.
            search_title.setVisibility(View.VISIBLE);
            title_undline.setVisibility(View.VISIBLE);
            search_title.setText(titleString);
        }
    }
    
    /**
     * Shows the footer under the last row of a section when its show-more flag is set, and the
     * separator whenever the next row starts a new section or there is none.
     */
    private void setBottomViewShow(int position,
            eNodeType m_eType,
            View item_bottom_undline,
            View search_bottom,
            TextView find_more,
            View bottom_undline,
            String findMoreString, boolean isShowMore)
    {
        // If the flag is false the footer is hidden whatever the position, so a section can end
        // without a find-more link.
        if (isShowMore)
        {
            // The next item is checked the same way as in setTopViewShow: for [eQGroup, eSession]
            // with the flag set, position 0 hides the footer because eSession continues the group
            // section, and position 1 shows it because getItem(2) is null.
            if(getItem(position + 1) == null || (getItem(position + 1).getType() != m_eType
                    && !(getItem(position + 1).getType() == eNodeType.eSession && m_eType == eNodeType.eQGroup)))
            { 
                item_bottom_undline.setVisibility(View.VISIBLE);
                search_bottom.setVisibility(View.VISIBLE);
                find_more.setText(findMoreString);
            }
            else
            {
                item_bottom_undline.setVisibility(View.GONE);
                search_bottom.setVisibility(View.GONE);
            }
        }
        else
        {
            item_bottom_undline.setVisibility(View.GONE);
            search_bottom.setVisibility(View.GONE);
        }
        // Runs whatever the flag says, so the separator appears under the last row of every
        // section, including the very last row.
        if (getItem(position + 1) != null && (getItem(position + 1).getType() == m_eType || 
        		(getItem(position + 1).getType() == eNodeType.eSession && m_eType == eNodeType.eQGroup)))
        {
            bottom_undline.setVisibility(View.GONE);
        }
        else
        {
            bottom_undline.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Nothing is released when a row is recycled; getView resets every view it uses on reuse.
     */
    @Override
    public void onMovedToScrapHeap(View view)
    {
    }
}
