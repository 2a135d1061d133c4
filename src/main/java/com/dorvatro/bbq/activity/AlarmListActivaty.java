/*
 * Shows the four probe timers as rows of a list and keeps them in step with progress broadcasts
 * from the background service. At creation, getListData merges the session's count-down and
 * count-up maps with the state cached in DataTools.timeMaps into lists, adds an idle row for each
 * probe key that has no entry, and the adapter renders that same list. The broadcast receiver then
 * rewrites a row's shown time on each tick, makes rows idle when a timer finishes or a count-up
 * reaches 24 hours, and refreshes the list. Tapping a row opens the Times screen with that row's
 * state as extras, and the context menu's delete entry cancels the timer, clears the shared caches
 * and broadcasts SENT_DELETE_VALUE.
 */
package com.dorvatro.bbq.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvatro.bbq.R;
import com.dorvatro.bbq.bluebooth.BackGroudService;
import com.dorvatro.bbq.pojo.AlarmInfo;
import com.dorvatro.bbq.tools.ComparatorName;
import com.dorvatro.bbq.tools.DataTools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Rows are keyed by AlarmInfo.getProbeName(): the delete handler, the receiver and the adapter all
 * find or style a row by comparing that name with the four BackGroudService probe keys.
 */
public class AlarmListActivaty extends BaseActivity {
	 /**
	  * Action broadcast after a timer is deleted; the intent carries one extra whose key and value
	  * are both the deleted probe's name. makeAlarmFilter leaves this action out, so this activity
	  * does not receive its own delete broadcasts.
	  */
	 public final static String  SENT_DELETE_VALUE ="COM.BBQ.DELETE" ;

	private ListView listView;
	/**
	 * Row data in display order. Each adapter keeps this same list reference, so changing an
	 * element and installing a new adapter is enough to show the change.
	 */
	private List<AlarmInfo> lists = new ArrayList<AlarmInfo>();
	/**
	 * Replaced with a fresh adapter on every refresh instead of being reused.
	 */
	private AlarmListAdapter adapter;
	private String TAG = AlarmListActivaty.class.getSimpleName();
	private Button back;
	private	SharedPreferences  sharedata;
	private AppSession app;
	/**
	 * The four probe keys; getListData appends them on each call without clearing the list first.
	 */
	private List<String> names = new ArrayList<String>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_alarm_list);
	
		// Session singleton that supplies the count-down and count-up maps read in getListData and
		// holds the per-timer stop flags set through setTimeStop.
		app = AppSession.getInstance();

		listView = (ListView)findViewById(R.id.list);
		back = (Button) findViewById(R.id.back);
		// Back opens the Times screen and finishes this one instead of returning through the back
		// stack.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent( AlarmListActivaty.this,Times.class);
				startActivity(newIntent);
				finish();
			}
		});
		
		// listView must already be bound at this point, because the sort branch of getListData
		// installs adapters on it; lists must be filled before the adapter below wraps it.
		getListData();

		adapter = new AlarmListAdapter(this, lists);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent newIntent = new Intent( AlarmListActivaty.this,Times.class);
				newIntent.putExtra("no", lists.get(position).getProbeName());
				newIntent.putExtra("start", lists.get(position).isItem_image_title());
				newIntent.putExtra("type", lists.get(position).isItem_image_type());
				newIntent.putExtra("totaltime", lists.get(position).getTatalTimeNum()+"");
				String time = "00:00:00";
				String[] timeArray = lists.get(position).getTimeShow();
				if(timeArray!=null){
					time = timeArray[0] + ":"+timeArray[1]+":"+timeArray[2];
				}
				newIntent.putExtra("isStop", lists.get(position).isStop());
				newIntent.putExtra("time", time);
				newIntent.putExtra("curTime", lists.get(position).getCurTime());
				newIntent.putExtra("itemTime", lists.get(position).getItem_times());
				startActivity(newIntent);
				finish();
			}
		});

	  // Long-press offers a single entry with item id 0, which onContextItemSelected handles.
	  listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(0, 0, 0, (getResources().getString(R.string.delete)));
				
			}
		});
	  
	  list.add(this);
	  // Registered once here; onDestroy unregisters it.
	  registerReceiver(hGattUpdateReceiver, makeAlarmFilter());
	  Log.e(TAG, "onCreate: ======================" );
	}

    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int MID = (int) info.id;
        switch(item.getItemId()){
        case 0:
        	// delete the timer of the selected row
        	switch(MID){
        	
        	case 0:
        		// Each case stops at the first row with the chosen name; when no row has that
        		// name, nothing is cancelled, reset or broadcast.
        		for(AlarmInfo infos:lists){
        			if(infos.getProbeName().equals(BackGroudService.PROBE_ALARM_DOWN_1)){
        				infos.setItem_image_title(false);
        				adapter = new AlarmListAdapter(AlarmListActivaty.this, lists);
        				adapter.notifyDataSetChanged();
        				listView.setAdapter(adapter);
        				// A true type is the count-up case, the same flag the adapter labels
        				// countingup and the SENT_PROGRESS_VALUE_U branch of the receiver updates.
        				if(infos.isItem_image_type()){
        					alarmService.cancleAlarmUp(BackGroudService.PROBE_ALARM_DOWN_1);
        				}else{
        					alarmService.cancleAlarmDown(BackGroudService.PROBE_ALARM_DOWN_1);	
        				}
        				DataTools.uTimeTemp1 = 0;
        				// Putting null keeps the key present, so timeMaps.size() stays above zero
        				// and a later getListData takes its merge branch, where a null entry is
        				// skipped.
        				DataTools.timeMaps.put(BackGroudService.PROBE_ALARM_DOWN_1, null);
        				Intent intent = new Intent(SENT_DELETE_VALUE);
        				intent.putExtra(BackGroudService.PROBE_ALARM_DOWN_1, BackGroudService.PROBE_ALARM_DOWN_1);
        				sendBroadcast(intent);
        				// Passing false clears this probe's stop flag in the session.
        				setTimeStop(BackGroudService.PROBE_ALARM_DOWN_1, false);
        				
        				
        				break;
        			}else {
        				continue;
        			}
        		}
        		break;
        	case 1:
        		for(AlarmInfo infos:lists){
        			if(infos.getProbeName().equals(BackGroudService.PROBE_ALARM_DOWN_2)){
        				infos.setItem_image_title(false);
        				adapter = new AlarmListAdapter(AlarmListActivaty.this, lists);
        				adapter.notifyDataSetChanged();
        				listView.setAdapter(adapter);
        				if(infos.isItem_image_type()){
        					alarmService.cancleAlarmUp(BackGroudService.PROBE_ALARM_DOWN_2);
        				}else{
        					alarmService.cancleAlarmDown(BackGroudService.PROBE_ALARM_DOWN_2);	
        				}
        				DataTools.uTimeTemp2 = 0;
        				DataTools.timeMaps.put(BackGroudService.PROBE_ALARM_DOWN_2, null);
        				Intent intent = new Intent(SENT_DELETE_VALUE);
        				intent.putExtra(BackGroudService.PROBE_ALARM_DOWN_2, BackGroudService.PROBE_ALARM_DOWN_2);
        				sendBroadcast(intent);
        				setTimeStop(BackGroudService.PROBE_ALARM_DOWN_2, false);
        				break;
        			}else {
        				continue;
        			}
        		}
        		break;
        	case 2:
        		for(AlarmInfo infos:lists){
        			if(infos.getProbeName().equals(BackGroudService.PROBE_ALARM_DOWN_3)){
        				
        				infos.setItem_image_title(false);
        				adapter = new AlarmListAdapter(AlarmListActivaty.this, lists);
        				adapter.notifyDataSetChanged();
        				listView.setAdapter(adapter);
        				if(infos.isItem_image_type()){
        					alarmService.cancleAlarmUp(BackGroudService.PROBE_ALARM_DOWN_3);
        				}else{
        					alarmService.cancleAlarmDown(BackGroudService.PROBE_ALARM_DOWN_3);	
        				}
        				DataTools.uTimeTemp3 = 0;
        				DataTools.timeMaps.put(BackGroudService.PROBE_ALARM_DOWN_3, null);
        				Intent intent = new Intent(SENT_DELETE_VALUE);
        				intent.putExtra(BackGroudService.PROBE_ALARM_DOWN_3, BackGroudService.PROBE_ALARM_DOWN_3);
        				sendBroadcast(intent);
        				setTimeStop(BackGroudService.PROBE_ALARM_DOWN_3, false);
        				break;
        			}else {
        				continue;
        			}
        		}
        		break;
        	case 3:
        		for(AlarmInfo infos:lists){
        			if(infos.getProbeName().equals(BackGroudService.PROBE_ALARM_DOWN_4)){
        				
        				infos.setItem_image_title(false);
        				adapter = new AlarmListAdapter(AlarmListActivaty.this, lists);
        				adapter.notifyDataSetChanged();
        				listView.setAdapter(adapter);
        				if(infos.isItem_image_type()){
        					alarmService.cancleAlarmUp(BackGroudService.PROBE_ALARM_DOWN_4);
        				}else{
        					alarmService.cancleAlarmDown(BackGroudService.PROBE_ALARM_DOWN_4);	
        				}
        				DataTools.uTimeTemp4 = 0;
        				DataTools.timeMaps.put(BackGroudService.PROBE_ALARM_DOWN_4, null);
        				Intent intent = new Intent(SENT_DELETE_VALUE);
        				intent.putExtra(BackGroudService.PROBE_ALARM_DOWN_4, BackGroudService.PROBE_ALARM_DOWN_4);
        				sendBroadcast(intent);
        				setTimeStop(BackGroudService.PROBE_ALARM_DOWN_4, false);
        				break;
        			}else {
        				continue;
        			}
        		}
        		break;
        	}
        	break;
        	}
        	
        // The handled delete case also reaches this call, so the returned value always comes from
        // the superclass.
        return super.onContextItemSelected(item);
    }

	/**
	 * Fills lists from three sources: every entry of the session's down map and then its up map,
	 * idle placeholders for probe keys absent from both maps, and saved runtime state from
	 * DataTools.timeMaps copied onto each row by name. When both maps and timeMaps are all empty
	 * it only creates four idle rows in key order and skips sorting; otherwise it sorts with
	 * ComparatorName and installs a new adapter.
	 */
	private void getListData() {
		
		names.add(BackGroudService.PROBE_ALARM_DOWN_1);
		names.add(BackGroudService.PROBE_ALARM_DOWN_2);
		names.add(BackGroudService.PROBE_ALARM_DOWN_3);
		names.add(BackGroudService.PROBE_ALARM_DOWN_4);
		
		Map<String, AlarmInfo> downMap = app.getAlarmDownMap();
		Map<String, AlarmInfo> upMap = app.getAlarmUpMap();
		// Keys seen in either map, used below to work out which probe keys still need a
		// placeholder row.
		List<String> name = new ArrayList<String>();
		for(Map.Entry<String, AlarmInfo> entry:downMap.entrySet()){
			lists.add(entry.getValue());
			name.add(entry.getKey());
			System.out.print("down "+entry.getKey()+":"+entry.getValue() + "\t");
		}
		for(Map.Entry<String, AlarmInfo> entry:upMap.entrySet()){
			lists.add(entry.getValue());
			name.add(entry.getKey());
			System.out.print("up "+entry.getKey()+":"+entry.getValue() + "\t");
		}
		     // timeMaps.size() also counts keys mapped to null, so after a delete this branch is
		     // skipped even when no timer is running.
		     if(lists.size() ==0 && DataTools.timeMaps.size()==0){
				AlarmInfo info = new AlarmInfo();
				info.setProbeName(BackGroudService.PROBE_ALARM_DOWN_1);
				info.setItem_image_title(false);
				lists.add(info);
				
				AlarmInfo info1 = new AlarmInfo();
				info1.setProbeName(BackGroudService.PROBE_ALARM_DOWN_2);
				info1.setItem_image_title(false);
				lists.add(info1);
				
				AlarmInfo info2 = new AlarmInfo();
				info2.setProbeName(BackGroudService.PROBE_ALARM_DOWN_3);
				info2.setItem_image_title(false);
				lists.add(info2);
				
				AlarmInfo info3 = new AlarmInfo();
				info3.setProbeName(BackGroudService.PROBE_ALARM_DOWN_4);
				info3.setItem_image_title(false);
				lists.add(info3);
				}else{
					
					// Starts from all four keys and removes each one found among the map keys; the
					// keys left get idle rows. For example, if the down map holds only
					// PROBE_ALARM_DOWN_2, rows are added for keys 1, 3 and 4.
					List<String> temp = new ArrayList<String>();
					temp.add(BackGroudService.PROBE_ALARM_DOWN_1);
					temp.add(BackGroudService.PROBE_ALARM_DOWN_2);
					temp.add(BackGroudService.PROBE_ALARM_DOWN_3);
					temp.add(BackGroudService.PROBE_ALARM_DOWN_4);
					for(String names_value : name){
						for(String temp_name : names){
							if(names_value.equals(temp_name)){
								temp.remove(names_value);
								
							}
						}
					}
					for(int i = 0; i < temp.size(); i++){
						AlarmInfo info = new AlarmInfo();
						info.setProbeName(temp.get(i));
						info.setItem_image_title(false);
						info.setItem_image_type(false);
						lists.add(info);
					}
					
					// Copies saved state from timeMaps onto each row with the same probe name; a
					// row with no entry, or whose saved entry has a null name, keeps its current
					// values and shown time.
					for(int i = 0; i < lists.size(); i++){
						AlarmInfo info = lists.get(i);
						if(info != null){

							AlarmInfo news =DataTools. timeMaps.get(info.getProbeName());
						    if(news !=null){
							if(news.getProbeName()!=null){
									
								info.setCurTime(news.getCurTime());
								info.setItem_image_title(news.isItem_image_title());
								info.setItem_image_type(news.isItem_image_type());
								info.setProgress(news.getProgress());
								info.setTatalTimeNum(news.getTatalTimeNum());
								info.setTimeNum(news.getTimeNum());
								info.setTimeShow(news.getTimeShow());
								info.setStop(news.isStop());
								// Count-up rows show curTime minus timeNum, the time elapsed so
								// far; count-down rows below show the saved progress value
								// unchanged.
								if(news.isItem_image_type()){
									long allTime = info.getTimeNum();
									long time = info.getCurTime();
									time = time -allTime;
									// The divisions are long integer divisions done before
									// widening to double, so hour, min and s come out whole. For
									// example, 3,725,000 ms gives hour 1, min 62 - 60 = 2 and s
									// 3725 - 3600 - 120 = 5, shown as 01:02:05.
									double hour = time/(3600*1000);
									double min = time/(60*1000)-60*hour;
									double s=time/(1000)-60*hour*60-60*min;
								    double resutl=s;
								    DecimalFormat df =  new DecimalFormat("0");
								    String ss;
									// Seconds under 10 get a leading zero; otherwise only the last
									// two characters of the formatted number are kept.
									if(resutl<10) ss="0"+df.format(resutl);
									else{
										String temps=df.format(resutl);
										ss=temps.substring(temps.length()-2, temps.length());
									}
									// Hours and minutes get a leading zero only when they format
									// to one digit, so 100 hours is shown as 100 with no padding
									// or cut.
									String h=df.format(hour);
									if(h.length()>1) ;
									else h="0"+h;
									String m=df.format(min);
									if(m.length()>1) ;
									else m="0"+m;
									info.setItem_times(h+":"+m+":"+ss);
								}else{
									// The adapter treats progress as the remaining time: its bar
									// shows the total minus progress.
									long time = news.getProgress();
									 double hour=time/(3600*1000);
									    double min=time/(60*1000)-60*hour;
									    double s=time/(1000)-60*hour*60-60*min;
									    double resutl=s;
									    DecimalFormat df =  new DecimalFormat("0");
									    String ss;
										if(resutl<10) ss="0"+df.format(resutl);
										else{
											String temps=df.format(resutl);
											ss=temps.substring(temps.length()-2, temps.length());
										}
										String h=df.format(hour);
										if(h.length()>1) ;
										else h="0"+h;
										String m=df.format(min);
										if(m.length()>1) ;
										else m="0"+m;
									
										info.setItem_times(h+":"+m+":"+ss);
								}
							 
									
							}
						}
											
						}
					
					}
					
					// Sorting happens only in this branch; the placeholder-only branch above keeps
					// key order.
					ComparatorName comparator = new ComparatorName();
					Collections.sort(lists, comparator);
					// Leaves a new adapter over lists on the ListView; onCreate installs another
					// one right after this method returns.
					for(AlarmInfo info : lists){
          			    
						 adapter = new AlarmListAdapter(AlarmListActivaty.this, lists);
          		 	     adapter.notifyDataSetChanged();
          		 	     listView.setAdapter(adapter);
          		 	 
          		}
			
				
				}
			
				
		}

	/**
	 * Admits the service's count-down ticks, count-up ticks and finish events.
	 */
	private IntentFilter makeAlarmFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BackGroudService.SENT_PROGRESS_VALUE);
		intentFilter.addAction(BackGroudService.SENT_PROGRESS_FINISH);
		intentFilter.addAction(BackGroudService.SENT_PROGRESS_VALUE_U);
		return intentFilter;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

	/**
	 * Unregistering here pairs with the registration in onCreate; Android reports a leaked
	 * receiver for an activity destroyed while one is still registered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	
		list.remove(this);
	
	  unregisterReceiver(hGattUpdateReceiver); 
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	
	}
	/**
	 * Updates rows in place by probe name and refreshes the list for each broadcast admitted by
	 * makeAlarmFilter, running on the main thread as receivers registered this way do. Tick extras
	 * are longs keyed by probe name, where 0 means no update for that probe; finish extras are
	 * strings, where any non-null value means that probe finished.
	 */
	private BroadcastReceiver hGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// One finish broadcast can cover several probes: the four checks are independent and
			// none of them returns early.
			if(BackGroudService.SENT_PROGRESS_FINISH.equals(action)){
				Log.e(TAG, "AlarmListActivaty alarm is finish");
				try{
					
					if(intent.getStringExtra(BackGroudService.PROBE_ALARM_DOWN_1)!=null){
						for(AlarmInfo info : lists){
						
							if(info.getProbeName().equals(BackGroudService.PROBE_ALARM_DOWN_1)){
								info.setProbeName(BackGroudService.PROBE_ALARM_DOWN_1);
								info.setItem_image_title(false);
								// With the title flag false and progress 0, the adapter renders
								// the row as an idle new entry.
								info.setProgress(0);
								adapter = new AlarmListAdapter(AlarmListActivaty.this, lists);
		          		 		adapter.notifyDataSetChanged();
		          		 		listView.setAdapter(adapter);
		          		 	    Log.e(TAG, "PROBE_ALARM_DOWN_1 alarm is finish "+info.toString());
		          		 	    break;
							}else{
								continue;
							}
							}
					}
					if(intent.getStringExtra(BackGroudService.PROBE_ALARM_DOWN_2)!=null){
						for(AlarmInfo info : lists){
							if(info.getProbeName().equals(BackGroudService.PROBE_ALARM_DOWN_2)){
								info.setItem_image_title(false);
		          		 		info.setProgress(0);
		          		 		adapter = new AlarmListAdapter(AlarmListActivaty.this, lists);
		          		 		adapter.notifyDataSetChanged();
		          		 		listView.setAdapter(adapter);
		          		 		Log.e(TAG, "PROBE_ALARM_DOWN_2 alarm is finish "+info.toString());
		          		 		break;
							}else{
								continue;
							}
							}
					}
					if(intent.getStringExtra(BackGroudService.PROBE_ALARM_DOWN_3)!=null){
						for(AlarmInfo info : lists){
							if(info.getProbeName().equals(BackGroudService.PROBE_ALARM_DOWN_3)){
								info.setItem_image_title(false);
		          		 	    info.setProgress(0);
		          		 	    adapter = new AlarmListAdapter(AlarmListActivaty.this, lists);
		          		 		adapter.notifyDataSetChanged();
		          		 		listView.setAdapter(adapter);
		          		 		Log.e(TAG, "PROBE_ALARM_DOWN_3 alarm is finish "+info.toString());
		          		 		break;
							}else{
								continue;
							}
								
		          		}

					}
					if(intent.getStringExtra(BackGroudService.PROBE_ALARM_DOWN_4)!=null){
						for(AlarmInfo info : lists){
							if(info.getProbeName().equals(BackGroudService.PROBE_ALARM_DOWN_4)){
								info.setItem_image_title(false);
		          		 		info.setProgress(0);
		          		 	    adapter = new AlarmListAdapter(AlarmListActivaty.this, lists);
		          		 		adapter.notifyDataSetChanged();
		          		 		listView.setAdapter(adapter);
		          		 		Log.e(TAG, "PROBE_ALARM_DOWN_4 alarm is finish "+info.toString());
		          		 		break;
							}else{
								continue;
							}
							}
					}
				}catch(Exception e){
					// Any exception ends the handling of this broadcast and is only printed; rows
					// already changed above stay changed.
					e.printStackTrace();
				}
				
			}
			else if(BackGroudService.SENT_PROGRESS_VALUE.equals(action)){
				// Count-down tick: only the first probe key with a non-zero extra, checked in
				// order 1 to 4, is applied, because each handled branch returns from onReceive, so
				// an intent carrying two probes updates just the lower-numbered one. The value is
				// shown as hh:mm:ss with the same arithmetic as getListData.
				try{
					long time1 = intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_1,0);
					// A tick of exactly 0 ms cannot be told apart from a missing extra, so it
					// leaves the row's last shown time in place.
					if(0!=time1){
						for(AlarmInfo info : lists){
							if(!info.getProbeName().equals(BackGroudService.PROBE_ALARM_DOWN_1)){
								continue;
							}else{
							long time = intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_1, 0);
							 double hour=time/(3600*1000);
							    double min=time/(60*1000)-60*hour;
							    double s=time/(1000)-60*hour*60-60*min;
							    double resutl=s;
							    DecimalFormat df =  new DecimalFormat("0");
							    String ss;
								if(resutl<10) ss="0"+df.format(resutl);
								else{
									String temps=df.format(resutl);
									ss=temps.substring(temps.length()-2, temps.length());
								}
								String h=df.format(hour);
									if(h.length()>1) ;
									else h="0"+h;
									String m=df.format(min);
									if(m.length()>1) ;
									else m="0"+m;
								
								info.setItem_times(h+":"+m+":"+ss);
							 
							    adapter = new AlarmListAdapter(AlarmListActivaty.this, lists);
           		 	            adapter.notifyDataSetChanged();
           		 	            listView.setAdapter(adapter);
           		 	            break;
							}
						}
						return;
					}
					long time2 = intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_2,0);
					if(0!=time2){
						for(AlarmInfo info : lists){
							if(!info.getProbeName().equals(BackGroudService.PROBE_ALARM_DOWN_2)){
								continue;
							}else{
							long time = intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_2, 0);
							 double hour=time/(3600*1000);
							    double min=time/(60*1000)-60*hour;
							    double s=time/(1000)-60*hour*60-60*min;
							    double resutl=s;
							    DecimalFormat df =  new DecimalFormat("0");
							    String ss;
								if(resutl<10) ss="0"+df.format(resutl);
								else{
									String temps=df.format(resutl);
									ss=temps.substring(temps.length()-2, temps.length());
								}
								String h=df.format(hour);
								if(h.length()>1) ;
								else h="0"+h;
								String m=df.format(min);
								if(m.length()>1) ;
								else m="0"+m;
							
							info.setItem_times(h+":"+m+":"+ss);
							 
							    adapter = new AlarmListAdapter(AlarmListActivaty.this, lists);
           		 	            adapter.notifyDataSetChanged();
           		 	            listView.setAdapter(adapter);
           		 	            break;
							}
						}
						return;
					}
					long time3 = intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_3,0);
					if(0!=time3){
						for(AlarmInfo info : lists){
							if(!info.getProbeName().equals(BackGroudService.PROBE_ALARM_DOWN_3)){
								continue;
							}else{
							long time = intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_3, 0);
							 double hour=time/(3600*1000);
							    double min=time/(60*1000)-60*hour;
							    double s=time/(1000)-60*hour*60-60*min;
							    double resutl=s;
							    DecimalFormat df =  new DecimalFormat("0");
							    String ss;
								if(resutl<10) ss="0"+df.format(resutl);
								else{
									String temps=df.format(resutl);
									ss=temps.substring(temps.length()-2, temps.length());
								}
								String h=df.format(hour);
								if(h.length()>1) ;
								else h="0"+h;
								String m=df.format(min);
								if(m.length()>1) ;
								else m="0"+m;
							
							info.setItem_times(h+":"+m+":"+ss);
							    adapter = new AlarmListAdapter(AlarmListActivaty.this, lists);
           		 	            adapter.notifyDataSetChanged();
           		 	            listView.setAdapter(adapter);
           		 	            break;
							}
						}
						return;
					}
					long time4 = intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_4,0);
					if(0!=time4){
						for(AlarmInfo info : lists){
							if(!info.getProbeName().equals(BackGroudService.PROBE_ALARM_DOWN_4)){
								continue;
							}else{
							long time = intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_4, 0);
							 double hour=time/(3600*1000);
							    double min=time/(60*1000)-60*hour;
							    double s=time/(1000)-60*hour*60-60*min;
							    double resutl=s;
							    DecimalFormat df =  new DecimalFormat("0");
							    String ss;
								if(resutl<10) ss="0"+df.format(resutl);
								else{
									String temps=df.format(resutl);
									ss=temps.substring(temps.length()-2, temps.length());
								}
								String h=df.format(hour);
								if(h.length()>1) ;
								else h="0"+h;
								String m=df.format(min);
								if(m.length()>1) ;
								else m="0"+m;
							
							info.setItem_times(h+":"+m+":"+ss);
							    adapter = new AlarmListAdapter(AlarmListActivaty.this, lists);
           		 	            adapter.notifyDataSetChanged();
           		 	            listView.setAdapter(adapter);
           		 	            break;
							}
						}
						return;
					}
						
				}catch(Exception exp){
					exp.printStackTrace();
				}
			}
			
			else if(BackGroudService.SENT_PROGRESS_VALUE_U.equals(action)){
				try{
					// Count-up tick: the shown time is the tick value minus the row's timeNum. For
					// example, a tick of 90,000,000 with timeNum 3,600,000 leaves 86,400,000 ms,
					// so hour is 24 and the limit below is reached.
					long time1 = intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_1,0);
					if(0!=time1){
						for(AlarmInfo info : lists){
						 if(!info.getProbeName().equals(BackGroudService.PROBE_ALARM_DOWN_1)){
							 continue;
						 }else{
							 long time = intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_1, 0);
							 long allTime = info.getTimeNum();
							 time = time -allTime;
							 double hour=time/(3600*1000);
							    double min=time/(60*1000)-60*hour;
							    double s=time/(1000)-60*hour*60-60*min;
							    double resutl=s;
							    DecimalFormat df =  new DecimalFormat("0");
							    String ss;
								if(resutl<10) ss="0"+df.format(resutl);
								else{
									String temps=df.format(resutl);
									ss=temps.substring(temps.length()-2, temps.length());
								}
								String h=df.format(hour);
								if(h.length()>1) ;
								else h="0"+h;
								String m=df.format(min);
								if(m.length()>1) ;
								else m="0"+m;
								info.setItem_times(h+":"+m+":"+ss);
								// count-up timers stop after 24 hours
								if(hour>=24){
									 // Cancels the up alarm, makes the row idle with its time
									 // reset and zeroes uTimeTemp1; the time text set just above
									 // is overwritten.
									 alarmService.cancleAlarmUp(BackGroudService.PROBE_ALARM_DOWN_1);
									 info.setItem_image_title(false);
									 info.setItem_times("00:00:00");
									 DataTools.uTimeTemp1 =0;
								}
								 adapter = new AlarmListAdapter(AlarmListActivaty.this, lists);
           		 	             adapter.notifyDataSetChanged();
           		 	             listView.setAdapter(adapter);
           		 	             break;
						 }
							}
						
						return;
					}
					long time2 = intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_2,0);
					if(0!=time2){
						for(AlarmInfo info : lists){
						 if(!info.getProbeName().equals(BackGroudService.PROBE_ALARM_DOWN_2)){
							 continue;
						 }else{
							 long time = intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_2, 0);
							 long allTime = info.getTimeNum();
							 time = time -allTime;
							 double hour=time/(3600*1000);
							    double min=time/(60*1000)-60*hour;
							    double s=time/(1000)-60*hour*60-60*min;
							    double resutl=s;
							    DecimalFormat df =  new DecimalFormat("0");
							    String ss;
								if(resutl<10) ss="0"+df.format(resutl);
								else{
									String temps=df.format(resutl);
									ss=temps.substring(temps.length()-2, temps.length());
								}
								String h=df.format(hour);
								if(h.length()>1) ;
								else h="0"+h;
								String m=df.format(min);
								if(m.length()>1) ;
								else m="0"+m;
								info.setItem_times(h+":"+m+":"+ss);
								// Same 24-hour limit as for probe 1, resetting uTimeTemp2 for this
								// probe.
								if(hour>=24){
									 alarmService.cancleAlarmUp(BackGroudService.PROBE_ALARM_DOWN_2);
									 info.setItem_image_title(false);
									 info.setItem_times("00:00:00");
									 DataTools.uTimeTemp2 = 0;
								}
								 adapter = new AlarmListAdapter(AlarmListActivaty.this, lists);
           		 	             adapter.notifyDataSetChanged();
           		 	             listView.setAdapter(adapter);
           		 	             break;
						 }
							}
						
						return;
					}
					long time3 = intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_3,0);
					if(0!=time3){
						for(AlarmInfo info : lists){
						 if(!info.getProbeName().equals(BackGroudService.PROBE_ALARM_DOWN_3)){
							 continue;
						 }else{
					 long time = intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_3, 0);
					 long allTime = info.getTimeNum();
					 time = time -allTime;
					 double hour=time/(3600*1000);
					    double min=time/(60*1000)-60*hour;
					    double s=time/(1000)-60*hour*60-60*min;
					    double resutl=s;
					    DecimalFormat df =  new DecimalFormat("0");
					    String ss;
						if(resutl<10) ss="0"+df.format(resutl);
						else{
							String temps=df.format(resutl);
							ss=temps.substring(temps.length()-2, temps.length());
						}
						String h=df.format(hour);
						if(h.length()>1) ;
						else h="0"+h;
						String m=df.format(min);
						if(m.length()>1) ;
						else m="0"+m;
						info.setItem_times(h+":"+m+":"+ss);
						// Same 24-hour limit, resetting uTimeTemp3.
						if(hour>=24){
							 alarmService.cancleAlarmUp(BackGroudService.PROBE_ALARM_DOWN_3);
							 info.setItem_image_title(false);
							 info.setItem_times("00:00:00");
							 DataTools.uTimeTemp3 = 0;
						}
						 adapter = new AlarmListAdapter(AlarmListActivaty.this, lists);
  		 	             adapter.notifyDataSetChanged();
  		 	             listView.setAdapter(adapter);
  		 	             break;	
						 }
							}
						
						return;
					}
					long time4 = intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_4,0);
					if(0!=time4){
						for(AlarmInfo info : lists){
							 if(!info.getProbeName().equals(BackGroudService.PROBE_ALARM_DOWN_4)){
								 continue;
								 }else{
					 long time = intent.getLongExtra(BackGroudService.PROBE_ALARM_DOWN_4, 0);
					 long allTime = info.getTimeNum();
					 time = time -allTime;
					 double hour=time/(3600*1000);
					    double min=time/(60*1000)-60*hour;
					    double s=time/(1000)-60*hour*60-60*min;
					    double resutl=s;
					    DecimalFormat df =  new DecimalFormat("0");
					    String ss;
						if(resutl<10) ss="0"+df.format(resutl);
						else{
							String temps=df.format(resutl);
							ss=temps.substring(temps.length()-2, temps.length());
						}
						String h=df.format(hour);
						if(h.length()>1) ;
						else h="0"+h;
						String m=df.format(min);
						if(m.length()>1) ;
						else m="0"+m;
						info.setItem_times(h+":"+m+":"+ss);
						// Same 24-hour limit, resetting uTimeTemp4.
						if(hour>=24){
							 alarmService.cancleAlarmUp(BackGroudService.PROBE_ALARM_DOWN_4);
							 info.setItem_image_title(false);
							 info.setItem_times("00:00:00");
							 DataTools.uTimeTemp4 = 0;
						}
						 adapter = new AlarmListAdapter(AlarmListActivaty.this, lists);
		 	             adapter.notifyDataSetChanged();
		 	             listView.setAdapter(adapter);
		 	             break;	
								 }
									}
						return;
					}
						
					
					
				}catch(Exception exp){
					exp.printStackTrace();
				}
			}
			else{
				// The filter admits only the three actions handled above, so this branch only logs
				// an unexpected action.
				Log.e(TAG, "no action: "+action);
			}
		}
	};
	
	
	/**
	 * Renders each AlarmInfo of the shared list; a row is identified by its position, which the
	 * context-menu handler relies on.
	 */
	private class AlarmListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		List<AlarmInfo> list;

		public AlarmListAdapter(Context context, List<AlarmInfo> list) {
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the AlarmInfo; code that needs the row reads lists
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, which reaches onContextItemSelected as
			// AdapterContextMenuInfo.id.
			return position;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			AlarmInfo info = list.get(i);
			ViewHolder viewHolder;
			// Child views are looked up once per inflated row and cached in the tag, so recycled
			// rows skip findViewById.
			if (view == null) {
				view = inflater.inflate(R.layout.alarmlistitem, null);
				viewHolder = new ViewHolder();
				viewHolder.ll = (LinearLayout)view.findViewById(R.id.ll);
				viewHolder.time = (TextView) view.findViewById(R.id.times);
				viewHolder.updown = (TextView) view
						.findViewById(R.id.updown);
				viewHolder.title = (ImageView) view
						.findViewById(R.id.titleImage);
				viewHolder.flag= (ImageView) view
						.findViewById(R.id.flag);
				viewHolder.pb = (ProgressBar)view.findViewById(R.id.progressBar1);
				view.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
		
			
			if(info.getProbeName().equals(BackGroudService.PROBE_ALARM_DOWN_1)){
				if (info.isItem_image_title()) {
					viewHolder.title
							.setImageResource(R.drawable.btn_icon1_nor);
						viewHolder.updown.setVisibility(View.VISIBLE);
						viewHolder.flag.setVisibility(View.VISIBLE);
						viewHolder.ll.setVisibility(View.VISIBLE);
					if (info.isItem_image_type()) {
						viewHolder.updown
								.setText(R.string.countingup);
						viewHolder.flag.setImageResource(R.drawable.icon_arrow_blue_up);
						viewHolder.pb.setVisibility(View.GONE);
					} else {
						viewHolder.updown
								.setText(R.string.countingdown);
						viewHolder.flag.setImageResource(R.drawable.icon_arrow_yellow_up);
						// For probe 1 the bar is rescaled only when the total is non-zero;
						// otherwise it keeps the max and progress it already had.
						if(0!=info.getTatalTimeNum()&&0!=info.getTatalTimeNum()){
							// setMax and setProgress take int, so the long total is cast and the
							// bar fills with total minus remaining progress. For example, total
							// 600,000 and progress 240,000 put it at 360,000 of 600,000, 60
							// percent.
							viewHolder.pb.setMax((int)info.getTatalTimeNum());
							viewHolder.pb.setProgress((int)info.getTatalTimeNum()-info.getProgress());
						}
						viewHolder.pb.setVisibility(View.VISIBLE);
						Log.i(TAG, "setProgress"+info.getProgress()+" getTatalTimeNum:"+info.getTatalTimeNum());
					}
					viewHolder.time.setText(info.getItem_times());
				} else {
					viewHolder.title
							.setImageResource(R.drawable.btn_icon1_abnor);
					viewHolder.updown.setVisibility(View.GONE);
					viewHolder.flag.setVisibility(View.GONE);
					viewHolder.ll.setVisibility(View.GONE);
					viewHolder.pb.setVisibility(View.GONE);
					viewHolder.time.setText(R.string.newentry);
					viewHolder.time.setTextSize(30);
				}

			}
			
			else if(info.getProbeName().equals(BackGroudService.PROBE_ALARM_DOWN_2)){
				if (info.isItem_image_title()) {
					viewHolder.title
							.setImageResource(R.drawable.btn_icon2_nor);
					if (info.isItem_image_type()) {
						viewHolder.pb.setVisibility(View.GONE);
						viewHolder.updown
								.setText(R.string.countingup);
						viewHolder.flag.setImageResource(R.drawable.icon_arrow_blue_up);
					} else {
						viewHolder.updown
								.setText(R.string.countingdown);
						viewHolder.flag.setImageResource(R.drawable.icon_arrow_yellow_up);
						viewHolder.pb.setVisibility(View.VISIBLE);
						viewHolder.pb.setMax((int)info.getTatalTimeNum());
						viewHolder.pb.setProgress((int)info.getTatalTimeNum()-info.getProgress());
					}
					
					viewHolder.time.setText(info.getItem_times());
				} else {
					viewHolder.title
							.setImageResource(R.drawable.btn_icon2_abnor);
					viewHolder.updown.setVisibility(View.GONE);
					viewHolder.flag.setVisibility(View.GONE);
					viewHolder.ll.setVisibility(View.GONE);
					viewHolder.pb.setVisibility(View.GONE);
					viewHolder.time.setText(R.string.newentry);
					viewHolder.time.setTextSize(30);
				}

			}
			else if(info.getProbeName().equals(BackGroudService.PROBE_ALARM_DOWN_3)){
				if (info.isItem_image_title()) {
					viewHolder.title
							.setImageResource(R.drawable.btn_icon3_nor);
					viewHolder.updown.setVisibility(View.VISIBLE);
					viewHolder.flag.setVisibility(View.VISIBLE);
					viewHolder.ll.setVisibility(View.VISIBLE);

					if (info.isItem_image_type()) {
						viewHolder.pb.setVisibility(View.GONE);
						viewHolder.updown
								.setText(R.string.countingup);
						viewHolder.flag.setImageResource(R.drawable.icon_arrow_blue_up);
					} else {
						viewHolder.updown
								.setText(R.string.countingdown);
						viewHolder.flag.setImageResource(R.drawable.icon_arrow_yellow_up);
						viewHolder.pb.setVisibility(View.VISIBLE);
						viewHolder.pb.setMax((int)info.getTatalTimeNum());
						viewHolder.pb.setProgress((int)info.getTatalTimeNum()-info.getProgress());
					}
					viewHolder.time.setText(info.getItem_times());
				} else {
					viewHolder.title
							.setImageResource(R.drawable.btn_icon3_abnor);
					viewHolder.updown.setVisibility(View.GONE);
					viewHolder.flag.setVisibility(View.GONE);
					viewHolder.ll.setVisibility(View.GONE);
					viewHolder.pb.setVisibility(View.GONE);
					viewHolder.time.setText(R.string.newentry);
					viewHolder.time.setTextSize(30);
				}

			}
			else if(info.getProbeName().equals(BackGroudService.PROBE_ALARM_DOWN_4)){
				if (info.isItem_image_title()) {
					viewHolder.title
							.setImageResource(R.drawable.btn_icon4_nor);
					if (info.isItem_image_type()) {
						viewHolder.updown
								.setText(R.string.countingup);
						viewHolder.flag.setImageResource(R.drawable.icon_arrow_blue_up);
						viewHolder.pb.setVisibility(View.GONE);
					} else {
						viewHolder.updown
								.setText(R.string.countingdown);
						viewHolder.flag.setImageResource(R.drawable.icon_arrow_yellow_up);
						viewHolder.pb.setVisibility(View.VISIBLE);
						viewHolder.pb.setMax((int)info.getTatalTimeNum());
						viewHolder.pb.setProgress((int)info.getTatalTimeNum()-info.getProgress());
					}
					viewHolder.time.setText(info.getItem_times());
				} else {
					viewHolder.title
							.setImageResource(R.drawable.btn_icon4_abnor);
					viewHolder.updown.setVisibility(View.GONE);
					viewHolder.flag.setVisibility(View.GONE);
					viewHolder.ll.setVisibility(View.GONE);
					viewHolder.pb.setVisibility(View.GONE);
					viewHolder.time.setText(R.string.newentry);
					viewHolder.time.setTextSize(30);
				}

			}
			return view;
		}

	

	}
	/**
	 * Child views of one list row, stored as the row view's tag.
	 */
	static class ViewHolder {
		ProgressBar pb;
		LinearLayout ll;
		ImageView title;
		TextView time;
		TextView updown;
		ImageView flag;
	
	}
	
	/**
	 * Maps a probe key to the session's matching stop setter; a name that is none of the four keys
	 * changes nothing.
	 */
	private void  setTimeStop(String timeName ,boolean isStop){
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
	

}
