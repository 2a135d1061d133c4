/*
 * Lets the user choose one alert sound from five bundled clips or one audio file they pick,
 * preview it, and save the choice to the "setting" preferences. onCreate binds the views and wires
 * listeners so that checking any box clears the other five; initData then restores the saved
 * choice. One MediaPlayer field is shared by both preview paths, play for bundled clips and the rl
 * click for the picked file, and each releases the old player before making a new one. The confirm
 * button writes every box's state, plus the file path when music is checked, and finishes. The
 * activity adds itself to the inherited list in onCreate and removes itself in onDestroy.
 */
package com.dorvatro.bbq.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvatro.bbq.R;

import java.io.File;
import java.io.FileInputStream;

public class SongListActivity extends BaseActivity{

	private Button back,confirm;
	/**
	 * Request code for the audio picker; onActivityResult acts only on this value and logs any
	 * other.
	 */
	private static final int REQUEST_SELECT_MUSIC = 1;
	private String TAG=SongListActivity.class.getSimpleName();
	private CheckBox sound1,sound2,sound3,sound4,sound5,music;
	private TextView musicName;
	/**
	 * File path of the chosen audio, from the media query or from the saved "path" preference. It
	 * stays null until a file is picked or a saved music choice is restored, and holds the content
	 * URI string if the query throws.
	 */
	private String musicPath;
	private RelativeLayout rl;
	/**
	 * Holds the keys sound1 to sound5, music and path, read in initData and written by confirm.
	 */
	private SharedPreferences sharedata;
	/**
	 * Null when no preview player exists; play, the rl click and onDestroy each release it before
	 * dropping or replacing it.
	 */
	private MediaPlayer mediaPlayer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_song_list);
		sharedata = getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		sound1 = (CheckBox) this.findViewById(R.id.sound1);
		sound2 = (CheckBox) this.findViewById(R.id.sound2);
		sound3 = (CheckBox) this.findViewById(R.id.sound3);
		sound4 = (CheckBox) this.findViewById(R.id.sound4);
		sound5 = (CheckBox) this.findViewById(R.id.sound5);
		music = (CheckBox) this.findViewById(R.id.music);
		musicName = (TextView) this.findViewById(R.id.musicname);
		confirm = (Button) this.findViewById(R.id.home);
		back = (Button)this.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SongListActivity.this.finish();
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every box's state is written on each confirm. For example, with sound3 checked
				// the stored values are sound1=false, sound2=false, sound3=true, sound4=false,
				// sound5=false and music=false.
				Editor editor=sharedata.edit();
				if(sound1.isChecked()){
					editor.putBoolean("sound1",true);
					editor.commit();
				}else{
					editor.putBoolean("sound1",false);
					editor.commit();
				}
				if(sound2.isChecked()){
					editor.putBoolean("sound2",true);
					editor.commit();
				}else{
					editor.putBoolean("sound2",false);
					editor.commit();
				}
				if(sound3.isChecked()){
					editor.putBoolean("sound3",true);
					editor.commit();
				}else{
					editor.putBoolean("sound3",false);
					editor.commit();
				}
				if(sound4.isChecked()){
					editor.putBoolean("sound4",true);
					editor.commit();
				}else{
					editor.putBoolean("sound4",false);
					editor.commit();
				}
				if(sound5.isChecked()){
					editor.putBoolean("sound5",true);
					editor.commit();
				}else{
					editor.putBoolean("sound5",false);
					editor.commit();
				}
				if(music.isChecked()){
					editor.putBoolean("music",true);
					editor.commit();
					// The path is written only when music is checked, so a path saved earlier
					// stays stored otherwise. A null musicPath here removes the key, and initData
					// then reads it as "".
					editor.putString("path", musicPath);
					editor.commit();
				}else{
					editor.putBoolean("music",false);
					editor.commit();
				}
				Toast.makeText(getApplicationContext(), R.string.saveok,
						Toast.LENGTH_LONG).show();
				SongListActivity.this.finish();
			}
		});
		rl = (RelativeLayout) this.findViewById(R.id.rl);
		// Tapping this layout toggles a preview of the picked file. It stops and releases a
		// playing player, and otherwise builds a new one from musicPath. Nothing happens while
		// musicPath is null.
		rl.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(musicPath!=null){	
						if (mediaPlayer!=null&&mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
							mediaPlayer.release();
							mediaPlayer = null;
						} else {
							// A player left stopped or reset is released before the new one.
							if (mediaPlayer != null) {
								mediaPlayer.release();
							}
							File mediaFile=new File(musicPath);
							mediaPlayer = new MediaPlayer();
							// The stream is closed whether or not the file can be prepared and
							// played; a failed player is released on the next click or at destroy.
							try (FileInputStream fis = new FileInputStream(mediaFile)) {
								// The player reads through the stream's file descriptor. Prepare
								// and start run synchronously, so a file that cannot be decoded
								// throws into the catch below.
								mediaPlayer.setDataSource(fis.getFD());
								mediaPlayer.prepare();
								mediaPlayer.start();
								
							} catch (Exception e) {

								e.printStackTrace();
							}

						}	
				}
			}
		});
		// Keeps the six boxes mutually exclusive. Each setChecked(false) fires the other box's
		// listener with isChecked false, which does nothing, so the clearing does not recurse. The
		// same pattern repeats for every box below.
		sound1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					sound2.setChecked(false);
					sound3.setChecked(false);
					sound4.setChecked(false);
					sound5.setChecked(false);
					music.setChecked(false);
				}
							}
		});
		// A click toggles the box before onClick runs, so isChecked is already the new state. The
		// clip previews only when the box becomes checked, not when it is unchecked. The
		// programmatic setChecked calls in initData trigger no click, so restoring plays nothing.
		sound1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(sound1.isChecked()){
					play(R.raw.weewo);
				}
			}
		});
		sound2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					sound1.setChecked(false);
					sound3.setChecked(false);
					sound4.setChecked(false);
					sound5.setChecked(false);
					music.setChecked(false);
				}
			}
		});
		sound2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(sound2.isChecked()){
					play(R.raw.siren);
				}
			}
		});
		sound3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					sound1.setChecked(false);
					sound2.setChecked(false);
					sound4.setChecked(false);
					sound5.setChecked(false);
					music.setChecked(false);
				}
			}
		});
		sound3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(sound3.isChecked()){
					play(R.raw.doorbell);
				}
			}
		});
		sound4.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					sound1.setChecked(false);
					sound3.setChecked(false);
					sound2.setChecked(false);
					sound5.setChecked(false);
					music.setChecked(false);
				}
			}
		});
		sound4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(sound4.isChecked()){
					play(R.raw.xylophonedown);
				}
			}
		});
		sound5.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					sound1.setChecked(false);
					sound3.setChecked(false);
					sound2.setChecked(false);
					sound4.setChecked(false);
					music.setChecked(false);
				}
			}
		});
		sound5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(sound5.isChecked()){
					play(R.raw.xylophoneup);
				}
			}
		});
		music.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					sound1.setChecked(false);
					sound3.setChecked(false);
					sound2.setChecked(false);
					sound4.setChecked(false);
					sound5.setChecked(false);
				}
			}
		});
		music.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Checking music resets any current player to idle and opens the picker.
				// Unchecking it leaves musicPath and the shown name as they were.
				if(music.isChecked()){
					if(mediaPlayer!=null){
					mediaPlayer.reset();
					}
					Intent dataIntent = new Intent(
							Intent.ACTION_GET_CONTENT);
					// The picker is limited to the "audio/mp3" type, and its result comes back
					// under REQUEST_SELECT_MUSIC.
					dataIntent.setType("audio/mp3");
					startActivityForResult(
							dataIntent,
							REQUEST_SELECT_MUSIC);
				}
			}
		});
		initData();
		list.add(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_SELECT_MUSIC:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Log.e(TAG,"onActivityResult" + data.toString());
				Uri uri = data.getData();
				try {
					// The shown name is the last segment of the URI path; for a path ending in
					// /media/42 the text becomes "42".
					String url = uri.getPath();
					String fileName = url.substring(url.lastIndexOf("/") + 1,
							url.length());
					Log.i(TAG, "url:" + url + " fileName:"
							+ fileName);
					musicName.setText(fileName);
					// The picked content URI, whatever its authority, is queried for its file
					// path. If the query throws, musicPath keeps this content string.
					musicPath = uri.toString();
					String musicUrl = musicPath;
					Uri uris = Uri.parse(musicUrl);
					// resolve the content URI to the file path on storage
					String[] filePathColumns = { MediaStore.Audio.Media.DATA };
					// Any exception from here on, such as a null cursor, is caught below. That
					// leaves musicPath as the URI string set above, while musicName has already
					// been updated.
					Cursor cursor = getContentResolver().query(uris,
							filePathColumns, null, null, null);
					Log.i(TAG, "song:"
							+ musicUrl + " cursor:" + cursor
							+ " filePathColumns" + filePathColumns);
					int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
					// Only the first row is read; the single-item URI returned by the picker is
					// expected to give one row.
					cursor.moveToFirst();
					String filePath = cursor.getString(columnIndex);
					musicPath = filePath;
					cursor.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			break;
		default:
			Log.e(TAG,"wrong requst Code");
			break;
		}
		// The superclass is called for every request code, including after the picker result is
		// handled.
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void initData(){
		// sound1 defaults to true and every other key to false, so on the first run, with nothing
		// saved, sound1 starts checked.
		boolean bsound1=sharedata.getBoolean("sound1",true);
		boolean bsound2=sharedata.getBoolean("sound2",false);
		boolean bsound3=sharedata.getBoolean("sound3",false);
		boolean bsound4=sharedata.getBoolean("sound4",false);
		boolean bsound5=sharedata.getBoolean("sound5",false);
		boolean bmusic=sharedata.getBoolean("music",false);
		String path=sharedata.getString("path", "");
		// Each setChecked(true) fires the exclusivity listener and clears the other boxes. Confirm
		// only ever saves exclusive box states, so at most one saved value is true.
		if(bsound1){
			sound1.setChecked(true);
		}else{
			sound1.setChecked(false);
		}
		if(bsound2){
			sound2.setChecked(true);
		}else{
			sound2.setChecked(false);
		}
		if(bsound3){
			sound3.setChecked(true);
		}else{
			sound3.setChecked(false);
		}
		if(bsound4){
			sound4.setChecked(true);
		}else{
			sound4.setChecked(false);
		}
		if(bsound5){
			sound5.setChecked(true);
		}else{
			sound5.setChecked(false);
		}
		// When music was saved, musicPath takes the stored path, which is "" if none was stored.
		// The name label is set only for a non-empty path.
		if(bmusic){
			music.setChecked(true);
			if(!path.equals("")){
				musicName.setText(path.substring(path.lastIndexOf("/") + 1,
							path.length()));
			}
			musicPath = path;
		}else{
			music.setChecked(false);
		}
	}
	/**
	 * Any existing player is released before being replaced. MediaPlayer.create returns a
	 * prepared player, or null when it fails, so start can follow at once.
	 */
	private void play(int name) {
		if(mediaPlayer!=null){
			mediaPlayer.release();
		}
		// For example, play(R.raw.siren) releases any current player and creates a new prepared
		// one for that clip. It starts only if create did not return null.
		mediaPlayer = MediaPlayer.create(getBaseContext(), name);
		if(mediaPlayer!=null){
			mediaPlayer.start();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		list.remove(this);
		// Releases the shared preview player so playback does not outlive the activity.
		if(mediaPlayer!=null){
		mediaPlayer.release();
		}
	}
}
