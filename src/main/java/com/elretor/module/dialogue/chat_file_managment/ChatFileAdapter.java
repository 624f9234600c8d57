/*
 * Backs an expandable list of chat files grouped by date. groupList holds the date keys in display
 * order, and childMap maps each key to an ArrayList of MsgListItem. getChildView binds each row
 * from several sources: selection state from selectedMap, progress and the cancel button from the
 * shared FileTransferManager, sender or recipient, time or date, an optional expiry label, an icon
 * chosen by extension, and a rounded size. The listener classes in this package read and write the
 * adapter's package-visible fields (editMode, selectedMap, selectedList, canSelect and the
 * listeners), so these fields are the shared state behind selection. Download progress arrives
 * through CallbackRegistry, is matched to a bar in progressBarMap by file id, and is posted to
 * ProgressHandler.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.ViewPoint;
import com.elretor.corp.FileTransferManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.MsgListItem;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatFileAdapter extends BaseExpandableListAdapter {

    Context context;

    /**
     * Each entry is a date string; it is shown as the group header and is also the key into
     * childMap.
     */
    private ArrayList groupList;

    /**
     * Values must be ArrayLists of MsgListItem, because getChildrenCount, getChild and
     * getChildView cast them that way.
     */
    private Map childMap;

    private FileTransferManager dataManager;

    boolean editMode = false;

    /**
     * When true, getChildView asks the transfer manager whether each item's date and time are
     * expired and shows the out-of-date label if so.
     */
    private boolean showOutOfDate = false;

    /**
     * File id mapping ProgressBar
     */
    private Map progressBarMap = new HashMap();

    /**
     * CheckedChangeListener calls this while the selection holds at most 10 items.
     */
    SelectionListener selectionListener;

    /**
     * Child item selected
     */
    Map selectedMap;

    /**
     * CheckedChangeListener rebuilds this list from selectedMap's values on each change. The same
     * instance is passed every time, so a receiver that keeps it sees later changes.
     */
    ArrayList selectedList;

    /**
     * The condition that the child item can be selected, the maximum value is 10
     */
    boolean canSelect = true;

    /**
     * ItemLongClickListener calls this; it may be null, and callers check for that.
     */
    DeleteListener deleteListener;

    /**
     * ItemCancelClickListener calls this; it may be null, and callers check for that.
     */
    CancelListener cancelListener;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * adapter, so progress updates are applied on that thread.
     */
    private Handler handler = new ProgressHandler(this);

    /**
     * The group list, child map and listener are kept by reference, not copied. Progress
     * registration happens here, and unregisterProgressListener undoes it.
     */
    ChatFileAdapter(Context context, ArrayList groupList, Map childMap, SelectionListener selectionListener) {
        this.context = context;
        this.groupList = groupList;
        this.childMap = childMap;
        this.selectionListener = selectionListener;

        selectedMap = new HashMap();
        selectedList = new ArrayList();
        this.dataManager = IMOApp.getInstance().getFileTransferManager();
        registerProgressListener();
    }

    public void setDeleteListener(DeleteListener listener) {
        deleteListener = listener;
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    public void setGroupList(ArrayList groupList) {
        this.groupList = groupList;
    }

    public void setChildMap(Map childMap) {
        this.childMap = childMap;
    }

    /**
     * Remove file by messageId
     */
    public void removeFileById(String messageId) {
        // Removes every item whose guid equals messageId in every group, not just the first match.
        // A group left empty is then dropped from both childMap and groupList. The caller must
        // still call notifyDataSetChanged, as the update runnables do.
        Iterator iterator = childMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            List fileItems = (List) childMap.get(key);
            if (fileItems != null) {
                Iterator fileItemIterator = fileItems.iterator();
                while (fileItemIterator.hasNext()) {
                    MsgListItem item = (MsgListItem) fileItemIterator.next();
                    if (item != null && item.getGuid().equals(messageId)) {
                        fileItemIterator.remove();
                    }
                }

                //remove the date group when it has no files left
                if (fileItems.size() == 0) {
                    // Removing through the key iterator keeps the outer loop valid while the map
                    // shrinks.
                    iterator.remove();
                    childMap.remove(key);
                    // The key is a String, so this removes the matching object, not an index.
                    groupList.remove(key);
                }

            }

        }
    }

    public void setEditMode(boolean flag) {
        editMode = flag;
    }

    /**
     * Whether expired files are marked
     *
     * @param showOutOfDate
     */
    public void setShowOutOfDate(boolean showOutOfDate) {
        this.showOutOfDate = showOutOfDate;
    }

    /** Redraws the file list (after its files were handed on) */
    public void setNeedRefresh(boolean needRefresh) {
        // Passing false does nothing.
        if (needRefresh) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids; with hasStableIds false, the list does not rely on them staying
        // constant.
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty key counts as zero children; any other key must have an entry in
        // childMap.
        String groupKey = (String) groupList.get(groupPosition);
        if (!TextUtils.isEmpty(groupKey)) {
            ArrayList groupObj = (ArrayList) childMap.get(groupKey);
            return groupObj.size();
        }

        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object groupKey = groupList.get(groupPosition);
        ArrayList childList = (ArrayList) childMap.get(groupKey);
        return childList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * ---------------Group Display Date--------------
     */
    class GroupViewHolder {
        TextView dateText;
        ImageView arrowImage;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // A view is inflated only when none is recycled; its holder rides in the tag, so later
        // binds skip the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.chat_file_manage_date_layout, null);

            GroupViewHolder holder = new GroupViewHolder();
            holder.arrowImage = (ImageView) convertView.findViewById(R.id.iv_sanjiao);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_chat_file_m_time);
            convertView.setTag(holder);
        }
        GroupViewHolder holderInit = (GroupViewHolder) convertView.getTag();

        //Arrow type
        if (isExpanded) {
            holderInit.arrowImage.setImageResource(R.drawable.sanjiao2);
        } else {
            holderInit.arrowImage.setImageResource(R.drawable.sanjiao1);
        }
        // The header text is the group key itself.
        holderInit.dateText.setText((CharSequence) groupList.get(groupPosition));

        return convertView;
    }

    /**
     * ---------------Child display-FileList--------------
     */

    class ItemViewHolder {
        ImageView imageIcon;
        TextView nameText;
        TextView sizeText;
        TextView sourceText;
        Button actionButton;
        TextView timeText;
        TextView outOfDateText;

        CheckBox checkBox;
        ProgressBar progressBar;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        Resources resources = context.getResources();
        ItemViewHolder holder = null;
        // The row layout and its holder are built only when no recycled view is passed in.
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.chat_file_manage_file_item_layout, null);
            holder.imageIcon = (ImageView) convertView.findViewById(R.id.iv_chat_file_m_file_item_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_chat_file_m_file_item_name);
            holder.sizeText = (TextView) convertView.findViewById(R.id.tv_chat_file_m_file_item_size);
            holder.sourceText = (TextView) convertView.findViewById(R.id.tv_chat_file_m_file_item_resource);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_chat_file_m_file_item_time);

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_chat_file_m_check);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_chat_file_dl_progress);
            holder.actionButton = (Button) convertView.findViewById(R.id.iv_chat_file_cancle_download);
            holder.outOfDateText = (TextView) convertView.findViewById(R.id.tv_file_out_of_date);
            convertView.setTag(holder);
        }
        holder = (ItemViewHolder) convertView.getTag();

        // Outside edit mode, the first row bound wipes any stored selection and lifts the 10-item
        // block.
        if (!editMode && selectedMap.size() > 0) {
            selectedMap.clear();
            canSelect = true;
        }

        // Recycled rows can carry the previous item's label and click handler, so both are reset
        // before binding.
        holder.outOfDateText.setVisibility(View.GONE);
        holder.actionButton.setOnClickListener(null);

        String groupKey = (String) groupList.get(groupPosition);
        MsgListItem item = (MsgListItem) ((ArrayList) childMap.get(groupKey)).get(childPosition);

        // Detaching the listener first keeps the setChecked calls below from firing
        // CheckedChangeListener for a previous item and changing selectedMap.
        holder.checkBox.setOnCheckedChangeListener(null);

        // Checked state is restored from selectedMap by message id, because the checkbox itself
        // belongs to a recycled view.
        if (selectedMap.get(item.getMsgId()) != null) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        if (editMode) {
            holder.actionButton.requestFocus();
        }

        //Download cancel click events
        holder.actionButton.setOnClickListener(new ItemCancelClickListener(
                this, groupPosition, childPosition, item));

        //Display download progress
        String progressKey = item.getFileMsg().getFileId();
        String taskKey = item.getFileMsg().getFileId();
        // A recycled bar may still be mapped under the previous row's file id. Removing it from
        // the values first means progress for that old file no longer moves this bar.
        progressBarMap.values().remove(holder.progressBar);
        progressBarMap.put(progressKey, holder.progressBar);
        holder.progressBar.setProgress(0);
        //Restore the current download progress, if any
        ViewPoint vPoint = getTransferProgress(taskKey);
        if (vPoint != null) {
            holder.progressBar.setMax(vPoint.y);
            holder.progressBar.setProgress(vPoint.x);
        }

        //Determine whether the file is downloading
        if (this.isFileDownloading(taskKey)) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.sizeText.setVisibility(View.INVISIBLE);
            holder.sourceText.setVisibility(View.INVISIBLE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.GONE);
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sourceText.setVisibility(View.VISIBLE);
        }

        holder.checkBox.setOnClickListener(null);
        // This listener runs after each checkbox tap and undoes any tap that pushes the selection
        // past 10.
        holder.checkBox.setOnClickListener(new MaxSelectionClickListener(this, holder));

        convertView.setOnClickListener(new ItemClickListener(this, holder, item));
        convertView.setOnLongClickListener(new ItemLongClickListener(this, groupPosition, childPosition, item));

        //Whether checkbox is visible
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            // The change listener is still detached here (it returns only near the end of this
            // method), so this uncheck does not alter the selection.
            holder.checkBox.setChecked(false);
        }

        //The name of the file
        holder.nameText.setText(item.getFileMsg().getFileName());
        //File size
        holder.sizeText.setText(item.getFileMsg().getFileSize() + "");

        holder.sourceText.setText("");
        //The sender or receiver of this file
        if (item.getDirection() == 2) {
            UserBaseInfo userInfo = IMOApp.getInstance().getUserManager().getCorpUserInfo(item.getCid(), item.getUid());
            if (userInfo != null) {
                holder.sourceText.setText(resources.getString(R.string.from) + userInfo.getName());
            }
        } else if (item.getDirection() == 1) {
            if (item.getChatType() == 1) {
                UserBaseInfo groupInfo = IMOApp.getInstance().getUserManager().getUserInfo(item.getGid());
                if (groupInfo != null) {
                    holder.sourceText.setText(resources.getString(R.string.to) + groupInfo.getName());
                }
            } else {
                UserBaseInfo destInfo = IMOApp.getInstance().getUserManager().getUserInfo(item.getUid());
                if (destInfo != null) {
                    holder.sourceText.setText(resources.getString(R.string.from) + destInfo.getName());
                }
            }
        }

        // The date is parsed by position: year from characters 0 to 4, month from 5 to 7, day from
        // 8 on. A row dated today shows the first five characters of its time; any other day shows
        // the full date string.
        Calendar cal = Calendar.getInstance();
        int currentDay = CalendarUtils.getDayOfMonth(cal);
        int currentYear = CalendarUtils.getYear(cal);
        int currentTotalDays = CalendarUtils.getDayOfYear(cal);
        int itemDay = Integer.valueOf(item.getDate().substring(8));
        int year = Integer.valueOf(item.getDate().substring(0, 4));
        int totalDays = CalendarUtils.toDayOfYear(Integer.valueOf(item.getDate().substring(5, 7)), itemDay, CalendarUtils.isLeapYear(year));
        if (year == currentYear && totalDays == currentTotalDays) {
            holder.timeText.setText(item.getTime().substring(0, 5));
        } else {
            holder.timeText.setText(item.getDate());
        }

        // The expiry check receives the date and time joined by a single space.
        if (!showOutOfDate) {
            holder.outOfDateText.setVisibility(View.GONE);
        } else if (IMOApp.getInstance().getFileTransferManager().isExpired(item.getDate() + " " + item.getTime())) {
            holder.outOfDateText.setVisibility(View.VISIBLE);
        } else {
            holder.outOfDateText.setVisibility(View.GONE);
        }

        //Judging the suffix of a file, using different icons
        String fileNameShortCat = item.getFileMsg().getExtension();
        // An extension containing a dot keeps only the part after the last dot. With no extension,
        // the file name is used; lastIndexOf returns -1 when there is no dot, so the whole name is
        // taken.
        if (fileNameShortCat != null) {
            if (fileNameShortCat.contains(".")) {
                fileNameShortCat = fileNameShortCat.substring(fileNameShortCat.lastIndexOf('.') + 1);
            }
        } else {
            String fileName = item.getFileMsg().getFileName();
            fileNameShortCat = fileName.substring(fileName.lastIndexOf('.') + 1);
        }
        // Lowercasing lets "PDF" and "pdf" match the same icon.
        fileNameShortCat = fileNameShortCat.toLowerCase();
        if (fileNameShortCat.equals("xlsx")) {
            holder.imageIcon.setImageResource(R.drawable.chat_file_xlsx_selector);
        } else if (fileNameShortCat.equals("pdf")) {
            holder.imageIcon.setImageResource(R.drawable.chat_file_pdf_selector);
        } else if (fileNameShortCat.equals("jpg") || fileNameShortCat.equals("jpeg") || fileNameShortCat.equals("png")) {
            holder.imageIcon.setImageResource(R.drawable.chat_file_jpg_delector);
        } else if (fileNameShortCat.equals("doc") || fileNameShortCat.equals("docx")) {
            holder.imageIcon.setImageResource(R.drawable.chat_file_doc_selector);
        } else if (fileNameShortCat.equals("txt")) {
            holder.imageIcon.setImageResource(R.drawable.chat_file_txt_selector);
        } else {
            holder.imageIcon.setImageResource(R.drawable.chat_file_unknown_selector);
        }

        // 预览图标的点击事件
        holder.imageIcon.setOnClickListener(new PreviewClickListener(this, item));

        //Judging the file size
        int fileSize = item.getFileMsg().getFileSize();
        // Sizes are rounded to the nearest unit, so 1536 shows "2KB" and 5500000 shows "5MB". A
        // size of 0 or less falls into the KB branch as "0KB".
        if (fileSize > 0 && fileSize < 1024) {
            holder.sizeText.setText(fileSize + "B");
        } else if (fileSize < 1024 * 1024) {
            // Exactly 1024 bytes shows "1KB". 1048575 bytes rounds up to "1024KB" instead of
            // switching to MB.
            int kb = Math.round((fileSize / 1024f));
            holder.sizeText.setText(kb + "KB");
        } else {
            int mb = Math.round((fileSize / 1024f / 1024f));
            holder.sizeText.setText(mb + "MB");
        }

        // The change listener is attached last, so none of this bind's setChecked calls altered
        // the selection.
        holder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this, item));

        return convertView;
    }

    /**
     * Asks the shared transfer manager for progress by file id; null means there is no record.
     */
    private ViewPoint getTransferProgress(String taskKey) {
        FileTransferManager fileManager = IMOApp.getInstance().getFileTransferManager();
        return fileManager.getProgress(taskKey);
    }

    /**
     * Asks the shared transfer manager by file id; this decides whether the bar and cancel button
     * show.
     */
    private boolean isFileDownloading(String taskKey) {
        FileTransferManager fileManager = IMOApp.getInstance().getFileTransferManager();
        return fileManager.isDownloading(taskKey);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every file row accepts selection.
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing the map drops bars from rows that may no longer exist; getChildView maps each
        // visible bar again as it rebinds.
        progressBarMap.clear();
        super.notifyDataSetChanged();
    }

    public interface SelectionListener {
        void onSelectionChanged(ArrayList selectedList);
    }

    public interface DeleteListener {
        void onDelectClick(View view, int groupPosition, int childPosition, Object object);
    }

    public interface CancelListener {
        void onCancelClick(View view, int groupPosition, int childPosition, Object object);
    }

    /**
     * Register for download progress listener, subscribe to download progress
     */
    private void registerProgressListener() {
        // The string names the callback method below, so the two must stay in step.
        CallbackRegistry.getInstance().downloadProgressEvent.addListener(this, "onFileDownlodProgress");
    }

    /**
     * Listen for download progress callbacks
     */
    public void onFileDownlodProgress(Integer seqId, String guid,
                                      String url, Float progress, Integer fileType, Integer uid) {
        ProgressBar bar = (ProgressBar) this.progressBarMap.get(guid);
        if (bar == null) {
            bar = (ProgressBar) this.progressBarMap.get(url);
        }
        if (bar != null) {
            // The bar travels in obj, with progress in arg1 and the maximum in arg2, so
            // ProgressHandler can apply them on its own thread.
            handler.obtainMessage(0, (int) (progress * 100), 100, bar).
                    sendToTarget();
        }
    }

    public void unregisterProgressListener() {
        // Detaches this adapter from the registry.
        CallbackRegistry.getInstance().downloadProgressEvent.removeListener(this);
    }

}
