package com.elretor.module.join;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.module.config.ShareGridAdapter;
import com.elretor.network.conn.NetworkConstants;

/**
 * The "others" tab of the invite screen: sends the invitation text with my referral link by SMS or
 * through any app the phone offers for sharing text.
 */
public class InviteOthersFragment extends Fragment {

    private static final int[] ICONS = {R.drawable.share_send, R.drawable.share_default_icon};
    private static final int[] LABELS = {R.string.inviteColleagues_phone, R.string.shared_to};

    static InviteOthersFragment newInstance() {
        return new InviteOthersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_dialog, container, false);
        ((TextView) view.findViewById(R.id.tv_share)).setText(R.string.invite_contact_tips);
        GridView grid = (GridView) view.findViewById(R.id.share_gridview);
        grid.setNumColumns(4);
        grid.setAdapter(new ShareGridAdapter(getActivity(), ICONS, LABELS));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                sendInvite(position);
            }
        });
        return view;
    }

    private void sendInvite(int position) {
        String text = getString(R.string.recommend_body) + "?source=Android&referer="
                + (position == 0 ? "duanxin" : "other") + "&groomcid=" + NetworkConstants.cid
                + "&groomuid=" + NetworkConstants.uid;
        if (position == 0) {
            Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            sms.putExtra("sms_body", text);
            startActivity(sms);
        } else {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(share, getString(R.string.shared_to)));
        }
    }
}
