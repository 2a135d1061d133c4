/*
 * Shows one of four Bluetooth LE temperature probes at a time, lets the user pick a food and
 * doneness or type custom limits for the selected probe, stores that choice per probe, sends the
 * limits to the device and starts alert screens when readings cross them. GATT broadcasts reach
 * hGattUpdateReceiver, which runs each reading through getTemp, a tempAlarm method and setPb
 * before the screen is redrawn, while GetC1Task on the timer and getUUIDValue request any values
 * still missing. Each probe's choice is a colon-separated record under the key p1 to p4, written
 * by the save paths and read back by loadFood, initPorbeData, the tempAlarm methods and
 * sentFirstTempToDevice. Temperatures in these records are in °F, and getMaxTempValue converts
 * them for display. Per-probe state lives in parallel fields numbered 1 to 4 and chosen by
 * currValue, and the MainHelper status must be STATE_CONNECTED, set on service discovery, before
 * limits are sent or readings are shown.
 */
package com.dorvatro.bbq.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvatro.bbq.R;
import com.dorvatro.bbq.adapter.ArrayWheelAdapter;
import com.dorvatro.bbq.adapter.OnWheelChangedListener;
import com.dorvatro.bbq.adapter.OnWheelScrollListener;
import com.dorvatro.bbq.adapter.WheelView;
import com.dorvatro.bbq.bar.PhasedListener;
import com.dorvatro.bbq.bar.PhasedSeekBar;
import com.dorvatro.bbq.bar.SimplePhasedAdapter;
import com.dorvatro.bbq.bluebooth.BackGroudService;
import com.dorvatro.bbq.bluebooth.HRServices;
import com.dorvatro.bbq.help.MainHelper;
import com.dorvatro.bbq.pojo.Meat;
import com.dorvatro.bbq.tools.DataTools;
import com.dorvatro.bbq.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class Main extends BaseActivity implements MainHelper.MainHelpCallBack{
	protected static final String TAG = Main.class.getSimpleName(); // 定义Log标签,方便在调试的时候查找

	/**
	 * C1的Service
	 * 
	 * value type:16/10进制
	 */
	private UUID temp_s1 = HRServices.TEMP_TSERVICE;
	/**
	 * Characteristics C1 to C4 belong to probes 1 to 4 in the temperature service. They are read
	 * right after service discovery, on demand when a probe is selected, by getTempByThread, and
	 * by GetC1Task for as long as that probe's reading is still "0".
	 */
	private UUID temp_c1 = HRServices.TEMP_C1;
	private UUID temp_c2 = HRServices.TEMP_C2;
	private UUID temp_c3 = HRServices.TEMP_C3;
	private UUID temp_c4 = HRServices.TEMP_C4;
	/**
	 * Battery service and characteristic. GetC1Task asks for this read on every tick while
	 * app.getBattery() is still 0.
	 */
	private UUID temp_sbattery = HRServices.TEMP_SBATTERY;
	private UUID temp_cbattery = HRServices.TEMP_CBATTERY;
	/**
	 * Probe-presence characteristic in the temperature service. It is read when the home button is
	 * tapped and after service discovery, and displayGattServices also subscribes to it.
	 */
	private UUID temp_porbe_notiy_c = HRServices.TEMP_CPORBE;

	/**
	 * 当前的读取的温度是哪个probe
	 */
	private UUID currTemp = temp_c1;

	/**
	 * Points at the "setting" file (key corf, "f" for °F) or the "food" file, depending on the
	 * most recent assignment. Each getString and edit on it goes to whichever file it names at
	 * that moment, so the order of those assignments matters when you add reads or writes.
	 */
	private SharedPreferences sharedata;// 美食数据保存
	/**
	 * Both wheels exist only while the food selection dialog is open. They are looked up again on
	 * every click of foodPic, and updateTypes writes to type.
	 */
	private WheelView country, type;// 2个滚轮，美食名称和美食类型
	
	protected String type_select;// 选择的美食类型
	protected String selected;// 选择的美食
	/**
	 * Replaced by updateTypes with the selected food's own doneness list, so an index from the
	 * type wheel always refers to this array, not the shared default list built in onCreate.
	 */
	protected String[] types;// 美食类型，多个
	private String[] foods;// 美食名称，多个
	/**
	 * Index-aligned with foods: position i is both the wheel position and the picture. loadFood
	 * indexes this array with record field 5 (selectPicNum).
	 */
	protected int[] foodImage = new int[] { R.drawable.beff,
			R.drawable.veal, R.drawable.lamb, R.drawable.pork, R.drawable.chicken,
			R.drawable.turkey, R.drawable.fish, R.drawable.beer,
			R.drawable.elk, R.drawable.moose, R.drawable.buffalo,
			R.drawable.rabbit, R.drawable.boar, R.drawable.duck,
			R.drawable.bird, R.drawable.bbq, R.drawable.other };// 美食的图片

	/**
	 * Keyed by the localized food names from foods and filled once by initData. updateTypes, the
	 * save paths and the dialog restore look up selected here.
	 */
	private Map<String, Meat> foodMap = new HashMap<String, Meat>();// 美食的数据集合
	/**
	 * Drawable id of the chosen picture, stored as record field 1. A value of 0 means the wheel
	 * was never moved, and the beef picture is shown instead.
	 */
	private int selectPic = 0;// 选择的美食图片
	/**
	 * Stored as record field 5, which loadFood uses to pick the picture again.
	 */
	private int selectPicNum = 0;// 选择的美食图片在数组中的脚标
	/**
	 * Stored as record field 6. It is updated only when a doneness-wheel scroll finishes.
	 */
	private int selectTempNum = 0;// 选择的美食类型在数组中的脚标
	/**
	 * Set while the food wheel is being flung, so that updateTypes runs once when the fling ends
	 * and not on every intermediate item.
	 */
	private boolean scrolling = false;// 烧烤滑动的状态

	/**
	 * Input buffer shared by every keypad dialog. Each dialog resets it to "" when it opens, and
	 * the enter keys use at most its first three characters.
	 */
	private String temp;// 自定义温度对话框中输入的温度

	private ImageButton home;//主页面
	private ImageView foodPics;//选择的美食图片
	private ImageView kuan;//图片的框框背景
	
	private RelativeLayout bbq;//bbq的容器
	private RelativeLayout foodPic;//主要的图片容器
	
	private TextView foodText;//选择的方式
	/**
	 * switchNoConnect swaps this view and temperatureBBQ with their not-connected placeholders.
	 */
	private TextView temperature;//主页面温度
	private TextView temperatureBBQ;//bbq的温度
	private TextView tempNoConnected;//没有连接的温度
	private TextView tempBBQNoConnected;//BBQ没有连接的温度
	private TextView status;//主页面的温度感受
	
	/**
	 * Shows the selected probe's upper limit in the display unit, converted from the stored °F
	 * value.
	 */
	private Button setTemp;//自定义按钮
	private Button bbqMin;//bbq自定义的温度
	private Button bbqMax;//bbq自定义的温度
	private Button temp_f;//选择的温度按钮
	private Button bbqtemp_f;//bbq的选择的温度按钮

	/**
	 * 实时温度值
	 */
	private String C1Value = "0";
	/**
	 * Together with C1Value, these hold the latest readings as decimal strings produced by
	 * getTemp. "0" means no reading yet. GetC1Task keeps polling for it, setPb skips the bar for
	 * it, and the alarms ignore it as a previous value.
	 */
	private String C2Value = "0";
	private String C3Value = "0";
	private String C4Value = "0";

	/**
	 * Selected probe, 1 to 4. It decides which numbered field set, record key "p" + currValue and
	 * characteristic the screen uses.
	 */
	private int currValue = 1;// 当前选中的probe

	// 读取温度数据
	private Timer timer;// 定时读取c1的数据

	/**
	 * 实时探针状态 0使用中，1未使用
	 */
	private String porbe1 = "-1";
	/**
	 * Set by getPorbeIsIn from the presence bits: "0" means in use and "1" means not in use. A
	 * probe stays at "-1" until its first report, and a disconnect sets all four to "1". Both "1"
	 * and "-1" grey the probe out.
	 */
	private String porbe2 = "-1";
	private String porbe3 = "-1";
	private String porbe4 = "-1";

	/**
	 * 最大温度
	 */
	private String porbe1TempMax = "160";
	/**
	 * Upper limit per probe. Its value comes from record field 4, or from field 7 for an
	 * eight-field BBQ record. It is compared against readings in setPb and the tempAlarm methods.
	 */
	private String porbe2TempMax = "160";
	private String porbe3TempMax = "160";
	private String porbe4TempMax = "160";

	/**
	 * 最小温度
	 */
	private String porbe1TempMin = "0";
	/**
	 * Lower limit per probe, set from field 4 of a BBQ record. The tempAlarm methods reset it to
	 * "0" whenever the probe is not in BBQ mode.
	 */
	private String porbe2TempMin = "0";
	private String porbe3TempMin = "0";
	private String porbe4TempMin = "0";

	/**
	 * Read only when the BBQ keypad opens. It has just been set to false there, so the first BBQ
	 * dialog always asks for the high temperature.
	 */
	private boolean isMin = false;// 选择温度的对话框是否为最小值

	/**
	 * Replaced by setPorbeNull every time the greyed or normal probe icons change.
	 */
	private SimplePhasedAdapter adapter;// 进度条的adapter

	private LinearLayout llTemp;//主页面的温度
	private LinearLayout llTempText;//主页面的温度
	private ProgressBar probeProgressBar;// 主页面的进度条
	private PhasedSeekBar psbHorizontal;// 自定义的进度条

	/**
	 * Alarm latches per probe. isSent gates the "foodok" alert in normal mode, isMinSent the "low"
	 * alert in BBQ mode, and isBBQSent the "high" alert in BBQ mode. Each latch is set when its
	 * alert starts and cleared when the reading moves back past the limit, so an alert fires once
	 * per crossing.
	 */
	private boolean isSent1 = false;// 超出最大的温度报警,正常模式时最大
	private boolean isMinSent1 = false;// 最小的温度报警,bbq模式下
	private boolean isBBQSent1 = false;// bbq最大的温度报警

	private boolean isSent2 = false;// 正常模式时最大
	private boolean isMinSent2 = false;// 最小的温度报警,bbq模式下
	private boolean isBBQSent2 = false;// bbq最大的温度报警

	private boolean isSent3 = false;// 正常模式时最大
	private boolean isMinSent3 = false;// 最小的温度报警,bbq模式下
	private boolean isBBQSent3 = false;// bbq最大的温度报警

	private boolean isSent4 = false;// 正常模式时最大
	private boolean isMinSent4 = false;// 最小的温度报警,bbq模式下
	private boolean isBBQSent4 = false;// bbq最大的温度报警

	/**
	 * True when the probe's record is a BBQ range. setPb then colours only the frame, red or
	 * green, and skips the progress bands. setBBQ and showMax set it, and the preset and custom
	 * save paths clear it.
	 */
	private boolean isBBQ1 = false;// Probe1BBQ的状态
	private boolean isBBQ2 = false;// Probe2BBQ的状态
	private boolean isBBQ3 = false;// Probe3BBQ的状态
	private boolean isBBQ4 = false;// Probe4BBQ的状态

	/**
	 * Singleton shared with other screens. It receives readings, battery level, versions, the °F
	 * flag and the per-probe meat map that PorbeListActivity uses.
	 */
	private AppSession app;// 全局状态
	private GetC1Task c1Task = null;// 获取温度的任务

	private boolean isFirst = true;

	private int connectNum = 0;
	/**
	 * Holds the connection status that every send and display decision checks through
	 * getConnectStatus().
	 */
	MainHelper helper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A device address saved in bluetooth_config is used only while DataTools.hAddress is
		// still empty, so an address already set elsewhere takes priority. When the saved address
		// is used, DataTools.hAddress and hDeviceAddress both receive it.
		if(TextUtils.isEmpty(DataTools.hAddress)){
			SharedPreferences pf = getSharedPreferences("bluetooth_config", MODE_PRIVATE);
			String address = pf.getString("BluetoothAddress", "");
			Log.d(TAG, "address : "+address);
			if(!TextUtils.isEmpty(address)){
				DataTools.hAddress = address;
				hDeviceAddress = address;
			}
		}
		// The layout must be inflated before any findViewById below, and before the helper or the
		// listeners touch views.
		setContentView(R.layout.main);
		Log.d(TAG, "Main--onCreate----");
		// Created early because the seekbar listener, loadFood and the receiver all call
		// helper.getConnectStatus().
		helper = new MainHelper(this,this);
		// The shared doneness list, with well done first as the default. updateTypes replaces it
		// with the selected food's own list.
		types = new String[] { getResources().getString(R.string.welldone),
				getResources().getString(R.string.medium),
				getResources().getString(R.string.mediumrare),
				getResources().getString(R.string.rare),
				getResources().getString(R.string.customized) };

		// Same order as foodImage, and one entry per foodMap key created in initData. "BBQ" is a
		// literal rather than a resource because the save branches, loadFood and the records
		// compare the name against "BBQ" directly.
		foods = new String[] { getResources().getString(R.string.beef),
				getResources().getString(R.string.veal),
				getResources().getString(R.string.lamb),
				getResources().getString(R.string.pork),
				getResources().getString(R.string.chicken),
				getResources().getString(R.string.turkey),
				getResources().getString(R.string.fish),
				getResources().getString(R.string.deer),
				getResources().getString(R.string.elk),
				getResources().getString(R.string.moose),
				getResources().getString(R.string.buffalo),
				getResources().getString(R.string.rabbit),
				getResources().getString(R.string.boar),
				getResources().getString(R.string.duck),
				getResources().getString(R.string.bird), "BBQ",
				getResources().getString(R.string.others) };

		// Defaults used until the wheel dialog or a saved record changes them.
		selected = foods[0];// 默认中牛肉
		type_select = types[0];// 默认是全熟

		// 创建一个新的定时任务
		// 当取消任务的时候，会从当前任务队列里删除该任务，而不是从定时器里删除。
		timer = new Timer(true);

		llTempText = (LinearLayout) findViewById(R.id.lltemptext);
		kuan = (ImageView) findViewById(R.id.kuan);
		llTemp = (LinearLayout) findViewById(R.id.lltemp);
		bbq = (RelativeLayout) findViewById(R.id.bbq);
		temperatureBBQ = (TextView) findViewById(R.id.bbqtemp);
		bbqMin = (Button) findViewById(R.id.bbqmin);
		bbqMax = (Button) findViewById(R.id.bbqmax);
		probeProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		probeProgressBar.setProgress((int) (Double.valueOf(C1Value)
				/ Double.valueOf(porbe1TempMax)));
		temperature = (TextView) findViewById(R.id.temp);
		tempNoConnected = (TextView) findViewById(R.id.tempnoconnected);
		tempBBQNoConnected = (TextView) findViewById(R.id.tempbbqnoconnected);
		temp_f = (Button) findViewById(R.id.famtt);
		bbqtemp_f = (Button) findViewById(R.id.bbqfamtt);
		// Read here only for the BBQ unit label. The default "f" means °F when no unit has been
		// saved.
		sharedata = getSharedPreferences("setting", MODE_PRIVATE);
		if (sharedata.getString("corf", "f").equals("f")) {
			bbqtemp_f.setText("°F");
		} else {
			bbqtemp_f.setText("°C");
		}
		// Taken again from DataTools, so hDeviceAddress also picks up an address set before this
		// screen opened.
		hDeviceAddress = DataTools.hAddress;
		foodPic = (RelativeLayout) findViewById(R.id.foodpic);
		status = (TextView) findViewById(R.id.status);
		app = AppSession.getInstance();

		foodPics = (ImageView) findViewById(R.id.foodpics);
		foodText = (TextView) findViewById(R.id.food);

		setTemp = (Button) findViewById(R.id.settemp);

		psbHorizontal = (PhasedSeekBar) findViewById(R.id.psb_hor);
		
		home = (ImageButton) findViewById(R.id.home);
		// Requests a fresh presence read, rebuilds app's meat map from the p records, then passes
		// every probe's presence state, reading and limits to PorbeListActivity as string extras.
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// initPorbeData runs before the extras are added because it rewrites porbe1TempMax
				// to porbe4TempMax from the records.
				getUUIDValue(temp_s1, temp_porbe_notiy_c);
				initPorbeData();
				Intent newIntent = new Intent(Main.this, PorbeListActivity.class);
				newIntent.putExtra("porbe1", porbe1);
				newIntent.putExtra("porbe2", porbe2);
				newIntent.putExtra("porbe3", porbe3);
				newIntent.putExtra("porbe4", porbe4);

				newIntent.putExtra("C1Value", C1Value);
				newIntent.putExtra("C2Value", C2Value);
				newIntent.putExtra("C3Value", C3Value);
				newIntent.putExtra("C4Value", C4Value);

				newIntent.putExtra("porbe1TempMax", porbe1TempMax);
				newIntent.putExtra("porbe2TempMax", porbe2TempMax);
				newIntent.putExtra("porbe3TempMax", porbe3TempMax);
				newIntent.putExtra("porbe4TempMax", porbe4TempMax);

				newIntent.putExtra("porbe1TempMin", porbe1TempMin);
				newIntent.putExtra("porbe2TempMin", porbe2TempMin);
				newIntent.putExtra("porbe3TempMin", porbe3TempMin);
				newIntent.putExtra("porbe4TempMin", porbe4TempMin);

				startActivity(newIntent);

			}
		});
		Resources resources = getResources();

		// From here on sharedata names the "food" file. The wheel dialog reads the p records from
		// it and the save paths write them, until a later assignment switches it back to
		// "setting".
		sharedata = getSharedPreferences("food", MODE_PRIVATE);

		// Four normal selector icons, positions 0 to 3. setPorbeNull swaps in greyed variants per
		// probe.
		adapter = new SimplePhasedAdapter(resources, new int[] {
				R.drawable.p1_selector, R.drawable.p2_selector,
				R.drawable.p3_selector, R.drawable.p4_selector });
		psbHorizontal.setAdapter(adapter);
		psbHorizontal.setListener(new PhasedListener() {

			@Override
			public void onPositionSelected(int position) {
				// Positions 0-3 map to probes 1-4. A probe that is not in use, not yet reported
				// ("-1"), or on a link that is not STATE_CONNECTED is shown greyed. Otherwise its
				// reading and limits are drawn and a fresh read is requested.
				switch (position) {
				case 0:

					currTemp = temp_c1;
					currValue = 1;
					if (porbe1.equals("1") || porbe1.equals("-1")
							|| helper.getConnectStatus() != MainHelper.STATE_CONNECTED) {
						setPorbeNull("1");
						switchNoConnect(true);
					} else {
						if (!C1Value.equals("0"))
							temperature.setText(getMaxTempValue(C1Value));

						temperatureBBQ.setText(getMaxTempValue(C1Value));
						// Asks the device for this probe's current value, so the display does not
						// wait for the next poll or notification.
						getUUIDValue(temp_s1, currTemp);
						setPorbeNull("5");
						switchNoConnect(false);
						setPb(1, getMaxTempValue(C1Value), porbe1TempMax,
								getMaxTempValue(porbe1TempMin));

					}
					// Re-asserts the selected position, then loadFood applies this probe's saved
					// food, picture and limits. loadFood runs last because it greys the probe
					// again when the link is not STATE_CONNECTED.
					psbHorizontal.setPosition(0);
					loadFood();
					break;
				case 1:
					currTemp = temp_c2;
					currValue = 2;
					if (porbe2.equals("1") || porbe2.equals("-1")
							|| helper.getConnectStatus() != MainHelper.STATE_CONNECTED) {
						setPorbeNull("2");
						switchNoConnect(true);
					} else {
						temperature.setText(getMaxTempValue(C2Value));

						temperatureBBQ.setText(getMaxTempValue(C2Value));
						getUUIDValue(temp_s1, currTemp);
						setPorbeNull("5");
						switchNoConnect(false);

						setPb(2, getMaxTempValue(C2Value), porbe2TempMax,
								getMaxTempValue(porbe2TempMin));
					}
					psbHorizontal.setPosition(1);
					loadFood();
					break;
				case 2:
					currTemp = temp_c3;
					currValue = 3;
					if (porbe3.equals("1") || porbe3.equals("-1")
							|| helper.getConnectStatus() != MainHelper.STATE_CONNECTED) {
						setPorbeNull("3");
						switchNoConnect(true);
					} else {

						temperature.setText(getMaxTempValue(C3Value));

						temperatureBBQ.setText(getMaxTempValue(C3Value));
						setPorbeNull("5");
						switchNoConnect(false);
						getUUIDValue(temp_s1, currTemp);
						setPb(3, getMaxTempValue(C3Value), porbe3TempMax,
								getMaxTempValue(porbe3TempMin));

					}
					psbHorizontal.setPosition(2);
					loadFood();
					break;
				case 3:
					currTemp = temp_c4;
					currValue = 4;
					if (porbe4.equals("1") || porbe4.equals("-1")
							|| helper.getConnectStatus() != MainHelper.STATE_CONNECTED) {
						setPorbeNull("4");
						switchNoConnect(true);
					} else {
						temperature.setText(getMaxTempValue(C4Value));

						temperatureBBQ.setText(getMaxTempValue(C4Value));
						getUUIDValue(temp_s1, currTemp);
						setPorbeNull("5");
						switchNoConnect(false);
						setPb(4, getMaxTempValue(C4Value), porbe4TempMax,
								getMaxTempValue(porbe4TempMin));
					}
					psbHorizontal.setPosition(3);
					loadFood();
					break;
				default:

					break;
				}
			}

		});

		// Starts on probe 1, which matches the initial currValue of 1 and currTemp of temp_c1.
		psbHorizontal.setPosition(0);

		// foodMap must be filled before loadFood at the end of onCreate and before any dialog
		// looks up a food.
		initData();
		// Opens the food and doneness picker for the selected probe. Saving from it writes the
		// record "p" + currValue and applies the new limits.
		foodPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog dlg = new Dialog(Main.this, R.style.FoodDialog);
				dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dlg.setContentView(R.layout.ctrolactivitydialog);
				dlg.show();

				// country is the food wheel and type is the doneness wheel, both inside this
				// dialog.
				country = (WheelView) dlg.findViewById(R.id.country);
				type = (WheelView) dlg.findViewById(R.id.city);

				isFirst = false;

				Button cancelButton = (Button) dlg
						.findViewById(R.id.CancelButton);
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.cancel();

					}
				});

				// Saving branches three ways: a single keypad for a custom upper limit, a two-step
				// keypad for a BBQ range, or the preset temperature of the chosen doneness.
				Button saveButton = (Button) dlg.findViewById(R.id.SaveButton);
				saveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Others always takes the custom keypad. Customized takes it for any food
						// except BBQ, which has no doneness list and gets its own two-limit branch
						// below.
						if (selected.equals(getResources().getString(
								R.string.others))
								|| (getResources().getString(
										R.string.customized)
										.equals(type_select) && !selected
										.equals("BBQ"))) {
							// The wheel dialog closes before the keypad opens, and the keypad's
							// enter key dismisses it once more before validating the input.
							dlg.cancel();

							// Clears input left over from an earlier keypad.
							temp = "";
							final Dialog setting = new Dialog(Main.this);
							setting.requestWindowFeature(Window.FEATURE_NO_TITLE);
							setting.setContentView(R.layout.custtempdialog);
							setting.show();

							final TextView result = (TextView) setting
									.findViewById(R.id.result);

							final Button jian = (Button) setting
									.findViewById(R.id.jian);

							final TextView unite = (TextView) setting
									.findViewById(R.id.unite);
							// Switches sharedata to the "setting" file only to choose the °F or °C
							// unit label.
							sharedata = getSharedPreferences("setting", MODE_PRIVATE);
							String type = sharedata.getString("corf", "f");
							if (type.equals("f")) {
								unite.setText("°F");
							} else {
								unite.setText("°C");
							}

							// This key doubles as minus sign and zero. On empty input it enters
							// "-" and relabels itself "0"; once any text exists it appends "0".
							// Example: tapping it and then 5 gives "-5".
							jian.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (temp.length() >= 1) {
										temp = temp + "0";
										result.setText(temp);
									} else {
										jian.setText("0");
										temp = "-";
										result.setText("-");
									}

								}
							});
							// Each digit key appends its digit, shows the buffer and lets jianHao
							// turn the minus key into a zero key.
							Button v9 = (Button) setting.findViewById(R.id.v9);
							v9.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									temp = temp + "9";
									result.setText(temp);
									jianHao(temp, jian);
								}
							});
							Button v8 = (Button) setting.findViewById(R.id.v8);
							v8.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									temp = temp + "8";
									result.setText(temp);
									jianHao(temp, jian);
								}
							});
							Button v7 = (Button) setting.findViewById(R.id.v7);
							v7.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									temp = temp + "7";
									result.setText(temp);
									jianHao(temp, jian);
								}
							});
							Button v6 = (Button) setting.findViewById(R.id.v6);
							v6.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									temp = temp + "6";
									result.setText(temp);
									jianHao(temp, jian);
								}
							});
							Button v5 = (Button) setting.findViewById(R.id.v5);
							v5.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									temp = temp + "5";
									result.setText(temp);
									jianHao(temp, jian);
								}
							});
							Button v4 = (Button) setting.findViewById(R.id.v4);
							v4.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									temp = temp + "4";
									result.setText(temp);
									jianHao(temp, jian);
								}
							});
							Button v3 = (Button) setting.findViewById(R.id.v3);
							v3.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									temp = temp + "3";
									result.setText(temp);
									jianHao(temp, jian);
								}
							});
							Button v2 = (Button) setting.findViewById(R.id.v2);
							v2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									temp = temp + "2";
									result.setText(temp);
									jianHao(temp, jian);
								}
							});
							Button v1 = (Button) setting.findViewById(R.id.v1);
							v1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									temp = temp + "1";
									result.setText(temp);
									jianHao(temp, jian);
								}
							});
							// Input longer than three characters is first cut to three, then its
							// last character is removed. One character or fewer clears the field
							// and relabels the key "-". Example: "1234" becomes "123" and then
							// "12".
							Button del = (Button) setting.findViewById(R.id.del);
							del.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									int num = temp.length();
									if (num > 3) {
										temp = temp.substring(0, 3);
									}
									num = temp.length();
									if (num > 1) {
										temp = temp.substring(0, num - 1);

										result.setText(temp);
									} else {
										result.setText("");
										jian.setText("-");
										temp = "";
									}

								}
							});
							final Button ent = (Button) setting
									.findViewById(R.id.ent);
							// Validates the typed limit, applies it to the selected probe, stores
							// the record and, when connected, sends all limits to the device.
							ent.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dlg.dismiss();
									// Stays 0 when the field is empty, so an empty entry is
									// checked and stored as 0.
									int tempNum = 0;
									// Only the first three characters count, so "1234" is taken as
									// 123 and "-12" as -12.
									if (temp.length() > 3) {
										temp = temp.substring(0, 3);
									}
									// A lone "-" returns early with the keypad still open, and an
									// empty buffer is treated as "0".
									if (temp != null && !"".equals(temp)) {
										if (temp.equals("-")) {
											return;
										}
										tempNum = Integer.parseInt(temp);
									} else {
										temp = "0";
									}
									// The unit setting decides both the allowed range and whether
									// the number must be converted to °F.
									sharedata = getSharedPreferences(
											"setting", MODE_PRIVATE);
									String type = sharedata.getString("corf", "f");
									// Inclusive ranges: °F accepts -2 to 572 and °C accepts -19 to
									// 300. A value outside the range shows a toast and keeps the
									// keypad open for another try.
									if (type.equals("f")) {
										if (tempNum > 572 || tempNum < -2) {
											Toast.makeText(Main.this,
													R.string.outcut, Toast.LENGTH_LONG)
													.show();
											return;
										}
									} else {
										if (tempNum > 300 || tempNum < -19) {
											Toast.makeText(Main.this,
													R.string.outcutc, Toast.LENGTH_LONG)
													.show();
											return;
										}
									}
									// The chosen food is published to app, whatever the probe
									// number.
									Meat meat = foodMap.get(selected);
									app.setProbe0(meat);
									app.setName(meat.getName());
									// A selectPic of 0 means the wheel never moved, so the beef
									// picture stands in.
									if (selectPic == 0) {
										foodPics.setImageResource(R.drawable.beff);
									} else {
										foodPics.setImageResource(selectPic);
									}
									// Others has no doneness, so no doneness label is shown.
									if (selected.equals(getResources().getString(
											R.string.others))) {
										status.setText("");
									} else {
										status.setText(type_select);
									}
									foodText.setText(selected + ":");
									// In °C mode the typed number is shown unchanged, then
									// converted to °F with Tools.CtoF, so the stored limit and
									// record stay in °F. In °F mode the value is stored as typed
									// and shown through getMaxTempValue.
									if (!type.equals("f")) {
										setTemp.setText(tempNum + "");
										tempNum = Tools.CtoF(tempNum);
									} else {
										setTemp.setText(getMaxTempValue(tempNum + ""));
									}
									// The new limit goes into the field set of the probe on
									// screen. setPb then redraws its bar against limits converted
									// to the display unit.
									if (currValue == 1) {
										porbe1TempMax = tempNum + "";
										setPb(1, C1Value,
												getMaxTempValue(tempNum + ""),
												getMaxTempValue(porbe1TempMin));
									} else if (currValue == 2) {
										porbe2TempMax = tempNum + "";
										setPb(2, C2Value,
												getMaxTempValue(tempNum + ""),
												getMaxTempValue(porbe2TempMin));
									} else if (currValue == 3) {
										porbe3TempMax = tempNum + "";
										setPb(3, C3Value,
												getMaxTempValue(tempNum + ""),
												getMaxTempValue(porbe3TempMin));
									} else if (currValue == 4) {
										porbe4TempMax = tempNum + "";
										setPb(4, C4Value,
												getMaxTempValue(tempNum + ""),
												getMaxTempValue(porbe4TempMin));
									}
									// Seven colon-separated fields: probe number, picture id,
									// doneness, food name, limit in °F, picture index and doneness
									// index. Every reader splits on ':' and indexes by position,
									// so the field order must not change.
									SharedPreferences.Editor editor = sharedata.edit();
									editor.putString("p" + currValue, currValue
											+ ":" + selectPic + ":" + type_select
											+ ":" + selected + ":" + tempNum + ":"
											+ selectPicNum + ":" + selectTempNum);
									// commit writes synchronously, so the sending thread started
									// just below already finds the new record in sharedata.
									editor.commit();
									setting.cancel();
									// Normal layout: the temperature and progress bar are shown
									// and the BBQ panel is hidden.
									llTemp.setVisibility(View.VISIBLE);
									llTempText.setVisibility(View.VISIBLE);
									bbq.setVisibility(View.GONE);
									probeProgressBar.setVisibility(View.VISIBLE);
									// Limits are sent and alarms re-armed only when the status is
									// STATE_CONNECTED; otherwise the probe is shown greyed.
									if (helper.getConnectStatus() == MainHelper.STATE_CONNECTED) {
										setAlreadyAlarm();
										sentThreadTempToDevice();
									} else {
										setPorbeNull(currValue + "");
										setNoConnectPb();
									}
									// Clearing the BBQ flag makes setPb use the progress-bar
									// colour bands again for this probe.
									switch (currValue) {
									case 1:
										isBBQ1 = false;
										break;
									case 2:
										isBBQ2 = false;
										break;
									case 3:
										isBBQ3 = false;
										break;
									case 4:
										isBBQ4 = false;
										break;

									default:
										break;
									}
								}
							});

						} else if (selected.equals("BBQ")) {

							// A BBQ range needs two limits. This first keypad takes the high one,
							// and showMax then asks for the low one.
							dlg.dismiss();
							temp = "";
							isMin = false;
							final Dialog setting = new Dialog(Main.this);
							setting.requestWindowFeature(Window.FEATURE_NO_TITLE);
							setting.setContentView(R.layout.custtempdialog);
							setting.show();

							final TextView unite = (TextView) setting
									.findViewById(R.id.unite);
							sharedata = getSharedPreferences("setting", MODE_PRIVATE);
							String type = sharedata.getString("corf", "f");
							if (type.equals("f")) {
								unite.setText("°F");
							} else {
								unite.setText("°C");
							}

							final TextView custtemp = (TextView) setting
									.findViewById(R.id.custtemp);

							// isMin was just set to false, so this keypad is always labelled as
							// the high-temperature entry.
							if (!isMin) {
								custtemp.setText(R.string.hitemp);

							} else {
								custtemp.setText(R.string.lowtemp);

							}
							final TextView result = (TextView) setting
									.findViewById(R.id.result);

							final Button jian = (Button) setting
									.findViewById(R.id.jian);
							// Same minus/zero, digit and delete behaviour as the custom-limit
							// keypad above, writing into the same temp buffer.
							jian.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (temp.length() >= 1) {
										temp = temp + "0";
										result.setText(temp);
									} else {
										jian.setText("0");
										temp = "-";
										result.setText("-");
									}

								}
							});
							Button v9 = (Button) setting.findViewById(R.id.v9);
							v9.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									temp = temp + "9";
									result.setText(temp);
									jianHao(temp, jian);
								}
							});
							Button v8 = (Button) setting.findViewById(R.id.v8);
							v8.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									temp = temp + "8";
									result.setText(temp);
									jianHao(temp, jian);
								}
							});
							Button v7 = (Button) setting.findViewById(R.id.v7);
							v7.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									temp = temp + "7";
									result.setText(temp);
									jianHao(temp, jian);
								}
							});
							Button v6 = (Button) setting.findViewById(R.id.v6);
							v6.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									temp = temp + "6";
									result.setText(temp);
									jianHao(temp, jian);
								}
							});
							Button v5 = (Button) setting.findViewById(R.id.v5);
							v5.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									temp = temp + "5";
									result.setText(temp);
									jianHao(temp, jian);
								}
							});
							Button v4 = (Button) setting.findViewById(R.id.v4);
							v4.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									temp = temp + "4";
									result.setText(temp);
									jianHao(temp, jian);
								}
							});
							Button v3 = (Button) setting.findViewById(R.id.v3);
							v3.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									temp = temp + "3";
									result.setText(temp);
									jianHao(temp, jian);
								}
							});
							Button v2 = (Button) setting.findViewById(R.id.v2);
							v2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									temp = temp + "2";
									result.setText(temp);
									jianHao(temp, jian);
								}
							});
							Button v1 = (Button) setting.findViewById(R.id.v1);
							v1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									temp = temp + "1";
									result.setText(temp);
									jianHao(temp, jian);
								}
							});
							Button del = (Button) setting.findViewById(R.id.del);
							del.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									int num = temp.length();
									if (num > 3) {
										temp = temp.substring(0, 3);
									}
									num = temp.length();
									if (num > 1) {
										temp = temp.substring(0, num - 1);

										result.setText(temp);
									} else {
										result.setText("");
										jian.setText("-");
										temp = "";
									}

								}
							});
							final Button ent = (Button) setting
									.findViewById(R.id.ent);
							// Empty input counts as "0" and a lone "-" is ignored. After the range
							// check (°F -2 to 572, °C -19 to 300), the typed text itself, not
							// converted, goes to showMax as the upper limit.
							ent.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if ("".equals(temp))
										temp = "0";
									int num = temp.length();
									if (num > 3) {
										temp = temp.substring(0, 3);
									}
									// Parsing only happens when the text is not a bare "-", so
									// Integer.parseInt always sees a number here.
									if (!temp.equals("-")) {
										int tempNum = Integer.parseInt(temp);
										sharedata = getSharedPreferences(
												"setting", MODE_PRIVATE);
										if (sharedata.getString("corf", "f")
												.equals("f")) {// 如果是华摄
											if (tempNum > 572 || tempNum < -2) {// 如果输入的最大值越界
												Toast.makeText(Main.this,
														R.string.outcut, Toast.LENGTH_LONG)
														.show();
												return;
											}
										} else {
											if (tempNum > 300 || tempNum < -19) {
												Toast.makeText(Main.this,
														R.string.outcutc, Toast.LENGTH_LONG)
														.show();
												return;
											}
										}
										// showMax closes this keypad and opens the second one for
										// the lower limit. Nothing is saved until that second
										// entry passes its checks.
										showMax(setting, temp);

									}
								}
							});
						} else {
							// Any exception while the preset is applied is printed and the wheel
							// dialog is dismissed; no toast is shown.
							try {
								Meat meat = foodMap.get(selected);
								app.setProbe0(meat);
								app.setName(meat.getName());
								int[] tempNums = meat.getTemps();
								int tempNum = 0;
								// The preset is chosen by the position of type_select in types,
								// which updateTypes has replaced with the chosen meat's own type
								// list, so getTemps() must line up with getType(). Example: pork
								// has types {welldone, medium, customized} and temps {160, 150,
								// 160}, so medium gives 150. A type not found among the first four
								// falls back to the first entry.
								if (types.length >= 1
										&& type_select.equals(types[0])) {
									tempNum = tempNums[0];
								} else if (types.length >= 2
										&& type_select.equals(types[1])) {
									tempNum = tempNums[1];
								} else if (types.length >= 3
										&& type_select.equals(types[2])) {
									tempNum = tempNums[2];
								} else if (types.length >= 4
										&& type_select.equals(types[3])) {
									tempNum = tempNums[3];
								} else {
									tempNum = tempNums[0];
									type_select = types[0];
								}
								// Falls back to the beef picture when no picture was picked, as in
								// the custom path.
								if (selectPic == 0) {
									foodPics.setImageResource(R.drawable.beff);
								} else {
									foodPics.setImageResource(selectPic);
								}

								status.setText(type_select);
								status.setVisibility(View.VISIBLE);
								foodText.setText(selected + ":");
								// Presets are in °F. setTemp shows the preset converted for
								// display, while the field and the record keep the °F number.
								setTemp.setText(getMaxTempValue(tempNum + ""));
								// Unlike the custom path, setPb receives the preset and the stored
								// lower limit without conversion; setPb converts max itself.
								if (currValue == 1) {
									porbe1TempMax = tempNum + "";
									setPb(1, C1Value, tempNum + "",
											porbe1TempMin);
								} else if (currValue == 2) {
									porbe2TempMax = tempNum + "";
									setPb(2, C2Value, tempNum + "",
											porbe2TempMin);
								} else if (currValue == 3) {
									porbe3TempMax = tempNum + "";
									setPb(3, C3Value, tempNum + "",
											porbe3TempMin);
								} else if (currValue == 4) {
									porbe4TempMax = tempNum + "";
									setPb(4, C4Value, tempNum + "",
											porbe4TempMin);
								}
								// Same seven-field record as the custom path, with the preset as
								// field 4.
								SharedPreferences.Editor editor = sharedata.edit();
								editor.putString("p" + currValue, currValue
										+ ":" + selectPic + ":" + type_select
										+ ":" + selected + ":" + tempNum + ":"
										+ selectPicNum + ":" + selectTempNum);
								editor.commit();
								dlg.dismiss();
								llTemp.setVisibility(View.VISIBLE);
								llTempText.setVisibility(View.VISIBLE);
								bbq.setVisibility(RelativeLayout.GONE);
								probeProgressBar.setVisibility(View.VISIBLE);

								// As in the custom path, sending and re-arming happen only with a
								// discovered link; otherwise the probe is greyed.
								if (helper.getConnectStatus() == MainHelper.STATE_CONNECTED) {
									setAlreadyAlarm();
									sentThreadTempToDevice();
								} else {
									setNoConnectPb();
									setPorbeNull(currValue + "");
								}
								switch (currValue) {
								case 1:
									isBBQ1 = false;
									break;
								case 2:
									isBBQ2 = false;
									break;
								case 3:
									isBBQ3 = false;
									break;
								case 4:
									isBBQ4 = false;
									break;

								default:
									break;
								}

							} catch (Exception e) {
								e.printStackTrace();
								dlg.dismiss();
							}
						}
					}
				});
				// The dialog is the screen width minus a seventh. Example: 1080 px gives 1080 −
				// 154 = 926 px, and getMaxWheelWidth fits the wheel text into half of that.
				DisplayMetrics displayMetrics = getResources()
						.getDisplayMetrics();

				Window window = dlg.getWindow();
				WindowManager.LayoutParams lp = window
						.getAttributes();
				lp.gravity = Gravity.CENTER;
				lp.width = displayMetrics.widthPixels
						- displayMetrics.widthPixels / 7;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);
				// Both wheels share one text size, chosen so that the longest food or doneness
				// label fits.
				float maxWidth = getMaxWheelWidth(lp.width);
				country.setTEXT_SIZE((int) maxWidth);
				type.setTEXT_SIZE((int) maxWidth);
				// type_select follows the doneness wheel on every change, so saving uses whatever
				// item is showing.
				type.addChangingListener(new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						type_select = types[newValue];
					}
				});
				// When a scroll finishes, the doneness index is also recorded as selectTempNum.
				// The length check covers BBQ and Others, whose doneness list is empty.
				type.addScrollingListener(new OnWheelScrollListener() {
					public void onScrollingStarted(WheelView wheel) {
					}

					public void onScrollingFinished(WheelView wheel) {
						if (types.length > 0) {
							type_select = types[wheel.getCurrentItem()];
							selectTempNum = wheel.getCurrentItem();
						}
					}
				});
				// During a fling the changed listener skips updateTypes. The finished callback
				// then rebuilds the doneness wheel once for the final food.
				country.addScrollingListener(new OnWheelScrollListener() {
					public void onScrollingStarted(WheelView wheel) {
						scrolling = true;
					}

					public void onScrollingFinished(WheelView wheel) {
						scrolling = false;
						updateTypes(selected);

					}
				});

				// Every food change updates the name, picture id and picture index together.
				// Changes made while not scrolling, such as setCurrentItem below, rebuild the
				// doneness list at once.
				country.addChangingListener(new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						selected = foods[wheel.getCurrentItem()];
						selectPic = foodImage[wheel.getCurrentItem()];
						selectPicNum = wheel.getCurrentItem();

						if (!scrolling) {
							updateTypes(selected);
						}
					}
				});
				// Restores both wheels from this probe's record: field 3 is the food and field 2
				// the doneness. An unknown food name falls back to the full food list and the
				// shared doneness list with no position set.
				String datas = sharedata.getString("p" + currValue, null);
				if (datas != null) {
					// This local array hides the keypad field temp inside the block.
					String[] temp = datas.split(":");
					String type_value = temp[2];
					String selecte = temp[3];
					Meat meat = foodMap.get(selecte);
					if (meat != null) {
						types = meat.getType();

						ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
								types);
						type.setAdapter(adapter);
					} else {
						country.setAdapter(new ArrayWheelAdapter<String>(foods));
						ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
								types);
						type.setAdapter(adapter);
						return;
					}

					// Setting the food position fires the changed listener, which sets selected
					// and the picture from the record's food.
					for (int i = 0; i < foods.length; i++) {
						if (foods[i].equals(selecte)) {
							country.setAdapter(new ArrayWheelAdapter<String>(
									foods));
							country.setCurrentItem(i);
							break;
						}
					}
					// The doneness wheel and type_select move only when the saved doneness is in
					// the food's list. Otherwise both keep their current values.
					for (int j = 0; j < types.length; j++) {
						if (types[j].equals(type_value)) {
							type.setCurrentItem(j);
							type_select = type_value;
							return;
						}
					}

				} else {
					country.setAdapter(new ArrayWheelAdapter<String>(foods));
					ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
							types);
					type.setAdapter(adapter);
				}
			}

		});

		// Marks the thermometer entry in the bottom menu.
		initMenu(BottomMune.thermometers);
		// BackGroudService is bound for the life of the screen, and alarmConnection keeps its
		// reference.
		Intent alarmIntent = new Intent(this, BackGroudService.class);
        this.bindService(alarmIntent, alarmConnection, Context.BIND_AUTO_CREATE); 
		// Added to the shared activity list here and removed again in onDestroy.
		list.add(this);

		// porbe1 is still "-1" at this point, so probe 1 starts greyed and shows the not-connected
		// text until a presence report arrives.
		if (porbe1.equals("1") || porbe1.equals("-1")) {
			setPorbeNull("1");
			switchNoConnect(true);
		} else {
			if (!C1Value.equals("0"))
				temperature.setText(getMaxTempValue(C1Value));
			temperatureBBQ.setText(getMaxTempValue(C1Value));
			setPorbeNull("5");
			switchNoConnect(false);
		}

		// The unit flag is published to app, and the tempAlarm methods read it through app.isF()
		// to decide whether to compare in °C.
		sharedata = getSharedPreferences("setting", MODE_PRIVATE);
		if (sharedata.getString("corf", "f").equals("f")) {
			app.setF(true);
			temp_f.setText("°F");
			if (currValue == 1) {
				setTemp.setText(getMaxTempValue(porbe1TempMax));
			} else if (currValue == 2) {
				setTemp.setText(getMaxTempValue(porbe2TempMax));
			} else if (currValue == 3) {
				setTemp.setText(getMaxTempValue(porbe3TempMax));
			} else if (currValue == 4) {
				setTemp.setText(getMaxTempValue(porbe4TempMax));
			}
		} else {
			app.setF(false);
			temp_f.setText("°C");
			if (currValue == 1) {
				setTemp.setText(getMaxTempValue(porbe1TempMax));
			} else if (currValue == 2) {
				setTemp.setText(getMaxTempValue(porbe2TempMax));
			} else if (currValue == 3) {
				setTemp.setText(getMaxTempValue(porbe3TempMax));
			} else if (currValue == 4) {
				setTemp.setText(getMaxTempValue(porbe4TempMax));
			}

		}
		// Applies probe 1's saved record and greys it while the link is not yet STATE_CONNECTED.
		loadFood();
		// The receiver is registered before HRServices is bound, so the broadcasts caused by the
		// connect that follows the binding already have a listener.
		registerReceiver(hGattUpdateReceiver, makeGattUpdateIntentFilter());
		Intent gattServiceIntent = new Intent(this, HRServices.class);
		// Binding ends in mServiceConnection, which starts the first connect.
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		/**
		 * 调整美食的图片大小
		 */
		resizeFoodImage();
	}

	private BroadcastReceiver hGattUpdateReceiver = new BroadcastReceiver() {
		// Runs on the main thread for the four actions in makeGattUpdateIntentFilter. It moves the
		// helper status through STATE_DISCOVER_SERVICE, STATE_CONNECTED and STATE_DISCONNECT.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.dorvatro.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

				Log.i(TAG, "CONNECTED");
				// A link alone is not enough for the UI: data is shown only after services are
				// discovered.
				helper.setStatus(MainHelper.STATE_DISCOVER_SERVICE);
			} else if ("com.dorvatro.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {

				// The toast appears only if the link had reached STATE_CONNECTED (services
				// discovered). Any other status is shown as not connected.
				if (helper.getConnectStatus() == MainHelper.STATE_CONNECTED) {
					Toast.makeText(getApplicationContext(),
							R.string.BluetoothStateOff, Toast.LENGTH_SHORT)
							.show();
				}
				// All four probes are greyed, the frame turns grey and the bar is zeroed.
				setPorbeNull("0");
				Log.i(TAG, "DISCONNECTED");

				switchNoConnect(true);// 主页面诺没有链接摄氏度

				// 设定为未连接，并且为未使用
				porbe1 = "1";
				porbe2 = "1";
				porbe3 = "1";
				porbe4 = "1";

				// Stops polling, so GetC1Task does not issue reads on a closed GATT.
				if (c1Task != null) {
					c1Task.cancel(); // 将原任务从队列中移除
					c1Task = null;
				}
				// Closes the GATT client before the status is reset and a reconnect is scheduled
				// through the helper.
				if (hService != null) {
					hService.disconnect();
					hService.close();
				}
				helper.setStatus(MainHelper.STATE_DISCONNECT);
				helper.checkReconnect(300);
			

			} else if ("com.dorvatro.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// STATE_CONNECTED is what the rest of the class checks before sending limits or
				// showing temperatures.
				helper.setStatus(MainHelper.STATE_CONNECTED);
				switchNoConnect(false);
				// The selected probe is un-greyed only if a presence report has arrived for it;
				// "-1" means none has.
				if (currValue == 1 && !porbe1.equals("-1")) {
					setPorbeNull("5");
				} else if (currValue == 2 && !porbe2.equals("-1")) {
					setPorbeNull("5");
				} else if (currValue == 3 && !porbe3.equals("-1")) {
					setPorbeNull("5");
				} else if (currValue == 4 && !porbe4.equals("-1")) {
					setPorbeNull("5");
				}
				// Resets the counter that connect() logs.
				connectNum = 0;
				// Immediate reads of presence and all four probes, so the screen fills without
				// waiting for the poll.
				getUUIDValue(temp_s1, temp_porbe_notiy_c);
				getUUIDValue(temp_s1, temp_c1);
				getUUIDValue(temp_s1, temp_c2);
				getUUIDValue(temp_s1, temp_c3);
				getUUIDValue(temp_s1, temp_c4);
				// Subscribes to notifications on the probe, presence and battery characteristics
				// that the device offers.
				displayGattServices(hService.getSupportedGattServices());
				/**延迟发送一次火力到板子*/
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							// After a 2.5 s wait, every probe's limits are sent once. This runs on
							// a plain thread because sentFirstTempToDevice also sleeps 500 ms per
							// probe.
							Thread.sleep(2500L);
							sentFirstTempToDevice();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}).start();
				// Polling starts 2.5 s after discovery and repeats every 5 s until a disconnect or
				// onDestroy cancels it.
				c1Task = new GetC1Task();
				timer.schedule(c1Task, 2500L, 5000L);
				
				
			} else if ("com.dorvatro.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

				// Each broadcast is expected to carry one of these extras, checked in this fixed
				// order. Any parse error is printed and that reading is dropped.
				try {
					if (intent
							.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_1") != null) {
						String data = intent
								.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_1");
						// The alarm runs before C1Value is overwritten because tempAlarm1 compares
						// the new reading with the previous one to detect a crossing.
						data = getTemp(data);
						tempAlarm1(data);
						C1Value = data;

						// The reading is stored in app for other screens, and the selected probe's
						// view is redrawn from the stored values.
						app.setProbeTemp1(C1Value);
						updateActiveProbeView();
						setPb(1, getMaxTempValue(C1Value), porbe1TempMax,
								porbe1TempMin);

					} else if (intent
							.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_2") != null) {
						String data2 = intent
								.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_2");
						data2 = getTemp(data2);
						tempAlarm2(data2);
						C2Value = data2;
						app.setProbeTemp2(C2Value);
						updateActiveProbeView();
						setPb(2, getMaxTempValue(C2Value), porbe2TempMax,
								porbe2TempMin);

					} else if (intent
							.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_3") != null) {
						String data3 = intent
								.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_3");
						data3 = getTemp(data3);
						tempAlarm3(data3);
						C3Value = data3;
						app.setProbeTemp3(C3Value);
						updateActiveProbeView();
						setPb(3, getMaxTempValue(C3Value), porbe3TempMax,
								porbe3TempMin);
						
					} else if (intent
							.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_4") != null) {
						String data4 = intent
								.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_4");
						data4 = getTemp(data4);
						tempAlarm4(data4);
						C4Value = data4;
						app.setProbeTemp4(C4Value);
						updateActiveProbeView();
						setPb(4, getMaxTempValue(C4Value), porbe4TempMax,
								porbe4TempMin);
					} else if (intent
							.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_BATTERY") != null) {
						String battery = intent
								.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_BATTERY");
						if (battery != null) {
							// The battery value is parsed as hexadecimal, so "64" becomes 100.
							int batteryValue = Integer.parseInt(battery.trim(),
									16);
							app.setBattery(batteryValue);
						}

					} else if (intent
							.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_PORBE") != null) {
						String porbe = intent
								.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_PORBE");
						if (porbe != null) {
							// Only the first byte, its first two hex characters, is turned into a
							// bit string for getPorbeIsIn.
							porbe = porbe.trim().substring(0, 2);
							// 2进制的1010
							String hexPorbe = Tools.hexString2binaryString(porbe);
							getPorbeIsIn(hexPorbe);
						}
					} else if (intent
							.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_VERSION") != null) {
						String MODEL = intent
								.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_VERSION");
						Log.i(TAG, "temperature EXTRA_DATA_PORBE: " + MODEL);
						if (MODEL != null && !"".equals(MODEL)) {
							// Each space-separated token is a hexadecimal character code. The
							// decoded text is split on '-', so "41 2D 42" gives "A-B", firmware
							// "A" and Bluetooth "B". Any other shape is ignored, and GetC1Task
							// keeps asking for the version while getBluetoothVersion() is null.
							String[] values = MODEL.trim().split(" ");
							StringBuffer sf = new StringBuffer("");
							for (int i = 0; i < values.length; i++) {
								char ch = (char) Integer.parseInt(values[i],
										16);
								sf.append(ch);

							}
							values = sf.toString().split("-");
							if (values.length == 2) {
								app.setFirmwareVersion(values[0]);
								app.setBluetoothVersion(values[1]);
							}
						}
					}
				} catch (Exception exp) {
					exp.printStackTrace();
				}
			}
		}
	};
	/**
	 * Any message starts helper.connect(false); the message's what value is not read. The handler
	 * is created with the activity, so the connect runs in a later pass of the main loop.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			helper.connect(false);
		}

	};
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			hService = ((HRServices.LocalBinder) service).getService();
			// A failed initialize is only logged, and the disconnect and connect below still run.
			if (!hService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
			}
			Log.e(TAG, "hService initialize Bluetooth:" + hService);
			// Clears any earlier link and sets STATE_DISCONNECT before the handler starts a fresh
			// connect.
			disconnect();
			handler.sendEmptyMessage(300);
			// Automatically connects to the device upon successful start-up
			// initialization.

		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// getUUIDValue and the sending paths check or use hService, so it is cleared when the
			// binding drops.
			hService = null;
		}
	};
	
	private final ServiceConnection alarmConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// Stored for use elsewhere; this class only assigns and clears it.
			alarmService = ((BackGroudService.LocalBinder) service).getService();

		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			alarmService = null;
		}
	};

	/**
	 * Only these four actions reach hGattUpdateReceiver.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("com.dorvatro.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.dorvatro.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.dorvatro.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.dorvatro.bluetooth.le.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	/**
	 * The most recent notify-capable characteristic handed to setCharacteristicNotification during
	 * service discovery.
	 */
	private BluetoothGattCharacteristic mNotifyCharacteristic;

	/**
	 * Walks the discovered services. In the temperature service, each of C1 to C4 and the presence
	 * characteristic is read and subscribed; in the battery service the battery characteristic is.
	 * Other services are skipped, and a null list is only logged.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		if (gattServices == null) {
			Log.i(TAG, "gattServices null!");
		} else {
			// Loops through available GATT Services.
			for (BluetoothGattService gattService : gattServices) {

				UUID uuid = gattService.getUuid();

				if (uuid.equals(HRServices.TEMP_TSERVICE)) {
					List<BluetoothGattCharacteristic> gattCharacteristics = gattService
							.getCharacteristics();
					// 循环 Characteristic
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
						uuid = gattCharacteristic.getUuid();
						Log.i(TAG, "  -gattCharacteristic uuid:"
								+ uuid.toString());
						if (uuid.equals(HRServices.TEMP_C1)) {
							int charaProp = gattCharacteristic.getProperties();
							if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
								// Before the next read, notification is enabled again on the
								// characteristic remembered from the previous match, and the
								// reference is cleared. Each new notify-capable characteristic
								// then becomes the remembered one.
								if (mNotifyCharacteristic != null) {
									hService.setCharacteristicNotification(
											mNotifyCharacteristic, true);
									mNotifyCharacteristic = null;
								}
								hService.readCharacteristic(gattCharacteristic);
							}
							if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
								mNotifyCharacteristic = gattCharacteristic;
								hService.setCharacteristicNotification(
										gattCharacteristic, true);
							}
						}
						if (uuid.equals(HRServices.TEMP_C2)) {
							int charaProp = gattCharacteristic.getProperties();
							if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
								if (mNotifyCharacteristic != null) {
									hService.setCharacteristicNotification(
											mNotifyCharacteristic, true);
									mNotifyCharacteristic = null;
								}
								hService.readCharacteristic(gattCharacteristic);
							}
							if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
								mNotifyCharacteristic = gattCharacteristic;
								hService.setCharacteristicNotification(
										gattCharacteristic, true);
							}
						}
						if (uuid.equals(HRServices.TEMP_C3)) {
							int charaProp = gattCharacteristic.getProperties();
							if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
								if (mNotifyCharacteristic != null) {
									hService.setCharacteristicNotification(
											mNotifyCharacteristic, true);
									mNotifyCharacteristic = null;
								}
								hService.readCharacteristic(gattCharacteristic);
							}
							if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
								mNotifyCharacteristic = gattCharacteristic;
								hService.setCharacteristicNotification(
										gattCharacteristic, true);
							}
						}
						if (uuid.equals(HRServices.TEMP_C4)) {
							int charaProp = gattCharacteristic.getProperties();
							if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
								if (mNotifyCharacteristic != null) {
									hService.setCharacteristicNotification(
											mNotifyCharacteristic, true);
									mNotifyCharacteristic = null;
								}
								hService.readCharacteristic(gattCharacteristic);
							}
							if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
								mNotifyCharacteristic = gattCharacteristic;
								hService.setCharacteristicNotification(
										gattCharacteristic, true);
							}
						}
						if (uuid.equals(HRServices.TEMP_CPORBE)) {
							int charaProp = gattCharacteristic.getProperties();
							if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
								if (mNotifyCharacteristic != null) {
									hService.setCharacteristicNotification(
											mNotifyCharacteristic, true);
									mNotifyCharacteristic = null;
								}
								hService.readCharacteristic(gattCharacteristic);
							}
							if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
								mNotifyCharacteristic = gattCharacteristic;
								hService.setCharacteristicNotification(
										gattCharacteristic, true);
							}
						}
					}
				} else if (uuid.equals(HRServices.TEMP_SBATTERY)) {
					List<BluetoothGattCharacteristic> gattCharacteristics = gattService
							.getCharacteristics();
					// 循环 Characteristic
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
						uuid = gattCharacteristic.getUuid();
						// Unlike the temperature characteristics, the battery characteristic is
						// read once before the property checks and again inside them.
						if (uuid.equals(HRServices.TEMP_CBATTERY)) {
							int charaProp = gattCharacteristic.getProperties();
							hService.readCharacteristic(gattCharacteristic);
							if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
								if (mNotifyCharacteristic != null) {
									hService.setCharacteristicNotification(
											mNotifyCharacteristic, true);
									mNotifyCharacteristic = null;
								}
								hService.readCharacteristic(gattCharacteristic);
							}
							if ((charaProp | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
								mNotifyCharacteristic = gattCharacteristic;
								hService.setCharacteristicNotification(
										gattCharacteristic, true);
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Turns a two-byte reply such as "C6 00" (space-separated hex, low byte first) into a decimal
	 * string: 0x00C6 = 198, minus 54 gives "144". "00 00" and a raw 0 return "0", and null or
	 * input of two characters or fewer is returned unchanged. sentTempCMD adds the same 54 before
	 * writing.
	 */
	private String getTemp(String temp) {
		if (temp != null && temp.length() > 2) {
			if ("00 00".equals(temp.trim()))
				return "0";
			// 低位
			String low = temp.substring(0, 2);
			// 高位
			String high = temp.trim().substring(3, 5);

			// High and low bytes are joined as hex text, so "2C" and "01" parse as 0x012C = 300.
			int i = Integer.parseInt(high + low, 16);
			if (i == 0)
				return "0";
			i = i - 54;// 截取的值需要减54，华氏度-54
			temp = i + "";
		}
		return temp;
	}

	/**
	 * Converts a °F integer string into the display unit: unchanged when corf is "f", otherwise
	 * converted with Tools.FtoC. null and "0" pass through untouched, and a non-integer string
	 * throws NumberFormatException.
	 */
	private String getMaxTempValue(String temp) {
		if (temp != null && !temp.equals("0")) {// 如果温度不为零
			int i = Integer.parseInt(temp);
			if (!sharedata.getString("corf", "f").equals("f")) {
				temp = String.valueOf(Tools.FtoC(i));
			}
		}
		return temp;
	}

	/**
	 * Unregisters the receiver and stops the timer before teardown finishes, so no broadcast or
	 * poll reaches the destroyed screen. The helper status is set to STATE_DISCONNECT first, and
	 * both service bindings are released.
	 */
	@Override
	public void onDestroy() {
		list.remove(this);
		helper.setStatus(MainHelper.STATE_DISCONNECT);
		unregisterReceiver(hGattUpdateReceiver);
		if (mServiceConnection != null)
			unbindService(mServiceConnection);
		if (c1Task != null) {
			c1Task.cancel(); // 将原任务从队列中移除
			c1Task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		helper.release();
		unbindService(alarmConnection);
		hService = null;
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	// 获取温度线程
	class GetC1Task extends TimerTask {

		/**
		 * Runs on the timer thread every 5 s and requests at most one read per tick, by priority:
		 * battery while it is 0, version while it is null, then the first probe whose reading is
		 * still "0". Once all are known it requests nothing, and notifications keep the readings
		 * fresh.
		 */
		@Override
		public void run() {
			try {

				if (app.getBattery() == 0) {// 如果没有电量就获取电量
					getUUIDValue(temp_sbattery, temp_cbattery);

				} else if (app.getBluetoothVersion() == null) {
					getUUIDValue(temp_s1, HRServices.VERSION);
				} else if (C1Value.equals("0")) {
					getUUIDValue(temp_s1, temp_c1);
				} else if (C2Value.equals("0")) {
					getUUIDValue(temp_s1, temp_c2);
				} else if (C3Value.equals("0")) {
					getUUIDValue(temp_s1, temp_c3);
				} else if (C4Value.equals("0")) {
					getUUIDValue(temp_s1, temp_c4);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取UUID的值
	 * 
	 * @param serviceUUID
	 *            service的UUID
	 * @param charUUID
	 *            characteristic的UUID
	 */
	private void getUUIDValue(UUID serviceUUID, UUID charUUID) {
		// Does nothing when the service, the GATT client, the GATT service or the characteristic
		// is missing. It is called from the main thread, the timer thread and worker threads, and
		// the reply arrives later as an ACTION_DATA_AVAILABLE broadcast.
		if (hService == null) {
			Log.e(TAG, "hService is null");
			return;
		}
		BluetoothGatt mGatt = hService.getBluetoothGatt();
		if (mGatt != null) {
			// 在BluetoothGatt中判断并获取对应GATT Service
			BluetoothGattService gattService = mGatt.getService(serviceUUID);
			if (gattService != null) {
				// 获取指定GATT Characteristic
				BluetoothGattCharacteristic characteristic = gattService
						.getCharacteristic(charUUID);
				if (characteristic != null) {
					int charaProp = characteristic.getProperties();

					if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
						hService.readCharacteristic(characteristic);
					}
				}
			}

		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Fills foodMap. getType() is the doneness list the wheel shows, and getTemps() holds the
		// °F presets at the same positions, which the preset save branch indexes by position. BBQ
		// and Others get empty lists and are handled by their own save branches.
		Meat beefMeat = new Meat();
		beefMeat.setName(getResources().getString(R.string.beef));
		beefMeat.setMedium_F(150);
		beefMeat.setMediumRare_F(140);
		beefMeat.setRare_F(125);
		beefMeat.setWell_Done_F(160);
		beefMeat.setType(new String[] {
				getResources().getString(R.string.welldone),
				getResources().getString(R.string.medium),
				getResources().getString(R.string.mediumrare),
				getResources().getString(R.string.rare),
				getResources().getString(R.string.customized) });
		beefMeat.setTemps(new int[] { 160, 150, 140, 125, 160 });
		foodMap.put(foods[0], beefMeat);

		// 小牛肉
		Meat vealMeat = new Meat();
		vealMeat.setName(getResources().getString(R.string.veal));
		vealMeat.setWell_Done_F(160);
		vealMeat.setMedium_F(150);
		vealMeat.setMediumRare_F(140);
		vealMeat.setRare_F(0);
		vealMeat.setType(new String[] {
				getResources().getString(R.string.welldone),
				getResources().getString(R.string.medium),
				getResources().getString(R.string.mediumrare),
				getResources().getString(R.string.customized) });
		// Customized always goes to the custom keypad, never to the preset branch, so three
		// presets cover veal's four doneness entries.
		vealMeat.setTemps(new int[] { 160, 150, 140 });
		foodMap.put(foods[1], vealMeat);

		Meat lambMeat = new Meat();
		lambMeat.setName(getResources().getString(R.string.lamb));
		lambMeat.setWell_Done_F(160);
		lambMeat.setMedium_F(150);
		lambMeat.setMediumRare_F(140);
		lambMeat.setRare_F(0);
		lambMeat.setType(new String[] {
				getResources().getString(R.string.welldone),
				getResources().getString(R.string.medium),
				getResources().getString(R.string.mediumrare),
				getResources().getString(R.string.customized) });
		lambMeat.setTemps(new int[] { 160, 150, 140 });
		foodMap.put(foods[2], lambMeat);

		Meat porkMeat = new Meat();
		porkMeat.setName(getResources().getString(R.string.pork));
		porkMeat.setWell_Done_F(160);
		porkMeat.setMedium_F(150);
		porkMeat.setMediumRare_F(0);
		porkMeat.setRare_F(0);
		porkMeat.setType(new String[] { getResources().getString(R.string.welldone),
				getResources().getString(R.string.medium),
				getResources().getString(R.string.customized) });
		// For pork, position 1 (medium) gives 150 and position 0 (well done) gives 160.
		porkMeat.setTemps(new int[] { 160, 150, 160 });
		foodMap.put(foods[3], porkMeat);

		Meat chickenMeat = new Meat();
		chickenMeat.setName(getResources().getString(R.string.chicken));
		chickenMeat.setWell_Done_F(170);
		chickenMeat.setMedium_F(0);
		chickenMeat.setMediumRare_F(0);
		chickenMeat.setRare_F(0);
		chickenMeat.setType(new String[] {
				getResources().getString(R.string.welldone),
				getResources().getString(R.string.customized) });
		chickenMeat.setTemps(new int[] { 170, 170 });
		foodMap.put(foods[4], chickenMeat);

		Meat turkeyMeat = new Meat();
		turkeyMeat.setName(getResources().getString(R.string.turkey));
		turkeyMeat.setWell_Done_F(170);
		turkeyMeat.setMedium_F(0);
		turkeyMeat.setMediumRare_F(0);
		turkeyMeat.setRare_F(0);
		turkeyMeat.setType(new String[] {
				getResources().getString(R.string.welldone),
				getResources().getString(R.string.customized) });
		turkeyMeat.setTemps(new int[] { 170, 170 });
		foodMap.put(foods[5], turkeyMeat);

		Meat fishMeat = new Meat();
		fishMeat.setName(getResources().getString(R.string.fish));
		fishMeat.setWell_Done_F(0);
		fishMeat.setMedium_F(0);
		fishMeat.setMediumRare_F(135);
		fishMeat.setRare_F(125);
		fishMeat.setType(new String[] {
				getResources().getString(R.string.mediumrare),
				getResources().getString(R.string.rare),
				getResources().getString(R.string.customized) });
		fishMeat.setTemps(new int[] { 135, 125, 135 });
		foodMap.put(foods[6], fishMeat);

		Meat deerMeat = new Meat();
		deerMeat.setName(getResources().getString(R.string.deer));
		deerMeat.setWell_Done_F(0);
		deerMeat.setMedium_F(0);
		deerMeat.setMediumRare_F(140);
		deerMeat.setRare_F(135);
		deerMeat.setType(new String[] {
				getResources().getString(R.string.mediumrare),
				getResources().getString(R.string.rare),
				getResources().getString(R.string.customized) });
		// Customized is handled by the keypad, so the two presets cover deer's mediumrare and rare
		// positions.
		deerMeat.setTemps(new int[] { 140, 135 });
		foodMap.put(foods[7], deerMeat);

		Meat elkMeat = new Meat();
		elkMeat.setName(getResources().getString(R.string.elk));
		elkMeat.setWell_Done_F(0);
		elkMeat.setMedium_F(0);
		elkMeat.setMediumRare_F(140);
		elkMeat.setRare_F(0);
		elkMeat.setType(new String[] {
				getResources().getString(R.string.mediumrare),
				getResources().getString(R.string.customized) });
		elkMeat.setTemps(new int[] { 140, 140 });
		foodMap.put(foods[8], elkMeat);

		Meat mooseMeat = new Meat();
		mooseMeat.setName(getResources().getString(R.string.moose));
		mooseMeat.setWell_Done_F(160);
		mooseMeat.setMedium_F(0);
		mooseMeat.setMediumRare_F(140);
		mooseMeat.setRare_F(0);
		mooseMeat.setType(new String[] {
				getResources().getString(R.string.welldone),
				getResources().getString(R.string.mediumrare),
				getResources().getString(R.string.customized) });
		mooseMeat.setTemps(new int[] { 160, 140, 160 });
		foodMap.put(foods[9], mooseMeat);

		Meat buffaloMeat = new Meat();
		buffaloMeat.setName(getResources().getString(R.string.buffalo));
		buffaloMeat.setWell_Done_F(0);
		buffaloMeat.setMedium_F(0);
		buffaloMeat.setMediumRare_F(140);
		buffaloMeat.setRare_F(125);
		buffaloMeat.setType(new String[] {
				getResources().getString(R.string.mediumrare),
				getResources().getString(R.string.rare),
				getResources().getString(R.string.customized) });
		buffaloMeat.setTemps(new int[] { 140, 125, 140 });
		foodMap.put(foods[10], buffaloMeat);

		Meat rabbitMeat = new Meat();
		rabbitMeat.setName(getResources().getString(R.string.rabbit));
		rabbitMeat.setWell_Done_F(0);
		rabbitMeat.setMedium_F(160);
		rabbitMeat.setMediumRare_F(0);
		rabbitMeat.setRare_F(0);
		rabbitMeat.setType(new String[] {
				getResources().getString(R.string.medium),
				getResources().getString(R.string.customized) });
		rabbitMeat.setTemps(new int[] { 160, 160 });
		foodMap.put(foods[11], rabbitMeat);

		Meat boarMeat = new Meat();
		boarMeat.setName(getResources().getString(R.string.boar));
		boarMeat.setWell_Done_F(0);
		boarMeat.setMedium_F(150);
		boarMeat.setMediumRare_F(0);
		boarMeat.setRare_F(0);
		boarMeat.setType(new String[] {
				getResources().getString(R.string.medium),
				getResources().getString(R.string.customized) });
		boarMeat.setTemps(new int[] { 150, 150 });
		foodMap.put(foods[12], boarMeat);

		Meat duckMeat = new Meat();
		duckMeat.setName(getResources().getString(R.string.duck));
		duckMeat.setWell_Done_F(0);
		duckMeat.setMedium_F(0);
		duckMeat.setMediumRare_F(0);
		duckMeat.setRare_F(135);
		duckMeat.setType(new String[] {
				getResources().getString(R.string.rare),
				getResources().getString(R.string.customized) });
		duckMeat.setTemps(new int[] { 135, 135 });
		foodMap.put(foods[13], duckMeat);

		Meat birdMeat = new Meat();
		birdMeat.setName(getResources().getString(R.string.bird));
		birdMeat.setWell_Done_F(0);
		birdMeat.setMedium_F(160);
		birdMeat.setMediumRare_F(0);
		birdMeat.setRare_F(0);
		birdMeat.setType(new String[] {
				getResources().getString(R.string.medium),
				getResources().getString(R.string.customized) });
		birdMeat.setTemps(new int[] { 160, 160 });
		foodMap.put(foods[14], birdMeat);

		Meat bbqMeat = new Meat();
		bbqMeat.setName("BBQ");
		bbqMeat.setWell_Done_F(0);
		bbqMeat.setMedium_F(0);
		bbqMeat.setMediumRare_F(0);
		bbqMeat.setRare_F(0);
		// An empty doneness list leaves the type wheel empty, and the scroll listener's length
		// check keeps it from indexing the list.
		bbqMeat.setType(new String[] {});
		bbqMeat.setTemps(new int[] {});
		foodMap.put(foods[15], bbqMeat);

		Meat othersMeat = new Meat();
		othersMeat.setName(getResources().getString(R.string.others));
		othersMeat.setWell_Done_F(0);
		othersMeat.setMedium_F(0);
		othersMeat.setMediumRare_F(0);
		othersMeat.setRare_F(0);
		othersMeat.setType(new String[] {});
		othersMeat.setTemps(new int[] {});
		foodMap.put(foods[16], othersMeat);

	}

	/**
	 * Replaces types with the food's doneness list and rebuilds the type wheel, moving it to the
	 * first entry when the list is not empty. The food must be a foodMap key, otherwise getType()
	 * fails on null.
	 */
	private void updateTypes(String food) {
		Meat meat = foodMap.get(food);
		types = meat.getType();
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(types);
		type.setAdapter(adapter);
		if (meat.getType().length > 0)
			type.setCurrentItem(0, true);
	}

	/**
	 * Applies the current probe's saved record to the screen and to its entry in app's meat map,
	 * and seeds p1..p4 with beef, well done, 160 on first use. For a BBQ record, fields 4 and 7 go
	 * into porbeNTempMin and porbeNTempMax, with bbqMin showing the lower limit and bbqMax the
	 * upper. Without a record the beef defaults are shown. When the status is not
	 * STATE_CONNECTED, the probe is greyed last, overriding what was drawn above.
	 */
	private void loadFood() {
		// On first use, p1 to p4 are seeded with beef, well done and 160, so later lookups with
		// get("p" + n) in this class find an entry.
		if (app.getMeatMap().size() == 0) {
			Meat p1Info = new Meat();
			p1Info.setFoodName(getResources().getString(R.string.beef));
			p1Info.setFoodType(getResources().getString(R.string.welldone));
			p1Info.setMaxTemp("160");
			p1Info.setMinTemp("");
			app.getMeatMap().put("p1", p1Info);

			Meat p2Info = new Meat();
			p2Info.setFoodName(getResources().getString(R.string.beef));
			p2Info.setFoodType(getResources().getString(R.string.welldone));
			p2Info.setMaxTemp("160");
			p2Info.setMinTemp("");
			app.getMeatMap().put("p2", p2Info);

			Meat p3Info = new Meat();
			p3Info.setFoodName(getResources().getString(R.string.beef));
			p3Info.setFoodType(getResources().getString(R.string.welldone));
			p3Info.setMaxTemp("160");
			p3Info.setMinTemp("");
			app.getMeatMap().put("p3", p3Info);

			Meat p4Info = new Meat();
			p4Info.setFoodName(getResources().getString(R.string.beef));
			p4Info.setFoodType(getResources().getString(R.string.welldone));
			p4Info.setMaxTemp("160");
			p4Info.setMinTemp("");
			app.getMeatMap().put("p4", p4Info);

		}
		// This probe's record; null means nothing has been saved for it yet.
		String datas = sharedata.getString("p" + currValue, null);
		if (datas != null) {
			switchNoConnect(false);

			String[] temp = datas.split(":");
			String selectPicValue = temp[1];
			String type = temp[2];
			String selecte = temp[3];
			String tempnum = temp[4];
			String tempMin = "";
			// Only BBQ records have eight fields, and field 7 holds their upper limit.
			if (temp.length == 8) {
				// 如果是BBQ模式
				tempMin = temp[7];
			}

			// First the bar is drawn with field 4 as the limit. For a BBQ record, the block below
			// then replaces the limits with the real range.
			if (currValue == 1) {
				porbe1TempMax = tempnum;
				setPb(1, getMaxTempValue(C1Value),
						getMaxTempValue(porbe1TempMax),
						getMaxTempValue(porbe1TempMin));
			} else if (currValue == 2) {
				porbe2TempMax = tempnum;
				setPb(2, getMaxTempValue(C2Value),
						getMaxTempValue(porbe2TempMax),
						getMaxTempValue(porbe2TempMin));
			} else if (currValue == 3) {
				porbe3TempMax = tempnum;
				setPb(3, getMaxTempValue(C3Value),
						getMaxTempValue(porbe3TempMax),
						getMaxTempValue(porbe3TempMin));
			} else if (currValue == 4) {
				porbe4TempMax = tempnum;
				setPb(4, getMaxTempValue(C4Value),
						getMaxTempValue(porbe4TempMax),
						getMaxTempValue(porbe4TempMin));
			}

			// Record field 5 indexes foodImage, so a stored index outside 0 to 16 would throw
			// here.
			foodPics.setImageResource(foodImage[Integer.parseInt(temp[5])]);
			foodText.setText(selecte + ":");
			setTemp.setText(getMaxTempValue(tempnum));

			Meat info = app.getMeatMap().get("p" + currValue);
			info.setFoodName(selecte);
			// Others and customized carry no doneness label. Every other food shows field 2.
			if (info.getFoodName().equals(
					getResources().getString(R.string.others))
					|| info.getFoodName().equals(
							getResources().getString(R.string.customized))) {
				info.setFoodType("");
				status.setText("");
			} else {
				info.setFoodType(type);
				status.setText(type);
			}
			info.setMaxTemp(tempnum);
			// BBQ layout: the range panel replaces the single temperature, the progress bar and
			// the doneness label, and isBBQ turns on for this probe.
			if (info.getFoodName().equals("BBQ")) {
				llTemp.setVisibility(View.GONE);
				llTempText.setVisibility(View.GONE);
				bbq.setVisibility(View.VISIBLE);
				probeProgressBar.setVisibility(View.INVISIBLE);
				status.setVisibility(View.GONE);
				switchNoConnect(false);
				setBBQ(currValue, true);
				// In °C mode both limits are converted for the two range buttons, while the fields
				// keep the °F record values.
				sharedata = getSharedPreferences("setting", MODE_PRIVATE);
				if (sharedata.getString("corf", "f").equals("f")) {
					bbqMin.setText(tempnum);
					bbqMax.setText(tempMin);
					info.setBBQMinTemp(tempnum);
				} else {
					bbqMin.setText(Tools.FtoC(Integer.parseInt(tempnum)) + "");
					bbqMax.setText(Tools.FtoC(Integer.parseInt(tempMin)) + "");
					info.setBBQMinTemp(Tools.FtoC(Integer.parseInt(tempnum))
							+ "");
				}

				// For BBQ, field 7 becomes the upper limit and field 4 the lower, replacing the
				// field-4 maximum set above.
				if (currValue == 1) {
					porbe1TempMax = tempMin;
					porbe1TempMin = tempnum;
				} else if (currValue == 2) {
					porbe2TempMax = tempMin;
					porbe2TempMin = tempnum;
				} else if (currValue == 3) {
					porbe3TempMax = tempMin;
					porbe3TempMin = tempnum;
				} else if (currValue == 4) {
					porbe4TempMax = tempMin;
					porbe4TempMin = tempnum;
				}
			} else {
				llTemp.setVisibility(View.VISIBLE);
				llTempText.setVisibility(View.VISIBLE);
				bbq.setVisibility(View.GONE);
				probeProgressBar.setVisibility(View.VISIBLE);
				status.setVisibility(View.VISIBLE);
				setBBQ(currValue, false);
			}
		} else {
			// Without a record, the beef well-done defaults are shown but not saved.
			llTemp.setVisibility(View.VISIBLE);
			llTempText.setVisibility(View.VISIBLE);
			bbq.setVisibility(View.GONE);
			foodPics.setImageResource(R.drawable.beff);
			status.setText(getResources().getString(R.string.welldone));
			foodText.setText(getResources().getString(R.string.beef));
			setTemp.setText(getMaxTempValue("160"));
			probeProgressBar.setVisibility(View.VISIBLE);
		}
		// Runs last so that a missing link greys everything drawn above.
		if (helper.getConnectStatus() != MainHelper.STATE_CONNECTED) {
			switchNoConnect(true);
			setPorbeNull("0");
			setNoConnectPb();
		}
	}

	/**
	 * Relabels the minus/zero key: "0" once the buffer holds anything, "-" when it is empty.
	 */
	private void jianHao(String result, Button jian) {
		if (result.length() > 0) {
			jian.setText("0");
		} else {
			jian.setText("-");
		}
	}

	/**
	 * 判断是否有探针在charger中拔出或者插入
	 * 
	 * @param msg
	 */
	private void getPorbeIsIn(String msg) {
		// Reads a presence bit string: the 4th character is probe 1, the 3rd probe 2, the 2nd
		// probe 3 and the 1st probe 4, where "1" means not in use. Example: all previously "0" and
		// msg "0101" means probes 1 and 3 were just removed. Strings shorter than four characters
		// are ignored.
		if (msg.length() >= 4) {
			msg = msg.substring(0, 4);

			String porbe1Temp = msg.substring(msg.length() - 1, msg.length());
			String porbe2Temp = msg.substring(2, 3);
			String porbe3Temp = msg.substring(1, 2);
			String porbe4Temp = msg.substring(0, 1);

			
			StringBuffer content = new StringBuffer("");
			String head = getResources().getString(R.string.Probehead);
			
			// Only probes that just changed to "1" are listed. Example: probes 1 and 3 give the
			// text head + "1/3".
			List<String> who = new ArrayList<String>();
			if (porbe1Temp.equals("1") && !porbe1Temp.equals(porbe1))
				who.add("1");
			if (porbe2Temp.equals("1") && !porbe2Temp.equals(porbe2))
				who.add("2");
			if (porbe3Temp.equals("1") && !porbe3Temp.equals(porbe3))
				who.add("3");
			if (porbe4Temp.equals("1") && !porbe4Temp.equals(porbe4))
				who.add("4");

			if (who.size() > 0) {

				for (int i = 0; i < who.size(); i++) {
					if (i == 0)
						content.append(who.get(i));
					else
						content.append("/" + who.get(i));
				}

				head += content.toString();
				
				Intent porbeIntent = new Intent(Main.this,
						AlertNoSound.class);
				// The flag allows the alert screen to start even when this screen is not in the
				// foreground.
				porbeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				porbeIntent.putExtra("title", "Probe");
				porbeIntent.putExtra("content", head);
				startActivity(porbeIntent);
			}

			// The new states are kept only after the comparison, so the next report is compared
			// with these.
			porbe1 = porbe1Temp;
			porbe2 = porbe2Temp;
			porbe3 = porbe3Temp;
			porbe4 = porbe4Temp;
			updateActiveProbeView();
		}
	}

	/**
	 * 当探针收上升时 设置将未使用的界面改为使用的界面
	 */
	private void updateActiveProbeView() {
		// Only the selected probe is redrawn. Readings for other probes are stored but not shown
		// until they are selected.
		switch (currValue) {
		case 1:
			if (porbe1.equals("1") || porbe1.equals("-1")) {
				setPorbeNull("1");
				switchNoConnect(true);
			} else {
				temperature.setText(getMaxTempValue(C1Value));
				temperatureBBQ.setText(getMaxTempValue(C1Value));
				setPorbeNull("5");
				switchNoConnect(false);
				setProgressBarValue(C1Value, porbe1TempMax);
			}
			break;
		case 2:
			if (porbe2.equals("1") || porbe2.equals("-1")) {
				setPorbeNull("2");
				switchNoConnect(true);
			} else {

				temperature.setText(getMaxTempValue(C2Value));
				temperatureBBQ.setText(getMaxTempValue(C2Value));
				setPorbeNull("5");
				switchNoConnect(false);
				setProgressBarValue(C2Value, porbe2TempMax);
			}
			break;
		case 3:
			if (porbe3.equals("1") || porbe3.equals("-1")) {
				setPorbeNull("3");
				switchNoConnect(true);

			} else {
				temperature.setText(getMaxTempValue(C3Value));
				temperatureBBQ.setText(getMaxTempValue(C3Value));
				setPorbeNull("5");
				switchNoConnect(false);
				setProgressBarValue(C3Value, porbe3TempMax);
			}
			break;
		case 4:
			if (porbe4.equals("1") || porbe4.equals("-1")) {
				setPorbeNull("4");
				switchNoConnect(true);

			} else {
				temperature.setText(getMaxTempValue(C4Value));
				temperatureBBQ.setText(getMaxTempValue(C4Value));
				setPorbeNull("5");
				switchNoConnect(false);
				setProgressBarValue(C4Value, porbe4TempMax);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 设置进度条的值
	 * 
	 * @param value
	 * @param max
	 */
	private void setProgressBarValue(String value, String max) {
		// Both values are converted to the display unit before dividing. Example in °F: 150 / 160
		// × 100 = 93.75, shown as 93.
		Double temps = Double.valueOf(getMaxTempValue(value));
		Double maxs = Double.valueOf(getMaxTempValue(max));
		Double result = temps / maxs * 100;
		probeProgressBar.setProgress(result.intValue());
		probeProgressBar.setMax(100);
	}

	/**
	 * Rebuilds app's p1 to p4 meat entries from the saved records before PorbeListActivity opens.
	 * An eight-field BBQ record takes its upper limit from field 7 and stores field 4 as the BBQ
	 * lower limit; any other record uses field 4 as the upper limit.
	 */
	private void initPorbeData() {

		String porbe1Datas = sharedata.getString("p1", null);
		String porbe2Datas = sharedata.getString("p2", null);
		String porbe3Datas = sharedata.getString("p3", null);
		String porbe4Datas = sharedata.getString("p4", null);

		if (porbe1Datas != null) {
			String[] temp = porbe1Datas.split(":");

			String selectes = temp[3];
			String tempnum = temp[4];
			if (!selectes.equals("BBQ")) {
				// 设置最大温度
				porbe1TempMax = tempnum;
				setBBQ(1, false);
			} else {
				setBBQ(1, true);
			}
			// The entry must already exist. loadFood's first-use seeding in onCreate creates all
			// four before any click can reach this method.
			Meat info = app.getMeatMap().get("p1");
			info.setFoodName(selectes);
			info.setFoodType(selectes.equals(getResources().getString(R.string.others)) ? "" : temp[2]);
			// The entry's min temp receives the probe's current reading, not the stored lower
			// limit.
			info.setMinTemp(C1Value);
			if (temp.length == 8) {
				porbe1TempMax = temp[7];
				info.setMaxTemp(temp[7]);
				info.setBBQMinTemp(tempnum);
			} else {
				info.setMaxTemp(tempnum);
				porbe1TempMax = tempnum;

			}
		}
		if (porbe2Datas != null) {
			String[] temp = porbe2Datas.split(":");


			String selecte = temp[3];
			String tempnum = temp[4];

			porbe2TempMax = tempnum;
			Meat info = app.getMeatMap().get("p2");
			info.setFoodName(selecte);
			info.setFoodType(selecte.equals(getResources().getString(R.string.others)) ? "" : temp[2]);
			info.setMinTemp(C2Value);
			if (temp.length == 8) {
				porbe2TempMax = temp[7];
				info.setMaxTemp(temp[7]);
				info.setBBQMinTemp(tempnum);
			} else {
				info.setMaxTemp(tempnum);
				porbe2TempMax = tempnum;
			}
		}
		if (porbe3Datas != null) {
			String[] temp = porbe3Datas.split(":");

			String selecte = temp[3];
			String tempnum = temp[4];
			porbe3TempMax = tempnum;
			Meat info = app.getMeatMap().get("p3");
			info.setFoodName(selecte);
			info.setFoodType(selecte.equals(getResources().getString(R.string.others)) ? "" : temp[2]);
			info.setMinTemp(C3Value);
			if (temp.length == 8) {
				porbe3TempMax = temp[7];
				info.setMaxTemp(temp[7]);
				info.setBBQMinTemp(tempnum);
			} else {
				info.setMaxTemp(tempnum);
				porbe3TempMax = tempnum;
			}
		}
		if (porbe4Datas != null) {
			String[] temp = porbe4Datas.split(":");

			String selecte = temp[3];
			String tempnum = temp[4];
			porbe4TempMax = tempnum;
			Meat info = app.getMeatMap().get("p4");
			info.setFoodName(selecte);
			info.setFoodType(selecte.equals(getResources().getString(R.string.others)) ? "" : temp[2]);
			info.setMinTemp(C4Value);
			if (temp.length == 8) {
				porbe4TempMax = temp[7];
				info.setMaxTemp(temp[7]);
				info.setBBQMinTemp(tempnum);
			} else {
				info.setMaxTemp(tempnum);
				porbe4TempMax = tempnum;
			}
		}

	}

	/**
	 * 设置进度条并报警 同时防止重复报警
	 * 
	 * @param probeIndex
	 *            探针index
	 * @param temp
	 *            探针当前温度
	 * @param max
	 *            最大温度
	 * @param min
	 *            最小温度
	 */
	private void setPb(int probeIndex, String temp, String max, String min) {
		Double temps = Double.valueOf(temp);
		Double maxs = Double.valueOf(max);

		// For a BBQ probe that is also the one shown, only the frame colour changes: red at or
		// above max or at or below min, green in between. The method returns before the progress
		// bar is touched.
		switch (probeIndex) {
		case 1:
			// BBQ
			if (isBBQ1 && currValue == 1) {
				Double mins = null;
				if (min != null)
					mins = Double.valueOf(min);
				if (temps >= maxs) {
					kuan.setImageResource(R.drawable.bg_photo_red);
				} else if (temps <= mins) {
					kuan.setImageResource(R.drawable.bg_photo_red);
				} else {
					kuan.setImageResource(R.drawable.bg_photo_green);
				}
				return;
			}
			break;
		case 2:
			if (isBBQ2 && currValue == 2) {
				Double mins = null;
				if (min != null)
					mins = Double.valueOf(min);
				if (temps >= maxs) {
					kuan.setImageResource(R.drawable.bg_photo_red);
				} else if (temps <= mins) {
					kuan.setImageResource(R.drawable.bg_photo_red);
				} else {
					kuan.setImageResource(R.drawable.bg_photo_green);
				}
				return;
			}
			break;
		case 3:
			if (isBBQ3 && currValue == 3) {
				Double mins = null;
				if (min != null)
					mins = Double.valueOf(min);
				if (temps >= maxs) {
					kuan.setImageResource(R.drawable.bg_photo_red);
				} else if (temps <= mins) {
					kuan.setImageResource(R.drawable.bg_photo_red);
				} else {
					kuan.setImageResource(R.drawable.bg_photo_green);
				}
				return;
			}
			break;
		case 4:
			if (isBBQ4 && currValue == 4) {
				Double mins = null;
				if (min != null)
					mins = Double.valueOf(min);
				if (temps >= maxs) {
					kuan.setImageResource(R.drawable.bg_photo_red);
				} else if (temps <= mins) {
					kuan.setImageResource(R.drawable.bg_photo_red);
				} else {
					kuan.setImageResource(R.drawable.bg_photo_green);
				}
				return;
			}
			break;
		default:
			break;
		}
		// Only max is converted here. The temperature is used as given, and callers pass it
		// already converted.
		max = getMaxTempValue(max);
		temps = Double.valueOf(temp);
		maxs = Double.valueOf(max);
		Double result = temps / maxs * 100;

		// The bar and colours change only for the probe on screen, and only once it has a non-zero
		// reading.
		if (probeIndex == currValue && !temp.equals("0")) {
			probeProgressBar.setProgress(result.intValue());
			probeProgressBar.setMax(100);
			// At 100 % or more the frame and bar turn red. None of the bands below matches a
			// difference of zero or less, so red stays.
			if (result.intValue() >= 100) {
				kuan.setImageResource(R.drawable.bg_photo_red);
				probeProgressBar.setProgressDrawable(getResources()
						.getDrawable(R.drawable.alarmprogressbarred));
			}
			sharedata = getSharedPreferences("setting", MODE_PRIVATE);
			// °F bands by the gap to the limit: 0 to 5 orange, 5 to 15 yellow, above 15 green.
			// Example with limit 160: 157 is orange, 150 yellow and 140 green.
			if (sharedata.getString("corf", "f").equals("f")) {
				if (maxs - temps <= 5 && maxs - temps > 0) {
					kuan.setImageResource(R.drawable.bg_photo_orange);
					probeProgressBar
							.setProgressDrawable(getResources().getDrawable(
									R.drawable.alarmprogressbarorange));
				}
				if (maxs - temps <= 15 && maxs - temps > 5) {
					kuan.setImageResource(R.drawable.bg_photo_yellow);
					probeProgressBar
							.setProgressDrawable(getResources().getDrawable(
									R.drawable.alarmprogressbaryellow));
				}
				if (maxs - temps > 15) {
					kuan.setImageResource(R.drawable.bg_photo_green);
					probeProgressBar
							.setProgressDrawable(getResources().getDrawable(
									R.drawable.alarmprogressbargreen));
				}
			} else {
				// The °C bands are narrower: up to 2.5 orange, 2.5 to 8 yellow, above 8 green.
				if (maxs - temps <= 2.5 && maxs - temps > 0) {
					kuan.setImageResource(R.drawable.bg_photo_orange);
					probeProgressBar
							.setProgressDrawable(getResources().getDrawable(
									R.drawable.alarmprogressbarorange));
				}
				if (maxs - temps <= 8 && maxs - temps > 2.5) {
					kuan.setImageResource(R.drawable.bg_photo_yellow);
					probeProgressBar
							.setProgressDrawable(getResources().getDrawable(
									R.drawable.alarmprogressbaryellow));
				}
				if (maxs - temps > 8) {
					kuan.setImageResource(R.drawable.bg_photo_green);
					probeProgressBar
							.setProgressDrawable(getResources().getDrawable(
									R.drawable.alarmprogressbargreen));
				}
			}

		}
	}

	/**
	 * 显示最大值，自定义温度界面
	 * 
	 * @param setting
	 *            dialog
	 * @param min
	 *            第一个对话框中输入的温度
	 */
	private void showMax(Dialog setting, final String min) {
		// The high-limit keypad closes first, so only this low-limit keypad is visible.
		setting.dismiss();
		final Dialog max = new Dialog(Main.this);
		max.requestWindowFeature(Window.FEATURE_NO_TITLE);
		max.setContentView(R.layout.custtempdialog);
		max.show();

		final TextView custtemp = (TextView) max.findViewById(R.id.custtemp);
		// Always labelled as the low temperature, because this dialog is the second step of the
		// BBQ range.
		custtemp.setText(R.string.lowtemp);
		final TextView unite = (TextView) max.findViewById(R.id.unite);
		sharedata = getSharedPreferences("setting", MODE_PRIVATE);
		String type = sharedata.getString("corf", "f");
		if (type.equals("f")) {
			unite.setText("°F");
		} else {
			unite.setText("°C");
		}

		// Clears the buffer still holding the upper limit, which has already been captured in min.
		temp = "";
		final TextView result = (TextView) max.findViewById(R.id.result);

		final Button jian = (Button) max.findViewById(R.id.jian);
		jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (temp.length() >= 1) {
					temp = temp + "0";
					result.setText(temp);
				} else {
					jian.setText("0");
					temp = "-";
					result.setText("-");
				}

			}
		});
		Button v9 = (Button) max.findViewById(R.id.v9);
		v9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				temp = temp + "9";
				result.setText(temp);
				jianHao(temp, jian);
			}
		});
		Button v8 = (Button) max.findViewById(R.id.v8);
		v8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				temp = temp + "8";
				result.setText(temp);
				jianHao(temp, jian);
			}
		});
		Button v7 = (Button) max.findViewById(R.id.v7);
		v7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				temp = temp + "7";
				result.setText(temp);
				jianHao(temp, jian);
			}
		});
		Button v6 = (Button) max.findViewById(R.id.v6);
		v6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				temp = temp + "6";
				result.setText(temp);
				jianHao(temp, jian);
			}
		});
		Button v5 = (Button) max.findViewById(R.id.v5);
		v5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				temp = temp + "5";
				result.setText(temp);
				jianHao(temp, jian);
			}
		});
		Button v4 = (Button) max.findViewById(R.id.v4);
		v4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				temp = temp + "4";
				result.setText(temp);
				jianHao(temp, jian);
			}
		});
		Button v3 = (Button) max.findViewById(R.id.v3);
		v3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				temp = temp + "3";
				result.setText(temp);
				jianHao(temp, jian);
			}
		});
		Button v2 = (Button) max.findViewById(R.id.v2);
		v2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				temp = temp + "2";
				result.setText(temp);
				jianHao(temp, jian);
			}
		});
		Button v1 = (Button) max.findViewById(R.id.v1);
		v1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				temp = temp + "1";
				result.setText(temp);
				jianHao(temp, jian);
			}
		});
		Button del = (Button) max.findViewById(R.id.del);
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int num = temp.length();
				if (num > 3) {
					temp = temp.substring(0, 3);
				}
				num = temp.length();
				if (num > 1) {
					temp = temp.substring(0, num - 1);

					result.setText(temp);
				} else {
					result.setText("");
					jian.setText("-");
					temp = "";
				}

			}
		});
		final Button ent = (Button) max.findViewById(R.id.ent);
		ent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input is ignored here rather than treated as 0 as in the other keypads.
				int num = temp.length();
				if (num == 0) {
					return;
				}
				if (num > 3)
					temp = temp.substring(0, 3);
				if (!temp.equals("-")) {
					int tempNum = Integer.parseInt(temp);
					// minValue is the upper limit typed in the first keypad, cut to three
					// characters like the new value.
					String minValue = min;
					if (minValue.length() > 3)
						minValue = minValue.substring(0, 3);
					// Equal limits would leave no range, so they are rejected with a toast.
					if (tempNum == Integer.parseInt(minValue)) {
						Toast.makeText(Main.this, R.string.noequals, Toast.LENGTH_LONG).show();
						return;
					}

					sharedata = getSharedPreferences("setting", MODE_PRIVATE);
					String type = sharedata.getString("corf", "f");
					if (type.equals("f")) {// 如果是华摄
						// The lower limit has its own inclusive ranges: °F -4 to 570 and °C -20 to
						// 299.
						if (tempNum > 570 || tempNum < -4) {
							Toast.makeText(Main.this, R.string.outcut, Toast.LENGTH_LONG)
									.show();
							return;
						}
					} else {
						if (tempNum > 299 || tempNum < -20) {
							Toast.makeText(Main.this, R.string.outcutc, Toast.LENGTH_LONG)
									.show();
							return;
						}
					}

					// Both values are compared in the typed unit. Example: upper 250 and lower 225
					// pass, while lower 260 is rejected with nobig.
					if (tempNum >= Integer.parseInt(minValue)) {
						Toast.makeText(Main.this, R.string.nobig, Toast.LENGTH_LONG).show();
						return;
					}
					Meat meat = foodMap.get(selected);
					app.setProbe0(meat);
					app.setName(meat.getName());

					if (selectPic == 0) {
						foodPics.setImageResource(R.drawable.beff);
					} else {
						foodPics.setImageResource(selectPic);
					}
					status.setText("");
					foodText.setText(selected + ":");
					String min_value = minValue;
					// In °C mode both limits are converted to °F with Tools.CtoF, so the record
					// holds °F. The buttons keep the typed °C numbers.
					if (!type.equals("f")) {
						setTemp.setText(tempNum + "");
						bbqMin.setText(tempNum + "");
						tempNum = Tools.CtoF(tempNum);
						bbqMax.setText(minValue);
						int minNum = Tools.CtoF(Integer.parseInt(minValue));
						min_value = String.valueOf(minNum);
					} else {
						setTemp.setText(getMaxTempValue(tempNum + ""));
						bbqMin.setText(getMaxTempValue(tempNum + ""));
						bbqMax.setText(minValue);
					}
				
					// Switches to the BBQ range layout, as loadFood does for a saved BBQ record.
					llTemp.setVisibility(View.GONE);
					llTempText.setVisibility(View.GONE);
					bbq.setVisibility(View.VISIBLE);
					probeProgressBar.setVisibility(View.INVISIBLE);
					SharedPreferences.Editor editor = sharedata.edit();
					// In a BBQ record, field 4 holds tempNum, the lower limit typed in this
					// dialog, and field 7 holds min_value, the higher limit typed first; both are
					// in °F. loadFood, tempAlarm1-4 and sentFirstTempToDevice all read field 7 as
					// the upper limit and field 4 as the lower.
					editor.putString("p" + currValue,
							currValue + ":" + selectPic + ":" + type_select
									+ ":" + selected + ":" + tempNum + ":"
									+ selectPicNum + ":" + selectTempNum + ":"
									+ min_value);
					editor.commit();

					// Sent without the connection check used by the other save paths.
					sentThreadTempToDevice();

					// BBQ mode makes setPb colour the frame by range instead of drawing progress
					// bands.
					switch (currValue) {
					case 1:
						isBBQ1 = true;
						break;
					case 2:
						isBBQ2 = true;
						break;
					case 3:
						isBBQ3 = true;
						break;
					case 4:
						isBBQ4 = true;
						break;

					default:
						break;
					}
					max.dismiss();
					// Re-arms the foodok and low latches of this probe so that the new range can
					// alert.
					setAlreadyAlarm();
					switchNoConnect(false);

				}
			}
		});
	}

	/**
	 * The extra "no" in the form "p<n>" switches to probe n; for example, "p3" gives seekbar
	 * position 2 and currValue 3. Then the unit labels and limits are redrawn, loadFood reapplies
	 * the record, and all four temperatures are read again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Requests the previous probe's value before currValue is possibly changed below.
		getUUIDValue(temp_s1, currTemp);
		Log.i(TAG, "onNewIntent");
		if (intent.getExtras() != null
				&& intent.getExtras().getString("no") != null) {
			String temp = intent.getExtras().getString("no");
			// Example: "p3" becomes "3", so the seekbar moves to position 2 and currValue to 3.
			if (temp.contains("p")) {
				temp = temp.substring(1, temp.length());
				psbHorizontal.setPosition(Integer.parseInt(temp) - 1);
				currValue = Integer.parseInt(temp);
			}
		}
		// The unit may have changed on another screen, so the labels and app's flag are refreshed
		// first.
		sharedata = getSharedPreferences("setting", MODE_PRIVATE);
		if (sharedata.getString("corf", "f").equals("f")) {
			app.setF(true);
			temp_f.setText("°F");
			bbqtemp_f.setText("°F");
			if (currValue == 1) {
				setTemp.setText(getMaxTempValue(porbe1TempMax));
				setPb(1, getMaxTempValue(C1Value),
						getMaxTempValue(porbe1TempMax),
						getMaxTempValue(porbe1TempMin));
			} else if (currValue == 2) {
				setTemp.setText(getMaxTempValue(porbe2TempMax));
				setPb(2, getMaxTempValue(C2Value),
						getMaxTempValue(porbe2TempMax),
						getMaxTempValue(porbe2TempMin));
			} else if (currValue == 3) {
				setTemp.setText(getMaxTempValue(porbe3TempMax));
				setPb(3, getMaxTempValue(C3Value),
						getMaxTempValue(porbe3TempMax),
						getMaxTempValue(porbe3TempMin));
			} else if (currValue == 4) {
				setTemp.setText(getMaxTempValue(porbe4TempMax));
				setPb(4, getMaxTempValue(C4Value),
						getMaxTempValue(porbe4TempMax),
						getMaxTempValue(porbe4TempMin));
			}
		} else {
			app.setF(false);
			temp_f.setText("°C");
			bbqtemp_f.setText("°C");
			if (currValue == 1) {
				setTemp.setText(getMaxTempValue(porbe1TempMax));
				setPb(1, getMaxTempValue(C1Value),
						getMaxTempValue(porbe1TempMax),
						getMaxTempValue(porbe1TempMin));
			} else if (currValue == 2) {
				setTemp.setText(getMaxTempValue(porbe2TempMax));
				setPb(2, getMaxTempValue(C2Value),
						getMaxTempValue(porbe2TempMax),
						getMaxTempValue(porbe2TempMin));
			} else if (currValue == 3) {
				setTemp.setText(getMaxTempValue(porbe3TempMax));
				setPb(3, getMaxTempValue(C3Value),
						getMaxTempValue(porbe3TempMax),
						getMaxTempValue(porbe3TempMin));
			} else if (currValue == 4) {
				setTemp.setText(getMaxTempValue(porbe4TempMax));
				setPb(4, getMaxTempValue(C4Value),
						getMaxTempValue(porbe4TempMax),
						getMaxTempValue(porbe4TempMin));
			}

		}
		// loadFood reapplies the record and greys the probe again if the link is down.
		loadFood();
		// Re-reads all four probes, 500 ms apart, on a worker thread.
		getTempByThread();
		super.onNewIntent(intent);
	}

	/**
	 * 设置没有连接的探针
	 */
	private void setPorbeNull(String num) {
		// Codes: "0" greys all four probes, "1" to "4" grey only that probe, and anything else
		// (callers pass "5") shows all four as normal. Every greying code also greys the frame and
		// zeroes the bar, and the adapter is rebuilt each time.
		if (num.equals("0")) {
			adapter = new SimplePhasedAdapter(getResources(), new int[] {
					R.drawable.p1_selector_no, R.drawable.p2_selector_no,
					R.drawable.p3_selector_no, R.drawable.p4_selector_no });
			psbHorizontal.setAdapter(adapter);
			psbHorizontal.flash();
			setNoConnectPb();
		} else if (num.equals("1")) {
			// 探针1未使用
			adapter = new SimplePhasedAdapter(getResources(), new int[] {
					R.drawable.p1_selector_no, R.drawable.p2_selector,
					R.drawable.p3_selector, R.drawable.p4_selector });
			psbHorizontal.setAdapter(adapter);
			psbHorizontal.flash();
			setNoConnectPb();
		} else if (num.equals("2")) {
			// 探针2未使用
			adapter = new SimplePhasedAdapter(getResources(), new int[] {
					R.drawable.p1_selector, R.drawable.p2_selector_no,
					R.drawable.p3_selector, R.drawable.p4_selector });
			psbHorizontal.setAdapter(adapter);
			psbHorizontal.flash();
			setNoConnectPb();
		} else if (num.equals("3")) {
			// 探针3未使用
			adapter = new SimplePhasedAdapter(getResources(), new int[] {
					R.drawable.p1_selector, R.drawable.p2_selector,
					R.drawable.p3_selector_no, R.drawable.p4_selector });
			psbHorizontal.setAdapter(adapter);
			psbHorizontal.flash();
			setNoConnectPb();
		} else if (num.equals("4")) {
			// 探针4未使用
			adapter = new SimplePhasedAdapter(getResources(), new int[] {
					R.drawable.p1_selector, R.drawable.p2_selector,
					R.drawable.p3_selector, R.drawable.p4_selector_no });
			psbHorizontal.setAdapter(adapter);
			psbHorizontal.flash();
			setNoConnectPb();
		} else {
			adapter = new SimplePhasedAdapter(getResources(), new int[] {
					R.drawable.p1_selector, R.drawable.p2_selector,
					R.drawable.p3_selector, R.drawable.p4_selector });
			psbHorizontal.setAdapter(adapter);
			psbHorizontal.flash();
		}
	}

	/**
	 * Re-arms the foodok and low alerts of the probe on screen after its limits change. The BBQ
	 * high latch is left alone and clears itself once the reading is back at or below the upper
	 * limit.
	 */
	private void setAlreadyAlarm() {
		switch (currValue) {
		case 1:
			isSent1 = false;
			isMinSent1 = false;

			break;
		case 2:
			isSent2 = false;
			isMinSent2 = false;

			break;
		case 3:
			isSent3 = false;
			isMinSent3 = false;

			break;
		case 4:
			isSent4 = false;
			isMinSent4 = false;

			break;

		default:
			break;
		}
	}

	/**
	 * Swaps both temperature views (normal and BBQ) with their not-connected placeholders.
	 */
	private void switchNoConnect(boolean isNoConnect) {
		if (isNoConnect) {
			temperature.setVisibility(View.GONE);
			temperatureBBQ.setVisibility(View.GONE);
			tempBBQNoConnected.setVisibility(View.VISIBLE);
			tempNoConnected.setVisibility(View.VISIBLE);
		} else {
			temperature.setVisibility(View.VISIBLE);
			temperatureBBQ.setVisibility(View.VISIBLE);
			tempNoConnected.setVisibility(View.GONE);
			tempBBQNoConnected.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置报警1，需要布置是否重复设置,需要转换
	 * 
	 * @param newData
	 *            新数据
	 */
	private void tempAlarm1(String newData) {
		// Works in the display unit: when app.isF() is false, the limits and both the new and
		// previous readings are converted to °C. C1Value still holds the previous reading because
		// the receiver calls this method before storing the new one.
		String porbe1TempMaxV = porbe1TempMax;
		String porbe1TempMinV = porbe1TempMin;
		String C1ValueTemp = C1Value;

		if (!app.isF()) {
			porbe1TempMaxV = getMaxTempValue(porbe1TempMaxV);
			porbe1TempMinV = getMaxTempValue(porbe1TempMinV);
			newData = getMaxTempValue(newData);
			C1ValueTemp = getMaxTempValue(C1ValueTemp);
		}

		// The record decides the mode: an eight-field BBQ record uses the range alerts, anything
		// else the single foodok alert.
		String porbe1Datas = sharedata.getString("p1", null);

		if (porbe1Datas != null) {
			String[] temp = porbe1Datas.split(":");

			// BBQ alerts are skipped once the probe is reported as not in use, and the normal
			// branch below handles it instead.
			if (temp[3].equals("BBQ") && temp.length == 8
					&& !porbe1.equals("1")) {
				// 最小 , 最大

				porbe1TempMax = temp[7];
				// The fields are replaced with the range from the record, field 7 upper and field
				// 4 lower, both converted to the display unit.
				porbe1TempMax = getMaxTempValue(porbe1TempMax);
				porbe1TempMin = getMaxTempValue(temp[4]);

				// Re-arms the low alert once the reading is back at or above the lower limit.
				if (Integer.parseInt(newData) >= Integer
						.parseInt(getMaxTempValue(temp[4]))) {

					isMinSent1 = false;
				}
				if (Integer.parseInt(newData) <= Integer.parseInt(porbe1TempMax)) {
					isBBQSent1 = false;
				}

				// The low alert needs a downward crossing: the new reading is at or below the
				// lower limit, lower than the previous one, and the previous reading was above the
				// limit. Example with limit 225: 230 followed by 224 starts "low".
				if (Integer.parseInt(newData) <= Integer.parseInt(getMaxTempValue(temp[4]))
						&& !isMinSent1) {
					if (Integer.parseInt(newData) < Integer
							.parseInt(C1ValueTemp)
							&& Integer.parseInt(getMaxTempValue(temp[4])) < Integer
									.parseInt(C1ValueTemp)) {
						Intent porbeIntent = new Intent(Main.this, Alert.class);
						porbeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						porbeIntent.putExtra("title", "Probe1");
						porbeIntent.putExtra("content", "low");
						startActivity(porbeIntent);
						isMinSent1 = true;
					}
				}

				// The high alert needs an upward crossing with a previous reading above "0".
				// Example with limit 300: 298 followed by 301 starts "high" and latches
				// isBBQSent1.
				if (Integer.parseInt(newData) >= Integer.parseInt(porbe1TempMax)
						&& !isBBQSent1
						&& Integer.parseInt(newData) > Integer
								.parseInt(C1ValueTemp)
						&& Integer.parseInt(porbe1TempMax) > Integer
								.parseInt(C1ValueTemp) && !C1Value.equals("0")) {

					Intent porbeIntent = new Intent(Main.this, Alert.class);
					porbeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					porbeIntent.putExtra("title", "Probe1");
					porbeIntent.putExtra("content", "high");
					startActivity(porbeIntent);
					isBBQSent1 = true;
				}

			} else {
				// 如果当前温度和报警温度相等,并且未发送报警

				if (Integer.parseInt(newData) >= Integer
						.parseInt(porbe1TempMaxV)
						&& !isSent1
						&& !porbe1.equals("1")
						&& Integer.parseInt(newData) > Integer
								.parseInt(C1ValueTemp)
						&& Integer.parseInt(porbe1TempMaxV) > Integer
								.parseInt(C1ValueTemp) && !C1Value.equals("0")) {

					// Example in °F with limit 160: previous 158 and new 161 meet every condition,
					// so "foodok" starts and isSent1 latches. A following 162 is not a crossing
					// because 160 > 161 fails.
					Intent porbeIntent = new Intent(Main.this, Alert.class);
					porbeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					porbeIntent.putExtra("title", "Probe1");
					porbeIntent.putExtra("content", "foodok");
					startActivity(porbeIntent);
					isSent1 = true;
				}

				// 如果当前数据小于报警数据
				if (Integer.parseInt(newData) < Integer.parseInt(porbe1TempMaxV)) {
					// Dropping below the limit re-arms the alert for the next crossing.
					isSent1 = false;
				}
				// Outside BBQ mode there is no lower limit.
				porbe1TempMin = "0";
			}
		} else {
			// 如果当前温度和报警温度相等,并且未发送报警
			if (Integer.parseInt(newData) >= Integer.parseInt(porbe1TempMaxV)
					&& !isSent1
					&& !porbe1.equals("1")
					&& Integer.parseInt(newData) > Integer
							.parseInt(C1ValueTemp)
					&& Integer.parseInt(porbe1TempMaxV) > Integer
							.parseInt(C1ValueTemp) && !C1Value.equals("0")) {

				// Without any record the same single-limit logic runs against the current maximum,
				// 160 by default.
				Intent porbeIntent = new Intent(Main.this, Alert.class);
				porbeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				porbeIntent.putExtra("title", "Probe1");
				porbeIntent.putExtra("content", "foodok");
				startActivity(porbeIntent);
				isSent1 = true;
			}

			// 如果当前数据小于报警数据
			if (Integer.parseInt(newData) < Integer.parseInt(porbe1TempMaxV)) {
				isSent1 = false;
			}
			porbe1TempMin = "0";
		}
	}

	/**
	 * 设置报警2，需要布置是否重复设置
	 * 
	 * @param newData
	 *            新数据
	 */
	private void tempAlarm2(String newData) {
		// Same logic as tempAlarm1, using the p2 record, the probe-2 fields and the title
		// "Probe2". C2Value is still the previous reading when this runs.
		String porbe2TempMaxV = porbe2TempMax;
		String porbe2TempMinV = porbe2TempMin;
		String C2ValueTemp = C2Value;

		if (!app.isF()) {
			porbe2TempMaxV = getMaxTempValue(porbe2TempMaxV);
			porbe2TempMinV = getMaxTempValue(porbe2TempMinV);
			newData = getMaxTempValue(newData);
			C2ValueTemp = getMaxTempValue(C2ValueTemp);
		}

		String porbe2Datas = sharedata.getString("p2", null);

		if (porbe2Datas != null) {
			String[] temp = porbe2Datas.split(":");

			if (temp[3].equals("BBQ") && temp.length == 8
					&& !porbe2.equals("1")) {
				// 最小 ,最大

				porbe2TempMax = temp[7];
				porbe2TempMax = getMaxTempValue(porbe2TempMax);
				porbe2TempMin = getMaxTempValue(temp[4]);

				// Re-arms the probe-2 low alert once the reading is back at or above the lower
				// limit from field 4.
				if (Integer.parseInt(newData) >= Integer.parseInt(getMaxTempValue(temp[4]))) {

					isMinSent2 = false;
				}
				if (Integer.parseInt(newData) <= Integer.parseInt(porbe2TempMax)) {
					isBBQSent2 = false;
				}

				if (Integer.parseInt(newData) <= Integer.parseInt(getMaxTempValue(temp[4]))
						&& !isMinSent2) {
					if (Integer.parseInt(newData) < Integer
							.parseInt(C2ValueTemp)
							&& Integer.parseInt(getMaxTempValue(temp[4])) < Integer
									.parseInt(C2ValueTemp)) {
						Intent porbeIntent = new Intent(Main.this, Alert.class);
						porbeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						porbeIntent.putExtra("title", "Probe2");
						porbeIntent.putExtra("content", "low");
						startActivity(porbeIntent);
						isMinSent2 = true;
					}
				}

				// The probe-2 high alert fires only on an upward crossing with a previous reading
				// above "0", then latches isBBQSent2.
				if (Integer.parseInt(newData) >= Integer.parseInt(porbe2TempMax)
						&& !isBBQSent2
						&& Integer.parseInt(newData) > Integer
								.parseInt(C2ValueTemp)
						&& Integer.parseInt(porbe2TempMax) > Integer
								.parseInt(C2ValueTemp) && !C2Value.equals("0")) {

					Intent porbeIntent = new Intent(Main.this, Alert.class);
					porbeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					porbeIntent.putExtra("title", "Probe2");
					porbeIntent.putExtra("content", "high");
					startActivity(porbeIntent);
					isBBQSent2 = true;
				}

			} else {
				// 如果当前温度和报警温度相等,并且未发送报警
				if (Integer.parseInt(newData) >= Integer
						.parseInt(porbe2TempMaxV)
						&& !isSent2
						&& !porbe2.equals("1")
						&& Integer.parseInt(newData) > Integer
								.parseInt(C2ValueTemp)
						&& Integer.parseInt(porbe2TempMaxV) > Integer
								.parseInt(C2ValueTemp) && !C2Value.equals("0")) {

					Intent porbeIntent = new Intent(Main.this, Alert.class);
					porbeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					porbeIntent.putExtra("title", "Probe2");
					porbeIntent.putExtra("content", "foodok");
					startActivity(porbeIntent);
					isSent2 = true;
				}

				// 如果当前数据小于报警数据
				if (Integer.parseInt(newData) < Integer.parseInt(porbe2TempMaxV)) {
					isSent2 = false;
				}
				porbe2TempMin = "0";
			}
		} else {
			// 如果当前温度和报警温度相等,并且未发送报警
			if (Integer.parseInt(newData) >= Integer.parseInt(porbe2TempMaxV)
					&& !isSent2
					&& !porbe2.equals("1")
					&& Integer.parseInt(newData) > Integer
							.parseInt(C2ValueTemp)
					&& Integer.parseInt(porbe2TempMaxV) > Integer
							.parseInt(C2ValueTemp) && !C2Value.equals("0")) {

				Intent porbeIntent = new Intent(Main.this, Alert.class);
				porbeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				porbeIntent.putExtra("title", "Probe2");
				porbeIntent.putExtra("content", "foodok");
				startActivity(porbeIntent);
				isSent2 = true;
			}

			// 如果当前数据小于报警数据
			if (Integer.parseInt(newData) < Integer.parseInt(porbe2TempMaxV)) {
				isSent2 = false;
			}
			porbe2TempMin = "0";
		}
	}

	/**
	 * 设置报警3，需要布置是否重复设置
	 * 
	 * @param newData
	 *            新数据
	 */
	private void tempAlarm3(String newData) {
		// Same logic as tempAlarm1 for probe 3, using the p3 record and the latches isSent3,
		// isMinSent3 and isBBQSent3.
		String porbe3TempMaxV = porbe3TempMax;
		String porbe3TempMinV = porbe3TempMin;
		String C3ValueTemp = C3Value;
		if (!app.isF()) {
			porbe3TempMaxV = getMaxTempValue(porbe3TempMaxV);
			porbe3TempMinV = getMaxTempValue(porbe3TempMinV);
			newData = getMaxTempValue(newData);
			C3ValueTemp = getMaxTempValue(C3ValueTemp);
		}

		String porbe3Datas = sharedata.getString("p3", null);

		if (porbe3Datas != null) {
			String[] temp = porbe3Datas.split(":");

			// The BBQ range applies only while probe 3 is not reported as unused and its record
			// has eight fields.
			if (temp[3].equals("BBQ") && temp.length == 8
					&& !porbe3.equals("1")) {
				// 最小 ,最大
				porbe3TempMax = temp[7];
				porbe3TempMax = getMaxTempValue(porbe3TempMax);
				porbe3TempMin = getMaxTempValue(temp[4]);

				if (Integer.parseInt(newData) >= Integer.parseInt(getMaxTempValue(temp[4]))) {

					isMinSent3 = false;

				}
				if (Integer.parseInt(newData) <= Integer.parseInt(porbe3TempMax)) {
					isBBQSent3 = false;
				}

				// Low alert for probe 3 on a downward crossing. Example with limit 200: 205
				// followed by 199 starts "low" once.
				if (Integer.parseInt(newData) <= Integer.parseInt(getMaxTempValue(temp[4]))
						&& !isMinSent3) {
					if (Integer.parseInt(newData) < Integer
							.parseInt(C3ValueTemp)
							&& Integer.parseInt(getMaxTempValue(temp[4])) < Integer
									.parseInt(C3ValueTemp)) {
						Intent porbeIntent = new Intent(Main.this, Alert.class);
						porbeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						porbeIntent.putExtra("title", "Probe3");
						porbeIntent.putExtra("content", "low");
						startActivity(porbeIntent);
						isMinSent3 = true;
					}
				}

				if (Integer.parseInt(newData) >= Integer.parseInt(porbe3TempMax)
						&& !isBBQSent3
						&& Integer.parseInt(newData) > Integer
								.parseInt(C3ValueTemp)
						&& Integer.parseInt(porbe3TempMax) > Integer
								.parseInt(C3ValueTemp) && !C3Value.equals("0")) {

					Intent porbeIntent = new Intent(Main.this, Alert.class);
					porbeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					porbeIntent.putExtra("title", "Probe3");
					porbeIntent.putExtra("content", "high");
					startActivity(porbeIntent);
					isBBQSent3 = true;
				}

			} else {
				// 如果当前温度和报警温度相等,并且未发送报警
				if (Integer.parseInt(newData) >= Integer.parseInt(porbe3TempMaxV)
						&& !isSent3
						&& !porbe3.equals("1")
						&& Integer.parseInt(newData) > Integer
								.parseInt(C3ValueTemp)
						&& Integer.parseInt(porbe3TempMaxV) > Integer
								.parseInt(C3ValueTemp) && !C3Value.equals("0")) {

					Intent porbeIntent = new Intent(Main.this, Alert.class);
					porbeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					porbeIntent.putExtra("title", "Probe3");
					porbeIntent.putExtra("content", "foodok");
					startActivity(porbeIntent);
					isSent3 = true;
				}

				// 如果当前数据小于报警数据
				if (Integer.parseInt(newData) < Integer.parseInt(porbe3TempMaxV)) {
					isSent3 = false;
				}
				porbe3TempMin = "0";
			}
		} else {
			// 如果当前温度和报警温度相等,并且未发送报警
			if (Integer.parseInt(newData) >= Integer.parseInt(porbe3TempMaxV)
					&& !isSent3
					&& !porbe3.equals("1")
					&& Integer.parseInt(newData) > Integer
							.parseInt(C3ValueTemp)
					&& Integer.parseInt(porbe3TempMaxV) > Integer
							.parseInt(C3ValueTemp) && !C3Value.equals("0")) {

				Intent porbeIntent = new Intent(Main.this, Alert.class);
				porbeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				porbeIntent.putExtra("title", "Probe3");
				porbeIntent.putExtra("content", "foodok");
				startActivity(porbeIntent);
				isSent3 = true;
			}

			// 如果当前数据小于报警数据
			if (Integer.parseInt(newData) < Integer.parseInt(porbe3TempMaxV)) {
				isSent3 = false;
			}
			porbe3TempMin = "0";
		}
	}

	/**
	 * 设置报警4，需要布置是否重复设置
	 * 
	 * @param newData
	 *            新数据
	 */
	private void tempAlarm4(String newData) {
		// Same logic as tempAlarm1 for probe 4, using the p4 record and the probe-4 fields, with
		// the title "Probe4".
		String porbe4TempMaxV = porbe4TempMax;
		String porbe4TempMinV = porbe4TempMin;
		String C4ValueTemp = C4Value;
		if (!app.isF()) {
			porbe4TempMaxV = getMaxTempValue(porbe4TempMaxV);
			porbe4TempMinV = getMaxTempValue(porbe4TempMinV);
			newData = getMaxTempValue(newData);
			C4ValueTemp = getMaxTempValue(C4ValueTemp);
		}

		String porbe4Datas = sharedata.getString("p4", null);

		if (porbe4Datas != null) {
			String[] temp = porbe4Datas.split(":");

			// The BBQ range applies only while probe 4 is not reported as unused and its record
			// has eight fields.
			if (temp[3].equals("BBQ") && temp.length == 8
					&& !porbe4.equals("1")) {
				// 最小 ,最大
				porbe4TempMax = temp[7];
				porbe4TempMax = getMaxTempValue(porbe4TempMax);
				porbe4TempMin = getMaxTempValue(temp[4]);

				if (Integer.parseInt(newData) >= Integer
						.parseInt(getMaxTempValue(temp[4]))) {

					isMinSent4 = false;

				}
				if (Integer.parseInt(newData) <= Integer.parseInt(porbe4TempMax)) {
					isBBQSent4 = false;
				}

				if (Integer.parseInt(newData) <= Integer.parseInt(getMaxTempValue(temp[4]))
						&& !isMinSent4) {
					if (Integer.parseInt(newData) < Integer
							.parseInt(C4ValueTemp)
							&& Integer.parseInt(getMaxTempValue(temp[4])) < Integer
									.parseInt(C4ValueTemp)) {
						Intent porbeIntent = new Intent(Main.this, Alert.class);
						porbeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						porbeIntent.putExtra("title", "Probe4");
						porbeIntent.putExtra("content", "low");
						startActivity(porbeIntent);
						isMinSent4 = true;
					}
				}

				// High alert for probe 4 on an upward crossing past field 7. Example with limit
				// 250: 248 followed by 252 starts "high" once.
				if (Integer.parseInt(newData) >= Integer.parseInt(porbe4TempMax)
						&& !isBBQSent4
						&& Integer.parseInt(newData) > Integer
								.parseInt(C4ValueTemp)
						&& Integer.parseInt(porbe4TempMax) > Integer
								.parseInt(C4ValueTemp) && !C4Value.equals("0")) {

					Intent porbeIntent = new Intent(Main.this, Alert.class);
					porbeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					porbeIntent.putExtra("title", "Probe4");
					porbeIntent.putExtra("content", "high");
					startActivity(porbeIntent);
					isBBQSent4 = true;
				}

			} else {
				// 如果当前温度和报警温度相等,并且未发送报警
				if (Integer.parseInt(newData) >= Integer.parseInt(porbe4TempMaxV)
						&& !isSent4
						&& !porbe4.equals("1")
						&& Integer.parseInt(newData) > Integer
								.parseInt(C4ValueTemp)
						&& Integer.parseInt(porbe4TempMaxV) > Integer
								.parseInt(C4ValueTemp) && !C4Value.equals("0")) {

					Intent porbeIntent = new Intent(Main.this, Alert.class);
					porbeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					porbeIntent.putExtra("title", "Probe4");
					porbeIntent.putExtra("content", "foodok");
					startActivity(porbeIntent);
					isSent4 = true;
				}

				// 如果当前数据小于报警数据
				if (Integer.parseInt(newData) < Integer.parseInt(porbe4TempMaxV)) {
					isSent4 = false;
				}
				porbe4TempMin = "0";
			}
		} else {
			// 如果当前温度和报警温度相等,并且未发送报警
			if (Integer.parseInt(newData) >= Integer.parseInt(porbe4TempMaxV)
					&& !isSent4
					&& !porbe4.equals("1")
					&& Integer.parseInt(newData) > Integer
							.parseInt(C4ValueTemp)
					&& Integer.parseInt(porbe4TempMaxV) > Integer
							.parseInt(C4ValueTemp) && !C4Value.equals("0")) {

				Intent porbeIntent = new Intent(Main.this, Alert.class);
				porbeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				porbeIntent.putExtra("title", "Probe4");
				porbeIntent.putExtra("content", "foodok");
				startActivity(porbeIntent);
				isSent4 = true;
			}

			// 如果当前数据小于报警数据
			if (Integer.parseInt(newData) < Integer.parseInt(porbe4TempMaxV)) {
				isSent4 = false;
			}
			porbe4TempMin = "0";
		}
	}

	/**
	 * 发送首次温度到控制板
	 * 
	 */
	private void sentThreadTempToDevice() {
		// Sends all four probes' limits three times, 200 ms apart, on a new thread. Each pass
		// sleeps 500 ms per probe, so the burst takes about 3 × 2000 + 2 × 200 = 6400 ms without
		// blocking the main thread.
		new Thread() {

			@Override
			public void run() {
				try {

					sentFirstTempToDevice();
					Thread.sleep(200);
					sentFirstTempToDevice();
					Thread.sleep(200);
					sentFirstTempToDevice();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * 发送各探针的温度设置到硬件板子
	 */
	private void sentFirstTempToDevice(){
		// For each probe, a BBQ or eight-field record sends field 4 as the minimum and field 7 as
		// the maximum, but only while the current reading is below the maximum. Any other record
		// sends 0 and field 4, and no record sends the beef default 0 to 160. The 500 ms sleep
		// before each probe keeps the four writes at least that far apart.
		String porbe1Datas = sharedata.getString("p1", null);
		String porbe2Datas = sharedata.getString("p2", null);
		String porbe3Datas = sharedata.getString("p3", null);
		String porbe4Datas = sharedata.getString("p4", null);

		if (porbe1Datas != null) {

			String[] temp = porbe1Datas.split(":");

			String selectes = temp[3];
			String tempnum = temp[4];

			// Either test selects the range form. Field 7 exists only in eight-field records.
			if (selectes.equals("BBQ") || temp.length == 8) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String tempMax = temp[7];
				// The reading is in °F like the record, so the comparison needs no conversion.
				// Once the reading reaches the upper limit, nothing is sent for this probe.
				if (Integer.parseInt(C1Value) < Integer.parseInt(tempMax)) {
					sentTempCMD(selectes, tempnum, tempMax,
							HRServices.TEMP_C1_SETMAX);
				}
			} else {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The name is passed through, but only "BBQ" adds minimum bytes, so this sends 0
				// as the minimum.
				sentTempCMD(selectes, "0", tempnum,
						HRServices.TEMP_C1_SETMAX);
			}
		} else {
			// 首次开机，就发送默认温度
			try {
				Thread.sleep(500);
				// "BEEF" is not "BBQ", so sentTempCMD writes zero minimum bytes with the 160
				// maximum.
				sentTempCMD("BEEF", "0", "160",
						HRServices.TEMP_C1_SETMAX);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		if (porbe2Datas != null) {

			String[] temp = porbe2Datas.split(":");

			String selectes = temp[3];
			String tempnum = temp[4];

			if (selectes.equals("BBQ") || temp.length == 8) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String tempMax = temp[7];
				if (Integer.parseInt(C2Value) < Integer.parseInt(tempMax)) {
					sentTempCMD(selectes, tempnum, tempMax,
							HRServices.TEMP_C2_SETMAX);
				}
			} else {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sentTempCMD(selectes, "0", tempnum,
						HRServices.TEMP_C2_SETMAX);
			}
		} else {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			sentTempCMD("BEEF", "0", "160",
					HRServices.TEMP_C2_SETMAX);
		}
		if (porbe3Datas != null) {

			String[] temp = porbe3Datas.split(":");

			String selectes = temp[3];
			String tempnum = temp[4];

			if (selectes.equals("BBQ") || temp.length == 8) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String tempMax = temp[7];
				if (Integer.parseInt(C3Value) < Integer.parseInt(tempMax)) {
					sentTempCMD(selectes, tempnum, tempMax,
							HRServices.TEMP_C3_SETMAX);
				}
			} else {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sentTempCMD(selectes, "0", tempnum,
						HRServices.TEMP_C3_SETMAX);
			}
		} else {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			sentTempCMD("BEEF", "0", "160",
					HRServices.TEMP_C3_SETMAX);
		}
		if (porbe4Datas != null) {

			String[] temp = porbe4Datas.split(":");

			String selectes = temp[3];
			String tempnum = temp[4];

			if (selectes.equals("BBQ") || temp.length == 8) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String tempMax = temp[7];
				if (Integer.parseInt(C4Value) < Integer.parseInt(tempMax)) {
					sentTempCMD(selectes, tempnum, tempMax,
							HRServices.TEMP_C4_SETMAX);
				}
			} else {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sentTempCMD(selectes, "0", tempnum,
						HRServices.TEMP_C4_SETMAX);
			}
		} else {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			sentTempCMD("BEEF", "0", "160",
					HRServices.TEMP_C4_SETMAX);
		}
		
	}

	/**
	 * 发送温度给硬件
	 * 
	 * @param foodName
	 *            美食的名称 ，如果是BBQ 就有第2个参数
	 * @param min
	 *            最小温度
	 * @param max
	 *            最大温度
	 * @param id
	 */
	private void sentTempCMD(String foodName, String min, String max, UUID id) {

		// Builds the four-byte write [max low, max high, min low, min high] from °F values plus
		// 54, the reverse of getTemp. Example: max "300" gives 354 = 0x162, so cmd[0] is 0x62 and
		// cmd[1] 0x01; max "160" gives 214 = 0xd6 and 0.
		byte[] cmd = new byte[4];

		// Only "BBQ" sends a minimum. Every other name leaves the minimum bytes at zero.
		if (!foodName.equals("BBQ")) {
			// 最小0
			cmd[2] = 0;
			cmd[3] = 0;

		} else {
			// 最小,先L后H
			String min16 = Integer.toHexString(Integer.parseInt(min) + 54);// 加上最小的是值
			// Hex text longer than two digits is split: the last two digits form the low byte and
			// the rest the high byte.
			if (min16 != null && min16.length() > 2) {
				cmd[2] = (byte) Integer.parseInt(
						min16.substring(min16.length() - 2, min16.length()), 16);
				cmd[3] = (byte) Integer.parseInt(
						min16.substring(0, min16.length() - 2), 16);
			} else {
				cmd[2] = (byte) Integer.parseInt(min16, 16);
				cmd[3] = 0;
			}
		}

		// 最大,先L后H
		String max16 = Integer.toHexString(Integer.parseInt(max) + 54);
		// Same split for the maximum. A short value such as "d6" fills only the low byte.
		if (max16 != null && max16.length() > 2) {
			cmd[0] = (byte) Integer.parseInt(
					max16.substring(max16.length() - 2, max16.length()), 16);
			cmd[1] = (byte) Integer.parseInt(
					max16.substring(0, max16.length() - 2), 16);
		} else {
			cmd[0] = (byte) Integer.parseInt(max16, 16);
			cmd[1] = 0;
		}

		Tools.printHexString(cmd);
		// Written to the given characteristic in the temperature service, one SETMAX
		// characteristic per probe.
		hService.Ble_Send_Data(cmd,HRServices.TEMP_TSERVICE, id);

	}

	/**
	 * 开辟线程获取各探针的温度
	 */
	private void getTempByThread() {
		// Reads probes 1 to 4 on a worker thread, 500 ms apart, so the four requests span about 2
		// s.
		new Thread() {

			@Override
			public void run() {
				try {

					Thread.sleep(500);
					getUUIDValue(temp_s1, temp_c1);

					Thread.sleep(500);
					getUUIDValue(temp_s1, temp_c2);

					Thread.sleep(500);
					getUUIDValue(temp_s1, temp_c3);

					Thread.sleep(500);
					getUUIDValue(temp_s1, temp_c4);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Grey frame and an empty bar, used whenever a probe is greyed.
	 */
	private void setNoConnectPb() {
			kuan.setImageResource(R.drawable.bg_photo_grey);
			probeProgressBar.setProgress(0);
	}

	/**
	 * 设置BBQ的值
	 * 
	 * @param probeIndex
	 *            探针
	 * @param isBBQ
	 *            是否为BBQ
	 */
	private void setBBQ(int probeIndex, boolean isBBQ) {
		// Stores the BBQ mode flag that setPb uses to choose range colouring for the probe.
		switch (probeIndex) {
		case 1:
			isBBQ1 = isBBQ;
			break;
		case 2:
			isBBQ2 = isBBQ;
			break;
		case 3:
			isBBQ3 = isBBQ;
			break;
		case 4:
			isBBQ4 = isBBQ;
			break;

		default:
			break;
		}
	}

	

	/**
	 * Implements MainHelper.MainHelpCallBack and opens a link to hDeviceAddress. Without a bound
	 * service it only logs.
	 */
	@Override
	public void connect() {
		Log.i(TAG, "null!=hService+++++++++++++++++++++++++++++++++"+ hDeviceAddress);
			if (null != hService)
				hService.connect(hDeviceAddress);
			Log.i(TAG, "connectNum running "+connectNum);
			Log.i(TAG, "reconnect address:" + hDeviceAddress);
		
	}

	/**
	 * Closes the GATT link when the service is bound. The status is set to STATE_DISCONNECT in
	 * either case, and the UI checks that status before sending or showing data.
	 */
	@Override
	public void disconnect() {

		if (hService != null) {
			hService.disconnect();
			hService.close();
		}
		helper.setStatus(MainHelper.STATE_DISCONNECT);
		
	}
	

	
	/** wheel text */
	private float getMaxWheelWidth(int dialogWidth) {
		// Returns a text size for the wheels. Starting from dimen foodselect, the size shrinks by
		// 5 px until the longest label fits into half the dialog width minus foodselectpadding.
		// Example: a 926 px dialog with a 40 px padding leaves 423 px.
		float len = dialogWidth / 2
				- getResources().getDimensionPixelSize(R.dimen.foodselectpadding);
		float textLength = 0;
		String maxText = "";
		String[] types = new String[] {
				getResources().getString(R.string.welldone),
				getResources().getString(R.string.medium),
				getResources().getString(R.string.mediumrare),
				getResources().getString(R.string.rare),
				getResources().getString(R.string.customized) };
		if (types != null && types.length > 0) {
			for (String foodInfo : types) {
				// The longest label is chosen by character count among the five doneness names and
				// all food names, then measured once per size step.
				if (maxText.length() < foodInfo.length())
					maxText = foodInfo;
			}
		}
		if (foods != null && foods.length > 0) {
			for (String food : foods) {
				if (maxText.length() < food.length())
					maxText = food;
			}
		}
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.foodselect));
		textLength = paint.measureText(maxText);
		// Each pass lowers the size by 5 and measures again, so the result is the first size at
		// which the label fits.
		while (textLength > len) {
			paint.setTextSize(paint.getTextSize() - 5);
			textLength = paint.measureText(maxText);
		}
		return paint.getTextSize();
	}
	
	/**
	 * 调整中间的图片大小
	 * 图片的padding是不变的,根据pading调整到合适的图片大小
	 */
	private void resizeFoodImage(){
		// Sizes the frame to the screen width minus padding on both sides, keeping a 894:694
		// shape. The food picture is narrowed by 60/894 of that width and keeps an 893:692 shape.
		int phoneWidth = getResources().getDisplayMetrics().widthPixels;
		int kuanWidth = phoneWidth - getResources().getDimensionPixelSize(R.dimen.main_kuan_padding) *2;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) kuan.getLayoutParams();
		params.width = kuanWidth;
		// Example: a frame width of 894 px gives a height of 694 px. The picture is then 834 px
		// wide and 834 × 692 / 893 ≈ 646 px high.
		params.height = (int) (kuanWidth * 694 * 1.0f / 894);
		kuan.setLayoutParams(params);
		
		RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) foodPics.getLayoutParams();
		//空出60像素不要
		imgParams.width = (int) (kuanWidth - (kuanWidth * 60 * 1.0f / 894));
		imgParams.height = (int) (imgParams.width * 692 * 1.0f / 893);
		foodPics.setLayoutParams(imgParams);
	}
}
