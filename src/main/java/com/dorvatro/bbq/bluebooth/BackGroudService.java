/*
 * Runs per-probe alarm timers in a bound service and reports them to the UI by broadcasts.
 * Countdowns use a CountDownTimer and count-ups use a java.util.Timer, and each alarm is kept in
 * one of two maps keyed by probe name. Callers bind through LocalBinder and then call addAlarmDown
 * or addAlarmUp, which cancel that probe's old timer before starting the new one, so the add path
 * keeps at most one countdown and one count-up per probe. Ticks broadcast the remaining or
 * scheduled time, and a finished countdown also drops its map entry and opens the Alert screen.
 */
package com.dorvatro.bbq.bluebooth;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import com.dorvatro.bbq.activity.Alert;
import com.dorvatro.bbq.activity.AppSession;
import com.dorvatro.bbq.pojo.AlarmInfo;
import com.dorvatro.bbq.tools.DataTools;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 后台服务，处理报警
 *
 */
public class BackGroudService extends Service {

	public final static String PROBE_ALARM_DOWN_1="COM.BBQ.ALARMDOWN.PROBE_ALARM_DOWN_1";//倒计时通知界面消息
	public final static String PROBE_ALARM_DOWN_2="COM.BBQ.ALARMDOWN.PROBE_ALARM_DOWN_2";//倒计时通知界面消息
	public final static String PROBE_ALARM_DOWN_3="COM.BBQ.ALARMDOWN.PROBE_ALARM_DOWN_3";//倒计时通知界面消息
	public final static String PROBE_ALARM_DOWN_4="COM.BBQ.ALARMDOWN.PROBE_ALARM_DOWN_4";//倒计时通知界面消息
	
	public final static String SENT_PROGRESS_FINISH="COM.BBQ.ALARMDOWN.SENT_PROGRESS_FINISH";//监听所有报警去掉已经结束的通知界面
	/**
	 * Tick broadcasts put the value under the probe name as the extra key, so a receiver reads the
	 * extra named after the probe it shows.
	 */
	public final static String SENT_PROGRESS_VALUE="COM.BBQ.ALARMDOWN.SENT_PROGRESS_VALUE";//倒计时
	public final static String SENT_PROGRESS_VALUE_U="COM.BBQ.ALARMDOWN.SENT_PROGRESS_VALUE_U";//正计时
	public final static String SENT_PROGRESS_FINISH_U="COM.BBQ.ALARMDOWN.SENT_PROGRESS_FINISH_U";//监听所有报警去掉已经结束的界面---正计时

	protected static final String TAG = BackGroudService.class
			.getSimpleName();
	/**
	 * Live countdown alarms by probe name; an entry leaves the map when its countdown finishes or
	 * is cancelled.
	 */
	private Map<String, AlarmInfo> alarmDownMap = new HashMap<String, AlarmInfo>();
	private Map<String, AlarmInfo> alarmUpMap = new HashMap<String, AlarmInfo>();
	private AppSession app;
    private SharedPreferences sharedata;
	@Override
	public void onCreate() {
		// Registers both maps with AppSession at creation, before any alarm is added.
		app = AppSession.getInstance();
		app.setAlarmDownMap(alarmDownMap);
		app.setAlarmUpMap(alarmUpMap);
		// The "setting" preferences hold a "timer" entry that onFinish removes for the probe named
		// by DataTools.exitTimePorbe.
		sharedata = this.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// The running timers end with the service, so none ticks or alerts after it is gone.
		for (AlarmInfo alarm : alarmDownMap.values()) {
			if (alarm.getTimer() != null) {
				alarm.getTimer().cancel();
			}
		}
		for (AlarmInfo alarm : alarmUpMap.values()) {
			if (alarm.getTimes() != null) {
				alarm.getTimes().cancel();
			}
		}
		super.onDestroy();
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Lets a client in the same process get this service object directly from the IBinder returned
	 * by onBind.
	 */
	public class LocalBinder extends Binder {
		public BackGroudService getService() {
			return BackGroudService.this;
		}
	}

	public void startAlarmDown(final AlarmInfo alarm) {
		// Counts down timeNum milliseconds with a tick every second; for timeNum 90000 the ticks
		// report about 90000, 89000 and so on, and onFinish runs after about 90 s. The timer is
		// stored on the alarm only after start(), and the cancel paths use that stored reference.
		CountDownTimer timer = new CountDownTimer(alarm.getTimeNum(), 1000) {
			// 计时时间，计时间隔
			@Override
			public void onTick(long millisUntilFinished) {
				Intent intent1 = new Intent(SENT_PROGRESS_VALUE);
				intent1.putExtra(alarm.getProbeName(), millisUntilFinished);
				// progress keeps the remaining milliseconds, narrowed to int.
				alarm.setProgress((int) millisUntilFinished);
				sendBroadcast(intent1);
				Log.e(TAG, "onTick: " + alarm.getProbeName() + ":"
						+ alarm.getTimeNum() + " cru:" + millisUntilFinished);

			}

			@Override
			public void onFinish() {
				Intent intent = new Intent(SENT_PROGRESS_FINISH);
				intent.putExtra(alarm.getProbeName(), alarm.getProbeName());
				sendBroadcast(intent);
				// Once the entry is removed, a later cancleAlarmDown for this probe returns false.
				alarmDownMap.remove(alarm.getProbeName());
				if(DataTools.exitTimePorbe.equals(alarm.getProbeName())){
					SharedPreferences.Editor editor = sharedata.edit();
	            	editor.remove("timer");
	            	editor.commit();
				}
				// Only a probe already present in DataTools.timeMaps gets its entry reset to an
				// empty AlarmInfo; absent probes are not added.
				if(DataTools.timeMaps.get(alarm.getProbeName())!=null){
					DataTools.timeMaps.put(alarm.getProbeName(), new AlarmInfo());
				}
				Intent intent2 = new Intent(BackGroudService.this, Alert.class);
				// Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent2.putExtra("title",alarm.getProbeName());
				intent2.putExtra("content","timeup");
				startActivity(intent2);
			}

		}.start();
		alarm.setTimer(timer);
	}

	public void startAlarmUp(final AlarmInfo alarm) {
		// Daemon timer thread, so it does not keep the process alive; the task runs on that
		// thread, not the main thread.
		Timer timers = new Timer(true);
		TimerTask task = new TimerTask() {

	        @Override
	        public void run() {
	        	Intent intent1 = new Intent(SENT_PROGRESS_VALUE_U);
				// scheduledExecutionTime is the wall-clock time in milliseconds of this run, not
				// the time elapsed since the start.
				intent1.putExtra(alarm.getProbeName(), scheduledExecutionTime());
				alarm.setCurTime(scheduledExecutionTime());
				sendBroadcast(intent1);
	        }
	    };
	    // First run after 10 ms, then every 1000 ms, each delay counted from the previous run.
	    timers.schedule(task, 10, 1000);
	    alarm.setTimes(timers);
	}

	/**
	 * Any running countdown of that probe name is cancelled, the alarm is stored under the name,
	 * and then the countdown starts.
	 */
	public void addAlarmDown(AlarmInfo alarm) {
		cancleAlarmDown(alarm.getProbeName());
		this.alarmDownMap.put(alarm.getProbeName(), alarm);
		startAlarmDown(alarm);
	}

	/**
	 * Same cancel, store and start order as addAlarmDown, for count-up alarms.
	 */
	public void addAlarmUp(AlarmInfo alarm) {
		cancleAlarmUp(alarm.getProbeName());
		this.alarmUpMap.put(alarm.getProbeName(), alarm);
		startAlarmUp(alarm);
	}

	/**
	 * Returns the map itself, so changes made through it affect this service.
	 */
	public Map<String, AlarmInfo> getAlarmDownList() {
		return alarmDownMap;
	}
	
	public Map<String, AlarmInfo> getAlarmUpList() {
		return alarmUpMap;
	}

	/**
	 * Returns true only when a stored alarm with a timer was stopped; an entry without a timer
	 * stays in the map and false is returned.
	 */
	public boolean cancleAlarmDown(String probeName) {
		AlarmInfo alarm = this.alarmDownMap.get(probeName);
		boolean re = false;
		if (alarm != null && alarm.getTimer() != null) {
			alarm.getTimer().cancel();
			this.alarmDownMap.remove(probeName);
			re = true;
		}
		return re;
	}
	
	public boolean cancleAlarmUp(String probeName) {
		AlarmInfo alarm = this.alarmUpMap.get(probeName);
		boolean re = false;
		if (alarm != null && alarm.getTimes() != null) {
			// purge drops cancelled tasks from the queue, and cancel then ends the timer thread so
			// the task runs no more.
			alarm.getTimes().purge();
			alarm.getTimes().cancel();
			this.alarmUpMap.remove(probeName);
			re = true;
		}
		return re;
	}
}
