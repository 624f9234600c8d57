/*
 * Lists join and quit organization messages in a list with pull-to-refresh and load-more
 * listeners. installViews shows the loading view, starts the fetch of the first page and keeps the
 * returned id in corpId. onJoinOrQuitCorpResult accepts only results tagged with that id and posts
 * a copy of the messages, with the result code, to ListUpdateRunnable. refreshList switches
 * between the list and a lazily inflated empty view.
 */
package com.elretor.module.join;

import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.global.IMOApp;
import com.elretor.orgtree.PushMessage;
import com.elretor.templus.ui.AutoListView;
import com.elretor.view.LoadFailView;

import java.util.ArrayList;

public class JoinOrQuitCorpMsgListActivity extends AbsBaseActivity {
    AutoListView msgListView;
    JoinQuitCorpAdapter msgAdapter;
    LinearLayout loadingView;
    LoadFailView loadFailView;
    private ViewStub emptyStub;
    private View emptyView;
    private ImageView emptyImage;
    /**
     * Load mode, starting as firstLoad.
     */
    String loadType = "firstLoad";
    /**
     * Page passed to the fetch; the first request asks for page 0.
     */
    int pageIndex = 0;
    /**
     * Holds the id returned by fetchJoinOrQuitMsgs, which is matched against the id that comes
     * with each result.
     */
    int corpId;

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_joinorquitcorp);
        loadingView = (LinearLayout) findViewById(R.id.ll_loading);
        msgListView = (AutoListView) findViewById(R.id.lv_notice_detail);
        msgListView.setAlwaysPull(true);
        loadFailView = (LoadFailView) findViewById(R.id.net_error);
        msgAdapter = new JoinQuitCorpAdapter(this);
        msgListView.setAdapter(msgAdapter);
        initTitleBar();
        loadingView.setVisibility(View.VISIBLE);
        // The returned id is kept so that onJoinOrQuitCorpResult can ignore results tagged with
        // any other id.
        corpId = IMOApp.getInstance().getHRManager().fetchJoinOrQuitMsgs(pageIndex);

    }

    private void initTitleBar() {
        mTitleBar.setTitles("", this.getResources().getString(R.string.apply_invite_title));
        mTitleBar.setLeftBtnVisible(true);
        mTitleBar.setLeftBtnListener(new FinishClickListener(this));
    }

    protected void registerEvents() {
        msgListView.setOnRefreshListener(new RefreshListener(this));
        msgListView.setOnLoadListener(new LoadMoreListener(this));
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    final void refreshList() {
        // The empty view is shown whenever the adapter has no rows, and then the list is redrawn.
        if (msgAdapter.getCount() > 0) {
            showEmptyView(false);
        } else {
            showEmptyView(true);
        }
        msgAdapter.notifyDataSetChanged();

    }

    /**
     * Plays a 1000 ms slide-out animation on the operate-button layout of the row at position;
     * negative positions are ignored.
     */
    public void playButtonAnimation(int position) {
        if (position >= 0) {
            // For position 5 with first visible position 3, this gives child 3.
            int oldestPostion = position - msgListView.getFirstVisiblePosition() + 1;/** 注意第一项是footview和头文件（headerview或loading） */
            View v = msgListView.getChildAt(oldestPostion);
            LinearLayout buttionLayout = (LinearLayout) v.findViewById(R.id.ll_operate_btn);
            TextView stateTextView = (TextView) v.findViewById(R.id.tv_state);

            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_push_card_left_out);

            anim.setDuration(1000);
            buttionLayout.startAnimation(anim);
            buttionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Comparing with the Integer corpId unboxes it, and a result tagged with another id is
     * dropped. A null message list becomes an empty copy, so ListUpdateRunnable always receives a
     * list.
     */
    public void onJoinOrQuitCorpResult(ArrayList<PushMessage> messageArrayList, Integer code, Integer corpId) {

        if (this.corpId == corpId) {
            // A new list is built, so later changes to the caller's list do not change what the UI
            // thread renders.
            final ArrayList list = new ArrayList();
            if (messageArrayList != null) {
                list.addAll(messageArrayList);
            }
            getMyUIHandler().post(new ListUpdateRunnable(this, code, list));

        }
    }

    private ArrayList buildTestMessages() {
        ArrayList<PushMessage> messages = new ArrayList<PushMessage>();
        PushMessage message1 = new PushMessage();
        message1.setObjectId("23423");
        message1.setCreateTime(1464152880000L);
        message1.setType(1);
        message1.setAction(1);
        message1.setOtherCid(0);
        message1.setOtherUid(0);
        message1.setSenderName("tp");
        message1.setSenderCorpName("A");
        message1.setOtherMobile("10000000001");
        message1.setTargetCid(1);
        message1.setTargetUid(1);
        message1.setTargetName("rp");
        message1.setTargetCorpName("B");
        message1.setTargetMobile("10000000002");
        message1.setStatus(1);
        PushMessage message2 = new PushMessage();
        message2.setObjectId("23453");
        message2.setCreateTime(1464066480000L);
        message2.setType(2);
        message2.setAction(2);
        message2.setOtherCid(3);
        message2.setOtherUid(3);
        message2.setSenderName("vp");
        message2.setSenderCorpName("C");
        message2.setOtherMobile("10000000003");
        message2.setTargetCid(4);
        message2.setTargetUid(4);
        message2.setTargetName("bp");
        message2.setTargetCorpName("D");
        message2.setTargetMobile("10000000004");
        message2.setStatus(2);
        PushMessage message3 = new PushMessage();
        message3.setObjectId("23123");
        message3.setCreateTime(1455502828000L);
        message3.setType(1);
        message3.setAction(2);
        message3.setOtherCid(5);
        message3.setOtherUid(5);
        message3.setSenderName("xp");
        message3.setSenderCorpName("E");
        message3.setOtherMobile("10000000005");
        message3.setTargetCid(6);
        message3.setTargetUid(6);
        message3.setTargetName("fp");
        message3.setTargetCorpName("F");
        message3.setTargetMobile("10000000006");
        message3.setStatus(1);
        PushMessage message4 = new PushMessage();
        message4.setObjectId("28423");
        message4.setCreateTime(1461550828000L);
        message4.setType(2);
        message4.setAction(3);
        message4.setOtherCid(7);
        message4.setOtherUid(7);
        message4.setSenderName("sp");
        message4.setSenderCorpName("G");
        message4.setOtherMobile("10000000007");
        message4.setTargetCid(8);
        message4.setTargetUid(8);
        message4.setTargetName("zp");
        message4.setTargetCorpName("H");
        message4.setTargetMobile("10000000008");
        message4.setStatus(4);
        PushMessage message5 = new PushMessage();
        message5.setObjectId("193423");
        message5.setCreateTime(1458440428000L);
        message5.setType(2);
        message5.setAction(3);
        message5.setOtherCid(9);
        message5.setSenderUid(4628405);
        message5.setSenderName("pp");
        message5.setSenderCorpName("K");
        message5.setOtherMobile("10000000009");
        message5.setTargetCid(10);
        message5.setTargetUid(10);
        message5.setTargetName("wp");
        message5.setTargetCorpName("L");
        message5.setTargetMobile("10000000010");
        message5.setStatus(2);
        PushMessage message6 = new PushMessage();
        message6.setObjectId("20423");
        message6.setCreateTime(1461734428000L);
        message6.setType(1);
        message6.setAction(1);
        message6.setOtherCid(11);
        message6.setOtherUid(11);
        message6.setSenderName("dp");
        message6.setSenderCorpName("Q");
        message6.setOtherMobile("10000000011");
        message6.setTargetCid(12);
        message6.setTargetUid(12);
        message6.setTargetName("zp");
        message6.setTargetCorpName("U");
        message6.setTargetMobile("10000000012");
        message6.setStatus(2);
        messages.add(message1);
        messages.add(message2);
        messages.add(message3);
        messages.add(message4);
        messages.add(message5);
        messages.add(message6);
        return messages;
    }

    private void showEmptyView(boolean isShow) {

        // The stub is inflated only once, on first use. After that, setVisibility on the stub is
        // forwarded by ViewStub to the inflated view.
        if (this.emptyStub == null) {
            this.emptyStub = (ViewStub) this.findViewById(R.id.ll_push_list_null);
            this.emptyView = this.emptyStub.inflate();
        }

        if (isShow) {
            this.emptyStub.setVisibility(View.VISIBLE);
            // The image is looked up and given icon_notice2 each time the empty view is shown, and
            // the reference is dropped when the view is hidden.
            this.emptyImage = (ImageView) this.emptyView.findViewById(R.id.iv_join_quit_push_null);
            this.emptyImage.setImageResource(R.drawable.icon_notice2);
        } else {
            this.emptyStub.setVisibility(View.GONE);
            this.emptyImage = null;
        }
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Results reach onJoinOrQuitCorpResult through the taskFactory binding by method name;
        // unBindEvents releases it.
        IMOApp.getInstance().getHRManager().taskFactory.bind(this, "onJoinOrQuitCorpResult");
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        IMOApp.getInstance().getHRManager().taskFactory.unbind(this);
    }

    @Override
    protected void dispose() {
        super.dispose();
    }
}
