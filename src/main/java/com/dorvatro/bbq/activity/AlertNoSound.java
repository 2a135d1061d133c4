/*
 * Shows the same alert layout as Alert, but with no sound or vibration. A "content" extra produces
 * a not-connected message titled with that content. A "type" extra of "out" then overwrites both
 * fields with the content text and a probe label plus the "title" extra. OK finishes the activity,
 * and it adds itself to and removes itself from the shared activity list like Alert does.
 */
package com.dorvatro.bbq.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorvatro.bbq.R;

public class AlertNoSound extends BaseActivity {
	private Button ok;
	private TextView contents;
	private TextView titles;
	private String title;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_dialog);
		Window window = getWindow();
		window.setBackgroundDrawable(new BitmapDrawable());
		ok = (Button) findViewById(R.id.okbutton);
		contents = (TextView) this.findViewById(R.id.content);
		titles = (TextView) this.findViewById(R.id.title);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/* content */
		if (getIntent().getExtras().getString("content") != null) {
			content = getIntent().getExtras().getString("content");
			// The message is a fixed resource here, while the raw content string becomes the
			// title.
			contents.setText(R.string.notconnected);
			titles.setText(content);
		}
		if (getIntent().getExtras().getString("type") != null) {
			String type = getIntent().getExtras().getString("type");
			title = getIntent().getExtras().getString("title");
			// This block runs after the content block, so it overrides it. For example, type "out"
			// with title "2" gives the probe string followed by "2" as the title and the content
			// text as the message.
			if (type.equals("out")) {
				content = getIntent().getExtras().getString("content");
				contents.setText(content);
				titles.setText(getResources().getString(R.string.probe)+title);
			}
		}
		list.add(this);
	}

	@Override
	public void onDestroy() {
		list.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false without calling super keeps a touch outside from closing the dialog.
		return false;
	}

}
