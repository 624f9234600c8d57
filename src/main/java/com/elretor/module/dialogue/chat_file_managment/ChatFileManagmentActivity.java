/*
 * Screen for a chat's shared links, files and images, shown as three swipeable pages, with an edit
 * mode for selecting items to download, forward or delete. Each page's fragment reports its
 * selection through one of three callbacks. Each callback replaces the matching selected list,
 * recounts the whole selection for the title and enables or disables forward and delete; the file
 * callback also rebuilds downloadMap from selected files with no local copy. The chat controller
 * is fetched from ObjectStore by the ctrlId extra and given to all three fragments. Edit mode is
 * entered and left through the edit button, Back and exitEditMode, which broadcast the mode on
 * CallbackRegistry's editModeSignature.
 */
package com.elretor.module.dialogue.chat_file_managment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.FragmentAbsAcitvity;
import com.elretor.common.CommonConfig;
import com.elretor.corp.ObjectStore;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatMessage;
import com.elretor.module.chat.message.BaseChatSender;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmCancelDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChatFileManagmentActivity extends FragmentAbsAcitvity implements ImageGridAdapter.ItemsCallback, LinkListAdapter.OnSelectionChangedListener, ChatFileAdapter.SelectionListener {
   private FragmentListPagerAdapter pagerAdapter;
   private ViewPager viewPager;
   /**
    * Holds the fragments in pager order: link at 0, file at 1, image at 2.
    */
   private ArrayList fragments;
   private int chatType;
   private TextView fileTabText;
   private TextView imageTabText;
   private TextView linkTabText;
   private TextView fileIndexText;
   private TextView imageIndexText;
   private TextView linkIndexText;
   private TextView downloadText;
   private TextView whiteCenterText;
   private TextView editText;
   private TextView forwardText;
   private TextView deleteButton;
   TextView titleText;
   BaseChatSender chatController;
   private LinkFragment linkFragment;
   private ImageFragment imageFragment;
   FileFragment fileFragment;
   /**
    * Ordered file, image, link; showPage makes only the entry at the given index visible.
    */
   private TextView[] indexTexts;
   /**
    * Ordered link, file, image, the same as the pager positions.
    */
   TextView[] tabTexts;
   private ArrayList downloadList;
   private ArrayList selectedFiles;
   private ArrayList selectedImages;
   private ArrayList selectedLinks;
   /**
    * Scratch list rebuilt on every delete or forward click from all three selected lists.
    */
   ArrayList forwardList;
   /**
    * Maps message id to message for selected files that have no local copy, so a message id
    * appears at most once; it drives the download count and button.
    */
   private Map downloadMap;
   private GestureDetector gestureDetector;
   int currentPage = 0;
   /** Set once a page has been selected, so the first selection of page 0 is not reported */
   int pageSelectedFlag = 0;
   private int uid;
   private int gid;
   private ArrayList tempList;
   /**
    * True outside edit mode; exitEditMode flips it, so it must be false whenever exitEditMode is
    * called.
    */
   boolean normalMode = true;
   private LinearLayout operateLayout;
   /**
    * Sum of the three selected lists, shown in the title as 已选N个.
    */
   int selectedCount;

   @Override
   protected void onInitViews() {
      this.setContentView(R.layout.chat_file_management_layout);
      this.fileTabText = (TextView)this.findViewById(R.id.tv_chat_file_manage_file);
      this.imageTabText = (TextView)this.findViewById(R.id.tv_chat_file_manage_image);
      this.linkTabText = (TextView)this.findViewById(R.id.tv_chat_file_manage_link);
      this.fileIndexText = (TextView)this.findViewById(R.id.tv_index_file);
      this.imageIndexText = (TextView)this.findViewById(R.id.tv_index_image);
      this.linkIndexText = (TextView)this.findViewById(R.id.tv_index_link);
      this.indexTexts = new TextView[]{this.fileIndexText, this.imageIndexText, this.linkIndexText};
      this.tabTexts = new TextView[]{this.linkTabText, this.fileTabText, this.imageTabText};
      this.viewPager = (ViewPager)this.findViewById(R.id.viewpager_file_chat_manage);
      this.downloadText = (TextView)this.findViewById(R.id.tv_download);
      this.forwardText = (TextView)this.findViewById(R.id.tv_forward);
      this.deleteButton = (TextView)this.findViewById(R.id.tv_delete);
      this.whiteCenterText = (TextView)this.findViewById(R.id.tv_white_center);
      this.operateLayout = (LinearLayout)this.findViewById(R.id.ll_operate);
      this.editText = (TextView)this.findViewById(R.id.tv_chat_file_edit);
      this.titleText = (TextView)this.findViewById(R.id.tv_chat_file_title);
      // Held false while views and fragments are set up and set true at the end of this method.
      this.normalMode = false;
      this.downloadList = new ArrayList(10);
      this.selectedFiles = new ArrayList();
      this.selectedImages = new ArrayList();
      this.selectedLinks = new ArrayList();
      this.forwardList = new ArrayList();
      this.downloadMap = new HashMap(10);
      this.tempList = new ArrayList();
      Intent intent = this.getIntent();
      // Missing extras default to -1.
      this.uid = intent.getIntExtra("uid", -1);
      this.gid = intent.getIntExtra("gid", -1);
      this.chatType = intent.getIntExtra("chatType", -1);
      String ctrlId = intent.getStringExtra("ctrlId");
      // A non-empty ctrlId naming a BaseChatSender in ObjectStore is required, since the
      // controller is used just below and by every fragment.
      if(!TextUtils.isEmpty(ctrlId)) {
         this.chatController = (BaseChatSender)ObjectStore.getInstance().get(ctrlId);
      }

      // One bundle is shared as arguments by all three fragments.
      Bundle bd = new Bundle();
      bd.putInt("uid", this.uid);
      bd.putInt("gid", this.gid);
      this.chatController.getSessionId();
      bd.putInt("chatType", this.chatType);
      this.gestureDetector = new GestureDetector(this, new FlingGestureListener());
      this.setupFragments(bd);
      this.normalMode = true;
      // Tab 0, the link tab, starts highlighted to match the pager's first page.
      this.tabTexts[0].setTextColor(this.getResources().getColor(R.color.orange_normal_color));
   }

   /**
    * The add order fixes the pager positions that the tab clicks in onClick depend on.
    */
   private void setupFragments(Bundle bundle) {
      this.fragments = new ArrayList();
      this.linkFragment = new LinkFragment();
      this.linkFragment.setListener(this);
      this.linkFragment.setArguments(bundle);
      this.linkFragment.setDataSource(this.chatController);
      this.fragments.add(this.linkFragment);
      this.fileFragment = new FileFragment();
      this.fileFragment.setAdapterListener(this);
      this.fileFragment.setArguments(bundle);
      this.fileFragment.setChatCallback(this.chatController);
      this.fragments.add(this.fileFragment);
      this.imageFragment = new ImageFragment();
      this.imageFragment.setListener(this);
      this.imageFragment.setArguments(bundle);
      this.imageFragment.setChatCallback(this.chatController);
      this.fragments.add(this.imageFragment);
      this.pagerAdapter = new FragmentListPagerAdapter(this.getSupportFragmentManager(), this.fragments);
      this.viewPager.setAdapter(this.pagerAdapter);
      this.viewPager.setCurrentItem(0);
   }

   @Override
   protected void onInitData() {
      this.viewPager.setOnPageChangeListener(new ChatFilePageChangeListener(this));
      // A limit of 3 keeps all three pages alive, so a page's fragment and selection survive
      // swiping away from it.
      this.viewPager.setOffscreenPageLimit(3);
   }

   public void onClick(View v) {
      switch(v.getId()) {
      case R.id.tv_delete:
         IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.message_files_edit_delete_click));
         // Every selected item of all three kinds is gathered before the confirm dialog opens; the
         // confirm listener receives this activity and the dialog.
         this.forwardList.clear();
         this.forwardList.addAll(this.selectedFiles);
         this.forwardList.addAll(this.selectedImages);
         this.forwardList.addAll(this.selectedLinks);
         ConfirmCancelDialog dialog = new ConfirmCancelDialog(this.context, this.context.getResources().getString(R.string.cancel));
         dialog.setMessage(this.context.getResources().getString(R.string.confirm_delete_file));
         dialog.setSureText(this.context.getResources().getString(R.string.ok));
         dialog.setSureClickListener(new ClearDialogConfirmListener(this, dialog));
         dialog.show();
         break;
      case R.id.iv_chat_file_back:
         this.finish();
         break;
      case R.id.tv_chat_file_edit:
         // Entering edit mode clears all selections and disables the actions, so each edit session
         // starts empty.
         if(this.normalMode) {
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.message_files_edit_click));
            this.normalMode = !this.normalMode;
            this.editText.setText(this.getResources().getString(R.string.cancel));
            this.operateLayout.setVisibility(View.VISIBLE);
            this.titleText.setText(this.getResources().getString(R.string.chat_file_manage_title_without_data));
            CallbackRegistry.getInstance().editModeSignature.dispatch(new Object[]{Boolean.valueOf(true)});
            this.forwardList.clear();
            this.selectedFiles.clear();
            this.selectedImages.clear();
            this.selectedLinks.clear();
            this.disableOperateButtons();
         } else {
            // Leaving edit mode restores the plain labels, which drops any download count shown in
            // parentheses.
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.message_files_edit_cancel_click));
            this.normalMode = !this.normalMode;
            this.editText.setText(this.getResources().getString(R.string.edit));
            this.operateLayout.setVisibility(View.GONE);
            this.titleText.setText(this.getResources().getString(R.string.chat_file));
            CallbackRegistry.getInstance().editModeSignature.dispatch(new Object[]{Boolean.valueOf(false)});
            this.downloadText.setText(this.resources.getString(R.string.download));
            this.forwardText.setText(this.resources.getString(R.string.forword_in_chat_file));
            this.deleteButton.setText(this.resources.getString(R.string.delete));
         }
         break;
      // Tab clicks map to pager positions 0, 1 and 2 as set in setupFragments.
      case R.id.tv_chat_file_manage_link:
         this.viewPager.setCurrentItem(0);
         break;
      case R.id.tv_chat_file_manage_file:
         this.viewPager.setCurrentItem(1);
         break;
      case R.id.tv_chat_file_manage_image:
         this.viewPager.setCurrentItem(2);
         break;
      case R.id.tv_download:
         IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.message_files_edit_download_click));
         if(this.isNetworkAvailable()) {
            // Forced to false so that exitEditMode's flip lands on true.
            this.normalMode = false;
            // With an empty downloadMap nothing else happens.
            if(this.downloadMap.size() > 0) {
               this.downloadList.clear();
               // Keeps only files whose date plus time string is not expired. For example, 3
               // missing files with 1 expired leave 2; the sizes differ, so the out-of-date dialog
               // offers the 2. With all 3 still valid, they download at once.
               Iterator msg = this.downloadMap.values().iterator();

               while(msg.hasNext()) {
                  ChatMessage message = (ChatMessage)msg.next();
                  if(!IMOApp.getInstance().getFileTransferManager().isExpired(message.getDate() + " " + message.getTime())) {
                     this.downloadList.add(message);
                  }
               }

               if(this.downloadList.size() > 0) {
                  if(this.downloadList.size() == this.downloadMap.size()) {
                     IMOApp.getInstance().getChatFileManager().downloadFiles(this.downloadList, this.chatType, this.chatController);
                     this.fileFragment.getAdapter().setShowOutOfDate(false);
                     this.exitEditMode();
                  } else {
                     IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.message_files_download_prompt_message_times));
                     this.showOutOfDateDialog(this.downloadList, this.chatType);
                  }
               } else {
                  // When every missing file is expired, the dialog is still shown, with an empty
                  // list.
                  IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.message_files_download_prompt_message_times));
                  this.showOutOfDateDialog(this.downloadList, this.chatType);
               }
            }
         } else {
            ToastUtil.showCustomToastResources(this, R.string.err, R.string.wrong_net, 0, false);
         }
         break;
      case R.id.tv_forward:
         IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.message_files_edit_forward_click));
         this.forwardList.clear();
         this.forwardList.addAll(this.selectedFiles);
         this.forwardList.addAll(this.selectedImages);
         this.forwardList.addAll(this.selectedLinks);
         // Only files are checked for expiry; selected images and links are always kept.
         Iterator msg = this.selectedFiles.iterator();

         // Expired files cannot be forwarded
         while(msg.hasNext()) {
            ChatMessage message = (ChatMessage)msg.next();
            if(IMOApp.getInstance().getFileTransferManager().isExpired(message.getDate() + " " + message.getTime())) {
               this.forwardList.remove(message);
            }
         }

         // Any removal blocks the whole forward. For example, 2 files with 1 expired plus 1 image
         // give 2 against 3, so only a reminder is shown and nothing is sent.
         if(this.forwardList.size() != this.selectedFiles.size() + this.selectedImages.size() + this.selectedLinks.size()) {
            IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.message_files_forward_prompt_message_times));
            ConfirmCancelDialog dialog1 = new ConfirmCancelDialog(this.context, this.context.getResources().getString(R.string.cancel));
            dialog1.setMessage(this.context.getResources().getString(R.string.download_out_of_date_forward_remind));
            dialog1.setSureText(this.context.getResources().getString(R.string.ok));
            dialog1.setSureClickListener(new DialogDismissListener(this, dialog1));
            dialog1.show();
         } else {
            // Forwarding all items also ends edit mode; while still in edit mode normalMode is
            // false here, so the flip in exitEditMode sets it true.
            IMOApp.getInstance().getChatFileManager().forwardFiles(this.forwardList, this, this.chatController);
            this.exitEditMode();
         }
         break;
      default:
         break;
      }

   }

   void showPage(int index) {
      for(int i = 0; i < this.indexTexts.length; ++i) {
         if(i == index) {
            this.indexTexts[i].setVisibility(View.VISIBLE);
         } else {
            this.indexTexts[i].setVisibility(View.INVISIBLE);
         }
      }

   }

   /**
    * The download button and the blank center placeholder swap places, so only one of them is ever
    * visible from these two methods.
    */
   final void showDownloadButton() {
      this.whiteCenterText.setVisibility(View.GONE);
      this.downloadText.setVisibility(View.VISIBLE);
   }

   final void hideDownloadButton() {
      this.downloadText.setVisibility(View.GONE);
      this.whiteCenterText.setVisibility(View.VISIBLE);
   }

   @Override
   protected void onReleaseViews() {
      super.onReleaseViews();
      // Drops the view references after the base release.
      this.fileIndexText = null;
      this.imageIndexText = null;
      this.linkIndexText = null;
      this.fileTabText = null;
      this.imageTabText = null;
      this.linkTabText = null;
      this.downloadText = null;
      this.whiteCenterText = null;
      this.editText = null;
      this.forwardText = null;
      this.deleteButton = null;
      this.titleText = null;
      this.viewPager = null;
      this.operateLayout = null;
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // In edit mode, Back leaves edit mode instead of closing the screen.
      if(keyCode == KeyEvent.KEYCODE_BACK && !this.normalMode) {
         this.exitEditMode();
         return true;
      } else {
         return super.onKeyDown(keyCode, event);
      }
   }

   @Override
   public void onSelectionChanged(ArrayList list) {
      if(list.size() > 0) {
         this.selectedFiles.clear();
         this.selectedFiles.addAll(list);
      } else {
         this.selectedFiles.clear();
      }

      // With nothing selected on any page, forward and delete are disabled; only the title text
      // depends on normalMode.
      if(this.selectedFiles.size() <= 0 && this.selectedImages.size() <= 0 && this.selectedLinks.size() <= 0) {
         if(this.normalMode) {
            this.titleText.setText(this.getResources().getString(R.string.chat_file_manage_title_without_data));
            this.forwardText.setClickable(false);
            this.deleteButton.setClickable(false);
            this.forwardText.setTextColor(this.getResources().getColor(R.color.chat_file_poerate_default_color));
            this.deleteButton.setTextColor(this.getResources().getColor(R.color.chat_file_poerate_default_color));
         } else {
            this.titleText.setText(this.getResources().getString(R.string.chat_file));
            this.forwardText.setClickable(false);
            this.deleteButton.setClickable(false);
            this.forwardText.setTextColor(this.getResources().getColor(R.color.chat_file_poerate_default_color));
            this.deleteButton.setTextColor(this.getResources().getColor(R.color.chat_file_poerate_default_color));
         }
      } else {
         // For example, 2 files, 1 image and 0 links give selectedCount 3 and the title 已选3个.
         this.selectedCount = this.selectedFiles.size() + this.selectedImages.size() + this.selectedLinks.size();
         this.titleText.setText("已选" + this.selectedCount + "个");
         this.forwardText.setClickable(true);
         this.deleteButton.setClickable(true);
         this.forwardText.setTextColor(this.getResources().getColor(R.color.chat_file_manage_color));
         this.deleteButton.setTextColor(this.getResources().getColor(R.color.chat_file_manage_delete_color));
      }

      // Collect the selected files that are not yet stored locally
      File file;
      String filePath;
      Iterator iterator;
      ChatMessage msg;
      // downloadMap is rebuilt from this file list alone. For chatType 1 the path comes from
      // getFilePath, for other types from getLocalPath.
      if(list.size() > 0) {
         this.downloadMap.clear();
         iterator = list.iterator();

         while(iterator.hasNext()) {
            msg = (ChatMessage)iterator.next();
            if(this.chatType == 1) {
               filePath = IMOApp.getInstance().getChatFileManager().getFilePath(msg);
               file = new File(filePath);
            } else {
               filePath = IMOApp.getInstance().getChatFileManager().getLocalPath(msg);
               file = new File(filePath);
            }

            if(file != null && !file.exists()) {
               this.downloadMap.put(msg.getMsgId(), msg);
            }
         }
      } else {
         this.downloadMap.clear();
      }

      // The count is shown in parentheses after the download label; for example, 2 missing files
      // give the label followed by (2).
      if(this.downloadMap.size() > 0) {
         this.downloadText.setClickable(true);
         this.downloadText.setTextColor(this.getResources().getColor(R.color.chat_file_manage_color));
         this.downloadText.setText(this.resources.getString(R.string.download) + "(" + this.downloadMap.values().size() + ")");
      } else {
         this.downloadText.setClickable(false);
         this.downloadText.setTextColor(this.getResources().getColor(R.color.chat_file_poerate_default_color));
         this.downloadText.setText(this.resources.getString(R.string.download));
      }

   }

   @Override
   public void onItemsChanged(ArrayList items) {
      // Images never touch downloadMap, so the download button keeps the state the file page last
      // gave it.
      if(items.size() > 0) {
         this.selectedImages.clear();
         this.selectedImages.addAll(items);
      } else {
         this.selectedImages.clear();
      }

      if(this.selectedFiles.size() <= 0 && this.selectedImages.size() <= 0 && this.selectedLinks.size() <= 0) {
         this.titleText.setText(this.getResources().getString(R.string.chat_file_manage_title_without_data));
         this.forwardText.setClickable(false);
         this.deleteButton.setClickable(false);
         this.forwardText.setTextColor(this.getResources().getColor(R.color.chat_file_poerate_default_color));
         this.deleteButton.setTextColor(this.getResources().getColor(R.color.chat_file_poerate_default_color));
      } else {
         this.selectedCount = this.selectedFiles.size() + this.selectedImages.size() + this.selectedLinks.size();
         this.titleText.setText("已选" + this.selectedCount + "个");
         this.forwardText.setClickable(true);
         this.deleteButton.setClickable(true);
         this.forwardText.setTextColor(this.getResources().getColor(R.color.chat_file_manage_color));
         this.deleteButton.setTextColor(this.getResources().getColor(R.color.chat_file_manage_delete_color));
      }

   }

   @Override
   public void onLinkSelectionChanged(ArrayList list) {
      if(list.size() > 0) {
         this.selectedLinks.clear();
         this.selectedLinks.addAll(list);
      } else {
         this.selectedLinks.clear();
      }

      // Same button rules as for files, recounted over all three lists after the link list is
      // replaced.
      if(this.selectedFiles.size() <= 0 && this.selectedImages.size() <= 0 && this.selectedLinks.size() <= 0) {
         if(this.normalMode) {
            this.titleText.setText(this.getResources().getString(R.string.chat_file_manage_title_without_data));
            this.forwardText.setClickable(false);
            this.deleteButton.setClickable(false);
            this.forwardText.setTextColor(this.getResources().getColor(R.color.chat_file_poerate_default_color));
            this.deleteButton.setTextColor(this.getResources().getColor(R.color.chat_file_poerate_default_color));
         } else {
            this.titleText.setText(this.getResources().getString(R.string.chat_file));
            this.forwardText.setClickable(false);
            this.deleteButton.setClickable(false);
            this.forwardText.setTextColor(this.getResources().getColor(R.color.chat_file_poerate_default_color));
            this.deleteButton.setTextColor(this.getResources().getColor(R.color.chat_file_poerate_default_color));
         }
      } else {
         this.selectedCount = this.selectedFiles.size() + this.selectedImages.size() + this.selectedLinks.size();
         this.titleText.setText("已选" + this.selectedCount + "个");
         this.forwardText.setClickable(true);
         this.deleteButton.setClickable(true);
         this.forwardText.setTextColor(this.getResources().getColor(R.color.chat_file_manage_color));
         this.deleteButton.setTextColor(this.getResources().getColor(R.color.chat_file_manage_delete_color));
      }

   }

   private void showOutOfDateDialog(ArrayList list, int chatType) {
      ConfirmCancelDialog dialog = new ConfirmCancelDialog(this.context, this.context.getResources().getString(R.string.cancel));
      dialog.setMessage(this.context.getResources().getString(R.string.download_out_of_date_remind));
      dialog.setSureText(this.context.getResources().getString(R.string.ok));
      // Confirm hands the still-valid list and chat type to ShareDialogConfirmListener; cancel
      // only dismisses the dialog.
      dialog.setSureClickListener(new ShareDialogConfirmListener(this, list, chatType, dialog));
      dialog.setCancelClickListener(new DialogDismissListener(this, dialog));
      dialog.show();
   }

   private void disableOperateButtons() {
      // Also resets the download label, which clears any count in parentheses.
      this.downloadText.setClickable(false);
      this.downloadText.setTextColor(this.getResources().getColor(R.color.chat_file_poerate_default_color));
      this.downloadText.setText(this.resources.getString(R.string.download));
      this.forwardText.setClickable(false);
      this.deleteButton.setClickable(false);
      this.forwardText.setTextColor(this.getResources().getColor(R.color.chat_file_poerate_default_color));
      this.deleteButton.setTextColor(this.getResources().getColor(R.color.chat_file_poerate_default_color));
   }

   final void exitEditMode() {
      // The mode is broadcast as false first, then every selection and downloadMap is cleared and
      // the actions are disabled, so nothing from the session carries over.
      CallbackRegistry.getInstance().editModeSignature.dispatch(new Object[]{Boolean.valueOf(false)});
      // Flips instead of setting true; callers reach this only with normalMode false (Back checks
      // it, download forces it).
      this.normalMode = !this.normalMode;
      this.forwardList.clear();
      this.selectedFiles.clear();
      this.selectedImages.clear();
      this.selectedLinks.clear();
      this.downloadMap.clear();
      this.disableOperateButtons();
      this.editText.setText(this.getResources().getString(R.string.edit));
      this.operateLayout.setVisibility(View.GONE);
      this.titleText.setText(this.getResources().getString(R.string.chat_file));
   }

   private boolean isNetworkAvailable() {
      return NetworkUtils.isAnyNetworkConnected(this);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // The gesture detector sees the event first; only when it does not consume the event does
      // the base handler run.
      return this.gestureDetector != null && this.gestureDetector.onTouchEvent(event)?true:super.onTouchEvent(event);
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      // Every event passes through onTouchEvent before normal dispatch, so flings are seen even
      // over the pager's children. Dispatch to the views is skipped only when that returns true.
      return !this.onTouchEvent(event)?super.dispatchTouchEvent(event):true;
   }

   // A fast horizontal swipe to the right on the first page closes the screen
   private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
      private int minFlingDistance = 20;
      /**
       * Minimum horizontal fling velocity, compared against the velocity passed to onFling.
       */
      private int flingThreshold = AppUtils.dpToPxGlobal(120);

      private FlingGestureListener() {
      }

      @Override
      public boolean onFling(MotionEvent option1, MotionEvent option2, float x, float y) {
         boolean result = false;
         AppLog.logError("ChatFileMgrActivity", "onFling, VX:" + x + ",VY:" + y + ", threshold:" + (float)this.flingThreshold);
         // Rejects the fling if vertical speed dominates, horizontal speed is under the threshold,
         // or vertical travel exceeds horizontal. For example, vx 900, vy 200, dx 150, dy 30
         // passes whenever the threshold is below 900.
         if(Math.abs(x) < Math.abs(y) || Math.abs(x) < (float)this.flingThreshold || Math.abs(option2.getX() - option1.getX()) < Math.abs(option2.getY() - option1.getY())) {
            return result;
         } else if(ChatFileManagmentActivity.this.viewPager.getCurrentItem() == 0 && x > 0.0F) {
            ChatFileManagmentActivity.this.finish();
            result = true;
            return result;
         } else {
            return result;
         }
      }

      @Override
      public void onLongPress(MotionEvent e) {
         super.onLongPress(e);
      }
   }
}
