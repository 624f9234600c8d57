/*
 * Backs the saved-accounts dropdown on the login screen with a list of LocationRecord entries.
 * getView builds each row from a record and two preference files: "logo" chooses the generated
 * avatar, and "loginInfo" may replace it with a stored head picture. Each row's cancel icon gets a
 * RemoveAccountClickListener that calls back into removeAccount. removeAccount deletes the record
 * from the location cache and from the list, updates the surrounding views and refreshes the list.
 */
package com.elretor.module.login;

import android.content.Context;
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
import com.elretor.common.CommonConfig;
import com.elretor.common.ImageCompressor;
import com.elretor.common.location.LocationCacheReader;
import com.elretor.common.location.LocationRecord;
import com.elretor.global.IMOApp;
import com.elretor.util.AvatarUtil;
import com.elretor.util.FileStorage;

import java.util.Iterator;
import java.util.List;

public class AccountListAdapter extends BaseAdapter implements AbsListView.RecyclerListener {
	private Context context;
	private List accounts;
	private View emptyView;
	private View topDivider;
	private View bottomDivider;
	/**
	 * Fired with onVerified when the last account is removed, or when the removed account is the
	 * one currently typed in accountInput.
	 */
	private VerificationCallback callback;
	private EditText accountInput;
	
	public AccountListAdapter(Context context, List accounts, View emptyView, View topDivider, View bottomDivider, VerificationCallback callback, EditText accountInput) {

		this.context = context;
		this.accounts = accounts;
		this.emptyView = emptyView;
		this.topDivider = topDivider;
		this.bottomDivider = bottomDivider;
		this.callback = callback;
		this.accountInput = accountInput;
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void notifyEmpty() {

	}

	/**
	 * Linear search by key that returns the first match, or null when the key is null or empty or
	 * when no record matches.
	 */
	public LocationRecord findAccount(String accountKey) {

		if (!TextUtils.isEmpty(accountKey)) {
			for (Iterator iterator = accounts.iterator(); iterator.hasNext();) {
				LocationRecord account = (LocationRecord) iterator.next();
				if (accountKey.equals(account.getKey())) {
					return account;
				}
			}
		}
		return null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AccountViewHolder holder;
		// A recycled row already carries its holder in its tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView != null) {
			holder = (AccountViewHolder) convertView.getTag();
		} else {
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.login_account_item, null);
			holder = new AccountViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.textView1);
			holder.cancelView = (ImageView) convertView.findViewById(R.id.iv_login_cancel);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_login_icon);
			holder.topLine = convertView.findViewById(R.id.top_line);
			holder.bottomLine = convertView.findViewById(R.id.bottom_line);
			convertView.setTag(holder);
		}
		// Only the last row shows its bottom line. With 3 accounts, position 2 shows it and
		// positions 0 and 1 hide it. Both cases must be set every time because rows are recycled.
		if (getCount() > 0 && position == getCount() - 1) {
			holder.bottomLine.setVisibility(View.VISIBLE);
		} else {
			holder.bottomLine.setVisibility(View.GONE);
		}
		
		final LocationRecord account = (LocationRecord) accounts.get(position);
		String name = account.getName();
		// Rows without a stored name show the key instead.
		if (TextUtils.isEmpty(name)) {
			name = account.getKey();
		}
		holder.nameView.setText(name);
		
		holder.cancelView.setOnClickListener(new RemoveAccountClickListener(this, account));
		
		// The "logo" entry for this key is a comma-separated value, and the literal "null" default
		// marks a missing entry.
		String logoList = IMOApp.getInstance().getSharedPreferences("logo", Context.MODE_PRIVATE).getString(account.getKey(), "null");
		if (!logoList.equals("null")) {
			String[] infos = logoList.split(",");
			// Entries with fewer than two fields leave the avatar untouched. A second field equal
			// to "1" sets the isRobotDN flag passed to AvatarUtil.
			if (infos.length > 1) {
				boolean isRobotDN = false;
				if (infos[1].equals("1")) {
					isRobotDN = true;
				}
				
				String avatarName = "";
				// The generated avatar is built from the first character of the displayed name.
				if (!TextUtils.isEmpty(name)) {
					avatarName = name.substring(0, 1);
				} else {
					avatarName = name;
				}
				AvatarUtil.setAvatarImage(isRobotDN, avatarName, 
						holder.avatarView, context,
						context.getResources().getDimensionPixelSize(R.dimen.dp30),
						context.getResources().getDimensionPixelSize(R.dimen.dp30), 
						null,CommonConfig.iconRoundCorner);
			}
		} else {
			// When there is no logo entry, the avatar is generated with the flag set to true.
			String avatarName = "";
			if (!TextUtils.isEmpty(name)) {
				avatarName = name.substring(0, 1);
			} else {
				avatarName = name;
			}
			AvatarUtil.setAvatarImage(true, avatarName, 
					holder.avatarView, context,
					context.getResources().getDimensionPixelSize(R.dimen.dp30),
					context.getResources().getDimensionPixelSize(R.dimen.dp30), 
					null,CommonConfig.iconRoundCorner);
		}
		
		// A stored head picture, located through the second field of the "loginInfo" entry,
		// replaces the generated avatar when it loads as a bitmap scaled to 30dp.
		String loginInfos = IMOApp.getInstance().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getString(account.getKey(), "null");
		String[] infos = loginInfos.split(",");
		for (int i = 0; i < infos.length; i++) {
			try {
				if(infos[1] != null){
					float pwdpro = context.getResources().getDimension(R.dimen.dp30);
					String headpiclocalpath = FileStorage.getHeadPicPathByKey(infos[1],context);
					Bitmap bm = ImageCompressor.loadScaledBitmap(headpiclocalpath,pwdpro, pwdpro);
					if (bm!=null) {
						Bitmap circleBitmap =  AvatarUtil.makeRoundedScaled(bm,  pwdpro, pwdpro);
						holder.avatarView.setImageBitmap(circleBitmap);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The break limits the loop to a single pass. A value without a comma makes infos[1]
			// throw, the catch prints the trace, and the generated avatar stays.
			break;
		}
		return convertView;
	}

	/**
	 * The record leaves the persisted cache first and then the in-memory list, so getCount already
	 * reflects the removal when the empty check runs.
	 */
	void removeAccount(LocationRecord account) {
		new LocationCacheReader().removeRecord(account.getKey());
		accounts.remove(account);
		// When no accounts remain, the list container is hidden and both dividers are removed from
		// the layout.
		if (getCount() < 1) {
			emptyView.setVisibility(View.INVISIBLE);
			topDivider.setVisibility(View.GONE);
			bottomDivider.setVisibility(View.GONE);
			callback.onVerified();
		}
		else if (accountInput.getText().toString().equals(account.getKey())) {
			callback.onVerified();
		}
		// The refresh redraws the rows, so positions and the last-row bottom line follow the
		// shorter list.
		AccountListAdapter.this.notifyDataSetChanged();
	}

	@Override
	public void onMovedToScrapHeap(View view) {
	}

	/**
	 * Caches one row's child views in that row's tag.
	 */
	class AccountViewHolder {
		TextView nameView;
		ImageView cancelView;
		ImageView avatarView;
		View topLine;
		View bottomLine;
	}
}
