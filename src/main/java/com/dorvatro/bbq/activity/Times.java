/*
 * Runs a probe timer screen with two swipeable pages: a countdown set through an
 * hour/minute/second picker dialog, and a count-up stopwatch, for whichever of four probe slots
 * curr_time_no names. The start, stop and reset buttons go through alarmService, mirror each
 * probe's alarm in DataTools.timeMaps and its paused flag in AppSession, and keep one
 * dash-separated "timer" record in SharedPreferences with seven fields: probe, started, count-up
 * type, total ms, set time, stopped, shown time. onCreate builds the pages and listeners, then
 * initTimer restores the screen from that record. onNewIntent switches probe from extras, and
 * onStop rewrites the record. A broadcast receiver feeds tick, finish and delete events back into
 * the digits and progress bar of the shown probe.
 */
package com.dorvatro.bbq.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvatro.bbq.R;
import com.dorvatro.bbq.bluebooth.BackGroudService;
import com.dorvatro.bbq.pojo.AlarmInfo;
import com.dorvatro.bbq.tools.DataTools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Per-probe state lives outside the activity, in alarmService, DataTools, AppSession and the
 * preferences record. The boolean and digit fields below describe only the probe on screen, and
 * they are rebuilt whenever curr_time_no changes in onNewIntent or initTimer.
 */
public class Times extends BaseActivity{

	protected static final String TAG = Times.class.getSimpleName();
	/**
	 * Countdown page digits. getDownData rewrites them with the remaining time on each tick, and
	 * the record stores them as the shown time when its type is countdown.
	 */
	private TextView dbh;
	private TextView dbm;
	private TextView dbs;  
	/**
	 * Total-duration digits on the countdown page. The dialog's OK button sets them, and the
	 * countdown start button parses them back as the total when it resumes a paused countdown.
	 */
	private TextView dsh;
	private TextView dsm;
	private TextView dss;
	/**
	 * Count-up page digits. getUpData writes them, and they go into the record's last field when
	 * the record is of count-up type.
	 */
	private TextView ubh;
	private TextView ubm;
	private TextView ubs;
	/**
	 * Picked countdown duration in ms, computed by the countdown start button. initTimer's
	 * no-record branch runs before any click can happen, so there it is still 0.
	 */
	private long time;  

	/**
	 * The bar holds the share of the countdown already used, from 0 to 100. finishTimeToDao
	 * switches it to the red drawable at 100.
	 */
	private ProgressBar pb;
	private ImageButton upStart;
	private ImageButton upReset;
	private ImageButton downStart;   
	private ImageButton downReset;
	/**
	 * Tapping this time area opens the picker dialog. It is disabled while a countdown runs, so
	 * the set time cannot change under a running alarm.
	 */
	private LinearLayout lltime;
	/**
	 * Running flags for the shown probe's count-up (isupStart) and countdown (isStart). The
	 * count-up start button recomputes isupStart from whether alarmService holds an up alarm. The
	 * countdown start button clears isStart when no down alarm exists.
	 */
	protected boolean isupStart ;
	private boolean isStart = false;
	/**
	 * Elapsed count-up ms for the shown probe. getUpBeforTime loads it from the probe's DataTools
	 * slot when the count-up is paused or started.
	 */
	private long uTime = 0;
	
	private ImageButton home;
	
	/**
	 * onCreate and getDownData replace alarmDownMap with AppSession's map. alarmUpMap starts as an
	 * empty local map and is replaced by AppSession's map only inside getUpData, so a removal
	 * before the first count-up tick touches the local empty map.
	 */
	private Map<String, AlarmInfo> alarmDownMap = new HashMap<String,AlarmInfo>();
	private Map<String, AlarmInfo> alarmUpMap = new HashMap<String,AlarmInfo>();
	
	private AppSession app;
	/**
	 * Key of the probe slot on screen. It keys every map, stop flag, DataTools slot and intent
	 * extra used here. onDestroy saves it, so a later launch with no stored record reopens the
	 * same probe.
	 */
	private String curr_time_no = BackGroudService.PROBE_ALARM_DOWN_1;
	private ImageView titleImage;
	private SharedPreferences sharedata;
	/**是否停止过计时*/
    private boolean isStopTimer = DataTools.isStopTimer;
    private ViewPager mViewPager;
    
    /**
     * Values picked in the dialog, in hours, minutes and seconds. The countdown start reads only
     * dbhi, dbmi and dbsi. getDownData overwrites those three with the remaining time, and a
     * paused restore fills them from the saved shown time, so pressing start continues from that
     * point.
     */
    private int dbhi; 
    private int dshi; 
    private int dbmi; 
    private int dsmi;
    private int dbsi; 
    private int dssi; 

	/**
	 * Receives the four actions that makeAlarmFilter lists. Each branch runs inside its own try,
	 * so an exception from one event is printed and does not escape onReceive.
	 */
	private BroadcastReceiver hGattUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();	
			// A finish broadcast may name several probes at once. Every probe whose string extra
			// is present is finished in turn, shown or not, because finishTimeToDao also clears
			// the stored state of hidden probes.
			if (BackGroudService.SENT_PROGRESS_FINISH.equals(action)) {
				Log.e(TAG, "BackGroudService alarm is finish" );
				try {
					if (null != intent.getStringExtra(BackGroudService.PROBE_ALARM_DOWN_1)) {
						finishTimeToDao(BackGroudService.PROBE_ALARM_DOWN_1);
					}
					if (null != intent.getStringExtra(BackGroudService.PROBE_ALARM_DOWN_2)) {
						finishTimeToDao(BackGroudService.PROBE_ALARM_DOWN_2);
					}
					if (null != intent.getStringExtra(BackGroudService.PROBE_ALARM_DOWN_3)) {
						finishTimeToDao(BackGroudService.PROBE_ALARM_DOWN_3);
					}
					if (null != intent.getStringExtra(BackGroudService.PROBE_ALARM_DOWN_4)) {
						finishTimeToDao(BackGroudService.PROBE_ALARM_DOWN_4);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else if (BackGroudService.SENT_PROGRESS_VALUE.equals(action)) { //传递值的
				try {
					if (0 != intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_1, 0) && curr_time_no.equals(BackGroudService.PROBE_ALARM_DOWN_1)) {
						getDownData(curr_time_no,intent);
					} else if (0 != intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_2, 0) && curr_time_no.equals(BackGroudService.PROBE_ALARM_DOWN_2)) {
						getDownData(curr_time_no,intent);
					} else if (0 != intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_3, 0) && curr_time_no.equals(BackGroudService.PROBE_ALARM_DOWN_3)) {
						getDownData(curr_time_no,intent);
					} else if (0 != intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_4, 0) && curr_time_no.equals(BackGroudService.PROBE_ALARM_DOWN_4)) {
						getDownData(curr_time_no,intent);
					}
	
				} catch (Exception exp) {
					exp.printStackTrace();
				}
			} else if (BackGroudService.SENT_PROGRESS_VALUE_U.equals(action)) {
				try {
					if (0 != intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_1, 0) && curr_time_no.equals(BackGroudService.PROBE_ALARM_DOWN_1)) {
						getUpData(intent,curr_time_no);
					} else if (0 != intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_2, 0) && curr_time_no.equals(BackGroudService.PROBE_ALARM_DOWN_2)) {
						getUpData(intent,curr_time_no);
					} else if (0 != intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_3, 0) && curr_time_no.equals(BackGroudService.PROBE_ALARM_DOWN_3)) {
						getUpData(intent,curr_time_no);
					} else if (0 != intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_4, 0) && curr_time_no.equals(BackGroudService.PROBE_ALARM_DOWN_4)) {
						getUpData(intent,curr_time_no);
					}
				} catch (Exception exp) {
					exp.printStackTrace();
				}
			} else if (AlarmListActivaty.SENT_DELETE_VALUE.equals(action)) {
				try {
					if (BackGroudService.PROBE_ALARM_DOWN_1.equals(intent.getStringExtra(BackGroudService.PROBE_ALARM_DOWN_1)) && curr_time_no.equals(BackGroudService.PROBE_ALARM_DOWN_1)) {
						reSetUI();
					}else  if (BackGroudService.PROBE_ALARM_DOWN_2.equals(intent.getStringExtra(BackGroudService.PROBE_ALARM_DOWN_2)) && curr_time_no.equals(BackGroudService.PROBE_ALARM_DOWN_2)) {
						reSetUI();
					}else  if (BackGroudService.PROBE_ALARM_DOWN_3.equals(intent.getStringExtra(BackGroudService.PROBE_ALARM_DOWN_3)) && curr_time_no.equals(BackGroudService.PROBE_ALARM_DOWN_3)) {
						reSetUI();
					}else  if (BackGroudService.PROBE_ALARM_DOWN_4.equals(intent.getStringExtra(BackGroudService.PROBE_ALARM_DOWN_4)) && curr_time_no.equals(BackGroudService.PROBE_ALARM_DOWN_4)) {
						reSetUI();
					}
				} catch (Exception exp) {
					exp.printStackTrace();
				}
			} else {
				Log.e(TAG, "no action: " + action);
			}
		}
	};

	/**
	 * Order matters in onCreate. Both pages and all buttons must exist before initTimer, because
	 * it touches every view and button. The receiver is registered last, so no tick can arrive
	 * before the views are bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_times);
		app =  AppSession.getInstance();
		// Every probe key gets an AlarmInfo placeholder, so later lookups find an entry, such as
		// the total-time check in the countdown start button.
		if (DataTools.timeMaps.get(BackGroudService.PROBE_ALARM_DOWN_1) == null) {
			DataTools.timeMaps.put(BackGroudService.PROBE_ALARM_DOWN_1, new AlarmInfo());
		}
		if (DataTools.timeMaps.get(BackGroudService.PROBE_ALARM_DOWN_2) == null) {
			DataTools.timeMaps.put(BackGroudService.PROBE_ALARM_DOWN_2, new AlarmInfo());
		}
		if (DataTools.timeMaps.get(BackGroudService.PROBE_ALARM_DOWN_3) == null) {
			DataTools.timeMaps.put(BackGroudService.PROBE_ALARM_DOWN_3, new AlarmInfo());
		}
		if (DataTools.timeMaps.get(BackGroudService.PROBE_ALARM_DOWN_4) == null) {
			DataTools.timeMaps.put(BackGroudService.PROBE_ALARM_DOWN_4, new AlarmInfo());
		}
		// AppSession's countdown map. getDownData reads it again on every tick, so a replacement
		// made elsewhere is picked up.
		alarmDownMap = app.getAlarmDownMap();
		titleImage = (ImageView) findViewById(R.id.titleImage);
		// The "timer" key in this file holds at most one stored timer.
		sharedata = getSharedPreferences("setting", MODE_PRIVATE);
		// Home opens the alarm list activity without finishing this screen.
		home = (ImageButton)findViewById(R.id.home);
		home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(Times.this,AlarmListActivaty.class);
				startActivity(newIntent);
			}
		});
		// Both pages are inflated by hand and handed to the pager adapter below. Their child views
		// are therefore found on the inflated roots, not through the activity's findViewById.
		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.fragment_times, null);
		dbh = (TextView) view1.findViewById(R.id.bh);
		dbm = (TextView) view1.findViewById(R.id.bm);
		dbs = (TextView) view1.findViewById(R.id.bs);

		dsh = (TextView) view1.findViewById(R.id.sh);
		dsm = (TextView) view1.findViewById(R.id.sm);
		dss = (TextView) view1.findViewById(R.id.ss);
		
		pb = (ProgressBar) view1.findViewById(R.id.progressBar1);
		pb.setBackgroundColor(Color.GREEN);

		lltime = (LinearLayout) view1.findViewById(R.id.lltime);

		lltime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Each time the dialog opens, the six picked fields are reset to 0 and the pickers
				// start at 0. Pressing OK without moving a picker therefore writes 00:00:00, and
				// the start button then refuses with the set-time toast.
				final Dialog dlg = new Dialog(Times.this, R.style.MyDialog);
				dlg.setContentView(R.layout.settime_dialog);
				Window window = dlg.getWindow();
				window.setBackgroundDrawable(new BitmapDrawable());
				dlg.show();
				
				dbhi = 0;
				dshi = 0;
				dbmi = 0;
				dsmi = 0;
				dbsi = 0;
				dssi = 0;
				
				NumberPicker nph = (NumberPicker) dlg.findViewById(R.id.htime);
				NumberPicker npm = (NumberPicker) dlg.findViewById(R.id.mtime);
				NumberPicker nps = (NumberPicker) dlg.findViewById(R.id.stime);
				
				// The pickers and their inner text field lose focus and get no input type, so
				// values change only by scrolling and no keyboard opens. Child 1 of each picker is
				// taken to be that text field.
				nph.setFocusable(false);
				nph.setFocusableInTouchMode(false);
				npm.setFocusable(false);
				npm.setFocusableInTouchMode(false);
				nps.setFocusable(false);
				nps.setFocusableInTouchMode(false);
				((EditText)nph.getChildAt(1)).setInputType(InputType.TYPE_NULL);
				((EditText)npm.getChildAt(1)).setInputType(InputType.TYPE_NULL);
				((EditText)nps.getChildAt(1)).setInputType(InputType.TYPE_NULL);
				((EditText)nph.getChildAt(1)).setFocusable(false);
				((EditText)npm.getChildAt(1)).setFocusable(false);
				((EditText)nps.getChildAt(1)).setFocusable(false);
				((EditText)nph.getChildAt(1)).setOnFocusChangeListener(new OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
					}
				});
				// Hours range from 0 to 23, and minutes and seconds from 0 to 59. The largest
				// pick, 23:59:59, gives 86,399,000 ms, which is within the int range used by the
				// start button's arithmetic.
				nph.setMaxValue(23);
				nph.setMinValue(0);
				nph.setValue(0);
				nph.setOnValueChangedListener(new OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						// The listener fires only on a change, so a picker left unmoved keeps its
						// pair of fields at the 0 set when the dialog opened.
						if (oldVal != newVal) {
							dbhi = newVal;
							dshi = newVal;
						}
					}
				});
				nps.setEnabled(true);

				npm.setMaxValue(59);
				npm.setMinValue(0);
				npm.setValue(0);
				npm.setOnValueChangedListener(new OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						if (oldVal != newVal) {
							dbmi = newVal;
							dsmi = newVal;
						}
					}
				});
				npm.setEnabled(true);

				nps.setMaxValue(59);
				nps.setMinValue(0);
				nps.setValue(0);
				nps.setOnValueChangedListener(new OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {

						if (oldVal != newVal) {
							dbsi = newVal;
							dssi = newVal;
						}
					}
				});
				nps.setEnabled(true);

				Button ok = (Button) dlg.findViewById(R.id.okbutton);
				Button cancle = (Button) dlg.findViewById(R.id.cancelbutton);

				ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// OK copies the picked values to both the countdown digits and the total
						// digits, padded to two places: 5 becomes "05" and 12 stays "12". It
						// starts nothing; only the start button does that.
						if (dbhi < 10) {
							dbh.setText("0" + dbhi);
						} else {
							dbh.setText("" + dbhi);
						}
						if (dbmi < 10) {
							dbm.setText("0" + dbmi);
						} else {
							dbm.setText("" + dbmi);
						}
						if (dbsi < 10) {
							dbs.setText("0" + dbsi);
						} else {
							dbs.setText("" + dbsi);
						}
						if (dbhi < 10) {
							dsh.setText("0" + dbhi);
						} else {
							dsh.setText("" + dbhi);
						}
						if (dbmi < 10) {
							dsm.setText("0" + dbmi);
						} else {
							dsm.setText("" + dbmi);
						}
						if (dbsi < 10) {
							dss.setText("0" + dbsi);
						} else {
							dss.setText("" + dbsi);
						}
						dlg.cancel();
					}

				});

				cancle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel throws away any picker changes made in this dialog and takes the
						// values back from the shown time.
						dbhi = Integer.parseInt(dbh.getText().toString());
						dshi = Integer.parseInt(dsh.getText().toString());
						dbmi = Integer.parseInt(dbm.getText().toString());
						dsmi = Integer.parseInt(dsm.getText().toString());
						dbsi = Integer.parseInt(dbs.getText().toString());
						dssi = Integer.parseInt(dss.getText().toString());
						dlg.cancel();
					}

				});
			}
		});

		downStart = (ImageButton) view1.findViewById(R.id.start);
		downReset = (ImageButton) view1.findViewById(R.id.restart);

		downStart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Start/stop toggle for the countdown. If alarmService holds no countdown alarm
				// for the probe, isStart is cleared first. A countdown that finished or was
				// removed elsewhere is then treated as stopped, and this click starts a new one.
				AlarmInfo alarm = new AlarmInfo();
				AlarmInfo existAlarm = alarmService.getAlarmDownList().get(curr_time_no);
				if(existAlarm == null){
					isStart = false;
				}
				// Stop branch: the alarm is marked stopped and parked in timeMaps, the service
				// alarm is cancelled and the AppSession flag is set. The shown remaining time and
				// dbhi/dbmi/dbsi are left in place for a later resume. The countdown reset is
				// enabled and the count-up reset disabled.
				if(isStart){
					downReset.setEnabled(true);
					upReset.setEnabled(false);
					AlarmInfo news = alarmService.getAlarmDownList().get(curr_time_no);
					if (news != null) {
						news.setStop(true);
					}
					DataTools.timeMaps.put(curr_time_no, news);
					alarmService.cancleAlarmDown(curr_time_no);
					setTimeStop(curr_time_no, true);
					downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
					isStart = false;
					downReset.setBackgroundResource(R.drawable.bg_icon_restet_nor);
					isStopTimer = true;
					
					// The stored record keeps its started, type, total and set-time fields. The
					// probe, stopped flag and shown time are rewritten, with the shown time taken
					// from whichever page matches the record's type.
					String value = sharedata.getString("timer", null);
					if(value!=null){
						String[] temps= value.split("-");
						boolean start = Boolean.valueOf(temps[1]);
						boolean type = Boolean.valueOf(temps[2]);
						String totalTime = temps[3];
						String time = temps[4];
						SharedPreferences.Editor editor = sharedata.edit();
						if(type){
							editor.putString("timer", curr_time_no+"-"+start+"-"+type+"-"+totalTime+"-"+time+"-"+isStopTimer+"-"+ubh.getText()+":"+ubm.getText()+":"+ubs.getText());
						}else{
							editor.putString("timer", curr_time_no+"-"+start+"-"+type+"-"+totalTime+"-"+time+"-"+isStopTimer+"-"+dbh.getText()+":"+dbm.getText()+":"+dbs.getText());
						}
						editor.commit();
					}
				}else {
					if (alarmService != null) {
						// A zero duration is refused with a toast, and nothing else changes.
						if(dbhi==0&&dbmi==0&&dbsi==0){
							Toast.makeText(Times.this, R.string.pleasSetupTime, Toast.LENGTH_LONG).show();
						}else{
							// Start branch: the stop flag is cleared and any previous countdown
							// for this probe is cancelled before the new alarm is added.
							setTimeStop(curr_time_no, false);
							alarmService.cancleAlarmDown(curr_time_no);
							changeTitleImage(curr_time_no, true);
							
							pb.setProgressDrawable(getResources()
									.getDrawable(R.drawable.alarmprogressbar));
							upReset.setBackgroundResource(R.drawable.bg_icon_restet_nor);
							downReset.setBackgroundResource(R.drawable.bg_icon_restet_down);
							lltime.setEnabled(false);
							downStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
							isStart = true;
							alarm.setProbeName(curr_time_no);
							// Duration in ms from the picked fields, computed in int. For example,
							// 0 h 5 min 30 s gives 5*60,000 + 30*1,000 = 330,000.
							time = dbhi * 60 * 60 * 1000 + dbmi * 60 * 1000
									+ dbsi * 1000;
							String[] temp = new String[3];
							AlarmInfo info = DataTools.timeMaps.get(curr_time_no);
							// The total drives the progress bar. When resuming after a pause, or
							// when the stored total is larger than the picked time, the total
							// digits stay the total. For example, with 00:10:00 set and a pause at
							// 00:04:00, the alarm gets timeNum 240,000 and total 600,000, so the
							// bar resumes at 60%. Otherwise the picked time is the total.
							if(isStopTimer){
								temp[0] = dsh.getText().toString();
								temp[1] = dsm.getText().toString();
								temp[2] = dss.getText().toString();
								alarm.setTatalTimeNum(Integer.parseInt(dsh.getText()
										.toString())
										* 60
										* 60
										* 1000
										+ Integer.parseInt(dsm.getText().toString())
										* 60
										* 1000
										+ Integer.parseInt(dss.getText().toString())
										* 1000);
 							} else if(info!=null&&info.getTatalTimeNum() > dbhi*3600*1000+dbmi*60*1000+dbsi*1000){
								temp[0] = dsh.getText().toString();
								temp[1] = dsm.getText().toString();
								temp[2] = dss.getText().toString();
								alarm.setTatalTimeNum(Integer.parseInt(dsh.getText()
										.toString())
										* 60
										* 60
										* 1000
										+ Integer.parseInt(dsm.getText().toString())
										* 60
										* 1000
										+ Integer.parseInt(dss.getText().toString())
										* 1000);
							}else{
								temp[0]= dbhi+"";
								temp[1]= dbmi+"";
								temp[2]= dbsi+"";
								alarm.setTatalTimeNum(dbhi*60*60*1000+dbmi*60*1000+dbsi*1000);
							}
							// timeShow holds the set time as text. setItem_image_type is false
							// here and true in the count-up start, the same split as the record's
							// type field.
							alarm.setTimeShow(temp);
							alarm.setTimeNum(time);
							alarm.setItem_image_title(true);
							alarm.setItem_image_type(false);
							alarmService.addAlarmDown(alarm);
							DataTools.timeMaps.put(curr_time_no, alarm);
							
							// Starting a countdown cancels the probe's count-up and zeroes its
							// page, so one probe runs one mode at a time from this screen.
							alarmService.cancleAlarmUp(curr_time_no);
							alarmUpMap.remove(curr_time_no);
							ubs.setText("00");
							ubh.setText("00");
							ubm.setText("00");
							uTime = 0;
							isupStart = false;
							upStart
									.setBackgroundResource(R.drawable.bg_icon_start_nor);
							
							// The new record is the probe key followed by
							// -true-false-330000-0:5:30-false-00:00:00 for a fresh 5:30 pick, or
							// -true-false-600000-00:10:00-false-00:00:00 when resuming the example
							// above. There is a single "timer" key, so starting any probe replaces
							// another probe's record.
							SharedPreferences.Editor editor = sharedata.edit();
							editor.putString("timer", curr_time_no+"-true-false-"+alarm.getTatalTimeNum()+"-"+temp[0]+":"+temp[1]+":"+temp[2]+"-false-00:00:00");
							editor.commit();
							isStopTimer = false;
							upReset.setEnabled(false);
						}
					}
				}
			}
		});

		downReset.setOnClickListener(new  OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Reset acts only when the countdown is not running or is paused. It cancels the
				// alarm, blanks the timeMaps entry, sets the stop flag, zeroes both digit rows and
				// the bar, and enables the time area again.
				if (!isStart || getTimeStop(curr_time_no)) {
					upReset.setEnabled(true);
					alarmService.cancleAlarmDown(curr_time_no);
					DataTools.timeMaps.put(curr_time_no, new AlarmInfo());
					isStopTimer = false;
					setTimeStop(curr_time_no, true);
					// The title icon is dimmed only when no count-up runs and the stored record,
					// if there is one, is of countdown type. An active count-up therefore keeps
					// the icon lit.
					if(!isupStart&&isDown()){
						changeTitleImage(curr_time_no, false);
					}
					downStart
							.setBackgroundResource(R.drawable.bg_icon_start_nor);
					isStart = false;
					dbh.setText("00");
					dbm.setText("00");
					dbs.setText("00");
					dsh.setText("00");
					dsm.setText("00");
					dss.setText("00");

					dbhi = 0;
					dbmi = 0;
					dbsi = 0;
	
					pb.setProgress(0);
					pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbar));
					lltime.setEnabled(true);
					// Unlike the count-up reset, this removes the record whichever probe it
					// belongs to.
					SharedPreferences.Editor editor = sharedata.edit();
					editor.remove("timer");
					editor.commit();
				}
			}
		});

		View view2 = mLi.inflate(R.layout.fragment_times1, null);
		// The count-up digits get a font loaded from the app assets. The countdown digits are not
		// given one here.
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/dismay.ttf");
		
		ubh = (TextView) view2.findViewById(R.id.bh);
		ubm = (TextView) view2.findViewById(R.id.bm);
		ubs = (TextView) view2.findViewById(R.id.bs);
		ubh.setTypeface(face);
		ubm.setTypeface(face);
		ubs.setTypeface(face);

		upStart = (ImageButton) view2.findViewById(R.id.start);

		upStart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Start/stop toggle for the count-up. Its running state comes from whether
				// alarmService holds a count-up alarm for the probe. Every click disables the
				// countdown reset.
				AlarmInfo existAlarm = alarmService.getAlarmUpList().get(curr_time_no);
				if(existAlarm == null){
					isupStart = false;
				}else{
					isupStart = true;
				}
				downReset.setEnabled(false);
				if (isupStart) {
					upStart.setEnabled(true);
					upReset.setEnabled(true);
					AlarmInfo news = alarmService.getAlarmUpList().get(curr_time_no);
					if (news != null) {
						news.setStop(true);
					}
					// Stop branch: the stop flag is set, both alarm kinds are cancelled, and uTime
					// is loaded from the elapsed ms that getUpData last saved for the probe, so
					// the next start continues from there.
					setTimeStop(curr_time_no, true);
					alarmService.cancleAlarmDown(curr_time_no);
					upStart
							.setBackgroundResource(R.drawable.bg_icon_start_nor);//关闭计时，变回绿色
					isupStart = false;
					alarmService.cancleAlarmUp(curr_time_no);
					uTime = getUpBeforTime(curr_time_no);
					Log.i(TAG, curr_time_no+" suTime:"+uTime);
					Log.i(TAG, curr_time_no+" DataTools.uTimeTemp1:"+DataTools.uTimeTemp1);
					Log.i(TAG, curr_time_no+" DataTools.uTimeTemp2:"+DataTools.uTimeTemp2);
					Log.i(TAG, curr_time_no+" DataTools.uTimeTemp3:"+DataTools.uTimeTemp3);
					Log.i(TAG, curr_time_no+" DataTools.uTimeTemp4:"+DataTools.uTimeTemp4);
					upReset
							.setBackgroundResource(R.drawable.bg_icon_restet_nor);
					lltime.setEnabled(true);
					isStopTimer = true;
					// Same record rewrite as the countdown stop. The shown time comes from the
					// page that matches the record's type.
					String value = sharedata.getString("timer", null);
					if(value!=null){
						String[] temps= value.split("-");
						boolean start = Boolean.valueOf(temps[1]);
						boolean type = Boolean.valueOf(temps[2]);
						String totalTime = temps[3];
						String time = temps[4];
						SharedPreferences.Editor editor = sharedata.edit();
						if(type){
							editor.putString("timer", curr_time_no+"-"+start+"-"+type+"-"+totalTime+"-"+time+"-"+isStopTimer+"-"+ubh.getText()+":"+ubm.getText()+":"+ubs.getText());
						}else{
							editor.putString("timer", curr_time_no+"-"+start+"-"+type+"-"+totalTime+"-"+time+"-"+isStopTimer+"-"+dbh.getText()+":"+dbm.getText()+":"+dbs.getText());
						}
						editor.commit();
					}
				} else {
					
					// Start branch: the new alarm's timeNum is now minus the elapsed ms already
					// counted, and its total is that elapsed value. For example, after a pause at
					// 90 s, uTime is 90,000 and the stamp sits 90,000 ms before now. A tick
					// carrying the current time then yields 90,000 in getUpData, continuing from
					// 1:30.
					upReset.setBackgroundResource(R.drawable.bg_icon_restet_down);
					downReset.setBackgroundResource(R.drawable.bg_icon_restet_nor);
					changeTitleImage(curr_time_no, true);
					setTimeStop(curr_time_no, false);
					
					if (alarmService != null) {
						alarmService.cancleAlarmUp(curr_time_no);
						upStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
						isupStart = true;
						AlarmInfo alarm = new AlarmInfo();
						alarm.setProbeName(curr_time_no);
						long temp = System.currentTimeMillis();
						uTime = getUpBeforTime(curr_time_no);
						alarm.setTimeNum(temp - uTime);
						alarm.setTatalTimeNum(uTime);
						Log.i(TAG, curr_time_no+" uTime:"+uTime);
						Log.i(TAG, curr_time_no+" sDataTools.uTimeTemp1:"+DataTools.uTimeTemp1);
						Log.i(TAG, curr_time_no+" sDataTools.uTimeTemp2:"+DataTools.uTimeTemp2);
						Log.i(TAG, curr_time_no+" sDataTools.uTimeTemp3:"+DataTools.uTimeTemp3);
						Log.i(TAG, curr_time_no+" sDataTools.uTimeTemp4:"+DataTools.uTimeTemp4);
						alarm.setItem_image_title(true);
						alarm.setItem_image_type(true);
						alarmService.addAlarmUp(alarm);
						isStopTimer = false;

						// Starting a count-up cancels the probe's countdown and zeroes its page
						// and picked fields, the counterpart of the countdown start.
						alarmService.cancleAlarmDown(curr_time_no);
						alarmDownMap.remove(curr_time_no);
						dbs.setText("00");
						dbh.setText("00");
						dbm.setText("00");
						dss.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						isStart = false;

						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						// timeMaps gets whatever the service now holds as the up alarm for this
						// probe.
						DataTools.timeMaps.put(curr_time_no, alarmService.getAlarmUpList().get(curr_time_no));
						
						// The record is the probe key followed by -true-true-, then the elapsed
						// ms, then -00:00:00-false-00:00:00. A fresh count-up writes 0 as its
						// total.
						SharedPreferences.Editor editor = sharedata.edit();
						editor.putString("timer", curr_time_no+"-true-true-"+alarm.getTatalTimeNum()+"-"+"00:00:00"+"-false-00:00:00");
						editor.commit();
					}
				}
			}
		});

		upReset = (ImageButton) view2.findViewById(R.id.restart);

		upReset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {//重置时间
	
				// Reset acts only when the count-up is not running or is paused. Unlike the
				// countdown reset, it clears the stop flag, zeroes the saved elapsed time through
				// clearTime, blanks the timeMaps entry through clearUpMap, and removes the record
				// only if it belongs to this probe.
				if (!isupStart || getTimeStop(curr_time_no)) {
					alarmService.cancleAlarmUp(curr_time_no);
					upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
					// The icon is dimmed only when no countdown runs and a count-up record is
					// stored, because isDown is false only for a record whose type field is true.
					if(!isStart && !isDown()){
						changeTitleImage(curr_time_no, false);
					}
					setTimeStop(curr_time_no, false);
					isupStart = false;
					ubh.setText("00");
					ubm.setText("00");
					ubs.setText("00");
					uTime = 0;
					clearTime(curr_time_no);//恢复记录上升时间的变量
					lltime.setEnabled(true);
					pb.setProgressDrawable(getResources()
							.getDrawable(R.drawable.alarmprogressbar));

					isStopTimer = false;
					clearUpMap(curr_time_no);
					String value = sharedata.getString("timer", null);
					if(value!=null){
						String[] temps = value.split("-");
						String title = temps[0];
						if(title.equals(curr_time_no)){
							SharedPreferences.Editor editor = sharedata.edit();
							editor.remove("timer");
							editor.commit();
						}
					}
					
					downReset.setEnabled(true);
				}
			}
		});

		// Page 0 is the countdown and page 1 the count-up. onNewIntent and initTimer pick the page
		// from the record's type with setCurrentItem.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		final ArrayList<String> titles = new ArrayList<String>();
		titles.add("①");
		titles.add("②");
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// Each page's View is its own key object, so isViewFromObject compares by identity. The
		// View-taking overloads add and remove the already inflated views instead of creating new
		// ones.
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			@Override
			public int getCount() {
				return views.size() ;
			}
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles.get(position);//屏幕名
			}
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position) ;
			}
		};
		mViewPager.setAdapter(mPagerAdapter);
		
		initMenu(BottomMune.times);//菜单按钮相应事件初始化
		// The activity adds itself to list here, and onDestroy removes it again.
		list.add(this);
		// The screen is restored from the stored record before the receiver is registered, so
		// restored digits are in place before the first tick.
		initTimer();
		// Registered once here; onDestroy unregisters it.
		registerReceiver(hGattUpdateReceiver, makeAlarmFilter());
	}
	
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume()");
		super.onResume();
	}

	/**
	 * Switches to the probe named by the "no" extra and rebuilds both pages from the start, type,
	 * totaltime, time and itemTime extras. An intent without "no" changes nothing. The record is
	 * written from the extras first, so onStop and later clicks see the new probe.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i(TAG, "onNewIntent()");
		if(intent.getExtras() != null && intent.getExtras().getString("no") != null){
			downStart.setEnabled(true);
			upReset.setEnabled(true);
			String title = intent.getExtras().getString("no");
			boolean start = intent.getExtras().getBoolean("start");
			boolean type = intent.getExtras().getBoolean("type");
			String totalTime = intent.getExtras().getString("totaltime");
			String time = intent.getExtras().getString("time");
			intent.getExtras().getLong("curTime");
			intent.getExtras().getLong("timeNum");
			curr_time_no = title;
			// isStop is read after curr_time_no has switched, so it is the new probe's AppSession
			// flag.
			boolean isStop = getTimeStop(curr_time_no);
			pb.setBackgroundColor(Color.GREEN);
			String itemTime = intent.getExtras().getString("itemTime");
			SharedPreferences.Editor editor = sharedata.edit();
			editor.putString("timer", title+"-"+start+"-"+type+"-"+totalTime+"-"+time+"-"+isStop+"-"+itemTime);
			editor.commit();
			String[] temp;
			// itemTime is the shown time as H:M:S. Each part is padded to two digits, so "0:4:0"
			// shows 00 04 00. For a countdown the parts also load dbhi/dbmi/dbsi.
			if(itemTime != null&&!type){
				temp = itemTime.split(":");
				if(temp[0].length()<2){
					dbh.setText("0"+temp[0]);
					dbhi = Integer.parseInt(temp[0]);
				}else{
					dbh.setText(temp[0]);
					dbhi = Integer.parseInt(temp[0]);
				}
				if(temp[1].length()<2){
					dbm.setText("0"+temp[1]);
					dbmi = Integer.parseInt(temp[1]);
				}else{
					dbm.setText(temp[1]);
					dbmi = Integer.parseInt(temp[1]);
				}
				if(temp[2].length()<2){
					dbs.setText("0"+temp[2]);
					dbsi = Integer.parseInt(temp[2]);
				}else{
					dbs.setText(temp[2]);
					dbsi = Integer.parseInt(temp[2]);
				}
			}
			
			if(itemTime != null&&type){
				temp = itemTime.split(":");
				if(temp[0].length()<2){
					ubh.setText("0"+temp[0]);
				}else{
					ubh.setText(temp[0]);
				}
				if(temp[1].length()<2){
					ubm.setText("0"+temp[1]);
				}else{
					ubm.setText(temp[1]);
				}
				if(temp[2].length()<2){
					ubs.setText("0"+temp[2]);
				}else{
					ubs.setText(temp[2]);
				}
			}
			
			// The set time fills the total digits and the dshi/dsmi/dssi fields only for a
			// countdown.
			if(time != null && !type ){
				temp = time.split(":");
				if(temp[0].length()<2){
					dsh.setText("0"+temp[0]);
					dshi = Integer.parseInt(temp[0]);
				}else{
					dsh.setText(temp[0]);
					dshi = Integer.parseInt(temp[0]);
				}
				if(temp[1].length()<2){
					dsm.setText("0"+temp[1]);
					dsmi = Integer.parseInt(temp[1]);
				}else{
					dsm.setText(temp[1]);
					dsmi = Integer.parseInt(temp[1]);
				}
				if(temp[2].length()<2){
					dss.setText("0"+temp[2]);
					dssi = Integer.parseInt(temp[2]);
				}else{
					dss.setText(temp[2]);
					dssi = Integer.parseInt(temp[2]);
				}
			}
	
			// The four probe branches follow one pattern. type picks the page. A record that was
			// not started zeroes both pages and shows the dim icon. A started one lights the icon,
			// zeroes the other mode's page, and shows stop or start images according to the
			// AppSession stop flag.
			if(title.equals(BackGroudService.PROBE_ALARM_DOWN_1)){
				curr_time_no = BackGroudService.PROBE_ALARM_DOWN_1;
				if(type){
					mViewPager.setCurrentItem(1);
					if(!start){
						changeTitleImage(curr_time_no, false);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isStart = false;
						isupStart = false;
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						lltime.setEnabled(true);
					}else{
						changeTitleImage(curr_time_no, true);
						isStart = false;
						isupStart = true;
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						if(isStop){
							upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
							upReset.setBackgroundResource(R.drawable.bg_icon_restet_nor);
						}else{
							upStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
							upReset.setBackgroundResource(R.drawable.bg_icon_restet_down);
						}
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						lltime.setEnabled(true);
					}
				}else{
					mViewPager.setCurrentItem(0);
					if(!start){
						changeTitleImage(curr_time_no, false);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isupStart = false;
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						isStart = false;
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isStart = false;
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						// For a countdown that was not started, the plain bar drawable is restored
						// only when no total was passed.
						if (totalTime == null) {
							pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbar));
						}
						lltime.setEnabled(true);
					}else{
						changeTitleImage(curr_time_no, true);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isupStart = false;
						isStart = true;
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbar));
						lltime.setEnabled(false);
						if(isStop){
							downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
							downReset.setBackgroundResource(R.drawable.bg_icon_restet_nor);
						}else{
							downStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
							downReset.setBackgroundResource(R.drawable.bg_icon_restet_down);
						}
					}
				}
			}else if(title.equals(BackGroudService.PROBE_ALARM_DOWN_2)){
				curr_time_no = BackGroudService.PROBE_ALARM_DOWN_2;
				if(type){
					mViewPager.setCurrentItem(1);
					if(!start){
						changeTitleImage(curr_time_no, false);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isupStart = false;
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isStart = false;
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						isStart = false;
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isStart = false;
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						lltime.setEnabled(true);
					}else{
						changeTitleImage(curr_time_no, true);
						isStart = false;
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isStart = false;
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						lltime.setEnabled(true);
						if(isStop){
							upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
							upReset.setBackgroundResource(R.drawable.bg_icon_restet_nor);
						}else{
							upStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
							upReset.setBackgroundResource(R.drawable.bg_icon_restet_down);
						}
					}
				}else{
					mViewPager.setCurrentItem(0);
					if(!start){
						changeTitleImage(curr_time_no, false);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isupStart = false;
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						isStart = false;
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isStart = false;
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						if (totalTime == null) {
							pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbar));
						}
						lltime.setEnabled(true);
					}else{
						changeTitleImage(curr_time_no, true);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isupStart = false;
						isStart = true;
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						lltime.setEnabled(false);
						if (totalTime == null) {
							pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbar));
						}
						if(isStop){
							downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
							downReset.setBackgroundResource(R.drawable.bg_icon_restet_nor);
						}else{
							downStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
							downReset.setBackgroundResource(R.drawable.bg_icon_restet_down);
						}
					}
				}
			}else if(title.equals(BackGroudService.PROBE_ALARM_DOWN_3)){
				curr_time_no = BackGroudService.PROBE_ALARM_DOWN_3;
				if(type){
					mViewPager.setCurrentItem(1);
					if(!start){
						changeTitleImage(curr_time_no, false);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isupStart = false;
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isStart = false;
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						isStart = false;
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isStart = false;
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						lltime.setEnabled(true);
					}else{
						titleImage.setBackgroundResource(R.drawable.icon_03_blue);
						isStart = false;
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isStart = false;
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						lltime.setEnabled(true);
						if(isStop){
							upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
							upReset.setBackgroundResource(R.drawable.bg_icon_restet_nor);
						}else{
							upStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
							upReset.setBackgroundResource(R.drawable.bg_icon_restet_down);
						}
					}
				}else{
					mViewPager.setCurrentItem(0);
					if(!start){
						titleImage.setBackgroundResource(R.drawable.icon_03);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isupStart = false;
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						isStart = false;
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isStart = false;
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						if (totalTime == null) {
							pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbar));
						}
						lltime.setEnabled(true);
					}else{
						titleImage.setBackgroundResource(R.drawable.icon_03_blue);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isupStart = false;
						isStart = true;
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						if (totalTime == null) {
							pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbar));
						}
						if(isStop){
							downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
							downReset.setBackgroundResource(R.drawable.bg_icon_restet_nor);
						}else{
							downStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
							downReset.setBackgroundResource(R.drawable.bg_icon_restet_down);
						}
						lltime.setEnabled(false);
					}
				}
			}else if(title.equals(BackGroudService.PROBE_ALARM_DOWN_4)){
				curr_time_no = BackGroudService.PROBE_ALARM_DOWN_4;
				if(type){
					mViewPager.setCurrentItem(1);
					if(!start){
						titleImage.setBackgroundResource(R.drawable.icon_04);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isupStart = false;
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isStart = false;
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						isStart = false;
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isStart = false;
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						lltime.setEnabled(true);
					}else{
						titleImage.setBackgroundResource(R.drawable.icon_04_blue);
						isStart = false;
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isStart = false;
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						lltime.setEnabled(true);
						if(isStop){
							upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
							upReset.setBackgroundResource(R.drawable.bg_icon_restet_nor);
						}else{
							upStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
							upReset.setBackgroundResource(R.drawable.bg_icon_restet_down);
						}
					}
				}else{
					mViewPager.setCurrentItem(0);
					if(!start){
						titleImage.setBackgroundResource(R.drawable.icon_04);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isupStart = false;
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						isStart = false;
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isStart = false;
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						if (totalTime == null) {
							pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbar));
						}
						lltime.setEnabled(true);
					}else{
						titleImage.setBackgroundResource(R.drawable.icon_04_blue);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isupStart = false;
						isStart = true;
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						if (totalTime == null) {
							pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbar));
						}
						if(isStop){
							downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
							downReset.setBackgroundResource(R.drawable.bg_icon_restet_nor);
						}else{
							downStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
							downReset.setBackgroundResource(R.drawable.bg_icon_restet_down);
						}
						lltime.setEnabled(false);
					}
				}
			}
			// Afterwards, a paused record clears the running flag of its mode. For a paused
			// countdown the bar is set from the shown remaining time. For example, total "600000"
			// and itemTime "0:4:0" give 240,000 ms left and (600,000 - 240,000) / 600,000 * 100 =
			// 60.
			if(type && isStop){
				isupStart = false;
			}
			if(!type && isStop){
				isStart = false;
				String shenYu = itemTime;
				if(shenYu!=null){
					String[] shenYuTime = shenYu.split(":");
					if(shenYu!=null){
						int ps = Integer.parseInt(shenYuTime[0])*3600*1000+Integer.parseInt(shenYuTime[1])*60*1000+Integer.parseInt(shenYuTime[2])*1000;
						if(totalTime!=null){
							Double dtotalTime = Double.valueOf(totalTime);
							Double dtime = Double.valueOf(ps);
							Double result = ((dtotalTime-dtime)/dtotalTime)*100;
							// Max is set to 100 so that the computed value reads as a percentage.
							pb.setMax(100); 
							pb.setProgress (result.intValue());
						}
					}
				}
			}
		}
	}

	@Override
	protected void onStart() {
		Log.i(TAG, "onStart()");
		super.onStart();
	}

	/**
	 * The shown probe is saved to DataTools.exitTimePorbe so initTimer can reopen it when no
	 * record is stored. The receiver registered in onCreate is released here.
	 */
	@Override
	public void onDestroy() {
		DataTools.exitTimePorbe = curr_time_no;
		list.remove(this);
		Log.i(TAG, "onDestroy()");
		unregisterReceiver(hGattUpdateReceiver);
		super.onDestroy();
	}

	/**
	 * The record is refreshed before the screen leaves. The probe becomes the shown probe, the
	 * stopped field takes the AppSession flag, and the last field takes the digits of the page
	 * matching the record's type. The started, type, total and set-time fields are kept.
	 */
	@Override
	public void onStop() {

		Log.i(TAG, "onStop()");
		String value = sharedata.getString("timer", null);
		if(value!=null){
			String[] temps= value.split("-");
			boolean start = Boolean.valueOf(temps[1]);
			boolean type = Boolean.valueOf(temps[2]);
			String totalTime = temps[3];
			String time = temps[4];
			String s = temps[5];
			SharedPreferences.Editor editor = sharedata.edit();
			if(type){
				editor.putString("timer", curr_time_no+"-"+start+"-"+type+"-"+totalTime+"-"+time+"-"+getTimeStop(curr_time_no)+"-"+ubh.getText()+":"+ubm.getText()+":"+ubs.getText());
			}else{
				editor.putString("timer", curr_time_no+"-"+start+"-"+type+"-"+totalTime+"-"+time+"-"+getTimeStop(curr_time_no)+"-"+dbh.getText()+":"+dbm.getText()+":"+dbs.getText());
			}
			editor.commit();
		}
		super.onStop();
	}
	
	/**
	 * Lists the four actions the receiver handles. Any other action that reaches it is only
	 * logged.
	 */
	private IntentFilter makeAlarmFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BackGroudService.SENT_PROGRESS_VALUE);
		intentFilter.addAction(BackGroudService.SENT_PROGRESS_FINISH);
		intentFilter.addAction(BackGroudService.SENT_PROGRESS_VALUE_U);
		intentFilter.addAction(AlarmListActivaty.SENT_DELETE_VALUE);

		return intentFilter;
	}
	
	/**
	 * 当报警器取消是，把时间也应该变成未启动之前
	 * 不需要操作DB
	 */
	protected void reSetUI() {
		// Combines both resets for the shown probe after its alarm is deleted from the list. The
		// count-up digits, saved elapsed time and timeMaps entry are cleared, the countdown
		// digits, picked fields and bar are zeroed, and the record is removed only if it is this
		// probe's. No alarmService call is made here.
		upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
		changeTitleImage(curr_time_no, false);
		isupStart = false;
		ubh.setText("00");
		ubm.setText("00");
		ubs.setText("00");
		uTime = 0;
		clearTime(curr_time_no);
		isStopTimer = false;
		clearUpMap(curr_time_no);
		String value = sharedata.getString("timer", null);
		if(value!=null){
			String[] temps = value.split("-");
			String title = temps[0];
			if(title.equals(curr_time_no)){
				SharedPreferences.Editor editor = sharedata.edit();
				editor.remove("timer");
				editor.commit();
			}
		}
		
		isStopTimer = false;
		changeTitleImage(curr_time_no, false);
		downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
		isStart = false;
		dbh.setText("00");
		dbm.setText("00");
		dbs.setText("00");
		dsh.setText("00");
		dsm.setText("00");
		dss.setText("00");

		dbhi = 0;
		dbmi = 0;
		dbsi = 0;

		pb.setProgress(0);
		pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbar));
		lltime.setEnabled(true);
		
	}

	/**
	 * Rebuilds the screen from the stored record, split on "-" into seven fields. With no record,
	 * it opens the probe last shown at onDestroy with a blank countdown.
	 */
	private void initTimer(){
		String value = sharedata.getString("timer", null);
		Log.e(TAG, "initTimer sharedata"+value);
		if(value!=null){
			String[] temps= value.split("-");
			String title = temps[0];
			boolean start = Boolean.valueOf(temps[1]);
			boolean type = Boolean.valueOf(temps[2]);
			String totalTime = temps[3];
			String time = temps[4];
			boolean isStop = Boolean.valueOf(temps[5]);
			String shenYu = temps[6];
			// shenYu, the last field, is the shown time as H:M:S. It is used below to restore the
			// digits of a paused timer.
			String[] shenYuTime = shenYu.split(":");
			// A stored record means a timer was started in that mode. The type field decides which
			// running flag is true and which reset button is enabled.
			if(type){
				isupStart = true;
				isStart = false;
				downReset.setEnabled(false);
				upReset.setEnabled(true);
			}else{
				isupStart = false;
				isStart = true;
				downReset.setEnabled(true);
				upReset.setEnabled(false);
			}
			// The set-time field fills the total digits first, so "0:10:0" shows 00 10 00. The
			// branches below zero them again except for a started countdown.
			if(time != null){
				String[] temp = time.split(":");
				if(temp[0].length()<2){
					dsh.setText("0"+temp[0]);
				}else{
					dsh.setText(temp[0]);
				}
				if(temp[1].length()<2){
					dsm.setText("0"+temp[1]);
				}else{
					dsm.setText(temp[1]);
				}
				if(temp[2].length()<2){
					dss.setText("0"+temp[2]);
				}else{
					dss.setText(temp[2]);
				}
			}
			// Same per-probe pattern as onNewIntent, but without stop flags. type picks the page.
			// A record that was not started zeroes both pages with a dim icon. A started one
			// lights the icon, zeroes the other mode's page and shows the running images. The stop
			// flags are applied afterwards.
			if(title.equals(BackGroudService.PROBE_ALARM_DOWN_1)){
				curr_time_no = BackGroudService.PROBE_ALARM_DOWN_1;
				if(type){
					mViewPager.setCurrentItem(1);
					if(!start){
						titleImage.setBackgroundResource(R.drawable.icon_01);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						lltime.setEnabled(true);
					}else{
						titleImage.setBackgroundResource(R.drawable.icon_01_blue);
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						upStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						lltime.setEnabled(true);
						upStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
						upReset.setBackgroundResource(R.drawable.bg_icon_restet_down);
					}
				}else{
					mViewPager.setCurrentItem(0);
					if(!start){
						titleImage.setBackgroundResource(R.drawable.icon_01);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isStart = false;
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						if (totalTime == null) {
							pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbar));
						}
						lltime.setEnabled(true);
					}else{
						titleImage.setBackgroundResource(R.drawable.icon_01_blue);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbar));
						lltime.setEnabled(false);
						downStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
						downReset.setBackgroundResource(R.drawable.bg_icon_restet_down);
					}
				}
			}else if(title.equals(BackGroudService.PROBE_ALARM_DOWN_2)){
				curr_time_no = BackGroudService.PROBE_ALARM_DOWN_2;
				if(type){
					mViewPager.setCurrentItem(1);
					if(!start){
						titleImage.setBackgroundResource(R.drawable.icon_02);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						lltime.setEnabled(true);
					}else{
						titleImage.setBackgroundResource(R.drawable.icon_02_blue);
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						upStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						lltime.setEnabled(true);
						upStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
						upReset.setBackgroundResource(R.drawable.bg_icon_restet_down);
					}
				}else{
					mViewPager.setCurrentItem(0);
					if(!start){
						titleImage.setBackgroundResource(R.drawable.icon_02);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isStart = false;
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						if (totalTime == null) {
							pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbar));
						}
						lltime.setEnabled(true);
					}else{
						titleImage.setBackgroundResource(R.drawable.icon_02_blue);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbar));
						lltime.setEnabled(false);
						downStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
						downReset.setBackgroundResource(R.drawable.bg_icon_restet_down);
					}
				}
			}else if(title.equals(BackGroudService.PROBE_ALARM_DOWN_3)){
				curr_time_no = BackGroudService.PROBE_ALARM_DOWN_3;
				if(type){
					mViewPager.setCurrentItem(1);
					if(!start){
						titleImage.setBackgroundResource(R.drawable.icon_03);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						lltime.setEnabled(true);
					}else{
						titleImage.setBackgroundResource(R.drawable.icon_03_blue);
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						upStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						lltime.setEnabled(true);
						upStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
						upReset.setBackgroundResource(R.drawable.bg_icon_restet_down);
					}
				}else{
					mViewPager.setCurrentItem(0);
					if(!start){
						titleImage.setBackgroundResource(R.drawable.icon_03);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isStart = false;
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						if (totalTime == null) {
							pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbar));
						}
						lltime.setEnabled(true);
					}else{
						titleImage.setBackgroundResource(R.drawable.icon_03_blue);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbar));
						lltime.setEnabled(false);
						downStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
						downReset.setBackgroundResource(R.drawable.bg_icon_restet_down);
					}
				}
			}else if(title.equals(BackGroudService.PROBE_ALARM_DOWN_4)){
				mViewPager.setCurrentItem(0);
				curr_time_no = BackGroudService.PROBE_ALARM_DOWN_4;
				if(type){
					mViewPager.setCurrentItem(1);
					if(!start){
						titleImage.setBackgroundResource(R.drawable.icon_04);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						lltime.setEnabled(true);
					}else{
						titleImage.setBackgroundResource(R.drawable.icon_04_blue);
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						upStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						lltime.setEnabled(true);
						upStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
						upReset.setBackgroundResource(R.drawable.bg_icon_restet_down);
					}
				}else{
					mViewPager.setCurrentItem(0);
					if(!start){
						titleImage.setBackgroundResource(R.drawable.icon_04);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						isStart = false;
						dbh.setText("00");
						dbm.setText("00");
						dbs.setText("00");
						dsh.setText("00");
						dsm.setText("00");
						dss.setText("00");
						dbhi = 0;
						dbmi = 0;
						dbsi = 0;
						pb.setProgress(0);
						if (totalTime == null) {
							pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbar));
						}
						lltime.setEnabled(true);
					}else{
						titleImage.setBackgroundResource(R.drawable.icon_04_blue);
						upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
						ubh.setText("00");
						ubm.setText("00");
						ubs.setText("00");
						uTime = 0;
						pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbar));
						lltime.setEnabled(false);
						downStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
						downReset.setBackgroundResource(R.drawable.bg_icon_restet_down);
					}
				}
			}
			// Paused count-up: the start image is shown and the digits are restored from the saved
			// shown time, so "1:2:5" becomes 01 02 05.
			if(type&&getTimeStop(curr_time_no)){
				upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
				upReset.setBackgroundResource(R.drawable.bg_icon_restet_nor);
				if(shenYu!=null){
					if(shenYuTime[0].length()<2){
						ubh.setText("0"+shenYuTime[0]);
					}else{
						ubh.setText(shenYuTime[0]);
					}
					if(shenYuTime[1].length()<2){
						ubm.setText("0"+shenYuTime[1]);
					}else{
						ubm.setText(shenYuTime[1]);
					}
					if(shenYuTime[2].length()<2){
						ubs.setText("0"+shenYuTime[2]);
					}else{
						ubs.setText(shenYuTime[2]);
					}
				}
			}
			// Running count-up: the stop image stays, and the next tick refreshes the digits.
			if(type&&!getTimeStop(curr_time_no)){
				upStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
				upReset.setBackgroundResource(R.drawable.bg_icon_restet_down);
			}
			// Paused countdown: the bar is set from the saved remaining time against the total, as
			// in onNewIntent. dbhi/dbmi/dbsi are loaded from it, so the start button resumes with
			// that remaining time.
			if(!type&&getTimeStop(curr_time_no)){
				downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
				downReset.setBackgroundResource(R.drawable.bg_icon_restet_nor);
				if(shenYu!=null){
					int ps = Integer.parseInt(shenYuTime[0])*3600*1000+Integer.parseInt(shenYuTime[1])*60*1000+Integer.parseInt(shenYuTime[2])*1000;
					if(totalTime!=null){
						Double dtotalTime = Double.valueOf(totalTime);
						Double dtime = Double.valueOf(ps);
						Double result = ((dtotalTime-dtime)/dtotalTime)*100;
						pb.setMax(100); 
						pb.setProgress (result.intValue());
					}
					if(shenYuTime[0].length()<2){
						dbh.setText("0"+shenYuTime[0]);
						dbhi = Integer.parseInt(shenYuTime[0]);
					}else{
						dbh.setText(shenYuTime[0]);
						dbhi = Integer.parseInt(shenYuTime[0]);
					}
					if(shenYuTime[1].length()<2){
						dbm.setText("0"+shenYuTime[1]);
						dbmi = Integer.parseInt(shenYuTime[1]);
					}else{
						dbm.setText(shenYuTime[1]);
						dbmi = Integer.parseInt(shenYuTime[1]);
					}
					if(shenYuTime[2].length()<2){
						dbs.setText("0"+shenYuTime[2]);
						dbsi = Integer.parseInt(shenYuTime[2]);
					}else{
						dbs.setText(shenYuTime[2]);
						dbsi = Integer.parseInt(shenYuTime[2]);
					}
				}
			}
			// Running countdown: the stop and pressed-reset images are shown.
			if(start && !type && !getTimeStop(curr_time_no)){
				downStart.setBackgroundResource(R.drawable.bg_icon_stop_nor);
				downReset.setBackgroundResource(R.drawable.bg_icon_restet_down);
			}
			
		}else{
			// No record: opens the probe saved in exitTimePorbe with a dim icon and a zero
			// countdown. time is still 0 here, so the bar's max and progress are both 0.
			changeTitleImage(DataTools.exitTimePorbe, false);
			curr_time_no = DataTools.exitTimePorbe;
			lltime.setEnabled(true);
			downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
			downReset.setBackgroundResource(R.drawable.bg_icon_restet_nor);
			dbh.setText("00");
			dbm.setText("00");
			dbs.setText("00");
			dbhi = 0;
			dbmi = 0;
			dbsi = 0;
			pb.setMax((int)time);
			pb.setProgress((int)time);
		}
	}
	
	/**
	 * Maps each of the four probe keys to its icon, using the blue version when isLight is true.
	 * Any other name leaves the icon as it is.
	 */
	private void changeTitleImage(String name,boolean isLight){
		if(name.equals(BackGroudService.PROBE_ALARM_DOWN_1)){
			if(isLight){
				titleImage.setBackgroundResource(R.drawable.icon_01_blue);
			}else{
				titleImage.setBackgroundResource(R.drawable.icon_01);
			}
			
		}else if(name.equals(BackGroudService.PROBE_ALARM_DOWN_2)){
			if(isLight){
				titleImage.setBackgroundResource(R.drawable.icon_02_blue);
			}else{
				titleImage.setBackgroundResource(R.drawable.icon_02);
			}
		}else if(name.equals(BackGroudService.PROBE_ALARM_DOWN_3)){
			if(isLight){
				titleImage.setBackgroundResource(R.drawable.icon_03_blue);
			}else{
				titleImage.setBackgroundResource(R.drawable.icon_03);
			}
		}else if(name.equals(BackGroudService.PROBE_ALARM_DOWN_4)){
			if(isLight){
				titleImage.setBackgroundResource(R.drawable.icon_04_blue);
			}else{
				titleImage.setBackgroundResource(R.drawable.icon_04);
			}
		}
	}
	
	/**
	 * Replaces the probe's timeMaps entry with a blank AlarmInfo. Names outside the four keys
	 * change nothing.
	 */
	private void clearUpMap(String name){
		if(name.equals(BackGroudService.PROBE_ALARM_DOWN_1)){
			DataTools.timeMaps.put(BackGroudService.PROBE_ALARM_DOWN_1, new AlarmInfo());
		}else if(name.equals(BackGroudService.PROBE_ALARM_DOWN_2)){
			DataTools.timeMaps.put(BackGroudService.PROBE_ALARM_DOWN_2, new AlarmInfo());
		}else if(name.equals(BackGroudService.PROBE_ALARM_DOWN_3)){
			DataTools.timeMaps.put(BackGroudService.PROBE_ALARM_DOWN_3, new AlarmInfo());
		}else if(name.equals(BackGroudService.PROBE_ALARM_DOWN_4)){
			DataTools.timeMaps.put(BackGroudService.PROBE_ALARM_DOWN_4, new AlarmInfo());
		}
	}
	
	/**
	 * Handles a finished countdown. The record is removed if it belongs to this probe, and
	 * timeMaps gets a blank entry.
	 */
	private void finishTimeToDao(String timeName) {
		String value = sharedata.getString("timer", null);
		if(value!=null){
			String[] temps = value.split("-");
			String title = temps[0];
			if(title.equals(timeName)){
				SharedPreferences.Editor editor = sharedata.edit();
				editor.remove("timer");
				editor.commit();
			}
		}
		DataTools.timeMaps.put(timeName, new AlarmInfo());
		// Only the shown probe resets its countdown page, with the bar drawn full in red at 100 of
		// 100. Hidden probes lose only their stored state.
		if (curr_time_no.equals(timeName)) {
			lltime.setEnabled(true);
			alarmDownMap.remove(timeName);

			downStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
			downReset.setBackgroundResource(R.drawable.bg_icon_restet_nor);
			
			changeTitleImage(timeName, false);
			isStart = false;
			dbh.setText("00");
			dbm.setText("00");
			dbs.setText("00");
			dbhi = 0;
			dbmi = 0;
			dbsi = 0;
			if (curr_time_no.equals(timeName)) {
				pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbarred));
			}
			pb.setMax(100);
			pb.setProgress(100);
		}
	}
	
	/**
	 * Shows a countdown tick for the shown probe. The tick's long is the remaining ms. With no
	 * AlarmInfo in AppSession's map, only a log line is written.
	 */
	private void getDownData(String timeName,Intent intent){
		long time = intent.getLongExtra(timeName, 0);
		alarmDownMap = app.getAlarmDownMap();
		AlarmInfo info = alarmDownMap.get(timeName);
		if(info==null){
			Log.i(TAG, "info is null. ");
		}else{
			// Long divisions split the ms before the result becomes a double. For example,
			// 3,725,000 gives hour 1, min 62 - 60 = 2 and s 3,725 - 3,600 - 120 = 5, shown as 01
			// 02 05.
			double hour = time / (60 * 60 * 1000);// 小时
			double min = time / (60 * 1000) - 60 * hour;// 分钟
			double s = time / 1000 - 60 * hour * 60 - 60 * min;// 秒
			double resutl = s;
			DecimalFormat df = new DecimalFormat("0");
			// Seconds under 10 get a leading 0. Otherwise the last two characters are kept.
			if (resutl < 10) {
				dbs.setText("0" + df.format(resutl));
			} else {
				String temp = df.format(resutl);
				dbs.setText(temp.substring(temp.length() - 2, temp.length()));
			}
			// Hours and minutes are padded to two digits, and hours of 100 or more show all their
			// digits.
			String h = df.format(hour);
			if (h.length() > 1) {
				dbh.setText(h);
			} else {
				dbh.setText("0" + h);
			}
			String m = df.format(min);
			if (m.length() > 1) {
				dbm.setText(m);
			} else {
				dbm.setText("0" + m);
			}
			// Progress is the share of the total already used. For example, a total of 600,000
			// with 150,000 left gives (600,000 - 150,000) / 600,000 * 100 = 75.
			long totalTime = info.getTatalTimeNum();
			Double dtotalTime = Double.valueOf(totalTime);
			Double dtime = Double.valueOf(time);
			Double result = ((dtotalTime-dtime)/dtotalTime)*100;
			pb.setMax(100); 
			pb.setProgress (result.intValue());
			// The remaining time goes back into the picked fields, so a stop followed by start
			// continues from it.
			dbhi = (int) hour;
			dbmi = (int) min;
			dbsi = (int) s;
			Log.i(TAG, " dtime:"+dtime+" totalTime:"+dtotalTime+" %:"+result);
		}
	}
	
	/**
	 * The tick's long minus the up alarm's timeNum is the elapsed ms. It is saved to the probe's
	 * DataTools slot under curr_time_no, which equals timeName because the receiver passes
	 * curr_time_no.
	 */
	private void getUpData(Intent intent,String timeName){
		long time = intent.getLongExtra(timeName, 0);
		alarmUpMap = app.getAlarmUpMap();
		AlarmInfo info = alarmUpMap.get(timeName);
		if(info!=null){
			long allTime = info.getTimeNum();
			time = time-allTime;
			setUpBeforTime(curr_time_no, time);
			// Same split as getDownData. For example, 5,400,000 ms elapsed gives hour 1, min 90 -
			// 60 = 30 and s 0, shown as 01 30 00.
			double hour = time / (60 * 60 * 1000);// 小时
			double min = time / (60 * 1000) - 60 * hour;// 分钟
			double s = time / 1000 - 60 * hour * 60 - 60 * min;// 秒
			double resutl = s;
			DecimalFormat df = new DecimalFormat("0");
			if (resutl < 10) {
				ubs.setText("0" + df.format(resutl));
			} else {
				String temp = df.format(resutl);
				ubs.setText(temp.substring(temp.length() - 2, temp.length()));
			}
			String h = df.format(hour);
			if (h.length() > 1) {
				ubh.setText(h);
			} else {
				ubh.setText("0" + h);
			}
			String m = df.format(min);
			if (m.length() > 1) {
				ubm.setText(m);
			} else {
				ubm.setText("0" + m);
			}
			// At 24 hours or more, the count-up stops itself and repeats the count-up reset steps.
			// The alarm is cancelled, the elapsed slot cleared, the digits zeroed, the stop flag
			// cleared, the timeMaps entry blanked, and the probe's record removed.
			if(hour >= 24){
				alarmService.cancleAlarmUp(timeName);
				clearTime(timeName);
				upStart.setBackgroundResource(R.drawable.bg_icon_start_nor);
				if(!isStart && !isDown()){
					changeTitleImage(curr_time_no, false);
				}
				setTimeStop(curr_time_no, false);
				isupStart = false;
				ubh.setText("00");
				ubm.setText("00");
				ubs.setText("00");
				uTime = 0;
				clearTime(curr_time_no);//恢复记录上升时间的变量
				lltime.setEnabled(true);
				pb.setProgressDrawable(getResources()
						.getDrawable(R.drawable.alarmprogressbar));

				isStopTimer = false;
				clearUpMap(curr_time_no);
				String value = sharedata.getString("timer", null);
				if(value!=null){
					String[] temps = value.split("-");
					String title = temps[0];
					if(title.equals(curr_time_no)){
						SharedPreferences.Editor editor = sharedata.edit();
						editor.remove("timer");
						editor.commit();
					}
				}
				
				downReset.setEnabled(true);
			}
			Log.i(TAG, "SENT_PROGRESS_VALUE1 hour: " + hour
					+ " min:" + min + " s:" + s);
		}
		
	}
	
	/**
	 * Stores elapsed count-up time in DataTools, one slot per probe. setUpBeforTime writes a slot,
	 * getUpBeforTime reads one (0 for a name outside the four keys), and clearTime zeroes one.
	 */
	private void setUpBeforTime(String timeName,long time){
		if(timeName.equals(BackGroudService.PROBE_ALARM_DOWN_1)){
			DataTools.uTimeTemp1 = time;
		}else if(timeName.equals(BackGroudService.PROBE_ALARM_DOWN_2)){
			DataTools.uTimeTemp2 = time;
		}else if(timeName.equals(BackGroudService.PROBE_ALARM_DOWN_3)){
			DataTools.uTimeTemp3 = time;
		}else if(timeName.equals(BackGroudService.PROBE_ALARM_DOWN_4)){
			DataTools.uTimeTemp4 = time;
		}
	}
	
	private long getUpBeforTime(String timeName){
		long elapsed = 0;
		if(timeName.equals(BackGroudService.PROBE_ALARM_DOWN_1)){
			elapsed = DataTools.uTimeTemp1;
		}else if(timeName.equals(BackGroudService.PROBE_ALARM_DOWN_2)){
			elapsed = DataTools.uTimeTemp2;
		}else if(timeName.equals(BackGroudService.PROBE_ALARM_DOWN_3)){
			elapsed = DataTools.uTimeTemp3;
		}else if(timeName.equals(BackGroudService.PROBE_ALARM_DOWN_4)){
			elapsed = DataTools.uTimeTemp4;
		}
		return elapsed;
	}
	
	private void clearTime(String timeName){
		if(timeName.equals(BackGroudService.PROBE_ALARM_DOWN_1)){
			DataTools.uTimeTemp1 = 0;
		}else if(timeName.equals(BackGroudService.PROBE_ALARM_DOWN_2)){
			DataTools.uTimeTemp2 = 0;
		}else if(timeName.equals(BackGroudService.PROBE_ALARM_DOWN_3)){
			DataTools.uTimeTemp3 = 0;
		}else if(timeName.equals(BackGroudService.PROBE_ALARM_DOWN_4)){
			DataTools.uTimeTemp4 = 0;
		}
	}
	
	/**
	 * Pause flags live on AppSession, one per probe. getTimeStop returns false for a name outside
	 * the four keys.
	 */
	private void setTimeStop(String timeName,boolean isStop){
		if(timeName.equals(BackGroudService.PROBE_ALARM_DOWN_1)){
			app.setTime1Stop(isStop);
		}else if(timeName.equals(BackGroudService.PROBE_ALARM_DOWN_2)){
			app.setTime2Stop(isStop);
		}else if(timeName.equals(BackGroudService.PROBE_ALARM_DOWN_3)){
			app.setTime3Stop(isStop);
		}else if(timeName.equals(BackGroudService.PROBE_ALARM_DOWN_4)){
			app.setTime4Stop(isStop);
		}
	}
	
	private boolean getTimeStop(String timeName){
		return timeName.equals(BackGroudService.PROBE_ALARM_DOWN_1)?app.isTime1Stop():
			(timeName.equals(BackGroudService.PROBE_ALARM_DOWN_2)?app.isTime2Stop():
				(timeName.equals(BackGroudService.PROBE_ALARM_DOWN_3)?app.isTime3Stop():
					(timeName.equals(BackGroudService.PROBE_ALARM_DOWN_4)?app.isTime4Stop():false)));
	}
	
	
	/**
	 * Returns true when no record is stored or its type field is not "true". Boolean.valueOf
	 * accepts "true" in any letter case, so only a count-up record makes this false.
	 */
	private boolean isDown() {
		boolean down = true;
		String value = sharedata.getString("timer", null);
		Log.e(TAG, "initTimer sharedata" + value);
		if (value != null) {
			String[] temps = value.split("-");
			boolean type = Boolean.valueOf(temps[2]);
			if (type) {
				down = false;
			}
		}
		return down;
	}
}
