/*
 * Covers the Setting screen, the sound list, the user manual intent and the Alert and AlertNoSound
 * screens, checking what each writes to the "setting" preferences and what it plays. setUp
 * registers a create listener so every MediaPlayer the app builds lands in players. playing()
 * reads the newest of them, which lets tests check the chosen sound, its looping and its state.
 * MediaStoreStandIn answers the content query that a picked music file triggers, so the saved path
 * can be checked. Results are read back from toasts, started intents, vibrator calls and stored
 * preferences.
 */
package com.dorvatro.bbq;

import static com.dorvatro.bbq.ThermometerJobsTest.connectedMain;
import static com.dorvatro.bbq.ThermometerJobsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvatro.bbq.activity.Alert;
import com.dorvatro.bbq.activity.AlertNoSound;
import com.dorvatro.bbq.activity.BaseActivity;
import com.dorvatro.bbq.activity.Main;
import com.dorvatro.bbq.activity.Setting;
import com.dorvatro.bbq.activity.SongListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Settings and the user manual, the alarm sound, and the alerts that use them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * This is the preferences file the app reads; tests seed it before opening a screen and read
	 * it after clicking to see what was saved.
	 */
	private final SharedPreferences setting = context.getSharedPreferences("setting", 0);
	/**
	 * Filled by the create listener set in setUp. As an instance field it starts empty for each
	 * test, which the play-nothing tests rely on.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private FakeThermometer thermometer;

	@Before
	public void setUp() {
		Phone.start();
		// Must be set before any screen opens, or players created during onCreate would be missed.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		thermometer = Phone.rememberedThermometer();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int battery(Setting setting) {
		// Compares the resource id the background drawable was created from, so a band check names
		// the icon resource rather than pixels.
		return shadowOf(((ImageView) setting.findViewById(R.id.battery)).getBackground()).getCreatedFromResId();
	}

	private static DataSource sound(int raw) {
		// Builds the resource URI for a raw sound id under the app's package, the form the app's
		// players are expected to report as their data source.
		return DataSource.toDataSource("android.resource://com.dorvatro.bbq/" + raw);
	}

	private ShadowMediaPlayer playing() {
		// Throws if no player has been created yet, so call it only after a sound should have
		// started.
		return shadowOf(players.get(players.size() - 1));
	}

	/** The phone's media documents provider: answers the file path of a picked audio item. */
	public static class MediaStoreStandIn extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores projection, selection and order, and always returns one row in the DATA
			// column built from the URI's last segment: ".../document/audio42" yields
			// "/sdcard/Music/audio42.mp3".
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { "/sdcard/Music/" + uri.getLastPathSegment() + ".mp3" });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded; the write and type methods below
			// answer null or 0.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void celsiusSwitchesMainWhenItComesBack() {
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		Phone.idle(500);
		Setting settings = Phone.open(Setting.class, new Intent());
		// Ticking Celsius must write "c" under "corf" at once, before the screen is left.
		Phone.click(settings, R.id.c);
		assertEquals("c", setting.getString("corf", "f"));
		settings.onBackPressed();
		// Back on Setting starts Main. Delivering that intent to the running Main must leave it
		// showing °C, with the 160 °F target shown as 71.
		main.newIntent(shadowOf(settings).getNextStartedActivity());
		assertEquals("°C", text(main.get(), R.id.famtt));
		assertEquals("71", text(main.get(), R.id.settemp));
	}

	@Test
	public void vibrationIsStoredAndBuzzes() {
		Setting settings = Phone.open(Setting.class, new Intent());
		Phone.click(settings, R.id.vibration);
		assertTrue(setting.getBoolean("vibration", false));
		// A 500 ms buzz is expected when vibration is ticked.
		assertEquals(500, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void theThermometersBatteryAndVersionsShow() {
		// Connecting first lets the battery level and version set on the thermometer reach
		// Setting.
		connectedMain();
		thermometer.setBattery(80);
		thermometer.setVersion("1.2-3.4");
		Setting settings = Phone.open(Setting.class, new Intent());
		// 80 maps to the fullest icon. The loop below traces the edges of the lower bands: 75 and
		// 51 give icon 03, 50 and 26 give 02, and 25 and 1 give 01.
		assertEquals(R.drawable.icon_battery_04, battery(settings));
		// The version string splits at '-': "1.2-3.4" gives firmware 1.2 and Bluetooth 3.4, while
		// the whole string shows as the product firmware.
		assertEquals("1.2", text(settings, R.id.firmwareversion));
		assertEquals("3.4", text(settings, R.id.bluetoothversion));
		assertEquals("1.2-3.4", text(settings, R.id.productFirmwareversion));
		assertEquals("1.0", text(settings, R.id.versiondate));
		int[][] bands = { { 75, R.drawable.icon_battery_03 }, { 51, R.drawable.icon_battery_03 },
				{ 50, R.drawable.icon_battery_02 }, { 26, R.drawable.icon_battery_02 }, { 25, R.drawable.icon_battery_01 },
				{ 1, R.drawable.icon_battery_01 } };
		for (int[] band : bands) {
			thermometer.setBattery(band[0]);
			Phone.idle();
			assertEquals("battery " + band[0], band[1], battery(settings));
		}
		// A version with no '-' must leave the previously shown values in place.
		thermometer.setVersion("build7");
		Phone.idle();
		assertEquals("1.2", text(settings, R.id.firmwareversion));
		assertEquals("1.2-3.4", text(settings, R.id.productFirmwareversion));
	}

	@Test
	public void theSoundBoxOpensTheSoundListAndBackReturnsToMain() {
		Setting settings = Phone.open(Setting.class, new Intent());
		Phone.click(settings, R.id.ringtonesong);
		// The tap must start SongListActivity; back must then start Main and close Setting.
		Phone.next(settings, SongListActivity.class);
		settings.onBackPressed();
		Phone.next(settings, Main.class);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void theUserManualIsServedToAPdfViewer() throws Exception {
		Setting settings = Phone.open(Setting.class, new Intent());
		Phone.click(settings, R.id.usermanual);
		Intent view = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals("content://manualprovider.example/manual.pdf", view.getData().toString());
		// Reads the served content back through the resolver. The first five bytes "%PDF-" are the
		// PDF file header, which shows a PDF sits behind the URI.
		try (InputStream pdf = context.getContentResolver().openInputStream(view.getData())) {
			byte[] head = new byte[5];
			assertEquals(5, pdf.read(head));
			assertEquals("%PDF-", new String(head, "US-ASCII"));
		}
	}

	@Test
	public void aTickedSoundUnticksTheOthersPreviewsAndOkSavesIt() {
		SongListActivity songs = Phone.open(SongListActivity.class, new Intent());
		// The first built-in sound starts ticked on opening.
		assertTrue(((CheckBox) songs.findViewById(R.id.sound1)).isChecked());
		// Ticking sound3 must untick the others and start a preview of its sound, the doorbell
		// resource.
		Phone.click(songs, R.id.sound3);
		assertFalse(((CheckBox) songs.findViewById(R.id.sound1)).isChecked());
		assertEquals(ShadowMediaPlayer.State.STARTED, playing().getState());
		assertEquals(sound(R.raw.doorbell), playing().getDataSource());
		// home saves the ticks, shows "Saved" and closes; back, in the second round, closes
		// without saving.
		Phone.click(songs, R.id.home);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertTrue(setting.getBoolean("sound3", false));
		assertFalse(setting.getBoolean("sound1", true));
		assertTrue(songs.isFinishing());

		songs = Phone.open(SongListActivity.class, new Intent());
		Phone.click(songs, R.id.sound5);
		// Keeps the sound5 preview player so its state can be checked after the next tick.
		MediaPlayer preview = players.get(players.size() - 1);
		Phone.click(songs, R.id.sound4);
		// Ticking another sound must release the earlier preview, reaching END rather than merely
		// stopping.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
		Phone.click(songs, R.id.back);
		assertTrue(setting.getBoolean("sound3", false));
		// Back discarded the sound5 tick, so the earlier saved sound3 stays.
		assertFalse(setting.getBoolean("sound5", false));
	}

	@Test
	public void aPickedMusicFileIsLookedUpAndSaved() {
		// Registers the provider under the media documents authority, so the app's query for the
		// picked URI reaches MediaStoreStandIn.
		ShadowContentResolver.registerProviderInternal("com.android.providers.media.documents", new MediaStoreStandIn());
		SongListActivity songs = Phone.open(SongListActivity.class, new Intent());
		Phone.click(songs, R.id.music);
		Intent picker = shadowOf(songs).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("audio/mp3", picker.getType());
		// Hands back a document URI as the picker result. The app must show its last segment and
		// look up its file path.
		shadowOf(songs).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/audio42")));
		assertEquals("audio42", text(songs, R.id.musicname));
		Phone.click(songs, R.id.home);
		assertTrue(setting.getBoolean("music", false));
		assertFalse(setting.getBoolean("sound1", true));
		// Saving with music chosen turns off the built-in sound1 and stores the path from the
		// provider's row.
		assertEquals("/sdcard/Music/audio42.mp3", setting.getString("path", null));
	}

	@Test
	public void anAlertShowsItsTextsVibratesAndLoopsTheChosenSoundUntilOk() {
		// Seeds vibration on and makes sound2 the only built-in sound, so the alert is expected to
		// play the siren resource.
		setting.edit().putBoolean("vibration", true).putBoolean("sound1", false).putBoolean("sound2", true).commit();
		Alert alert = Phone.open(Alert.class, new Intent().putExtra("title", "Probe1").putExtra("content", "foodok"));
		// The raw "Probe1" and "foodok" extras are shown as "Probe 1" and "Your food is ready".
		assertEquals("Probe 1", text(alert, R.id.title));
		assertEquals("Your food is ready", text(alert, R.id.content));
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// The expected vibration pattern is eight entries of 1000 ms.
		assertArrayEquals(new long[] { 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000 }, shadowOf(vibrator).getPattern());
		assertEquals(sound(R.raw.siren), playing().getDataSource());
		assertTrue(players.get(players.size() - 1).isLooping());
		long now = SystemClock.uptimeMillis();
		// A touch at (-10, -10) lies outside the window. The alert must ignore it and stay open
		// until OK, which stops the looping sound.
		alert.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, -10, -10, 0));
		assertFalse(alert.isFinishing());
		Phone.click(alert, R.id.okbutton);
		assertEquals(ShadowMediaPlayer.State.STOPPED, playing().getState());
		assertTrue(alert.isFinishing());
	}

	@Test
	public void twoSavedSoundsOrAMissingMusicPathPlayNothing() {
		// sound2 is saved and sound1 is left as it was, which the test's name calls two saved
		// sounds; in that case the alert must create no player.
		setting.edit().putBoolean("sound2", true).commit();
		Phone.open(Alert.class, new Intent().putExtra("content", "low"));
		assertTrue(players.isEmpty());
		// Music on with no "path" stored must also play nothing, though the alert still shows its
		// "high" text.
		setting.edit().putBoolean("sound1", false).putBoolean("sound2", false).putBoolean("music", true).commit();
		Alert alert = Phone.open(Alert.class, new Intent().putExtra("content", "high"));
		assertEquals("BBQ temperature is too high", text(alert, R.id.content));
		assertTrue(players.isEmpty());
		// The opened alert is expected in BaseActivity.list.
		assertTrue(BaseActivity.list.contains(alert));
	}

	@Test
	public void theSilentAlertShowsItsTextsAndPlaysNothing() {
		AlertNoSound alert = Phone.open(AlertNoSound.class,
				new Intent().putExtra("title", "Probe").putExtra("content", "Probe 1/3"));
		// AlertNoSound shows the content extra as its title and a fixed "Probe not connected"
		// text, and plays nothing. It too ignores outside touches and closes only on OK.
		assertEquals("Probe 1/3", text(alert, R.id.title));
		assertEquals("Probe not connected", text(alert, R.id.content));
		assertTrue(players.isEmpty());
		long now = SystemClock.uptimeMillis();
		alert.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, -10, -10, 0));
		assertFalse(alert.isFinishing());
		Phone.click(alert, R.id.okbutton);
		assertTrue(alert.isFinishing());
	}
}
