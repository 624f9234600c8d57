/*
 * Reacts to every edit of the account field by refreshing the rest of the login form from stored
 * preferences. afterTextChanged runs these steps in order: it closes the dropdown, toggles the
 * clear icon, and updates the corporate logo and organization from the domain after '@'. It then
 * fills the organization and user name from the saved login info, and always ends by clearing the
 * password field.
 */
package com.elretor.module.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.FileStorage;
import com.elretor.util.PrefsUtil;

class AccountTextWatcher implements TextWatcher {

	final LoginActivity activity;


	AccountTextWatcher(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

	}

	@Override
	public void afterTextChanged(final Editable s) {
		// Typing closes the dropdown if it was open.
		if (activity.accountListView.getVisibility() == View.VISIBLE) {
			activity.accountListView.setVisibility(View.GONE);
			activity.lineImage.setVisibility(View.INVISIBLE);
			activity.pullDownButton.setBackgroundResource(R.drawable.login_pull_down);
		}

		final String input = s.toString();
		if (input.length() > 0 & activity.accountEdit.hasFocus()) {
			activity.accountDeleteIcon.setVisibility(View.VISIBLE);
		} else {
			activity.accountDeleteIcon.setVisibility(View.GONE);
		}

		// For the input "bob@acme" the domain key is "acme". With no '@' the logo and organization
		// stay as they were.
		final int atIdx = input.indexOf("@");
		String dnsPre = null;
		if (atIdx > -1) {
			dnsPre = input.substring(atIdx + 1);
		}
		if (null != dnsPre) {
			final String corpDN = IMOApp.getInstance().getSharedPreferences("logo", Context.MODE_PRIVATE)
					.getString(dnsPre, null);

			byte[] bitmapByte = null;
			// A logo entry is comma-separated: field 0 names the stored logo file, read with the
			// prefix "corpLogo", and field 1 is the organization name.
			if (null != corpDN && corpDN.length() > 0) {
				final String[] logoInfos = corpDN.split(",");
				if (logoInfos.length > 1) {
					try {
						bitmapByte = FileStorage.readCorpLogo("corpLogo" + logoInfos[0], activity);
					} catch (final Exception e) {
						e.printStackTrace();
					}

					// The smaller logo size and top padding are applied only when the bytes decode
					// to a bitmap; otherwise only the organization text changes.
					if (null != bitmapByte && bitmapByte.length > 0) {
						final Bitmap myBitmap = BitmapFactory.decodeByteArray(bitmapByte, 0, bitmapByte.length);
						if (null != myBitmap) {
							activity.setLogoSize(R.dimen.dp95);
							activity.corpLogoImage.setPadding(0, activity.getResources().getDimensionPixelSize(R.dimen.dp12), 0, 0);
							activity.corpLogoImage.setImageBitmap(myBitmap);
						}
					}
					activity.organizationView.setText(logoInfos[1]);
				}

			} else {
				// A missing or empty entry restores the default logo, its padding and size, and
				// clears the organization.
				activity.setLogoSize(R.dimen.dp120);
				activity.corpLogoImage.setPadding(0, 0, 0, activity.getResources().getDimensionPixelSize(R.dimen.dp9));
				activity.corpLogoImage.setImageResource(R.drawable.login_logo_old);
				activity.organizationView.setText("");
			}

		}

		String loginInfos = PrefsUtil.getLoginInfo(input);
		// This step runs after the logo step, so field 3 of the login info replaces any
		// organization taken from the logo entry.
		if (!loginInfos.equals("null")) {
			final String[] infos = loginInfos.split(",");
			if (infos.length > 3) {
				activity.organizationView.setText(infos[3]);
				// Names longer than 8 characters are cut, so "abcdefghij" becomes "abcdefgh...".
				if (infos[2].length() > 8) {
					activity.userNameView.setText(infos[2].substring(0, 8) + "...");
				} else {
					activity.userNameView.setText(infos[2]);
				}
			}
		} else {
			activity.userNameView.setText("");
		}

		// The password field is cleared on every change to the account text.
		activity.pwdEdit.setText("");
	}
}
