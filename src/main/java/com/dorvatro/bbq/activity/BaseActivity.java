/*
 * Base activity that sets the default display, copies the device address from DataTools, wires the
 * three-tab bottom menu and confirms exit on back. The static list is a registry: Alert and
 * AlertNoSound add themselves in onCreate and remove themselves in onDestroy. Back-press uses the
 * list's size to decide whether the exit dialog appears. The dialog then clears the "timer"
 * preference and finishes each registered activity.
 */
package com.dorvatro.bbq.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvatro.bbq.R;
import com.dorvatro.bbq.bluebooth.BackGroudService;
import com.dorvatro.bbq.bluebooth.HRServices;
import com.dorvatro.bbq.tools.DataTools;
import com.dorvatro.bbq.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
	private String TAG = BaseActivity.class.getSimpleName();
	/**
	 * Static, so one list is shared by every activity instance in the process.
	 */
	public static List<Activity> list = new ArrayList<Activity>();
	/**
	 * Static, so these references are shared by every subclass instance.
	 */
	public static HRServices hService;
	public static BackGroudService alarmService;
	/**
	 * Read once in onCreate; it stays null if DataTools.hAddress was null at that moment.
	 */
	public String hDeviceAddress;

	public enum BottomMune {
		thermometers, times, setting
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayUtils.setDefaultDisplay(this);
		if (DataTools.hAddress != null) {
			hDeviceAddress = DataTools.hAddress;

		} else {
			// hDeviceAddress is still null at this point, so the log records that no address was
			// available.
			Log.e(TAG, "DeviceAddress:" + hDeviceAddress);
		}

	}

	/**
	 * Must be called after setContentView, because it looks up the tab views in the current
	 * layout. The current tab is highlighted and gets no click listener, while the other tabs open
	 * their activities. For example, initMenu(times) wires thermometers and setting and gives
	 * times the selected background and timers icon.
	 */
	public void initMenu(BottomMune bottomMune) {

		// init bottom menu
		if (bottomMune != BottomMune.thermometers) {
			LinearLayout linearLayout = ((LinearLayout) this
					.findViewById(R.id.thermometers));
			linearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(BaseActivity.this, Main.class);
					startActivity(i);
					// The slide animations apply to the transition into the newly started
					// activity.
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);

				}
			});
		} else {
			LinearLayout linearLayout = ((LinearLayout) this
					.findViewById(R.id.thermometers));
			linearLayout.setBackgroundResource(R.drawable.tab_btn_sel);
			ImageView imageView = (ImageView) this
					.findViewById(R.id.bluetoothButton);
			imageView.setBackgroundResource(R.drawable.tab_icon_thermometers_sel);

		}
		if (bottomMune != BottomMune.times) {
			LinearLayout linearLayout = ((LinearLayout) this
					.findViewById(R.id.times));
			linearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent i = new Intent();
					i.setClass(BaseActivity.this, Times.class);
					startActivity(i);
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				}
			});
		} else {
			LinearLayout linearLayout = ((LinearLayout) this
					.findViewById(R.id.times));
			linearLayout.setBackgroundResource(R.drawable.tab_btn_sel);
			ImageView imageView = (ImageView) this
					.findViewById(R.id.iCenterButton);
			imageView.setBackgroundResource(R.drawable.tab_icon_timers_sel);
		}
		if (bottomMune != BottomMune.setting) {

			LinearLayout linearLayout = ((LinearLayout) this
					.findViewById(R.id.setting));
			linearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(BaseActivity.this, Setting.class);
					startActivity(i);
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);

				}
			});

		} else {
			LinearLayout linearLayout = ((LinearLayout) this
					.findViewById(R.id.setting));
			linearLayout.setBackgroundResource(R.drawable.tab_btn_sel);
			ImageView imageView = (ImageView) this
					.findViewById(R.id.rightIcon);
			imageView.setBackgroundResource(R.drawable.tab_icon_settings_sel);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onBackPressed() {

		Log.e(TAG, "onBackPressed:" + list.size());
		// The dialog is shown only when exactly one activity is registered. A size of 0, or 2 or
		// more, falls through to the default back behaviour.
		if (list.size() > 0 && list.size() < 2) {

			final Dialog dlg = new Dialog(this, R.style.MyDialog);
			dlg.setContentView(R.layout.exit_dialog);
			Window window = dlg.getWindow();
			window.setBackgroundDrawable(new BitmapDrawable());
			dlg.show();
			Button ok = (Button) dlg.findViewById(R.id.okbutton);
			Button cancle = (Button) dlg.findViewById(R.id.cancelbutton);
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences sharedata = BaseActivity.this
							.getSharedPreferences("setting", MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedata.edit();
					// The "timer" key is removed before any activity is finished.
					editor.remove("timer");
					editor.commit();
					// finish() does not destroy an activity immediately, so removals from the list
					// in onDestroy happen after this loop and do not shift its indices.
					for (int i = 0; i < list.size(); i++) {

						Activity activity = list.get(i);
						if (activity != null) {
							{
								dlg.cancel();
								activity.finish();
								Log.e(TAG, "@@@activity:" + activity.getTitle());
							}
						}

					}
				}
			});
			cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		} else {

			// The default back behaviour finishes this activity without asking.
			super.onBackPressed();
		}
	}
}
