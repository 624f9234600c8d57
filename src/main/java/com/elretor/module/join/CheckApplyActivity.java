/*
 * Shows the invitations of the current corporation in a swipeable list, acted on through swipe
 * menu items or through the invite button's add-employee listener. installViews builds the adapter
 * and swipe menu, chooses the empty view from the adapter's count at that moment, shows the
 * waiting dialog and requests the invited list; the result goes to ApplyListResultCallback. Loaded
 * head images redraw the list through onHeadPicLoad, registered in bindEvents and removed in
 * unBindEvents. dispose clears the adapter's cache.
 */
package com.elretor.module.join;

import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.corp.HRManager;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task2.CallbackRegistry;
import com.elretor.view.WaitingDialog2;
import com.elretor.view.swipelistview.SwipeMenuListView;

import java.lang.ref.WeakReference;

public class CheckApplyActivity extends AbsBaseActivity {
   CheckApplyAdapter adapter;
   WaitingDialog2 dialog;
   SwipeMenuListView menuListView;
   private Button finishButton;
   Button inviteButton;
   LinearLayout emptyLayout;
   WeakReference activityRef;
   
   protected void installViews() {
	      this.setContentView(R.layout.check_invite);
	      this.finishButton = (Button)this.findViewById(R.id.btn_finish);
	      this.menuListView = (SwipeMenuListView)this.findViewById(R.id.check_list);
	      this.emptyLayout = (LinearLayout)this.findViewById(R.id.apply_empty);
	      this.inviteButton = (Button)this.findViewById(R.id.btn_invite);
	      this.adapter = new CheckApplyAdapter(this);
	      // The menu creator is set before the adapter so the first rows are built with swipe
	      // menus.
	      this.initSwipeMenu();
	      this.menuListView.setAdapter(this.adapter);
	      this.menuListView.setRecyclerListener(this.adapter);
	      // Uses the adapter's count at creation, before the fetch below has returned anything.
	      if(this.adapter.getCount() <= 0) {
	         this.emptyLayout.setVisibility(View.VISIBLE);
	      } else {
	         this.emptyLayout.setVisibility(View.GONE);
	      }

	      // The weak reference is assigned before the fetch starts.
	      this.activityRef = new WeakReference(this);
	      // Shows the waiting dialog before the request is sent; HideWaitingDialog dismisses it.
	      this.refreshListUi();
	      HRManager invitedHRManager = new HRManager();
	      invitedHRManager.clearRecords(new int[]{1});
	      invitedHRManager.fetchInvitedList(NetworkConstants.corpId, NetworkConstants.uid, new ApplyListResultCallback(this));
	   }

   /**
    * Converts a dp value to pixels, truncating: at density 2.0, 10 becomes 20.
    */
   final int dipToPx(int px) {
      return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)px, this.getResources().getDisplayMetrics());
   }

   private void initSwipeMenu() {
	      ApplyMenuCreator creator = new ApplyMenuCreator(this);
	      this.menuListView.setMenuCreator(creator);
	   }	   
	   
	   /**
	    * The arguments are ignored; every finished head image redraws all visible rows.
	    */
	   public void onHeadPicLoad(Integer userId, Integer flag, ImageView headView, Bitmap bitmap, Integer taskId) {
	      this.adapter.notifyDataSetChanged();
	   }

	   protected void registerEvents() {
	      this.finishButton.setOnClickListener(new ApplyFinishClickListener(this));
	      this.menuListView.setOnMenuItemClickListener2(new ApplyMenuItemClickListener(this));
	      this.inviteButton.setOnClickListener(new AddEmployeeClickListener(this));
	   }

	   protected void unRegisterEvents() {
	      super.unRegisterEvents();
	   }

	   protected void bindEvents() {
	      super.bindEvents();
	      CallbackRegistry.getInstance().imageViewBitmapSignature.register(this, "onHeadPicLoad");
	   }

	   protected void unBindEvents() {
	      super.unBindEvents();
	      CallbackRegistry.getInstance().imageViewBitmapSignature.unregister(this);
	   }

	   protected void dispose() {
	      super.dispose();
	      // The adapter is null-checked because dispose may run before installViews has created
	      // it.
	      if(this.adapter != null) {
	         this.adapter.clearCache();
	      }
	   }

	   /**
	    * Both dialog methods go through runOnUiThread, so they can be called from network callback
	    * threads.
	    */
	   public void refreshListUi() {
	      this.runOnUiThread(new CheckApplyShowWaitingRunnable(this));
	   }

	   public void HideWaitingDialog() {
	      this.runOnUiThread(new CheckApplyDismissWaitingRunnable(this));
	   }
}
