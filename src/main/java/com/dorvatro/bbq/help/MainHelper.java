/*
 * Drives a Bluetooth LE connect, timeout and reconnect cycle through one Handler whose messages
 * run on the thread that built the helper. connect either posts TO_CONNECT after 200 ms or starts
 * a scan whose callback posts it once a device address matches DataTools.hAddress, and in both
 * cases posts TIME_OUT for 60 s later. TIME_OUT calls the callback's disconnect when not already
 * disconnected and schedules RECONNECT, which rescans once the state is STATE_DISCONNECT. The
 * owner reports progress through setStatus.
 */
package com.dorvatro.bbq.help;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorvatro.bbq.tools.DataTools;

public class MainHelper {
	Activity mActivity;
	
	public static final int STATE_DISCONNECT=-1;
	public static final int STATE_CONNECTING=1;
	public static final int STATE_DISCOVER_SERVICE=2;
	public static final int STATE_CONNECTED=0;
	/**
	 * Starts disconnected, so the first RECONNECT message can start a scan.
	 */
	private int connectStatus=STATE_DISCONNECT;
	
	/**
	 * Set by the first matching scan result so later results of the same scan post no second
	 * TO_CONNECT; connect clears it.
	 */
	private boolean isToConnect=false;//是否已经去连接
	public static final int RECONNECT=3;
	public static final int TO_CONNECT=1; //去连接
	public static final int TIME_OUT=2;  //连接超时
	public static final int TIME_OUT_DELAY=60*1000;//连接超时时间
	
	public MainHelper(Activity activity,MainHelpCallBack callBack){
		this.mActivity=activity;
		this.callBack=callBack;
	}
	private MainHelpCallBack callBack;
	public interface MainHelpCallBack{
		public void connect();
		public void disconnect();
	}

	public void setStatus(int status){
		this.connectStatus=status;
		// Moving to connected or disconnected clears every pending message, including TIME_OUT and
		// any RECONNECT; the two in-progress states keep them.
		if(status!=STATE_CONNECTING&&status!=STATE_DISCOVER_SERVICE){
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	public int getConnectStatus(){
		return this.connectStatus;
	}
	
	/**
	 * Created without a Looper argument, so the helper must be built on a thread that has one,
	 * such as the main thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TO_CONNECT:
				if(callBack!=null&&BluetoothAdapter.getDefaultAdapter().isEnabled()){
					// arg1 of 1 marks a connect that came from a scan, and that scan is stopped
					// before connecting.
					if(msg.arg1==1){
						BluetoothAdapter.getDefaultAdapter().stopLeScan(mLeScanCallback);
					}
	               Log.d("MainHelper","去连接");
	               callBack.connect();//去连接
				}
				break;
				
			case TIME_OUT:
				if(msg.arg1==1&&connectStatus!=STATE_DISCONNECT){//停止扫描
	               BluetoothAdapter.getDefaultAdapter().stopLeScan(mLeScanCallback);
				}
				if(callBack!=null&&connectStatus!=STATE_DISCONNECT)
				 callBack.disconnect();//去断开
				// Clears all pending messages and tries again in 3 s.
				checkReconnect(3000);
				break;
				
			case RECONNECT:
				//重连
				Log.d("MainHelper","重新连接啊---RECONNECT----");
				if(connectStatus==STATE_DISCONNECT&&BluetoothAdapter.getDefaultAdapter().isEnabled()){
					connect(true);
				}else{
					// While a connection is up or underway, or Bluetooth is off, the check repeats
					// every 5 s.
					checkReconnect(5000);
				}
				break;
			}
		};
	};
	
	public void checkReconnect(long time){
		handler.removeCallbacksAndMessages(null);
		handler.sendEmptyMessageDelayed(RECONNECT, time);
	}
	
	public void connect(boolean isToReScan){
		this.isToConnect=false;
		this.setStatus(STATE_CONNECTING);
		if(!isToReScan){
		   Message msg=Message.obtain();
		   msg.what=TO_CONNECT;
		   msg.arg1=0;
		   handler.sendMessageDelayed(msg, 200);
		}else{
			BluetoothAdapter.getDefaultAdapter().startLeScan(mLeScanCallback);
		}
		Message msg=Message.obtain();
		msg.what=TIME_OUT;
		// For isToReScan true the timeout's arg1 is 1, so TIME_OUT also stops the scan.
		msg.arg1=isToReScan?1:0;
		handler.sendMessageDelayed(msg, TIME_OUT_DELAY);
	}

	 private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
	        @Override
	        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

	            Log.i("MainHelp", "搜索到的设备地址及名称:"+device.getAddress() + "," + device.getName());
	            if (device.getAddress() != null && device.getAddress().equals(DataTools.hAddress)&&!isToConnect) {
	                isToConnect=true;
	                Message msg=Message.obtain();
	                msg.what=TO_CONNECT;
	                msg.arg1=1;
	                handler.sendMessageDelayed(msg, 200);
	            }
	        }
	    };
	 
	 /**
	  * Also stops a reconnect scan, whose timeout is removed with the other messages.
	  */
	 public void release(){
		  handler.removeCallbacksAndMessages(null);
		  BluetoothAdapter.getDefaultAdapter().stopLeScan(mLeScanCallback);
	 }
	
}
