/*
 * List adapter for the saved login accounts shown under the account field. Each row shows a
 * display name, a head image built from two shared-preference stores, and a delete icon. Deleting
 * a row removes the account from the store and from the shared list. It hides the drop-down views
 * once the list is empty. It tells the listener when the list empties or when the deleted account
 * matches the typed account. getLoginInfo finds an entry by its exact typed account.
 */
package com.elretor.module.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.common.CommonConst;
import com.elretor.common.ImageCompressor;
import com.elretor.common.login.LoginAcountBiz;
import com.elretor.common.login.LoginInfo;
import com.elretor.global.IMOApp;
import com.elretor.util.IOUtil;
import com.elretor.util.ImageUtil;

import java.util.List;

public class LoginInfoAdapter extends BaseAdapter implements AbsListView.RecyclerListener {
    private Context mContext;
    /**
     * The caller's list is kept by reference rather than copied, so a deletion here also removes
     * the entry from the caller's list.
     */
    private List<LoginInfo> infos;
    /**
     * These three views are hidden when the last entry is deleted: the line becomes invisible, and
     * the drop-down and list views are set to gone.
     */
    private View vLine;
    private View vDown;
    private View vList;
    /**
     * Its text is compared with a deleted entry's account to decide whether the listener is told
     * about the deletion.
     */
    private EditText mEditText;
    private DeleteLoginInfoListener mListener;

    public LoginInfoAdapter(Context context, List<LoginInfo> infos,
            View line, View viewDown, View list,
            DeleteLoginInfoListener listener, EditText account) {
        this.mContext = context;
        this.infos = infos;
        this.vLine = line;
        this.vDown = viewDown;
        this.vList = list;
        this.mListener = listener;
        this.mEditText = account;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * This is a linear scan with an exact, case-sensitive match on the typed account. It returns
     * null for a null or empty input or when nothing matches, and the first entry wins if accounts
     * repeat.
     */
    public LoginInfo getLoginInfo(String inputAccount) {
        if (!TextUtils.isEmpty(inputAccount)) {
            for (LoginInfo info : infos) {
                if (inputAccount.equals(info.getInputAcount())) {
                    return info;
                }
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final holdView hold;
        View view;

        // A recycled row reuses the holder stored in its tag, which skips inflation and view
        // lookups.
        if (convertView != null) {
            view = convertView;
            hold = (holdView) view.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.login_account_item, null);
            hold = new holdView();
            hold.textViewAccount = (TextView) view
                    .findViewById(R.id.textView1);
            hold.imageCancel = (ImageView) view
                    .findViewById(R.id.iv_login_cancel);
            hold.imageIcon = (ImageView) view.findViewById(R.id.iv_login_icon);
            hold.topLine = view.findViewById(R.id.top_line);
            hold.bottomLine = view.findViewById(R.id.bottom_line);
            view.setTag(hold);
        }

        // Only the last row shows its bottom divider. With 3 entries, position 2 shows it and
        // positions 0 and 1 hide it. Both branches set visibility because a recycled row keeps its
        // old state.
        if (getCount() > 0 && position == getCount() - 1) {// 登录信息最后一条
            hold.bottomLine.setVisibility(View.VISIBLE);
        } else {
            hold.bottomLine.setVisibility(View.GONE);
        }
        final LoginInfo info = infos.get(position);

        String strName = info.getUserName();
        // Falls back to the typed account when no user name was saved.
        if (TextUtils.isEmpty(strName)) {
            strName = info.getInputAcount();
        }
        hold.textViewAccount.setText(strName);
        // A new listener is attached on each bind, so a click deletes the entry bound now and not
        // the one the recycled view first showed.
        hold.imageCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                deleteLoginInfo(info);
            }
        });

        SharedPreferences sdp = IMOApp.getApp().getSharedPreferences("logo",
                    Context.MODE_PRIVATE);
        // The "logo" store maps an account to a comma-separated value whose second field is the
        // sex, and "null" marks a missing key. "a,1" gives the boy placeholder and "a,0" does not.
        // A value without a comma sets no image in this branch.
        String mCidAndSex = sdp.getString(info.getInputAcount(), "null");
        if (!mCidAndSex.equals("null")) {
            String[] parts = mCidAndSex.split(",");
            if (parts.length > 1) {
                boolean isboy = false;
                String sex = parts[1];
                if (sex.equals("1")) {
                    isboy = true;
                }
                // Only the first character becomes the placeholder initial. An empty or null name
                // is passed through as is, which avoids calling substring on an empty string.
                String firstName = strName;
                if(!TextUtils.isEmpty(strName)){
                    firstName = strName.substring(0, 1);
                }
                ImageUtil.setHeadImg(isboy, firstName ,hold.imageIcon,mContext,mContext.getResources().getDimensionPixelSize(R.dimen.dp30), mContext.getResources().getDimensionPixelSize(R.dimen.dp30),null,CommonConst.icon_roundCorner);
            }
        } else {
            String firstName = strName;
            if(!TextUtils.isEmpty(strName)){
                firstName = strName.substring(0, 1);
            }
            //默认为设置成boy
            ImageUtil.setHeadImg(true, firstName ,hold.imageIcon,mContext,mContext.getResources().getDimensionPixelSize(R.dimen.dp30), mContext.getResources().getDimensionPixelSize(R.dimen.dp30),null,CommonConst.icon_roundCorner);
        }

        // The "loginInfo" store holds a comma-separated value whose second field locates the head
        // picture. A missing key yields "null", which has no second field.
        SharedPreferences setting = IMOApp.getApp().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        String pwd = setting.getString(info.getInputAcount(), "null");
        String[] sp = pwd.split(",");
        // When the value has no comma, sp[1] throws an index exception. The catch logs it, and the
        // placeholder set above stays in place.
        try {
            if (sp[1] != null) {
                float width = mContext.getResources().getDimension(R.dimen.dp30);

                Bitmap bitmap = ImageCompressor.LoadImage(
                        IOUtil.getHeadPicPathByLogin(sp[1], mContext),
                        width, width);
                // A loaded picture replaces the placeholder with a round-cornered copy sized to
                // the dp30 dimension.
                if (bitmap != null) {
                    // 得到带圆角的图片
                    bitmap = ImageUtil.getHeadRoundCornerBitmap(
                            bitmap, width, width);
                    hold.imageIcon.setImageBitmap(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * 刪除登录信息
     *
     * @param info
     */
    private void deleteLoginInfo(LoginInfo info) {
        // The stored account is removed first, then the list entry, so the count check below
        // already reflects the deletion.
        LoginAcountBiz loginAcountBiz = new LoginAcountBiz();
        loginAcountBiz.deleteLoginInfo(info.getInputAcount());
        infos.remove(info);
        // On an empty list the drop-down views are hidden and the listener is told. Otherwise the
        // listener is told only when the deleted account equals the account field text exactly.
        if (getCount() < 1) {
            vLine.setVisibility(View.INVISIBLE);
            vDown.setVisibility(View.GONE);
            vList.setVisibility(View.GONE);
            mListener.deleteLoginInfo();
        } else if (mEditText.getText().toString()
                .equals(info.getInputAcount())) {
            mListener.deleteLoginInfo();
        }
        // Redraws the rows in every case, including when the listener is not called.
        notifyDataSetChanged();

    }

    public void dispose() {

    }

    @Override
    public void onMovedToScrapHeap(View view) {
    }

    class holdView {
        TextView textViewAccount;
        ImageView imageCancel;
        ImageView imageIcon;
        View topLine;
        View bottomLine;
    }
}
