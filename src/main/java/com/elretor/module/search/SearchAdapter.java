/*
 * Builds the list rows for the message search hits of one conversation, all taken from a single
 * DeptData. The DeptData's member list supplies the rows, each cast to
 * CommonConfig.TransferRecord, and its remark is the name shown on every row. Each row shows that
 * name, an avatar chosen by searchType, the record's sourcePath with the keyword highlighted by
 * SearchHighlighter.buildSnippet, and a date built from targetPath and errorMessage. Row views are
 * recycled through a ViewHolder kept in the view's tag, and SearchItemClickListener reads the
 * clicked record back through getSearchResult.
 */
package com.elretor.module.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.RecyclerListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.DeptData;
import com.elretor.util.AppUtils;
import com.elretor.util.AvatarUtil;
import com.elretor.util.HeadPicLoader;

import java.util.List;

/**
 * 显示所有聊天历史记录列表
 *
 */
public class SearchAdapter extends BaseAdapter implements RecyclerListener {
    private Context context;
    /**
     * Raw list, so nothing checks its element type here; getSearchResult casts every element to
     * TransferRecord.
     */
    private List results;
    String sessionName = "";
    /**
     * -1 matches no case in getView's avatar switch.
     */
    int searchType = -1;

    private String keyword = "";
    private DeptData searchInfo;

    /**
     * With null results every field keeps its default, including keyword, which stays "" even when
     * a keyword is passed; getCount then returns 0.
     */
    public SearchAdapter(Context context, DeptData results, String keyword, int searchType) {
        this.context = context;
        if (results != null) {
            searchInfo = results;
            this.results = results.getMembers();
            sessionName = searchInfo.getRemark();
            this.searchType = searchType;
            this.keyword = keyword;
        }
    }


    @Override
    public int getCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public Object getItem(int item) {
        return getSearchResult(item);
    }

    /**
     * Returns null only for a null or empty list; on a non-empty list a pos outside its range
     * throws from List.get.
     */
    public CommonConfig.TransferRecord getSearchResult(int pos) {
        if (results == null || results.size() == 0) {
            return null;
        }
        return (CommonConfig.TransferRecord) results.get(pos);
    }

    @Override
    public long getItemId(int itemId) {
        // The position doubles as the row id.
        return itemId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;

        // A new row is inflated and its child views looked up only once; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.search_chat_msg_item_view, null);
            vh = new ViewHolder();
            vh.avatar = (ImageView) convertView.findViewById(R.id.item_left);
            vh.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            vh.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            vh.infoView = (TextView) convertView.findViewById(R.id.tv_info);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }


        // Every row gets the same name because all rows belong to one session.
        vh.nameView.setText(sessionName);

        //根据不同类型设置头像
        switch (searchType) {
            case 1:
                // getTotal() is passed as drawAvatar's type, and only a value of 1 makes its first
                // argument to setAvatarImage true.
                drawAvatar(sessionName, searchInfo.getUserCount(), searchInfo.getParentDeptId(), searchInfo.getTotal(), vh.avatar);
                break;
            case 2:
                if (searchInfo.getName2() != null && searchInfo.getName2().length() > 0) {
                    vh.avatar.setImageBitmap(AvatarUtil.getResourceAvatar(R.drawable.work_meeting_normal));
                } else {
                    vh.avatar
                            .setImageBitmap(AvatarUtil
                                    .getResourceAvatar(R.drawable.group_open));
                }
                break;
            case 3:
                if (searchInfo.getName2() != null && searchInfo.getName2().length() > 0) {
                    vh.avatar.setImageBitmap(AvatarUtil.getResourceAvatar(R.drawable.work_meeting_normal));
                } else {
                    vh.avatar
                            .setImageBitmap(AvatarUtil
                                    .getResourceAvatar(R.drawable.group_open));
                }
                break;
            default:
                break;
        }
        // Null only when the list is empty; the info and time views then keep whatever a recycled
        // row held.
        CommonConfig.TransferRecord msgObj = getSearchResult(position);

        if(msgObj != null) {
            String sourcePath = msgObj.sourcePath;

            // Tries the keyword as typed, then lower-cased, then upper-cased, and highlights the
            // first variant found in sourcePath. If none occurs, the plain text is shown.
            // Any exception, a null sourcePath included, falls back to the plain text.
            try {
                //设置搜索关键字高亮
                if (null == keyword) {
                    // An empty keyword does not stop here: every string contains "", so it reaches
                    // buildSnippet, and wrapMatch adds no tag for an empty match.
                    vh.infoView.setText(sourcePath);
                }else if (sourcePath.contains(keyword)) {
                    vh.infoView.setText(SearchHighlighter.buildSnippet(sourcePath, keyword));
                }else if (sourcePath.contains(keyword.toLowerCase())) {
                    vh.infoView.setText(SearchHighlighter.buildSnippet(sourcePath, keyword.toLowerCase()));
                } else if (sourcePath.contains(keyword.toUpperCase())) {
                    vh.infoView.setText(SearchHighlighter.buildSnippet(sourcePath, keyword.toUpperCase()));
                } else {
                    vh.infoView.setText(sourcePath);
                }


            } catch (Exception e) {
                vh.infoView.setText(sourcePath);
            }
            // The displayed time comes from both targetPath and errorMessage.
            vh.timeView.setText(AppUtils.formatDisplayDate(msgObj.targetPath,msgObj.errorMessage));
        }
        return convertView;
    }

    /**
     * 画 头像
     *
     * @param type         会话类型
     * @param avatar       头像ImageView
     */
    private void drawAvatar(String sessionName, int userCount, int parentDeptId, int type, ImageView avatar) {
        String displayname = "";

        if (!TextUtils.isEmpty(sessionName)) {
            displayname = sessionName.substring(0, 1);
        }
        Bitmap bitmap = loadBitmap(userCount, parentDeptId);
        float width = IMOApp.getInstance().getResources().getDimension(R.dimen.titlebar_face_height);
        AvatarUtil.setAvatarImage(type == 1, displayname, avatar, context, width, width,
                bitmap, CommonConfig.iconRoundCorner);
    }

    /**
     * The cached head picture is looked up by userCount alone.
     */
    private Bitmap loadBitmap(int userCount, int parentDeptId) {
        return HeadPicLoader.getInstance().getCachedHeadPic(userCount);
    }


    @Override
    public void onMovedToScrapHeap(View view) {

    }


    /**
     * Caches the four child views so findViewById runs once per inflated row.
     */
    static class ViewHolder {
        ImageView avatar; //头像
        TextView nameView; //会话名称
        TextView timeView; //时间
        TextView infoView; //内容
    }

}
