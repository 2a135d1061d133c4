/*
 * Shows the four temperature probes of a Bluetooth LE thermometer as a list, one row per Meat
 * taken from the AppSession map and keyed "p1" to "p4". A broadcast receiver turns GATT connect,
 * disconnect and data broadcasts into changes to the cached readings (C1Value..C4Value) and
 * connection flags (porbe1..porbe4). It then writes the reading into the matching Meat and
 * installs a fresh adapter so the list redraws. getTemp decodes two-byte hex readings,
 * getPorbeIsIn decodes the probe-presence byte and getUUIDValue requests a characteristic read.
 * The adapter's getView reads the same fields to pick icons, visibility, unit text and the
 * progress bar drawn by setPb.
 */
package com.dorvatro.bbq.activity;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvatro.bbq.R;
import com.dorvatro.bbq.bluebooth.HRServices;
import com.dorvatro.bbq.pojo.Meat;
import com.dorvatro.bbq.tools.ComparatorPorbe;
import com.dorvatro.bbq.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PorbeListActivity extends BaseActivity {
	private ListView listView;
	/**
	 * Rows behind the list, filled once by initData; every adapter built here wraps this same list
	 * object, so a row changes by mutating its Meat and installing a new adapter.
	 */
	private List<Meat> lists = new ArrayList<Meat>();
	private AppSession app;
	private Button back;
	private BluetoothGattCharacteristic mNotifyCharacteristic;
	private PorbeListAdapter adapter;
	private SharedPreferences sharedata;
	
	private String TAG = PorbeListActivity.class.getSimpleName();
	/**
	 * Last decoded reading per probe as a decimal string; starts at "0", may be replaced from the
	 * launching intent, and afterwards changes only when a data broadcast decodes a different
	 * value.
	 */
	private String C1Value = "0";
	private String C2Value = "0";
	private String C3Value = "0";
	private String C4Value = "0";
	/**
	 * Connection flags per probe: getView treats exactly "1" as not connected and anything else,
	 * including the initial "-1", as connected; getPorbeIsIn sets "0" or "1", and a disconnect
	 * sets all four to "1".
	 */
	private String porbe1 = "-1";
	private String porbe2 = "-1";
	private String porbe3 = "-1";
	private String porbe4 = "-1";
	private String porbe1TempMax;
	private String porbe2TempMax;
	private String porbe3TempMax;
	private String porbe4TempMax;
	private String porbe1TempMin;
	private String porbe2TempMin;
	private String porbe3TempMin;
	private String porbe4TempMin;
	/**
	 * Registered with registerReceiver and no handler, so onReceive runs on the main thread and
	 * may touch lists and listView directly.
	 */
	private BroadcastReceiver hGattUpdateReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// On connect, a read is requested for each of the four temperature characteristics,
			// and the matching row is given its cached value at once; the row update does not wait
			// for the read.
			if ("com.dorvatro.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				getUUIDValue(HRServices.TEMP_TSERVICE, HRServices.TEMP_C1);
				 // Each search stops at the first row whose pos matches, so a probe with no Meat
				 // entry is skipped without error.
				 for(Meat mt:lists){
				    	if(mt.getPos().equals("p1")){
				    		mt.setMinTemp(C1Value);
						    adapter = new PorbeListAdapter(PorbeListActivity.this, lists);
						    adapter.notifyDataSetChanged();
						    listView.setAdapter(adapter);
						    break;
				    	}
				    }
				
				getUUIDValue(HRServices.TEMP_TSERVICE, HRServices.TEMP_C2);
			    for(Meat mt:lists){
			    	if(mt.getPos().equals("p2")){
			    		mt.setMinTemp(C2Value);
					    adapter = new PorbeListAdapter(PorbeListActivity.this, lists);
					    adapter.notifyDataSetChanged();
					    listView.setAdapter(adapter);
					    break;
			    	}
			    }
			    getUUIDValue(HRServices.TEMP_TSERVICE, HRServices.TEMP_C3);
			    for(Meat mt:lists){
			    	if(mt.getPos().equals("p3")){
			    		mt.setMinTemp(C3Value);
						 adapter = new PorbeListAdapter(PorbeListActivity.this, lists);
						    adapter.notifyDataSetChanged();
						    listView.setAdapter(adapter);
			    		break;
			    	}
			    }
				getUUIDValue(HRServices.TEMP_TSERVICE, HRServices.TEMP_C4);
			    for(Meat mt:lists){
			    	if(mt.getPos().equals("p4")){
			    		mt.setMinTemp(C4Value);
						    adapter = new PorbeListAdapter(PorbeListActivity.this, lists);
						    adapter.notifyDataSetChanged();
						    listView.setAdapter(adapter);
			    		break;
			    	}
			    }
				Log.i(TAG, "CONNECTED");
			} else if ("com.dorvatro.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
			    // A disconnect marks all four probes not connected and replaces every row's
			    // reading with the not-connected text; setPb then leaves those bars alone because
			    // it refuses a temp equal to that text.
			    porbe1 = "1";
			    porbe2 = "1";
			    porbe3 = "1";
			    porbe4 = "1";
			    for(Meat mt:lists){
					mt.setMinTemp(getResources().getString(R.string.notconnectedshow));
			    	adapter = new PorbeListAdapter(PorbeListActivity.this, lists);
				    adapter.notifyDataSetChanged();
				    listView.setAdapter(adapter);
			    }
			    Log.i(TAG, "DISCONNECTED");
			} else if ("com.dorvatro.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
			    // Only the first non-null extra in this chain is handled per broadcast, in the
			    // order 1, 2, 3, 4, then the presence extra. Any exception from decoding, such as
			    // non-hex text reaching Integer.parseInt, is caught below so the receiver keeps
			    // working.
			    try{
			    if(intent.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_1")!=null){
			    	String data = intent.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_1");
			    	data=getTemp(data);
			    	// The row is redrawn only when the decoded value differs from the cache, while
			    	// the session copy below is written on every broadcast, changed or not.
			    	if(!C1Value.equals(data)){
			    		C1Value=data;
					    for(Meat mt:lists){
					    	if(mt.getPos().equals("p1")){
					    		mt.setMinTemp(C1Value);
							    adapter = new PorbeListAdapter(PorbeListActivity.this, lists);
							    adapter.notifyDataSetChanged();
							    listView.setAdapter(adapter);
							    break;
					    	}
					    }
			    	}
			    	app.setProbeTemp1(C1Value);
			    }else if(intent.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_2")!=null){
			    	String data = intent.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_2");
			    	data=getTemp(data);
			    	if(!C2Value.equals(data)){
			    		C2Value=data;
			    		 for(Meat mt:lists){
					    	if(mt.getPos().equals("p2")){
					    		mt.setMinTemp(C2Value);
							    adapter = new PorbeListAdapter(PorbeListActivity.this, lists);
							    adapter.notifyDataSetChanged();
							    listView.setAdapter(adapter);
							    break;
					    	}
					    }
			    	}
			    	app.setProbeTemp2(C2Value);
			    }else if(intent.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_3")!=null){
			    	String data = intent.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_3");
			    	data=getTemp(data);
			    	if(!C3Value.equals(data)){
			    		C3Value=data;
			    		for(Meat mt:lists){
					    	if(mt.getPos().equals("p3")){
					    		mt.setMinTemp(C3Value);
							    adapter = new PorbeListAdapter(PorbeListActivity.this, lists);
							    adapter.notifyDataSetChanged();
							    listView.setAdapter(adapter);
					    		break;
					    	}
					    }
			    	}
			    	app.setProbeTemp3(C3Value);
			    }else if(intent.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_4")!=null){
			    	String data = intent.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_4");
			    	data=getTemp(data);
			    	if(!C4Value.equals(data)){
			    		C4Value=data;
					    for(Meat mt:lists){
					    	if(mt.getPos().equals("p4")){
					    		mt.setMinTemp(C4Value);
							    adapter = new PorbeListAdapter(PorbeListActivity.this, lists);
							    adapter.notifyDataSetChanged();
							    listView.setAdapter(adapter);
					    		break;
					    	}
					    }
			    	}
			    	app.setProbeTemp4(C4Value);
			    }else if(intent.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_PORBE")!=null){
			    	String data = intent.getStringExtra("com.dorvatro.bluetooth.le.EXTRA_DATA_PORBE");
			    	Log.i(TAG, "temperature EXTRA_DATA_PORBE: "+data);
			    	if(data!=null){
			    		String n=data.trim().substring(0,2);
			    		String s=Tools.hexString2binaryString(n);
				    	getPorbeIsIn(s);
				    	Log.i(TAG, "tan tou bian hua: n:"+s);
			    	}
			    }
			    }catch(Exception exp){
			    	exp.printStackTrace();
			    }
			} else {
				Log.i(TAG, "no action: "+action);
			}
			
		}
	};
	
	/**
	 * Order matters: the extras must be copied into the flag and cache fields before the adapter
	 * is built, because getView reads them, and initData must fill lists before the adapter and
	 * the receiver use it. Each extra overrides its default only when present as a string.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_porbe_list);
        // Loaded before any row is drawn, because changeCorF reads this field without reloading
        // it.
        sharedata = getSharedPreferences("setting", MODE_PRIVATE); 
		listView = (ListView) findViewById(R.id.list);
		app = AppSession.getInstance();
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens Main for the tapped probe, passing its pos key (for example "p2") as "no",
				// and closes this list. The Meat is read from lists because the adapter's getItem
				// returns only the position.
				Intent intent = new Intent(PorbeListActivity.this,Main.class);
				intent.putExtra("no", lists.get(position).getPos());
				startActivity(intent);
				finish();
			}
		});
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("porbe1") != null) {
		    porbe1 = getIntent().getExtras().getString("porbe1");
		}
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("porbe2") != null) {
			porbe2 = getIntent().getExtras().getString("porbe2");
		}
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("porbe3") != null) {
			porbe3 = getIntent().getExtras().getString("porbe3");
		}
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("porbe4") != null) {
			porbe4 = getIntent().getExtras().getString("porbe4");
		}
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("C1Value") != null) {
			C1Value = getIntent().getExtras().getString("C1Value");
		}
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("C2Value") != null) {
			C2Value = getIntent().getExtras().getString("C2Value");
		}
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("C3Value") != null) {
			C3Value = getIntent().getExtras().getString("C3Value");
		}
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("C4Value") != null) {
			C4Value = getIntent().getExtras().getString("C4Value");
		}
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("porbe1TempMax") != null) {
			porbe1TempMax = getIntent().getExtras().getString("porbe1TempMax");
		}
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("porbe2TempMax") != null) {
			porbe2TempMax = getIntent().getExtras().getString("porbe2TempMax");
		}
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("porbe3TempMax") != null) {
			porbe3TempMax = getIntent().getExtras().getString("porbe3TempMax");
		}
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("porbe4TempMax") != null) {
			porbe4TempMax = getIntent().getExtras().getString("porbe4TempMax");
		}
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("porbe1TempMin") != null) {
			porbe1TempMin = getIntent().getExtras().getString("porbe1TempMin");
		}
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("porbe2TempMin") != null) {
			porbe2TempMin = getIntent().getExtras().getString("porbe2TempMin");
		}
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("porbe3TempMin") != null) {
			porbe3TempMin = getIntent().getExtras().getString("porbe3TempMin");
		}
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("porbe4TempMin") != null) {
			porbe4TempMin = getIntent().getExtras().getString("porbe4TempMin");
		}
		Log.i(TAG, "porbe1:"+porbe1+" porbe2:"+porbe2+" porbe3:"+porbe3+" porbe4:"+porbe4);
		initData();
		// First adapter over the sorted rows; every later refresh replaces it with a new instance
		// over the same lists.
		adapter = new PorbeListAdapter(PorbeListActivity.this, lists);
		listView.setAdapter(adapter);
		// Adds this activity to the list inherited from BaseActivity; onDestroy removes it again.
		list.add(this);
		// Registered once here; onDestroy unregisters it.
		registerReceiver(hGattUpdateReceiver, makeGattUpdateIntentFilter());
	}
	
	/**
	 * Copies each Meat from the session map into lists and stamps it with its map key as pos, the
	 * key every lookup here compares against. The list is then sorted with ComparatorPorbe, so row
	 * positions, which the click handler uses, follow that comparator and not map iteration order.
	 */
	private void initData() {
		Map<String, Meat> map = app.getMeatMap();
		for (Map.Entry<String, Meat> entry : map.entrySet()) {
			Meat info = entry.getValue();
			info.setPos(entry.getKey());
			lists.add(info);
			System.out.print("down " + entry.getKey() + ":" + entry.getValue()
					+ "\t");
		}
		ComparatorPorbe comDater = new ComparatorPorbe();
		Collections.sort(lists, comDater);
		Log.e(TAG, "list:" + lists.toString());

	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * SERVICES_DISCOVERED is subscribed to but has no branch in onReceive, so it only reaches the
	 * final log line.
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
     * Undoes both steps from the end of onCreate before the base class tears the activity down.
     */
    @Override
	public void onDestroy() {
		this.list.remove(this);
	    unregisterReceiver(hGattUpdateReceiver);
		super.onDestroy();
	}
	
	/**
	 * Reads the first four characters of a binary string as presence flags, right to left: the
	 * fourth is probe 1, the first is probe 4. For "01010000" the prefix "0101" gives probes 1 and
	 * 3 the flag "1", so their reading becomes the not-connected text, while probes 2 and 4 get
	 * "0", a read request and their cached reading. Strings shorter than four characters change
	 * nothing.
	 */
	private void getPorbeIsIn(String n){
		if(n.length()>=4){
			String m=n.substring(0,4);
			String porbe4Temp="";
			String porbe2Temp="";
			String porbe3Temp="";
			String porbe1Temp="";
			porbe1Temp=m.substring(m.length()-1,m.length());
			porbe2Temp=m.substring(2,3);
			porbe3Temp=m.substring(1,2);
			porbe4Temp=m.substring(0,1);
			if(porbe1Temp.equals("1")){
			   for(Meat mt:lists){
			    	if(mt.getPos().equals("p1")){
			    		mt.setMinTemp(getResources().getString(R.string.notconnectedshow));
					    adapter = new PorbeListAdapter(PorbeListActivity.this, lists);
					    adapter.notifyDataSetChanged();
					    listView.setAdapter(adapter);
			    		break;
			    	}
			    }
			}else{
				getUUIDValue(HRServices.TEMP_TSERVICE, HRServices.TEMP_C1);
			    for(Meat mt:lists){
			    	if(mt.getPos().equals("p1")){
			    		mt.setMinTemp(C1Value);
					    adapter = new PorbeListAdapter(PorbeListActivity.this, lists);
					    adapter.notifyDataSetChanged();
					    listView.setAdapter(adapter);
					    break;
			    	}
			    }
			}
			if(porbe2Temp.equals("1")){
				   for(Meat mt:lists){
				    	if(mt.getPos().equals("p2")){
				    		mt.setMinTemp(getResources().getString(R.string.notconnectedshow));
						    adapter = new PorbeListAdapter(PorbeListActivity.this, lists);
						    adapter.notifyDataSetChanged();
						    listView.setAdapter(adapter);
				    		break;
				    	}
				    }
				}else{
					getUUIDValue(HRServices.TEMP_TSERVICE, HRServices.TEMP_C2);
				    for(Meat mt:lists){
				    	if(mt.getPos().equals("p2")){
				    		mt.setMinTemp(C2Value);
						    adapter = new PorbeListAdapter(PorbeListActivity.this, lists);
						    adapter.notifyDataSetChanged();
						    listView.setAdapter(adapter);
						    break;
				    	}
				    }
				}
			if(porbe3Temp.equals("1")){
				   for(Meat mt:lists){
				    	if(mt.getPos().equals("p3")){
				    		mt.setMinTemp(getResources().getString(R.string.notconnectedshow));
						    adapter = new PorbeListAdapter(PorbeListActivity.this, lists);
						    adapter.notifyDataSetChanged();
						    listView.setAdapter(adapter);
				    		break;
				    	}
				    }
				}else{
					getUUIDValue(HRServices.TEMP_TSERVICE, HRServices.TEMP_C3);
				    for(Meat mt:lists){
				    	if(mt.getPos().equals("p3")){
				    		mt.setMinTemp(C3Value);
						    adapter = new PorbeListAdapter(PorbeListActivity.this, lists);
						    adapter.notifyDataSetChanged();
						    listView.setAdapter(adapter);
				    		break;
				    	}
				    }
				}
			if(porbe4Temp.equals("1")){
				   for(Meat mt:lists){
				    	if(mt.getPos().equals("p4")){
				    		mt.setMinTemp(getResources().getString(R.string.notconnectedshow));
						    adapter = new PorbeListAdapter(PorbeListActivity.this, lists);
						    adapter.notifyDataSetChanged();
						    listView.setAdapter(adapter);
				    		break;
				    	}
				    }
				}else{
					getUUIDValue(HRServices.TEMP_TSERVICE, HRServices.TEMP_C4);
				    for(Meat mt:lists){
				    	if(mt.getPos().equals("p4")){
				    		mt.setMinTemp(C4Value);
						    adapter = new PorbeListAdapter(PorbeListActivity.this, lists);
						    adapter.notifyDataSetChanged();
						    listView.setAdapter(adapter);
				    		break;
				    	}
				    }
				}
			// The new flags are stored only after all four rows are updated; getView uses them
			// when the list next draws its rows.
			porbe1=porbe1Temp;
			porbe2=porbe2Temp;
			porbe3=porbe3Temp;
			porbe4=porbe4Temp;
			Log.i(TAG, "porbe1:"+porbe1+" porbe2:"+porbe2+" porbe3:"+porbe3+" porbe4:"+porbe4);
			
		}
		
	}
	/**
	 * Decodes a little-endian two-byte reading written as two hex pairs with one separator, such
	 * as "2C 01": the first pair is the low byte and the pair at index 3 to 4 the high byte.
	 * "012C" parses to 300, 54 is subtracted, giving "246". "00 00" and a parsed zero both give
	 * "0"; null or text of two characters or fewer comes back unchanged.
	 */
	private String getTemp(String data){
    	if(data!=null&&data.length()>2){
			if("00 00".equals(data.trim())){
				data="0";
			}else{
				 String low=data.substring(0,2);
				 String high=data.trim().substring(3,5);
				 int raw=Integer.parseInt(high+low, 16);
				if(raw==0){
					data="0";
				}else{
					raw=raw-54;
					data=""+raw;
				}
			}
    	}
    	return data;
	}
	/**
	 * Resolves the characteristic through the bound service's GATT, logging and returning at the
	 * first missing piece (service wrapper, GATT, GATT service, characteristic), then asks the
	 * wrapper to read it. Nothing is returned, so callers keep showing the cached value.
	 */
	private void getUUIDValue(UUID serviceUUID,UUID charUUID){
			if(hService==null){
				Log.e(TAG, "hService is null");
				return ;
			}
			BluetoothGatt mGatt = hService.getBluetoothGatt();
			if(mGatt==null){
				Log.e(TAG, "BluetoothGatt is null");
				return ;
			}
			BluetoothGattService gattService = mGatt.getService(serviceUUID);
			if(gattService==null){
				Log.e(TAG, "gattService: "+serviceUUID + "is null");
				return ;
			}
			BluetoothGattCharacteristic  characteristic = gattService.getCharacteristic(charUUID);
			if(characteristic==null){
				Log.e(TAG, "characteristic:"+charUUID+" is null");
				return ;
			}
			
			final int charaProp = characteristic.getProperties();
			Log.i(TAG, " charUUID:"+charUUID);
			if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
				if (mNotifyCharacteristic != null) {
					hService.setCharacteristicNotification(
							mNotifyCharacteristic, true);
					mNotifyCharacteristic = null;
				}
				// 读取数据的方法
				hService.readCharacteristic(characteristic);
			}
	}
	
	
	
	 /**
	  * Fills a row's bar with temp as a percentage of max and colours it by how far temp is still
	  * below max. Both are passed through changeCorF when app.isF() is false. With "corf" set to
	  * "f", a gap above 0 up to 5 is orange, up to 15 yellow, above 15 green; otherwise the limits
	  * are 2.5 and 8. Example in "f" mode: temp 150, max 160 gives 93.75, progress 93, gap 10, so
	  * yellow.
	  */
	 private void setPb(String temp,String max,ProgressBar pb) {
			try {
				// Missing, empty or not-connected temps and a null max leave the bar untouched;
				// non-numeric text throws in Double.valueOf and is caught below.
				if (temp != null && !"".equals(temp) && !getResources().getString(R.string.notconnectedshow).equals(temp) && max != null) {
					if (!app.isF()) {
						max = changeCorF(max);
						temp = changeCorF(temp);
					}
					Double temps = Double.valueOf(temp);
					Double maxs = Double.valueOf(max);
					Double f = temps / maxs * 100;
					Log.i(TAG, "temp:"+temp+" max:"+max+" result:"+f);
					// intValue truncates, so 99.9 percent shows as 99 and does not reach the red
					// drawable.
					pb.setProgress(f.intValue());
					pb.setMax(100);
					// At or above max the gap is zero or negative, every band below needs a
					// positive gap, so red stays.
					if(f.intValue()>=100){
						pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbarred));
					}
					// changeCorF reads "corf" from whatever preferences sharedata currently holds.
					sharedata = getSharedPreferences("setting", MODE_PRIVATE); 
					if(sharedata.getString("corf", "f").equals("f")){
						if (maxs - temps <= 5 && maxs - temps > 0) {
							pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbarorange));
						}
						if (maxs - temps <= 15 && maxs - temps > 5) {
							pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbaryellow));
						}

						if (maxs - temps > 15) {
							pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbargreen));
						}
					}else{
						if (maxs - temps <= 2.5 && maxs - temps > 0) {
							pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbarorange));
						}
						if (maxs - temps <= 8 && maxs - temps > 2.5) {
							pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbaryellow));
						}

						if (maxs - temps > 8) {
							pb.setProgressDrawable(getResources().getDrawable(R.drawable.alarmprogressbargreen));
						}
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	 /**
	  * Holds a row's looked-up child views, stored as the row's tag so a recycled row skips
	  * findViewById.
	  */
	 static class ViewHolder {
			TextView foodname;
			TextView canf;// 摄氏度还是华氏度显示
			TextView temp;// 其它肉类显示几分熟
			TextView bbqMinTemp; //BBQ温度
			ImageView title;
			ProgressBar pb;
			TextView maxTemp;
			TextView minTemp;//实时温度
			TextView notConnected;
		}
		/**
		 * Draws one row per Meat from the list it wraps; getItem and getItemId both return the
		 * position rather than the Meat.
		 */
		private class PorbeListAdapter extends BaseAdapter {

			private LayoutInflater inflater;
			List<Meat> list;

			public PorbeListAdapter(Context context, List<Meat> list) {
				this.list = list;
				inflater = LayoutInflater.from(context);
			}

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			/**
			 * Inflates and tags a new row only when none is recycled, then binds name, the BBQ or
			 * food layout, max temp, and finally the icon and connection state chosen by pos.
			 * Because rows are recycled, the probe branches set each view's visibility explicitly
			 * instead of relying on the layout's defaults.
			 */
			@Override
			public View getView(int i, View view, ViewGroup viewGroup) {
				ViewHolder holder;
				Meat info = list.get(i);
				if (view == null) {
					view = inflater.inflate(R.layout.porbelistitem, null);
					holder = new ViewHolder();
					holder.foodname = ((TextView) view.findViewById(R.id.foodname));// 菜名
					holder.temp = ((TextView) view
							.findViewById(R.id.temp));// 肉的几分熟
					holder.title = ((ImageView) view
							.findViewById(R.id.titleImage));// 几号探针图标
					holder.bbqMinTemp = ((TextView) view
							.findViewById(R.id.minbbqtemp));// bbq的实时温度显示
					holder.maxTemp = ((TextView) view
							.findViewById(R.id.maxtemp));// 最大温度
					holder.minTemp = ((TextView) view
							.findViewById(R.id.mintemp));// 此肉的实时温度
					holder.notConnected = ((TextView) view
							.findViewById(R.id.notconnectedshow));//此肉还未连接
					holder.pb = ((ProgressBar) view
							.findViewById(R.id.progressBar1));// 进度条
					holder.canf = ((TextView) view
							.findViewById(R.id.fc));// 摄氏度还是华氏度
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				holder.foodname.setText(info.getFoodName());
				// A row named "BBQ" shows its BBQ temperature in place of the doneness text and
				// hides the bar; the connected probe branches below repeat that hide, since they
				// would otherwise make the bar visible.
				if("BBQ".equals(info.getFoodName())){
				    holder.temp.setText("");
					holder.bbqMinTemp.setText(changeCorF(info.getBBQMinTemp()));
					holder.bbqMinTemp.setVisibility(View.VISIBLE);
					holder.pb.setVisibility(View.GONE);
				}else{
					holder.pb.setVisibility(View.VISIBLE);
					holder.temp.setText(info.getFoodType());
					holder.bbqMinTemp.setVisibility(View.GONE);
				}
				holder.maxTemp.setText(changeCorF(info.getMaxTemp()));
				// The "_nor" icon is set first and replaced by the plain icon only when porbe1 is
				// "1"; the other three probes follow the same pattern.
				if(info.getPos().equals("p1")){
					setPb(info.getMinTemp(), info.getMaxTemp(), holder.pb);
					holder.title.setBackgroundResource(R.drawable.icon_01_nor);
					if (porbe1.equals("1")) {
						holder.notConnected.setVisibility(View.VISIBLE);
						holder.minTemp.setVisibility(View.GONE);
						holder.canf.setVisibility(View.GONE);
						holder.title.setBackgroundResource(R.drawable.icon_01);
						holder.pb.setVisibility(View.GONE);
					} else {
						holder.canf.setVisibility(View.VISIBLE);
						holder.notConnected.setVisibility(View.GONE);
						holder.minTemp.setVisibility(View.VISIBLE);
						if("BBQ".equals(info.getFoodName())){
							holder.pb.setVisibility(View.GONE);
						}else{
							holder.pb.setVisibility(View.VISIBLE);
						}
						// A null or empty reading falls back to the cached C1Value, shown without
						// changeCorF conversion.
						if (info.getMinTemp() != null&&!info.getMinTemp().equals("")) {
							holder.minTemp.setText(changeCorF(info.getMinTemp()));
						} else {
							holder.minTemp.setText(C1Value);
						}
					}
				}else if(info.getPos().equals("p2")){
					setPb(info.getMinTemp(), info.getMaxTemp(), holder.pb);
					holder.title.setBackgroundResource(R.drawable.icon_02_nor);
					if (porbe2.equals("1")) {
						holder.notConnected.setVisibility(View.VISIBLE);
						holder.minTemp.setVisibility(View.GONE);
						holder.canf.setVisibility(View.GONE);
						holder.title.setBackgroundResource(R.drawable.icon_02);
						holder.pb.setVisibility(View.GONE);
					} else {
						holder.canf.setVisibility(View.VISIBLE);
						holder.notConnected.setVisibility(View.GONE);
						holder.minTemp.setVisibility(View.VISIBLE);
						if("BBQ".equals(info.getFoodName())){
							holder.pb.setVisibility(View.GONE);
						}else{
							holder.pb.setVisibility(View.VISIBLE);
						}
						if (info.getMinTemp() != null&&!info.getMinTemp().equals("")) {
							holder.minTemp.setText(changeCorF(info.getMinTemp()));
						} else {
							holder.minTemp.setText(C2Value);
						}
					}
				}else if(info.getPos().equals("p3")){
					setPb(info.getMinTemp(), info.getMaxTemp(), holder.pb);
					holder.title.setBackgroundResource(R.drawable.icon_03_nor);
					if (porbe3.equals("1")) {
						holder.notConnected.setVisibility(View.VISIBLE);
						holder.minTemp.setVisibility(View.GONE);
						holder.canf.setVisibility(View.GONE);
						holder.title.setBackgroundResource(R.drawable.icon_03);
						holder.pb.setVisibility(View.GONE);
					} else {
						holder.canf.setVisibility(View.VISIBLE);
						holder.notConnected.setVisibility(View.GONE);
						holder.minTemp.setVisibility(View.VISIBLE);
						if("BBQ".equals(info.getFoodName())){
							holder.pb.setVisibility(View.GONE);
						}else{
							holder.pb.setVisibility(View.VISIBLE);
						}
						if (info.getMinTemp() != null&&!info.getMinTemp().equals("")) {
							holder.minTemp.setText(changeCorF(info.getMinTemp()));
						} else {
							holder.minTemp.setText(C3Value);
						}
					}
				}else if(info.getPos().equals("p4")){
					setPb(info.getMinTemp(), info.getMaxTemp(), holder.pb);
					holder.title.setBackgroundResource(R.drawable.icon_04_nor);
					if (porbe4.equals("1")) {
						holder.pb.setVisibility(View.GONE);
						holder.notConnected.setVisibility(View.VISIBLE);
						holder.minTemp.setVisibility(View.GONE);
						holder.canf.setVisibility(View.GONE);
						holder.title.setBackgroundResource(R.drawable.icon_04);
					} else {
						holder.canf.setVisibility(View.VISIBLE);
						holder.notConnected.setVisibility(View.GONE);
						holder.minTemp.setVisibility(View.VISIBLE);
						if("BBQ".equals(info.getFoodName())){
							holder.pb.setVisibility(View.GONE);
						}else{
							holder.pb.setVisibility(View.VISIBLE);
						}
						if (info.getMinTemp() != null&&!info.getMinTemp().equals("")) {
							holder.minTemp.setText(changeCorF(info.getMinTemp()));
						} else {
							holder.minTemp.setText(C4Value);
						}
					}
				}
				// The unit label follows the "corf" preference, and a missing preference counts as
				// "f", the same default changeCorF and setPb use.
				sharedata = getSharedPreferences("setting", MODE_PRIVATE); 
				if(sharedata.getString("corf", "f").equals("f")){
				     holder.canf.setText("°F");
				}else{
				     holder.canf.setText("°C");
				}
				
				return view;
			}
		}
		/**
		 * Converts a numeric string to Celsius with Tools.FtoC only when "corf" is set to
		 * something other than "f"; "0", non-numeric text and Fahrenheit mode come back unchanged.
		 * It reads the sharedata field as it stands, which onCreate loads before any row is drawn.
		 */
		private String changeCorF(String temp){
			if(Tools.isNum(temp)){//temp为华氏度，设置为摄氏度时转换
				if(temp!=null&&!temp.equals("0")){
					int b=Integer.parseInt(temp);
					if(!sharedata.getString("corf", "f").equals("f")){//c
						temp=String.valueOf(Tools.FtoC(b));
					}
				}
			}
			return temp;
		}
}
