/*
 * Sets up the company contacts screen: it loads the layout, then attaches the back and add actions
 * to their buttons. It also lets other code hide or show the inherited title bar.
 */
package com.elretor.module.phonebook;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.elretor.R;
import com.elretor.activity.FragmentAbsAcitvity;

public class CorpContactActivity extends FragmentAbsAcitvity {

	private Button finishButton;
	private ImageButton addButton;

	@Override
	protected void onInitViews() {
		setContentView(R.layout.activity_corp_contactlist);
		finishButton = (Button) findViewById(R.id.btn_finish);
		addButton = (ImageButton) findViewById(R.id.btn_corp_add);
	}

	@Override
	protected void onInitData() {
		// Relies on onInitViews having already set both button fields.
		finishButton.setOnClickListener(new CorpContactBackListener(this));
		addButton.setOnClickListener(new CorpContactAddListener(this));
	}

	/**
	 * Hides the title bar of the base frame while the contacts search is open.
	 */
	public void hideTitleBar() {
		titleBar.setVisibility(View.GONE);
	}

	/**
	 * Restores the title bar hidden by hideTitleBar.
	 */
	public void showTitleBar() {
		titleBar.setVisibility(View.VISIBLE);
	}

}
