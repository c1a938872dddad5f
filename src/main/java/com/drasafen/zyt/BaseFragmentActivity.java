/*
 * Binds the shared title-bar and tab views each time a layout is set, and sends the dialog,
 * re-login, animated start and finish helpers to BaseUtils with this activity as the context.
 */
package com.drasafen.zyt;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasafen.zyt.utils.BaseUtils;

/**
 * Base of every screen. A layout that includes title_bar gets its views bound here; the left button
 * goes back unless the screen sets its own listener.
 */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Each of these views is null when the current layout has no view with that id, so subclasses
	 * must check or know their layout.
	 */
	protected TextView tvTitle;
	protected ImageButton ibLeft;
	protected TextView tvRight;
	protected LinearLayout llTabs;
	protected LinearLayout llLayout;
	protected TextView tvTabLeft;
	protected TextView tvTabRight;

	@Override
	public void setContentView(int layoutResID) {
		// The layout must be set first so that the findViewById calls below search the new view
		// tree and not the old one.
		super.setContentView(layoutResID);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ibLeft = (ImageButton) findViewById(R.id.ib_title_left);
		tvRight = (TextView) findViewById(R.id.tv_title_right);
		llTabs = (LinearLayout) findViewById(R.id.ll_tabs);
		llLayout = (LinearLayout) findViewById(R.id.ll_layout);
		tvTabLeft = (TextView) findViewById(R.id.tv_tab_left);
		tvTabRight = (TextView) findViewById(R.id.tv_tab_right);
		// Layouts without the title bar have no left button; the default listener that goes back
		// is added only when the button exists.
		if (ibLeft != null) {
			ibLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					animFinish();
				}
			});
		}
	}

	public void startProgressDialog() {
		BaseUtils.startProgressDialog(this);
	}

	public void stopProgressDialog() {
		BaseUtils.stopProgressDialog();
	}

	public void startLogoutDialog(Activity activity) {
		BaseUtils.startLogoutDialog(activity);
	}

	/**
	 * Passes no target class; BaseUtils.reLogin receives null for it.
	 */
	public void reLogin(Activity activity) {
		BaseUtils.reLogin(activity, null);
	}

	public void reLogin(Activity activity, Class<?> cls) {
		BaseUtils.reLogin(activity, cls);
	}

	public void animStartActivity(Intent intent) {
		BaseUtils.animStartActivity(this, intent);
	}

	/**
	 * The transition is overridden right after the start call so the slide applies to this launch.
	 */
	public void animStartActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}

	/**
	 * The default left-button listener calls this, so the back slide matches the one used when the
	 * screen was started.
	 */
	public void animFinish() {
		BaseUtils.animFinish(this);
	}
}
