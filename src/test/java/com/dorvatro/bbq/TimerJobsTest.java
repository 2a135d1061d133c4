/*
 * Drives the timer screen, Times, through its countdown page (pager child 0) and its count-up page
 * (pager child 1), and also the timer list and Main's shared alarmService, under Robolectric.
 * setUp starts Phone and opens Main before each test. Each test then presses views by id and lets
 * time pass, with Phone.idle for the countdown or a real Thread.sleep for the count-up's own
 * thread. Helpers read a page's h:m:s text, set a time through the dialog's number pickers, and
 * turn the list rows into text so that assertions compare whole strings.
 */
package com.dorvatro.bbq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.view.View;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvatro.bbq.activity.AlarmListActivaty;
import com.dorvatro.bbq.activity.Alert;
import com.dorvatro.bbq.activity.Main;
import com.dorvatro.bbq.activity.Times;
import com.dorvatro.bbq.pojo.AlarmInfo;
import com.dorvatro.bbq.tools.DataTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The countdown, the count-up and the timer list. */
@RunWith(RobolectricTestRunner.class)
public class TimerJobsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private Main main;

	@Before
	public void setUp() {
		Phone.start();
		main = Phone.open(Main.class, new Intent());
	}

	private Times openTimes() {
		Phone.click(main, R.id.times);
		return Phone.next(main, Times.class);
	}

	/** The countdown page's remaining time, set time, or the count-up page's time: page 0 or 1. */
	private static String time(Times times, int page, int h, int m, int s) {
		// The pager's children are the pages in order, so page indexes straight into them. Both
		// pages are read with the same h, m and s ids, which is why the page must be chosen first.
		ViewGroup pager = times.findViewById(R.id.pager);
		View view = pager.getChildAt(page);
		return ((TextView) view.findViewById(h)).getText() + ":" + ((TextView) view.findViewById(m)).getText() + ":"
				+ ((TextView) view.findViewById(s)).getText();
	}

	private static String down(Times times) {
		return time(times, 0, R.id.bh, R.id.bm, R.id.bs);
	}

	private static String up(Times times) {
		return time(times, 1, R.id.bh, R.id.bm, R.id.bs);
	}

	private static void click(Times times, int page, int id) {
		((ViewGroup) times.findViewById(R.id.pager)).getChildAt(page).findViewById(id).performClick();
		// Idling after the click lets the work the click queued run before the test reads the
		// screen.
		Phone.idle();
	}

	/** Lets the count-up's own timer thread run for real time, then delivers its ticks. */
	private static void countUpFor(long millis) throws InterruptedException {
		// The count-up moves only with wall-clock time because it runs on its own thread;
		// Phone.idle afterwards lets its updates reach the views.
		Thread.sleep(millis);
		Phone.idle();
	}

	/** Picks h:m:s on the set-time dialog, as turning its wheels would, and presses OK. */
	private static void setTime(Times times, int h, int m, int s) {
		click(times, 0, R.id.lltime);
		Dialog dialog = ShadowDialog.getLatestDialog();
		int[] ids = { R.id.htime, R.id.mtime, R.id.stime };
		int[] values = { h, m, s };
		for (int i = 0; i < 3; i++) {
			NumberPicker picker = dialog.findViewById(ids[i]);
			picker.setValue(values[i]);
			// NumberPicker.setValue does not call the change listener, so the listener is called
			// by hand with the new value, as a turn of the wheel would call it.
			shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, values[i]);
		}
		dialog.findViewById(R.id.okbutton).performClick();
	}

	@Test
	public void aCountdownRunsStopsResumesAndAlertsAtZero() {
		Times times = openTimes();
		// 1:05 is 65 seconds, the total behind the timings and the progress check below.
		setTime(times, 0, 1, 5);
		assertEquals("00:01:05", down(times));
		click(times, 0, R.id.start);
		Phone.idle(5500);
		assertEquals("00:00:59", down(times));
		click(times, 0, R.id.start);
		// A second press of start stops the countdown: 5 s pass and the display does not move.
		Phone.idle(5000);
		assertEquals("00:00:59", down(times));
		click(times, 0, R.id.start);
		Phone.idle(10500);
		// Resumed for 10.5 s, it loses 10 more seconds, going from 59 to 49.
		assertEquals("00:00:49", down(times));
		// 65 - 49 = 16 seconds have gone, and 16 * 100 / 65 = 24.6, so the bar shows 24.
		assertEquals(24, ((ProgressBar) ((ViewGroup) times.findViewById(R.id.pager)).getChildAt(0)
				.findViewById(R.id.progressBar1)).getProgress());
		// 50 s is more than the 49 left, so the countdown reaches zero and starts Alert; the test
		// opens Alert with that intent to read its text.
		Phone.idle(50000);
		Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Alert.class.getName(), alert.getComponent().getClassName());
		Alert shown = Phone.open(Alert.class, alert);
		assertEquals("Timer 1", ((TextView) shown.findViewById(R.id.title)).getText().toString());
		assertEquals("Time is up", ((TextView) shown.findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void startNeedsASetTimeWhichACancelledTimeDialogKeeps() {
		Times times = openTimes();
		click(times, 0, R.id.start);
		// With no time set, start only shows this toast.
		assertEquals("Please set a time", ShadowToast.getTextOfLatestToast());
		setTime(times, 0, 1, 5);
		click(times, 0, R.id.lltime);
		// Cancel must leave the 1:05 picked before in place; 2.5 s after start the countdown reads
		// 1:02.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelbutton).performClick();
		click(times, 0, R.id.start);
		Phone.idle(2500);
		assertEquals("00:01:02", down(times));
	}

	@Test
	public void aSecondTimerForAProbeReplacesTheRunningOne() throws Exception {
		String probe = "COM.BBQ.ALARMDOWN.PROBE_ALARM_DOWN_2";
		AlarmInfo[] alarms = new AlarmInfo[4];
		for (int i = 0; i < 4; i++) {
			alarms[i] = new AlarmInfo();
			alarms[i].setProbeName(probe);
			alarms[i].setTimeNum(10000 * (i + 1));
		}
		Main.alarmService.addAlarmDown(alarms[0]);
		Main.alarmService.addAlarmDown(alarms[1]);
		// 15 s is past the first timer's 10 s but short of the second's 20 s. No started activity
		// therefore shows that the first timer was dropped, and the map holds the second under the
		// shared probe name.
		Phone.idle(15000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertSame(alarms[1], Main.alarmService.getAlarmDownList().get(probe));

		Main.alarmService.addAlarmUp(alarms[2]);
		Main.alarmService.addAlarmUp(alarms[3]);
		Main.alarmService.cancleAlarmUp(probe);
		// The short sleep lets any tick in progress finish. After that, alarms[2]'s time must stay
		// fixed for 1.2 s, which shows that the count-up replaced by alarms[3] stopped as well.
		Thread.sleep(50);
		long last = alarms[2].getCurTime();
		Thread.sleep(1200);
		assertEquals(last, alarms[2].getCurTime());
	}

	@Test
	public void aRunningCountdownIsRestoredAfterLeavingTheScreen() {
		ActivityController<Times> first = Robolectric.buildActivity(Times.class).setup();
		setTime(first.get(), 0, 1, 5);
		click(first.get(), 0, R.id.start);
		Phone.idle(3000);
		// The first Times is torn down while it counts, so the new one can only learn the set time
		// and the running count from what outlived that activity.
		first.pause().stop().destroy();
		Times again = Robolectric.buildActivity(Times.class).setup().get();
		assertEquals("00:01:05", time(again, 0, R.id.sh, R.id.sm, R.id.ss));
		Phone.idle(2000);
		// 3 s before the teardown plus 2 s after make 5 s of the 65, matching the 59 that the
		// first test sees.
		assertEquals("00:00:59", down(again));
	}

	@Test
	public void resetClearsAStoppedCountdown() {
		Times times = openTimes();
		setTime(times, 0, 1, 5);
		click(times, 0, R.id.start);
		Phone.idle(2000);
		click(times, 0, R.id.start);
		click(times, 0, R.id.restart);
		assertEquals("00:00:00", down(times));
		assertEquals("00:00:00", time(times, 0, R.id.sh, R.id.sm, R.id.ss));
		assertFalse(context.getSharedPreferences("setting", 0).contains("timer"));
		// 70 s is longer than the 65 s once set, so the absence of an Alert shows that the stopped
		// timer was not left scheduled.
		Phone.idle(70000);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aCountUpCountsStopsResumesAndResets() throws Exception {
		Times times = openTimes();
		click(times, 1, R.id.start);
		// 2.2 s of counting shows 2. Stopped for 1.2 s, it stays at 2. Resumed for 1.2 s, it shows
		// 3, so the stopped time is not counted.
		countUpFor(2200);
		assertEquals("00:00:02", up(times));
		click(times, 1, R.id.start);
		countUpFor(1200);
		assertEquals("00:00:02", up(times));
		click(times, 1, R.id.start);
		countUpFor(1200);
		assertEquals("00:00:03", up(times));
		click(times, 1, R.id.start);
		click(times, 1, R.id.restart);
		assertEquals("00:00:00", up(times));
	}

	@Test
	public void startingACountdownClearsTheCountUp() throws Exception {
		Times times = openTimes();
		click(times, 1, R.id.start);
		countUpFor(1200);
		setTime(times, 0, 0, 30);
		click(times, 0, R.id.start);
		assertEquals("00:00:00", up(times));
		assertTrue(Main.alarmService.getAlarmUpList().isEmpty());
		assertEquals(1, Main.alarmService.getAlarmDownList().size());
	}

	private static String rows(AlarmListActivaty list) {
		ListView view = list.findViewById(R.id.list);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			TextView updown = row.findViewById(R.id.updown);
			// The updown label is added only when it is visible, so rows without a timer read just
			// their times text, such as "New entry".
			all.append(updown.getVisibility() == View.VISIBLE ? updown.getText() + " " : "")
					.append(((TextView) row.findViewById(R.id.times)).getText()).append('\n');
		}
		return all.toString();
	}

	/** The Delete entry of a row's long-press menu, as the phone hands it to the screen. */
	private static MenuItem delete(AlarmListActivaty list, int row) {
		ListView view = list.findViewById(R.id.list);
		// The row number serves as both the position and the id of the menu info that
		// onContextItemSelected gets from getMenuInfo.
		ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(view.getChildAt(row), row, row);
		return new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}

	@Test
	public void theListShowsRunningTimersOpensOneAndDeletesIt() {
		ActivityController<Times> controller = Robolectric.buildActivity(Times.class).setup();
		Times times = controller.get();
		setTime(times, 0, 1, 5);
		click(times, 0, R.id.start);
		Phone.idle(5500);
		times.findViewById(R.id.home).performClick();
		AlarmListActivaty list = Phone.next(times, AlarmListActivaty.class);
		assertEquals("Counting down 00:00:59\nNew entry\nNew entry\nNew entry\n", rows(list));
		ListView rows = list.findViewById(R.id.list);
		ProgressBar bar = rows.getAdapter().getView(0, null, rows).findViewById(R.id.progressBar1);
		// The row's bar counts in milliseconds: the max is 65000 for 1:05, and about 5500 have
		// gone after the 5.5 s idle.
		assertEquals(65000, bar.getMax());
		assertTrue("about 5 s of 65 s gone: " + bar.getProgress(), bar.getProgress() > 5000 && bar.getProgress() < 6000);
		Phone.idle(1000);
		assertTrue(rows(list), rows(list).startsWith("Counting down 00:00:58\n"));

		// Tapping the row finishes the list and starts Times. The intent is delivered to the
		// existing Times, which must still show the running countdown.
		shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertTrue(list.isFinishing());
		controller.newIntent(open);
		Phone.idle();
		// 6.5 s have gone in all, hence 58.
		assertEquals("00:00:58", down(times));
		assertEquals("00:01:05", time(times, 0, R.id.sh, R.id.sm, R.id.ss));

		AlarmListActivaty again = Phone.open(AlarmListActivaty.class, new Intent());
		// Deleting row 0 empties the countdown list in the service and zeroes the Times page that
		// showed the countdown.
		again.onContextItemSelected(delete(again, 0));
		Phone.idle();
		assertTrue(rows(again).startsWith("New entry\n"));
		assertTrue(Main.alarmService.getAlarmDownList().isEmpty());
		assertEquals("00:00:00", down(times));
	}

	@Test
	public void aCountUpIsCutOffInTheListAfter24Hours() throws Exception {
		// 24 h minus 1 s is 86,399,000 ms. The 2.2 s of counting below must carry the count-up
		// past 24 hours, after which its row and its service entry are gone.
		DataTools.uTimeTemp1 = 24 * 3600 * 1000L - 1000;
		Times times = openTimes();
		click(times, 1, R.id.start);
		times.findViewById(R.id.home).performClick();
		AlarmListActivaty list = Phone.next(times, AlarmListActivaty.class);
		countUpFor(2200);
		assertTrue(rows(list), rows(list).startsWith("New entry\n"));
		assertTrue(Main.alarmService.getAlarmUpList().isEmpty());
	}
}
