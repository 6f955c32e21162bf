/*
 * Keeps process-wide settings and state in static fields: data source, display and save modes,
 * folder names, work status and an elapsed-time counter. The counter advances one second per
 * addTime call. setShowLastReplay copies the counter so the final replay time can still be shown
 * after the counter changes.
 */
package talteDex.models;

public class SysParam {
	//工作状态
	public static final int MODE_RECEIVING = 0;//接收数据
	public static final int MODE_RECORDING = 1;//记录数据
	public static final int MODE_REPLAYING = 2;//回放数据
	
	//数据源
	public static final int FROM_NMEA = 0;
	public static final int FROM_DRIVER = 1;
	/**
	 * Selects which satellite store GnssData.getSatelliteNumber reads; a replay always uses the NMEA one.
	 */
	public static int dataSource = FROM_DRIVER;
	
	public static int getDataSource() {
		return dataSource;
	}	
	//卫星显示模式
	public static final int NMEA_SHOW_USED = 0;
	public static final int NMEA_SHOW_ALL = 1;
	public static int nmeaShowMode = NMEA_SHOW_USED;
	
	//卫星保存模式
	public static final int NMEA_SAVE_USED = 0;
	public static final int NMEA_SAVE_ALL = 1;
	public static int nmeaSaveMode = NMEA_SAVE_USED;
	
	//界面显示模式
	public static final int MODE_STYTLE_BLUE = 1;
	public static final int MODE_STYTLE_ORANGE = 2;
	public static final int MODE_STYTLE = 0;
	
	/**
	 * MODE_STYTLE is 0, so the default is neither the blue nor the orange style.
	 */
	public static int mode = MODE_STYTLE;

	
	//Folder Name
	public static final String foldername="/iBeidou/iBeidou nmeadata/";
	public static final String foldershuju="/iBeidou/iBeidou mapdata/";
	
	public static String filename = "";//用于保存数据文件名称
	
	//运行时间
	public static int  time_hour=0;
	public static int time_minute=0;
	public static int time_second=0;
	
	//回放结束后的显示最终时间
	public static boolean isShowFinishReplaying = false;
	public static int lastHour;
	public static int lastMinute;
	public static int lastSecond;
	
	//系统工作状态
	private static int workStatus = MODE_RECEIVING;//默认接收数据状态
		
	
	//回放速度
	public static int replayingSpeed = 1;
	
	public static boolean isRecording(){
		return (workStatus == MODE_RECORDING);
	}
	
	public static boolean isReceiving(){
		return (workStatus == MODE_RECEIVING);
	}
	
	public static boolean isReplaying(){
		return (workStatus == MODE_REPLAYING);
	}
	
	/**
	 * Values outside MODE_RECEIVING to MODE_REPLAYING are ignored, and the status stays as it was.
	 */
	public static void setWorkStatus(int status){
		if(status < MODE_RECEIVING || status > MODE_REPLAYING){
			return;
		}else{
			workStatus = status;
		}
	}
	
	public static void clearTime(){
		time_hour=0;
		time_minute=0;
		time_second=0;
	}
	public static String getTime(){
		return String.format("%02d:%02d:%02d", time_hour,time_minute,time_second);
	}
	
	//时间增加
	public static void addTime(){
		
			// Carries seconds into minutes and minutes into hours, so 00:59:59 becomes 01:00:00.
			// Hours have no upper bound.
			time_second++;
			if(time_second>=60){
				time_second-=60;
				time_minute++;
				if(time_minute>=60){
					time_minute-=60;
					time_hour++;
				}
			}
		
	}
	/**
	 * Sets the flag and snapshots the counter, so getLastReplayTime keeps returning this time even
	 * after clearTime or later addTime calls.
	 */
	public static void setShowLastReplay(){
		isShowFinishReplaying = true;
		lastHour = time_hour;
		lastMinute = time_minute;
		lastSecond = time_second;
	}
	public static String getLastReplayTime(){
		return String.format("%02d:%02d:%02d", lastHour,lastMinute,lastSecond);
	}
	
	
	
	
}
