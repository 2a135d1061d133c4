/*
 * Holds the state of one probe alarm: its name, its countdown or count-up timer, the values those
 * timers last wrote, and display fields. BackGroudService sets timer or times after starting them
 * and reads them back to cancel.
 */
package com.dorvatro.bbq.pojo;

import android.os.CountDownTimer;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Timer;

/**
 * 报警记录
 */
public class AlarmInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String probeName;//探针名
    /**
     * Remaining milliseconds of the countdown, written on each tick.
     */
    private int progress=0;//剩余时间
    private boolean isCancel=false;//是否因为cancle所以终止正在进行的倒计时
	/**
	 * Countdown length in milliseconds, passed as the CountDownTimer duration.
	 */
	private long timeNum;//总时长
    /**
     * Set only after the countdown starts and null until then; the cancel paths skip a null timer.
     */
    private CountDownTimer timer;//倒计时
    /**
     * Count-up timer; cancelling it stops its repeating task.
     */
    private Timer times;//计时器
    /**
     * Wall-clock milliseconds of the last count-up run, not a duration.
     */
    private long curTime;//正计时时间
    private boolean item_image_title;//温度孔标志
    private boolean item_image_type;//温度孔类型
    private String item_times;//时间孔使用类型
    private String[] timeShow; //算法记录值
    private long tatalTimeNum;
    private boolean isStop;
	public long getTatalTimeNum() {
		return tatalTimeNum;
	}
	public boolean isStop() {
		return isStop;
	}
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
	public void setTatalTimeNum(long tatalTimeNum) {
		this.tatalTimeNum = tatalTimeNum;
	}
	public boolean isItem_image_title() {
		return item_image_title;
	}
	public void setItem_image_title(boolean item_image_title) {
		this.item_image_title = item_image_title;
	}
	public boolean isItem_image_type() {
		return item_image_type;
	}
	public void setItem_image_type(boolean item_image_type) {
		this.item_image_type = item_image_type;
	}
	public String getItem_times() {
		return item_times;
	}
	public void setItem_times(String item_times) {
		this.item_times = item_times;
	}
	public long getCurTime() {
		return curTime;
	}
	public void setCurTime(long curTime) {
		this.curTime = curTime;
	}
	public Timer getTimes() {
		return times;
	}
	public void setTimes(Timer times) {
		this.times = times;
	}
	public String[] getTimeShow() {
		return timeShow;
	}
	public void setTimeShow(String[] timeShow) {
		this.timeShow = timeShow;
	}
	public CountDownTimer getTimer() {
		return timer;
	}
	public void setTimer(CountDownTimer timer) {
		this.timer = timer;
	}
	public long getTimeNum() {
		return timeNum;
	}
	public void setTimeNum(long timeNum) {
		this.timeNum = timeNum;
	}
	public String getProbeName() {
		return probeName;
	}
	public void setProbeName(String probeName) {
		this.probeName = probeName;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	
	public boolean isCancel() {
		return isCancel;
	}
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * Lists every field except tatalTimeNum and isStop; the timers appear through their own
	 * toString.
	 */
	@Override
	public String toString() {
		return "AlarmInfo [probeName=" + probeName + ", progress=" + progress
				+ ", isCancel=" + isCancel + ", timeNum=" + timeNum
				+ ", timer=" + timer + ", times=" + times + ", curTime="
				+ curTime + ", item_image_title=" + item_image_title
				+ ", item_image_type=" + item_image_type + ", item_times="
				+ item_times + ", timeShow=" + Arrays.toString(timeShow) + "]";
	}
	
}
