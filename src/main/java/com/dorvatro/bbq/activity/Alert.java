/*
 * Shows a full-screen alarm dialog whose title and message are picked from the "title" and
 * "content" intent extras, then alerts the user by vibration and sound according to the "setting"
 * preferences. onCreate maps known extra values to string resources, starts vibration if enabled,
 * and then starts either one built-in sound or a user-chosen audio file. The OK button stops
 * playback and vibration and finishes the activity, and onDestroy releases the player. The
 * activity adds itself to BaseActivity's shared list on both exit paths of onCreate and removes
 * itself in onDestroy.
 */
package com.dorvatro.bbq.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorvatro.bbq.R;
import com.dorvatro.bbq.bluebooth.BackGroudService;

import java.io.File;
import java.io.FileInputStream;

public class Alert extends BaseActivity {
	/**
	 * Holds whichever player was started, built-in or file, so stop() and onDestroy can reach it;
	 * it stays null when no sound was chosen.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Only assigned when the vibration preference is on, which is why the OK handler checks it for
	 * null.
	 */
	private Vibrator vibrator;
	private Button ok;
	private TextView contents;
	private TextView titles;
	private SharedPreferences sharedata;
	private String title;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_dialog);
		Window window = getWindow();
		// An empty BitmapDrawable replaces the window background, so only the dialog layout is
		// drawn.
		window.setBackgroundDrawable(new BitmapDrawable());
		ok = (Button) findViewById(R.id.okbutton);
		contents = (TextView) this.findViewById(R.id.content);
		titles = (TextView) this.findViewById(R.id.title);

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stop();
				finish();
				// finish() only schedules destruction, so this cancel still runs after it.
				if (vibrator != null && vibrator.hasVibrator()) {
					vibrator.cancel();
				}
			}
		});

		/* title */
		if (getIntent().getExtras().getString("title") != null) {
			title = getIntent().getExtras().getString("title");
			// The intent must carry extras, since getExtras() is dereferenced directly. Timer
			// titles are compared with BackGroudService constants and probe titles with literal
			// strings; a title matching none of them leaves the layout's default text.
			if (title.equals(BackGroudService.PROBE_ALARM_DOWN_1))
			{
				titles.setText(R.string.Timer1);
			} else if (title.equals(BackGroudService.PROBE_ALARM_DOWN_2))
			{
				titles.setText(R.string.Timer2);
			} else if (title.equals(BackGroudService.PROBE_ALARM_DOWN_3))
			{
				titles.setText(R.string.Timer3);
			} else if (title.equals(BackGroudService.PROBE_ALARM_DOWN_4))
			{
				titles.setText(R.string.Timer4);
			} else if (title.equals("Probe1"))
			{
				titles.setText(R.string.Probe1);
			} else if (title.equals("Probe2"))
			{
				titles.setText(R.string.Probe2);
			} else if (title.equals("Probe3"))
			{
				titles.setText(R.string.Probe3);
			} else if (title.equals("Probe4"))
			{
				titles.setText(R.string.Probe4);
			}

		}

		/* content */
		if (getIntent().getExtras().getString("content") != null) {
			content = getIntent().getExtras().getString("content");
			// The checks are independent, but the literals are distinct, so at most one matches;
			// an unknown value keeps the default text.
			if (content.equals("timeup"))// from timer alert
			{
				contents.setText(R.string.Timerup);
			}
			if (content.equals("notconnected")) {
				contents.setText(R.string.notconnected);
			}
			if (content.equals("foodok")) {
				contents.setText(R.string.foodok);
			}
			if (content.equals("low")) {
				contents.setText(R.string.lows);
			}
			if (content.equals("high")) {
				contents.setText(R.string.highs);
			}
		}
		
		// This is the same preferences file whose "timer" key BaseActivity's exit dialog removes.
		sharedata = getSharedPreferences("setting", MODE_PRIVATE);

		/* vibration */
		boolean isVibration = sharedata.getBoolean("vibration", false);
		if (isVibration) {
			vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

			// The first value is the delay before the vibrator turns on, and the values then
			// alternate on and off. That gives four one-second pulses with one-second gaps, about
			// 8 s in total. The -1 plays the pattern once without repeating.
			long[] pattern = { 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000 };

			vibrator.vibrate(pattern, -1);
		}
		/* built-in alarm sounds */
		boolean sound1 = sharedata.getBoolean("sound1", true);
		boolean sound2 = sharedata.getBoolean("sound2", false);
		boolean sound3 = sharedata.getBoolean("sound3", false);
		boolean sound4 = sharedata.getBoolean("sound4", false);
		boolean sound5 = sharedata.getBoolean("sound5", false);
			// Each branch needs exactly one flag set. If two or more flags are set, or none, no
			// built-in sound plays. For example, sound1 and sound3 both true match no branch here,
			// and they also skip the music branch below. sound1 defaults to true, so an unset
			// preference plays weewo.
			if (sound1 && !sound2 && !sound3 && !sound4 && !sound5)
				play(R.raw.weewo);
			if (!sound1 && sound2 && !sound3 && !sound4 && !sound5)
				play(R.raw.siren);
			if (!sound1 && !sound2 && sound3 && !sound4 && !sound5)
				play(R.raw.doorbell);
			if (!sound1 && !sound2 && !sound3 && sound4 && !sound5)
				play(R.raw.xylophonedown);
			if (!sound1 && !sound2 && !sound3 && !sound4 && sound5)
				play(R.raw.xylophoneup);

			/* play music */
			boolean music = sharedata.getBoolean("music", false);
			// The user's file plays only when every built-in flag is false. Because sound1
			// defaults to true, it must be saved as false first.
			if (music && !sound1 && !sound2 && !sound3 && !sound4 && !sound5) {
				String path = sharedata.getString("path", null);
				if (path == null) {
					// Registered before this return, so the exit dialog can still finish it.
					list.add(this);
					return;
				}
				File file = new File(path);
				mediaPlayer = new MediaPlayer();
				// The stream is closed whether or not the file can be prepared and played.
				try (FileInputStream fis = new FileInputStream(file)) {
					// prepare() runs synchronously. If the file is missing or unreadable, the
					// exception is only printed and the alert stays silent apart from any
					// vibration.
					mediaPlayer.setDataSource(fis.getFD());
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		list.add(this);
	}

	/**
	 * Creates a player for a raw resource and starts it. Looping is enabled only if the player
	 * then reports that it is playing, so the sound repeats until stop() or onDestroy.
	 */
	private void play(int name) {
		mediaPlayer = MediaPlayer.create(this.getBaseContext(), name);
		mediaPlayer.start();
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		}
	}

	/**
	 * Only stops playback; the player is released in onDestroy.
	 */
	private void stop() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	@Override
	public void onDestroy() {
		// Removing itself keeps BaseActivity's list to live activities, which its back-press size
		// check relies on.
		list.remove(this);
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();

		}
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false without calling super skips the default Activity handling, so a touch
		// outside the dialog does not close it.
		return false;
	}

}
