/*
 * Exercises the probe list screen reached from Main's home button, driving Main through the Phone
 * and FakeThermometer helpers and reading each list row back as text. setUp seeds saved entries
 * for probes 2 and 3 before the thermometer is remembered, so the list shows two seeded rows and
 * two default Beef rows. rows flattens every adapter row into one pipe-separated line per probe.
 * cell blanks hidden views, so absent columns appear as empty fields between pipes.
 */
package com.dorvatro.bbq;

import static com.dorvatro.bbq.ThermometerJobsTest.connectedMain;
import static com.dorvatro.bbq.ThermometerJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvatro.bbq.activity.Main;
import com.dorvatro.bbq.activity.PorbeListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The probe list, opened from Main's home button. */
@RunWith(RobolectricTestRunner.class)
public class ProbeListTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private FakeThermometer thermometer;

	@Before
	public void setUp() {
		Phone.start();
		// The seeded values surface in the rows: the pork entry's 150 becomes its target column,
		// and the BBQ entry's 225 and 250 become its low and target columns.
		context.getSharedPreferences("setting", 0).edit()
				.putString("p2", "2:" + R.drawable.pork + ":Medium:Pork:150:3:1")
				.putString("p3", "3:" + R.drawable.bbq + ":Well Done:BBQ:225:15:0:250").commit();
		thermometer = Phone.rememberedThermometer();
	}

	/**
	 * A hidden view gives "" rather than its text, so the BBQ row keeps an empty doneness field
	 * ("BBQ||225|...") instead of stale text.
	 */
	private static String cell(View row, int id) {
		TextView view = row.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	/** Food, doneness, BBQ low, target, reading or "not connected", unit of each row. */
	private static String rows(ListView list) {
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing null as convertView makes the adapter build a fresh row each time, so
			// reading rows never depends on views already on screen.
			View row = list.getAdapter().getView(i, null, list);
			// The reading, the "Not connected" label and the unit are appended with no separator
			// between them, since only one of reading or label is expected to be visible: "150°F"
			// or "Not connected".
			all.append(cell(row, R.id.foodname)).append('|').append(cell(row, R.id.temp)).append('|')
					.append(cell(row, R.id.minbbqtemp)).append('|').append(cell(row, R.id.maxtemp)).append('|')
					.append(cell(row, R.id.mintemp)).append(cell(row, R.id.notconnectedshow)).append(cell(row, R.id.fc))
					.append('\n');
		}
		return all.toString();
	}

	private PorbeListActivity openList(Main main) {
		main.findViewById(R.id.home).performClick();
		return Phone.next(main, PorbeListActivity.class);
	}

	@Test
	public void theListShowsEveryProbeFollowsReadingsAndATapShowsThatProbeInMain() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		Phone.idle(500);
		thermometer.setTemperature(1, 150);
		thermometer.setTemperature(2, 140);
		thermometer.setTemperature(3, 240);
		// Unplugging the fourth probe is what turns its row into "Not connected" below.
		thermometer.setPlugged(true, true, true, false);
		Phone.idle();
		PorbeListActivity probes = openList(main);
		ListView list = probes.findViewById(R.id.list);
		assertEquals("Beef|Well Done||160|150°F\n" + "Pork|Medium||150|140°F\n" + "BBQ||225|250|240°F\n"
				+ "Beef|Well Done||160|Not connected\n", rows(list));
		thermometer.setTemperature(1, 155);
		Phone.idle();
		// The same list, read again after a new reading, must show 155 without being reopened, so
		// the adapter follows live readings.
		assertTrue(rows(list).startsWith("Beef|Well Done||160|155°F\n"));

		// Row index 2 is the BBQ probe (p3). The tap must start Main carrying "no"="p3" and close
		// the list. Delivering that intent to the running Main must then show the BBQ high of 250
		// and the reading of 240.
		shadowOf(list).performItemClick(2);
		Intent back = shadowOf(probes).getNextStartedActivity();
		assertEquals("p3", back.getStringExtra("no"));
		assertTrue(probes.isFinishing());
		controller.newIntent(back);
		Phone.idle();
		assertEquals("250", text(main, R.id.bbqmax));
		assertEquals("240", text(main, R.id.bbqtemp));
	}

	@Test
	public void aDroppedLinkShowsEveryRowNotConnected() {
		Main main = connectedMain();
		PorbeListActivity probes = openList(main);
		thermometer.drop();
		Phone.idle();
		String rows = rows((ListView) probes.findViewById(R.id.list));
		// split drops only trailing empty strings, and every row ends in "\n" after its label, so
		// the number of pieces minus one counts the labels: four rows give 4.
		assertEquals(4, rows.split("Not connected").length - 1);
	}

	@Test
	public void celsiusRowsShowConvertedTargetsAndReadings() {
		context.getSharedPreferences("setting", 0).edit().putString("corf", "c").commit();
		Main main = connectedMain();
		thermometer.setTemperature(2, 140);
		Phone.idle();
		ListView list = openList(main).findViewById(R.id.list);
		// 160 °F converts as (160 − 32) × 5/9 ≈ 71.1, shown as 71. Likewise the pork target 150
		// becomes 66 and the reading 140 becomes 60, and the BBQ 225 and 250 become 107 and 121.
		assertEquals("71", cell(list.getChildAt(0), R.id.maxtemp));
		String rows = rows(list);
		assertTrue(rows, rows.contains("Pork|Medium||66|60°C\n"));
		assertTrue(rows, rows.contains("BBQ||107|121|"));
	}
}
