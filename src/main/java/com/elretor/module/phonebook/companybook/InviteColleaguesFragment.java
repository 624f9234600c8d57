/*
 * Shows the ways to invite colleagues as a list of four built-in rows: phone contacts, WeChat, QQ
 * and contacts. A footer holds the company QR code entry, a manual input entry and the company
 * name. Rows of type 1 carry an ItemMeta; rows of type 0 carry a ShareInfo used by the sharing
 * helper. Waiting dialogs are delegated to the host activity.
 */
package com.elretor.module.phonebook.companybook;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.WaitingDialogHost;
import com.elretor.common.share.ShareInfo;
import com.elretor.common.share.ShareManager;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.ItemMeta;
import com.elretor.orgtree.KeyValue;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class InviteColleaguesFragment extends Fragment implements WaitingDialogHost {

    /**
     * Raw list of KeyValue rows in display order; it is null until buildInviteItems runs and is
     * replaced with a new list on each call.
     */
    List inviteItems;
    private ListView inviteList;
    private InviteShareAdapter inviteAdapter;
    private ShareManager shareManager;
    private View footerView;

    private LinearLayout qrcodeLayout;
    private LinearLayout inputLayout;
    private TextView corpNameView;

    private String recommendTitle;
    private String inviteContent;
    private String inviteUrl;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_invite_colleagues, container, false);
        inviteList = (ListView) mView.findViewById(R.id.lv_invite_share);

        // The footer is inflated without a parent and added as not selectable, so its inner
        // layouts rely on their own click listeners rather than item clicks.
        footerView = inflater.inflate(R.layout.list_footer_inviteshare, null);
        qrcodeLayout = (LinearLayout) footerView.findViewById(R.id.ll_corp_qrcode);
        inputLayout = (LinearLayout) footerView.findViewById(R.id.ll_input);
        corpNameView = (TextView) footerView.findViewById(R.id.tv_corp_name);
        inviteList.addFooterView(footerView, null, false);

        inviteAdapter = new InviteShareAdapter(getActivity());
        inviteList.setAdapter(inviteAdapter);

        shareManager = new ShareManager(getActivity());

        // buildInviteItems must run first because inviteItems is still null before it.
        buildInviteItems();
        inviteAdapter.setItems(inviteItems);
        inviteAdapter.notifyDataSetChanged();
        setListeners();
        // Triggers a corporate tree refresh each time the view is created; the result is not
        // awaited here.
        IMOApp.getInstance().getCorpTreeManager().refresh();
        String corpName = IMOApp.getInstance().getCorpManager().getCorpName(NetworkConstants.cid);
        corpNameView.setText(corpName);
        return mView;
    }

    /**
     * Reads the title, content and link strings from resources, then builds four rows in order:
     * phone contacts, WeChat, QQ, contacts. Each row is added to the list before its data is set,
     * which works because the list holds the same object. getResources is called here, so the
     * fragment must be attached.
     */
    public void buildInviteItems() {
        recommendTitle = getResources().getString(R.string.recommend_title);
        inviteContent = getResources().getString(R.string.share_invite_contant);
        inviteUrl = getResources().getString(R.string.share_invite_url);

        inviteItems = new ArrayList();

        // 手机联系人
        KeyValue phoneRow = new KeyValue();
        inviteItems.add(phoneRow);
        phoneRow.setType(1);
        ItemMeta phoneLinkman = new ItemMeta();
        phoneLinkman.setType(1);
        phoneLinkman.setIcon(R.drawable.add_by_phone);
        phoneLinkman.setName(IMOApp.getInstance().getResources().getString(R.string.inviteColleagues_phone));
        phoneLinkman.setTip(IMOApp.getInstance().getResources().getString(R.string.inviteColleagues_tip_phone));
        phoneRow.setData(phoneLinkman);

        // 微信
        KeyValue wechatRow = new KeyValue();
        inviteItems.add(wechatRow);
        wechatRow.setType(0);

        // The WeChat entry also sets a share icon; the QQ entry below does not.
        ShareInfo shareMeta = new ShareInfo();
        shareMeta.setIcon(R.drawable.share_wchat);
        shareMeta.setShareIcon(R.drawable.weichat_share);
        shareMeta.setType(1);
        shareMeta.setMedia(SHARE_MEDIA.WEIXIN);
        shareMeta.setName(IMOApp.getInstance().getResources().getString(R.string.inviteColleagues_wechat));
        shareMeta.setTip(IMOApp.getInstance().getResources().getString(R.string.inviteColleagues_tip_wechat));
        shareMeta.setTitle(recommendTitle);
        shareMeta.setContent(inviteContent);
        shareMeta.setUrl(inviteUrl);
        wechatRow.setData(shareMeta);


        // QQ
        KeyValue qqRow = new KeyValue();
        inviteItems.add(qqRow);
        qqRow.setType(0);

        ShareInfo shareMeta3 = new ShareInfo();
        shareMeta3.setType(3);
        shareMeta3.setIcon(R.drawable.share_qq);
        shareMeta3.setMedia(SHARE_MEDIA.QQ);
        shareMeta3.setName(IMOApp.getInstance().getResources().getString(R.string.inviteColleagues_qq));
        shareMeta3.setTip(IMOApp.getInstance().getResources().getString(R.string.inviteColleagues_tip_qq));
        shareMeta3.setTitle(recommendTitle);
        shareMeta3.setContent(inviteContent);
        shareMeta3.setUrl(inviteUrl);
        qqRow.setData(shareMeta3);


        // iMO联系人
        KeyValue contactsRow = new KeyValue();
        inviteItems.add(contactsRow);
        contactsRow.setType(1);
        ItemMeta contact = new ItemMeta();
        contact.setType(2);
        contact.setIcon(R.drawable.invite_addcontact);
        contact.setName(IMOApp.getInstance().getResources().getString(R.string.inviteColleagues_myfriend));
        contact.setTip(IMOApp.getInstance().getResources().getString(R.string.inviteColleagues_tip_myfriend));
        contactsRow.setData(contact);
    }

    private void setListeners() {
        inviteList.setOnItemClickListener(new InviteItemClickListener(this));
        inputLayout.setOnClickListener(new ManualInputClickListener(this));
        qrcodeLayout.setOnClickListener(new QrCodeClickListener(this));
    }

    /**
     * Shows the waiting dialog, then fetches the current company; the callback is built with the
     * share info to use.
     */
    final void shareItemWithWaiting(ShareInfo meta) {
        this.ShowWaitingDialog("");
        IMOApp.getInstance().getCorpBizManager().fetchCurrentCorp(new InviteJoinCallback2(this, meta));
    }

    /**
     * Shares immediately, without the company fetch or a waiting dialog.
     */
    final void shareItemViaHelper(ShareInfo meta) {
        shareManager.share(meta, new ShareResultListener(this));
    }


    /**
     * Both waiting dialog methods forward to the host activity cast to WaitingDialogHost, so the
     * host must implement it; while detached they do nothing.
     */
    @Override
    public void HideWaitingDialog() {
        if (getActivity() != null) {
            ((WaitingDialogHost) getActivity()).HideWaitingDialog();
        }
    }

    @Override
    public void ShowWaitingDialog(String contentMessage) {
        if (getActivity() != null) {
            ((WaitingDialogHost) getActivity()).ShowWaitingDialog(contentMessage);
        }
    }
}
