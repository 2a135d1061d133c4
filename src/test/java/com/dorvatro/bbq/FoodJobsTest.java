/*
 * Drives Main under Robolectric through the food-wheel dialog and the numeric keypad. Each test
 * checks the labels shown, the "p1" record in the "setting" preferences, and the limits
 * FakeThermometer receives. choose and type return the latest dialog. For BBQ and Others, or after
 * a rejected entry, that is the keypad, so calls can be chained.
 */
package com.dorvatro.bbq;

import static com.dorvatro.bbq.ThermometerJobsTest.awaitFrame;
import static com.dorvatro.bbq.ThermometerJobsTest.connectedMain;
import static com.dorvatro.bbq.ThermometerJobsTest.frameAt;
import static com.dorvatro.bbq.ThermometerJobsTest.tapProbe;
import static com.dorvatro.bbq.ThermometerJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorvatro.bbq.activity.Main;
import com.dorvatro.bbq.adapter.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Food and doneness, the custom target and the BBQ range, with the frames they send. */
@RunWith(RobolectricTestRunner.class)
public class FoodJobsTest {
	/**
	 * These are wheel indices on the food wheel. Saving on BBQ or Others opens the keypad instead
	 * of applying a preset.
	 */
	private static final int PORK = 3, BBQ = 15, OTHERS = 16;
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * These are the preferences Main saves to. The tests read the probe-1 record "p1" and set the
	 * unit under "corf".
	 */
	private final SharedPreferences setting = context.getSharedPreferences("setting", 0);
	private FakeThermometer thermometer;

	@Before
	public void setUp() {
		Phone.start();
		// The thermometer's address is stored in advance so that connectedMain finds a device to
		// link to.
		thermometer = Phone.rememberedThermometer();
	}

	/** Opens the wheel dialog, picks food and doneness as a scroll would leave them, and saves. */
	private static Dialog choose(Main main, int food, int doneness) {
		Dialog wheels = openWheels(main);
		((WheelView) wheels.findViewById(R.id.country)).setCurrentItem(food);
		((WheelView) wheels.findViewById(R.id.city)).setCurrentItem(doneness);
		wheels.findViewById(R.id.SaveButton).performClick();
		Phone.idle();
		return ShadowDialog.getLatestDialog();
	}

	private static Dialog openWheels(Main main) {
		main.findViewById(R.id.foodpic).performClick();
		Phone.idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Types on the keypad: digits, '-' or '0' on the shared key, then Enter. */
	private static Dialog type(Dialog keypad, String keys) {
		// Slot 0 is a placeholder because '0' shares the key with '-'. "300" presses v3, then jian
		// twice.
		int[] digits = { 0, R.id.v1, R.id.v2, R.id.v3, R.id.v4, R.id.v5, R.id.v6, R.id.v7, R.id.v8, R.id.v9 };
		for (char key : keys.toCharArray()) {
			keypad.findViewById(key == '-' || key == '0' ? R.id.jian : digits[key - '0']).performClick();
		}
		keypad.findViewById(R.id.ent).performClick();
		Phone.idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void choosingPorkMediumShowsSavesAndSendsItsPreset() throws Exception {
		Main main = connectedMain();
		choose(main, PORK, 1);
		assertEquals("Pork:", text(main, R.id.food));
		assertEquals("Medium", text(main, R.id.status));
		assertEquals("150", text(main, R.id.settemp));
		// Colon-joined fields, in order: probe 1, a number, doneness, food, target, food index 3
		// and a digit.
		assertTrue(setting.getString("p1", "").matches("1:\\d+:Medium:Pork:150:3:\\d"));
		awaitFrame(thermometer, 1, 150);
		// A single preset target leaves the device's low limit at 0.
		assertEquals(Integer.valueOf(0), thermometer.getMin(1));
		Dialog wheels = openWheels(main);
		// Reopening the wheels restores the saved food and doneness.
		assertEquals(PORK, ((WheelView) wheels.findViewById(R.id.country)).getCurrentItem());
		assertEquals(1, ((WheelView) wheels.findViewById(R.id.city)).getCurrentItem());
	}

	@Test
	public void eachProbeKeepsItsOwnRecordAcrossSwitchingAndRestart() {
		Main main = connectedMain();
		choose(main, PORK, 1);
		tapProbe(main, 2);
		// Probe 2 has no record of its own, so it shows its default of Beef at 160.
		assertEquals("Beef", text(main, R.id.food));
		assertEquals("160", text(main, R.id.settemp));
		tapProbe(main, 1);
		assertEquals("Pork:", text(main, R.id.food));
		assertEquals("150", text(main, R.id.settemp));
		// A fresh Main reads the same preferences, so the choice survives a restart.
		ActivityController<Main> again = Robolectric.buildActivity(Main.class).setup();
		assertEquals("Pork:", text(again.get(), R.id.food));
		assertEquals("Medium", text(again.get(), R.id.status));
	}

	@Test
	public void eachDonenessHasItsPreset() {
		Main main = connectedMain();
		// Beef's four doneness presets, in wheel order, at food index 0.
		int[] beef = { 160, 150, 140, 125 };
		for (int doneness = 0; doneness < beef.length; doneness++) {
			choose(main, 0, doneness);
			assertEquals(String.valueOf(beef[doneness]), text(main, R.id.settemp));
		}
	}

	@Test
	public void aCustomTargetIsTypedShownAndSent() throws Exception {
		Main main = connectedMain();
		Dialog keypad = choose(main, OTHERS, 0);
		type(keypad, "300");
		// A valid entry closes the keypad.
		assertFalse(keypad.isShowing());
		assertEquals("Others:", text(main, R.id.food));
		assertEquals("300", text(main, R.id.settemp));
		assertTrue(setting.getString("p1", "").contains(":Others:300:"));
		awaitFrame(thermometer, 1, 300);
	}

	@Test
	public void customTargetsOutsideTheRangeAreRefusedInBothUnits() {
		Main main = connectedMain();
		// 573 is one above the 572 °F bound, so the keypad stays open with a message. The -2 bound
		// itself is then accepted.
		Dialog keypad = type(choose(main, PORK, 2), "573");
		assertTrue(keypad.isShowing());
		assertEquals("Enter a value from -2 to 572 °F", ShadowToast.getTextOfLatestToast());
		keypad.dismiss();
		type(choose(main, PORK, 2), "-2");
		assertEquals("-2", text(main, R.id.settemp));

		// With "corf" set to "c", the bounds become -19 to 300 °C, the Celsius values of -2 and
		// 572 °F.
		setting.edit().putString("corf", "c").commit();
		keypad = type(choose(main, OTHERS, 0), "301");
		assertTrue(keypad.isShowing());
		assertEquals("Enter a value from -19 to 300 °C", ShadowToast.getTextOfLatestToast());
		keypad.dismiss();
		type(choose(main, OTHERS, 0), "93");
		assertEquals("93", text(main, R.id.settemp));
		// The Celsius entry is stored in Fahrenheit: 93 °C becomes 199.
		assertTrue(setting.getString("p1", "").contains(":Others:199:"));
	}

	@Test
	public void aBbqRangeShowsBothLimitsSendsThemAndColoursTheFrame() throws Exception {
		Main main = connectedMain();
		Dialog high = choose(main, BBQ, 0);
		// The first keypad takes the high limit, 250, and the keypad it returns takes the low one,
		// 225.
		Dialog low = type(high, "250");
		type(low, "225");
		assertTrue(Phone.shown(main, R.id.bbq));
		assertFalse(Phone.shown(main, R.id.lltemp));
		assertEquals("225", text(main, R.id.bbqmin));
		assertEquals("250", text(main, R.id.bbqmax));
		// The BBQ record puts the low limit in the target field and appends the high limit after
		// the food index and digit.
		assertTrue(setting.getString("p1", "").matches("1:\\d+:.*:BBQ:225:15:\\d:250"));
		awaitFrame(thermometer, 1, 250);
		assertEquals(Integer.valueOf(225), thermometer.getMin(1));
		// A reading of 240 lies between the limits and gives the green frame. A reading of 260 is
		// above the high limit and gives the red one.
		assertEquals(R.drawable.bg_photo_green, frameAt(main, thermometer, 1, 240));
		assertEquals(R.drawable.bg_photo_red, frameAt(main, thermometer, 1, 260));
	}

	@Test
	public void theLowLimitMustBeInRangeAndBelowTheHigh() {
		Main main = connectedMain();
		// Against a high of 250, each low entry here is rejected: an equal value, a value above
		// the high, and a value below the -2 °F bound.
		String[][] cases = { { "250", "Low and high must not be equal" }, { "260", "Low must be below high" },
				{ "-5", "Enter a value from -2 to 572 °F" } };
		for (String[] c : cases) {
			Dialog low = type(choose(main, BBQ, 0), "250");
			assertTrue(type(low, c[0]).isShowing());
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			// The low keypad left open is dismissed so the next case starts from a fresh dialog.
			low.dismiss();
		}
	}
}
