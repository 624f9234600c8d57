/*
 * Feeds an expandable list of link messages grouped under header keys, with per-row checkboxes for
 * selection mode. groups holds the header keys in order, and childMap maps each key to its
 * ArrayList of ChatMessage rows; the two must stay in step or the lookups by key fail.
 * getChildView binds a recycled row, rebuilds its checkbox from selectedMap and attaches new
 * click, long-click and check listeners that write back into selectedMap, selectedList and
 * canSelectMore. removeMessage deletes rows by guid and prunes groups that end up empty; callers
 * call notifyDataSetChanged afterwards.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.ImageCompressor;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatMessage;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.BitmapCache;
import com.elretor.util.AvatarUtil;
import com.elretor.util.CalendarUtils;
import com.elretor.util.FileStorage;
import com.elretor.util.FileUtil;
import com.elretor.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LinkListAdapter extends BaseExpandableListAdapter {

    /**
     * Header keys in display order. Each is a String that is both the childMap key and the text
     * shown in the group row.
     */
    ArrayList groups;//组元素key list

    /**
     * Maps each header key to the ArrayList of ChatMessage shown under that header.
     * getChildrenCount and getChild cast the value to ArrayList.
     */
    Map childMap;

    Context context;

    OnItemLongClickListener itemLongClickListener;

    /**
     * When false, checkboxes are hidden and the next bound row clears any selection. When true, a
     * row tap toggles the row's checkbox.
     */
    boolean selectionMode = false;

    /**
     * Selected messages keyed by message id. It is the source of truth for checkbox state on
     * rebind.
     */
    Map selectedMap;

    /**
     * A snapshot of selectedMap's values, rebuilt by LinkCheckChangeListener whenever a listener
     * is set. It is handed to that listener and read by LinkCheckClickListener for the limit
     * check.
     */
    ArrayList selectedList;

    OnSelectionChangedListener selectionListener;

    private final int maxSelectCount = 8;

    /**
     * Becomes false once 10 or more links are selected. While false, row taps only allow
     * unchecking an already-selected row.
     */
    boolean canSelectMore = true;

    /**
     * Told of the new selection each time the count changes while it stays at 10 or fewer.
     */
    interface OnSelectionChangedListener {
        void onLinkSelectionChanged(ArrayList selectedItems);
    }

    /**
     * The lists passed in are used directly, not copied, so removeMessage changes the caller's
     * groups and map as well.
     */
    LinkListAdapter(Context context, ArrayList groups, Map childMap,
                    OnSelectionChangedListener selectionListener) {
        this.context = context;
        this.groups = groups;
        this.childMap = childMap;
        this.selectionListener = selectionListener;
        selectedMap = new HashMap<>();
        selectedList = new ArrayList<>();
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    // 删除指定guid的消息，分组为空时连同分组一起移除
    public void removeMessage(String guid) {
        // Both loops use explicit iterators so that elements can be removed while iterating
        // without a ConcurrentModificationException.
        Iterator iterator = childMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            List<ChatMessage> list = (List<ChatMessage>) childMap.get(key);
            if (list != null) {
                Iterator listIterator = list.iterator();
                while (listIterator.hasNext()) {
                    ChatMessage msg = (ChatMessage) listIterator.next();
                    // Every row with a matching guid is removed, in every group, not just the
                    // first match.
                    if (msg != null && msg.getGuid().equals(guid)) {
                        listIterator.remove();
                    }
                }
                // A group that ends up empty, or that was already empty, is removed from both
                // childMap and groups, so getGroupCount and the header lookups stay consistent.
                if (list.size() == 0) {
                    iterator.remove();
                    childMap.remove(key);
                    groups.remove(key);
                }
            }
        }
    }

    /**
     * Replaces the list reference only; the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setGroups(ArrayList groups) {
        this.groups = groups;
    }

    public void setChildMap(Map childMap) {
        this.childMap = childMap;
    }

    /**
     * Takes effect on the next redraw. Turning it off causes the next getChildView to clear
     * selectedMap.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        String key = (String) groups.get(groupPosition);
        // Throws if groups holds a key with no entry in childMap, because the lookup returns null.
        return ((ArrayList) childMap.get(key)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        String key = (String) groups.get(groupPosition);
        return ((ArrayList) childMap.get(key)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so ids shift after removeMessage and
        // are not kept across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        // Standard holder pattern: the views are looked up once per inflated row and reused
        // through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.chat_file_manage_date_layout, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.arrow = (ImageView) convertView
                    .findViewById(R.id.iv_sanjiao);
            groupViewHolder.dateText = (TextView) convertView
                    .findViewById(R.id.tv_chat_file_m_time);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The arrow image reflects whether the group is expanded.
        if (isExpanded) {
            groupViewHolder.arrow.setImageResource(R.drawable.sanjiao2);
        } else {
            groupViewHolder.arrow.setImageResource(R.drawable.sanjiao1);
        }
        groupViewHolder.dateText.setText((CharSequence) groups.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        LinkViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new LinkViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.chat_file_manage_link_item_layout, null);
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.iv_link_icon);
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.tv_link_title);
            viewHolder.content = (TextView) convertView
                    .findViewById(R.id.tv_link_content);
            viewHolder.fromOrTo = (TextView) convertView
                    .findViewById(R.id.tv_link_from_or_to);
            viewHolder.time = (TextView) convertView
                    .findViewById(R.id.tv_link_time);
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.cb_chat_link_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LinkViewHolder) convertView.getTag();
        }
        // Leaving selection mode drops the selection at the first row bound afterwards.
        // selectedList keeps its old contents until the next check change.
        if (selectionMode == false && selectedMap.size() > 0) {
            selectedMap.clear();
            canSelectMore = true;
        }
        String key = (String) groups.get(groupPosition);
        final ChatMessage item = (ChatMessage) ((ArrayList) childMap.get(key)).get(childPosition);
        viewHolder.checkBox.setOnCheckedChangeListener(null);// 避免设置选中状态时触发回调
        // The checkbox is recycled from another row, so its checked state is rebuilt from
        // selectedMap for this row's message.
        if (selectedMap.get(item.getMsgId()) != null) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        // Each bind installs new listeners bound to this row's message and holder, replacing the
        // ones left from the recycled row.
        viewHolder.checkBox.setOnClickListener(null);
        viewHolder.checkBox.setOnClickListener(new LinkCheckClickListener(this, viewHolder));

        convertView.setOnClickListener(new LinkItemClickListener(this, viewHolder, item));
        convertView.setOnLongClickListener(new LinkItemLongClickListener(this, groupPosition,
                childPosition, item));
        // Outside selection mode the box is hidden and unchecked. The check listener is still null
        // at this point, so this does not touch selectedMap.
        if (selectionMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.checkBox.setChecked(false);
        }

        // The check listener is attached only after all programmatic setChecked calls, so the
        // state changes above are not mistaken for user selections.
        viewHolder.checkBox.setOnCheckedChangeListener(new LinkCheckChangeListener(this, item));

        // 显示发送时间
        Calendar now = Calendar.getInstance();
        // Today's year, month and day are compared with the parts of getDate to decide between a
        // time-only label and the full date.
        int curDate = CalendarUtils.getDayOfMonth(now);
        // The year (index 0-4), month (index 5-7) and day (from index 8) of getDate are compared
        // with today's. On a match the row shows the first five characters of getTime, otherwise
        // the whole date.
        if (Integer.valueOf(item.getDate().substring(8)) == curDate
                && Integer.valueOf(item.getDate().substring(5, 7)) == now.get(Calendar.MONTH) + 1
                && Integer.valueOf(item.getDate().substring(0, 4)) == now.get(Calendar.YEAR)) {
            // For a message sent today, getTime "14:32:10" would be shown as "14:32".
            viewHolder.time.setText(item.getTime().substring(0, 5));
        } else {
            viewHolder.time.setText(item.getDate());
        }
        // 消息的来源或发送
        if (item.getDirection() == 2) {
            // Direction 2 uses the "from" prefix with the user looked up by cid and uid. Direction
            // 1 with chat type 1 uses "to" with the user looked up by gid; any other chat type
            // uses "from" with the user looked up by uid.
            UserBaseInfo in = IMOApp.getInstance().getUserManager()
                    .getUserInfo(item.getCid(), item.getUid());
            viewHolder.fromOrTo.setText(context.getResources().getString(
                    R.string.from)
                    + in.getName());
        } else if (item.getDirection() == 1) {
            if (item.getChatType() == 1) {
                UserBaseInfo out = IMOApp.getInstance().getUserManager()
                        .getUserInfoById(item.getGid());
                viewHolder.fromOrTo.setText(context.getResources().getString(
                        R.string.to)
                        + out.getName());
            } else {
                UserBaseInfo out = IMOApp.getInstance().getUserManager()
                        .getUserInfoById(item.getUid());
                viewHolder.fromOrTo.setText(context.getResources().getString(
                        R.string.from)
                        + out.getName());

            }
        }
        JSONObject json = FileUtils.parseJson(item.getMsgJson());
        String title = FileUtils.getTitle(json);
        String abstractText = FileUtils.getAbstract(json);
        String domain = FileUtils.getDomain(json);
        String url = FileUtils.getUrl(json);
        String urlImgDownLoad = FileUtils.getImageUrl(json);
        String urlImgkey = FileUtils.getImageKey(json);
        // The body shows the link's abstract when there is one, and otherwise the raw URL.
        if (!TextUtils.isEmpty(abstractText)) {
            viewHolder.content.setText(abstractText);
        } else {
            viewHolder.content.setText(url);
        }
        // A link without a title gets a fixed fallback title.
        if (!TextUtils.isEmpty(title)) {
            viewHolder.title.setText(title);
        } else {
            viewHolder.title.setText("网页链接");
        }
        // 加载图片
        String cachkey = ChatDataManager.getInstance().getCacheKey(urlImgDownLoad);
        // An extension shorter than 8 characters is kept with its dots removed, so ".png" would
        // become "png". A null or longer one becomes "jpg".
        String extend = FileUtil.getExtension(urlImgDownLoad);
        if (extend != null && extend.length() < 8) {
            extend = extend.replace(".", "");
        } else {
            extend = "jpg";
        }
        // A link without an icon (no cache key, no image key) has no icon file: the default icon.
        if (TextUtils.isEmpty(cachkey) && TextUtils.isEmpty(urlImgkey)) {
            viewHolder.icon.setImageResource(R.drawable.url_default);
            return convertView;
        }
        String iconLocalPath;
        // The cache key derived from the image URL takes priority over the image key from the JSON
        // when building the local icon path.
        if (!TextUtils.isEmpty(cachkey)) {
            iconLocalPath = FileStorage
                    .getUrlIconPath(NetworkConstants.myUid, cachkey,
                            extend);
        } else {
            iconLocalPath = FileStorage
                    .getUrlIconPath(NetworkConstants.myUid, urlImgkey,
                            extend);
        }
        File faceFile = new File(iconLocalPath);
        // The icon is only read from local storage; a missing file or a failed load shows the
        // default icon.
        if (faceFile.exists()) {
            Bitmap b = loadThumbnail(iconLocalPath, viewHolder.icon);
            if (b != null) {
                viewHolder.icon.setImageBitmap(b);
            } else {
                viewHolder.icon.setImageResource(R.drawable.url_default);
            }
        } else {
            viewHolder.icon.setImageResource(R.drawable.url_default);
        }
        return convertView;
    }

    /**
     * Loads the icon at path scaled to the url_icon dimensions, using BitmapCache before decoding.
     * It then rounds the bitmap through AvatarUtil.roundWithScale with 5.0F and a color of 0, and
     * returns it. Any exception makes it return null, which callers treat as "use the default
     * icon".
     */
    public Bitmap loadThumbnail(String path, ImageView v) {
        Bitmap bitmap = null;
        try {
            Resources resources = IMOApp.getInstance().getResources();
            int width = (int) resources.getDimension(R.dimen.url_icon_weight);
            int height = (int) resources.getDimension(R.dimen.url_icon_height);
            // A cache hit skips decoding. A miss decodes a scaled copy and stores it under the
            // same path for later binds.
            bitmap = BitmapCache.getInstance().getBitmap(path);
            if (null == bitmap) {
                bitmap = ImageCompressor.loadScaledBitmap(path, width,
                        height);
                BitmapCache.getInstance().putBitmap(path, bitmap);
            }

            Bitmap result = null;
            // releaseImage is called with the target view before the rounded copy is made, and the
            // rounded copy, not the cached bitmap, is what gets returned.
            if (bitmap != null && !bitmap.isRecycled()) {
                AvatarUtil.releaseImage(v, path);
                result = AvatarUtil.roundWithScale(bitmap, 5.0F, Color.alpha(0),
                        (float) bitmap.getWidth(),
                        (float) bitmap.getHeight());
                bitmap = result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Holds the arrow and date views of one group header row.
     */
    class GroupViewHolder {

        ImageView arrow;

        TextView dateText;

    }

    /**
     * Holds the views of one link row. LinkCheckClickListener and LinkItemClickListener keep a
     * reference to it so they can toggle its checkbox.
     */
    class LinkViewHolder {

        ImageView icon;

        TextView title;

        TextView content;

        TextView fromOrTo;

        TextView time;

        CheckBox checkBox;
    }

    /**
     * Receives long presses on link rows with both positions and the message, through
     * LinkItemLongClickListener.
     */
    interface OnItemLongClickListener {
        void onLongClick(View view, int groupPosition, int childPosition,
                         Object object);
    }

}
