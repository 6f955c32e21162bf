/*
 * Holds the latest receiver state in a process-wide singleton: position, time, fix status and the
 * satellite lists, plus helpers that format coordinates and time and count satellites per
 * constellation. Satellites arrive in two ways. setGnssSatellite(GpsStatus) copies them from the
 * platform status into satellites, Beidou first and then the rest. The GnssSatellite[][] overloads
 * store an NMEA table with one row per constellation. setGnssSatelliteDrive then pulls the Galileo
 * entries out of such a table and appends them to satellites, so it needs a prior
 * setGnssSatellite(GpsStatus) call. getSatelliteNumber reads one store or the other, as SysParam
 * selects.
 */
package talteDex.models;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.util.Log;

import talteDex.adapter.SatelliteSorter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TimeZone;

public class GnssData {
	// Fix status
	public static final int Status_Not_Fixed = 0;
	public static final int Status_Fixed = 1;
	
	/**
	 * Becomes Status_Fixed only when at least one placed satellite reports use in the fix. Each
	 * setGnssSatellite(GpsStatus) call resets it first.
	 */
	private int fixStatus = Status_Not_Fixed;
	private Date date = new Date();
	private double latitude = 0;
	private double longitude = 0;
	private double altitude = 0;
	private double speed = 0;
	private double direction = 0;
	private double pdop = 0;
	/**
	 * After setGnssSatellite(GpsStatus), this is the number of filled slots in satellites plus any
	 * counted Galileo entries.
	 */
	private int nSatellitesRecv = 0;
	private int nSatellitesUsed = 0;
	private int nSatellitesMax = 0;

	/**
	 * Holds the Galileo entries from the last setGnssSatelliteDrive call. It is null until then,
	 * and that null is how setGnssSatellite(GpsStatus) decides whether to reserve room for them
	 * and merge them.
	 */
	private LinkedHashSet<GnssSatellite> hashSet;
	
	/**
	 * Slot order is Beidou satellites, then other systems, then Galileo entries, then null slots
	 * up to the end.
	 */
	private GnssSatellite satellites[];
	private List<GnssSatellite> satellites1;
	/**
	 * Rows are indexed by constellation as getSatelliteNumber reads them: 0 GPS, 1 GLONASS, 2
	 * Galileo, 3 Beidou, 4 QZSS, 5 others.
	 */
	private GnssSatellite satellitesNmea[][];
	private GnssSatellite satellitesNmea1[][];
	
	private static GnssData sInstance = null;
	
	//locateType
	private static HashMap<String,String> locateTypeMap = new HashMap<String,String>();
	
	/**
	 * Creates the instance lazily if init() has not run. init() always swaps in a fresh instance,
	 * which drops all stored state.
	 */
	public static GnssData getInstance(){
		if(sInstance == null){
			sInstance = new GnssData();
		}		
		return sInstance;
	}
	
	public static void init(){
		sInstance = new GnssData();
		// Labels keyed by the position-type digit as text. put replaces existing keys, so calling
		// init again still leaves six entries.
		locateTypeMap.put("0", "0 未定位");
		locateTypeMap.put("1", "1 单点定位");
		locateTypeMap.put("2", "2 伪距差分");
		locateTypeMap.put("4", "4 RTK固定解");
		locateTypeMap.put("5", "5 RTK浮点解");
		locateTypeMap.put("6", "6 正在估算");	
	}
	
	public void setFixStatus(int gstatus){
		fixStatus = gstatus;		
	}
	
	public void setDateTime(Date d){
		this.date = d;
	}
	
	public void setLatitude(double l){
		this.latitude = l;
	}
	
	public void setLongitude(double l){
		this.longitude = l;
	}
	
	public void setAltitude(double l){
		this.altitude = l;
	}
	
	public void setSpeed(double l){
		this.speed = l;
	}
	
	public void setDirection(double l){
		this.direction = l;
	}
	
	public void setPdop(double l){
		this.pdop = l;
	}
	
	public void setSatellitesRecv(int n){
		// Clamps to nSatellitesMax, so setSatellitesMax must run first: while the max is still 0,
		// any n gives 0.
		if(n<=this.nSatellitesMax){
			this.nSatellitesRecv = n;
		}else{
			this.nSatellitesRecv = this.nSatellitesMax;
		}		
	}
	
	public void setSatellitesUsed(int n){
		this.nSatellitesUsed = n;
	}
	
	public void setSatellitesMax(int n){
		this.nSatellitesMax = n;
	}
	
	/**
	 * Rebuilds satellites from the platform status in two passes, so Beidou entries take the front
	 * slots and the other systems follow. Any exception is printed and swallowed; fields already
	 * set before it keep their new values.
	 */
	public void setGnssSatellite(GpsStatus gpsStatus){
		try{
			this.setSatellitesMax(gpsStatus.getMaxSatellites());
			Iterator<GpsSatellite> it = gpsStatus.getSatellites().iterator();

			int i = 0,number = 0;
			// This pass only counts. The nSatellitesRecv set here is replaced by the number of
			// placed slots once both passes finish.
			while(it.hasNext() && i<=this.nSatellitesMax){// 统计可见卫星数
				it.next();
				number++;
				i++;
			}
			this.nSatellitesRecv = number;
			
			
			
			i=0;
			int nSatellitesUsed = 0;
			// Both passes share the slot index i, so the second pass continues where the Beidou
			// pass stopped.
			it = gpsStatus.getSatellites().iterator();
			// Room is left for the Galileo satellites that Galileo() places after the others.
			this.satellites = new GnssSatellite[this.nSatellitesMax+(hashSet==null?0:hashSet.size())];
			this.fixStatus = GnssData.Status_Not_Fixed;				
			// i<=nSatellitesMax allows one slot past the max, and the length check stops any write
			// past the array end.
			while(it.hasNext() && i<=nSatellitesMax && i<this.satellites.length) {
				GnssSatellite satellite;
				GpsSatellite gpsSatellite = it.next();
				satellite = GnssSatellite.copyValue(gpsSatellite);
				int prn=satellite.getPrn();
				if(satellite.getType()==GnssSatellite.SATE_BEIDOU)//北斗优先
				{
					//紧排图中第一个视图
					this.satellites[i] = satellite;
					if(this.satellites[i].isUsedInFix()){
						fixStatus = GnssData.Status_Fixed;
						nSatellitesUsed++;
					}
					i++;
				}
			
			}

			//再排其他系统
			it = gpsStatus.getSatellites().iterator();
         
            while(it.hasNext() && i<=nSatellitesMax && i<this.satellites.length)  {
                GnssSatellite satellite;
                GpsSatellite gpsSatellite = it.next();
                satellite = GnssSatellite.copyValue(gpsSatellite);
                //跳过北斗卫星
                if(satellite.getType() == GnssSatellite.SATE_BEIDOU)
                	continue;
            	
            	
            	
            	//紧排图中第一个视图
    			this.satellites[i] = satellite;
    			if(this.satellites[i].isUsedInFix()){
    				fixStatus = GnssData.Status_Fixed;
    				nSatellitesUsed++;
    			}
    			i++;
    			
    			
            }
            
			// Slots after the last placed satellite stay null. Galileo() and getSatelliteNumber
			// both treat null as an empty slot.
			for(int j=i;j<this.satellites.length;j++){// 非法标记卫星
				this.satellites[j] = null;
			}
			
			// Example: 8 Beidou and 12 other satellites with a max of 32 give i = 20 here.
			this.nSatellitesRecv = i;
			this.setSatellitesUsed(nSatellitesUsed);
			// Galileo entries are merged only after setGnssSatelliteDrive has built hashSet. They
			// go into the free slots after the satellites placed above and add to the counts just
			// set.
			if(hashSet!=null)
			{
				Galileo();
			}
		}catch (Exception e) {
			System.out.println("Catch a exception in GnssData:setGnssSatellite:===" + e.getMessage());
			return;
		}
	}
	
	public void setGnssSatellite(GnssSatellite[][] sateNmea){
		this.satellitesNmea = sateNmea;
	}
	public void setGnssSatellite(GnssSatellite[][] sateNmea,int SatNum){
		this.satellitesNmea = sateNmea;
		this.nSatellitesRecv=SatNum;
	}
/**
 * Copies Galileo satellites from hashSet into the free slots after the satellites already placed
 * in satellites, and marks each one as used in the fix. Each adds to the used count, and to the
 * received count when its SNR is non-zero.
 */
private void Galileo(){
	Iterator<GnssSatellite> it = hashSet.iterator();
	int i=0;
	// Stops at the first null, which is the slot right after the last satellite
	// setGnssSatellite(GpsStatus) placed.
	while(i<satellites.length && satellites[i]!=null)//跳过已排的卫星
		i++;
	// Entries that do not fit are dropped. The array was sized with the set's size as of the last
	// setGnssSatellite(GpsStatus) call.
	while(it.hasNext() && i<satellites.length)
	{
		GnssSatellite satellite;
		satellite = it.next();
		if(satellite.getType()==GnssSatellite.SATE_GALILEO)
		{
			//紧排图中第一个视图
			satellites[i] = satellite;
		
			// Forcing the flag makes the next test always true, so each placed Galileo entry sets
			// Status_Fixed.
			if(!satellites[i].isUsedInFix())
				satellites[i].setUsedInFix(true);
			if(satellites[i].isUsedInFix()){
				fixStatus = GnssData.Status_Fixed;
				nSatellitesUsed++;
			}
			if(satellite.getSnr()!=0)
				nSatellitesRecv++;
			i++;
		}
	}

}
/**
 * Collects Galileo satellites from row 2 of the NMEA table into an insertion-ordered set, then
 * places them with Galileo(). Needs satellites already allocated by
 * setGnssSatellite(GpsStatus).
 */
public void setGnssSatelliteDrive(GnssSatellite[][] sateNmea)
{
	satellitesNmea1=sateNmea;
	// A new set is made on every call, so only the latest table's Galileo entries are kept.
	// GnssSatellite does not override equals, so the set drops an entry only when the same object
	// is added twice.
	hashSet=new LinkedHashSet<GnssSatellite>();
	
	// Reads only row 2, the Galileo row of the table, and every element of that row must be
	// non-null.
	for(int i=0;i<satellitesNmea1[2].length;i++)
	{
		if(satellitesNmea1[2][i].getType()==GnssSatellite.SATE_GALILEO)
		{
			hashSet.add(satellitesNmea1[2][i]);
		}
	}
	Galileo();
}
	
	
	public int getFixStatus(){
		return this.fixStatus;
	}
	
	public double getLatitude(){
		return this.latitude;
	}
	
	public double getLongitude(){
		return this.longitude;
	}
	
	public double getAltitude(){
		return this.altitude;
	}
	
	public double getSpeed(){
		return this.speed;
	}
	
	public double getDirection(){
		return this.direction;
	}
	
	public double getPdop(){
		return this.pdop;
	}
	
	public int getSatellitesRecv(){
		return this.nSatellitesRecv;
	}
	
	public int getSatellitesUsed(){
		return this.nSatellitesUsed;
	}
	
	public int getSatellitesMax(){
		return this.nSatellitesMax;
	}
	
	public GnssSatellite[] getSatellites(){
		return this.satellites;
	}
	
	
	public GnssSatellite[][] getSatellitesNmea(){
		return this.satellitesNmea;
	}
	
	/**
	 * Formats the stored instant as wall-clock time in the fixed UTC+8 zone; format accepts the
	 * millisecond long as a Number. The three methods below differ only in zone or pattern.
	 */
	public String getGMT8Time(){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss"); 
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(this.date.getTime());
	}
	
	public String getGMT8Date(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(this.date.getTime());
	}
	
	public String getGMTTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss"); 
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));		
		return sdf.format(this.date.getTime());
	}
	
	public String getGMTDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));	
		return sdf.format(this.date.getTime());
	}
	
	/**
	 * Renders latitude when sLatlng is exactly "latitude", and longitude for any other string.
	 * iFormat 0 gives decimal degrees, 1 gives degrees with decimal minutes, and any other value
	 * gives degrees, minutes and seconds. For 18.7387217 these are 18.73872170°, 18°44.323302' and
	 * 18°44'19.3981".
	 */
	public String transLat(int iFormat, String sLatlng, boolean bSymbol){
		double fValue = 0;
		String sRet = null;
		char cDesc = 0;
		try{
			if(sLatlng.equals("latitude")){
				fValue = this.latitude;
				cDesc = 'N';
			}
			else{
				fValue = this.longitude;
				cDesc = 'E';
			}	
			boolean bPlus = true;
			if(fValue < 0){
				bPlus = false;
				// Works on the magnitude so the integer casts below truncate the right digits. The
				// sign comes back later as a minus prefix or as the S/W letter.
				fValue = -fValue;
				cDesc = (sLatlng.equals("latitude"))?'S':'W';
			}	
			if(iFormat == 0){
				sRet = String.format("%.8f°", fValue);
			}
			else if(iFormat == 1){
				int iDegree = (int)fValue;
				double fMinute = (fValue - iDegree)*60;
				//          18°44.323'
				sRet = String.format("%d°%.6f'", iDegree, fMinute);
			}
			else{
				int iDegree = (int)fValue;
				double fMinute = (fValue - iDegree )*60;
				int iMinute = (int)fMinute;
				double fSecond = (fMinute - iMinute)*60;
			    //         18°44'15.3479"
			    sRet = String.format("%d°%d'%.4f\"", iDegree, iMinute, fSecond);
			}
			// With bSymbol true, a negative value gets a leading minus and no letter. With bSymbol
			// false, the hemisphere letter is appended and no sign is added.
			if(bSymbol == true && bPlus == false){
				sRet = "-" + sRet;
			}
			else if(bSymbol == false){
				char cTemp[] = {cDesc};
				sRet += new String(cTemp);
			}
			return sRet;
		}
		catch(Exception e){
			// Falls back to the unformatted double of the requested coordinate.
			System.out.println("exception=" + this.latitude + " " + this.longitude);
			return (sLatlng.equals("latitude"))?String.valueOf(this.latitude):String.valueOf(this.longitude);
		}		
	}
	
	/**
	 * Returns counts per constellation: [type][0] is the number of satellites used in the fix,
	 * [type][1] the number with non-zero SNR, and row 6 holds the sums of rows 0–5. Example: three
	 * GPS entries with SNR, two of them used, give row 0 = {2, 3}.
	 */
	public int[][] getSatelliteNumber(){
		int satelliteNumber[][] = new int[7][2];

		// The NMEA table is read when NMEA is the data source or during a replay. Otherwise the
		// satellites array filled from GpsStatus is used.
		if(SysParam.getDataSource() == SysParam.FROM_NMEA || SysParam.isReplaying()){
			for(int i=0;i<6;i++)//0=gps;1=glonass;2=galileo;3=beidou;4=qzss;5=others
			{
				// Missing rows count as zero instead of failing, and the row index itself is the
				// constellation type.
				if(satellitesNmea != null && satellitesNmea[i] != null){
					for(int j=0;j<satellitesNmea[i].length;j++){
						if(satellitesNmea[i][j].getSnr()!=0)
							satelliteNumber[i][1]++;
						if(satellitesNmea[i][j].isUsedInFix()){
							satelliteNumber[i][0]++;
						}
					}
					satelliteNumber[6][0]+=satelliteNumber[i][0];
					satelliteNumber[6][1]+=satelliteNumber[i][1];
				}	
				
			}
		}
		else{
			// The driver path returns null before the first setGnssSatellite(GpsStatus) call,
			// whereas the NMEA path returns all zeros.
			if(satellites == null)
				return null;
			for(int i=0;i<satellites.length;i++)
			{
				if(satellites[i]==null)
					continue;
				int satelliteType = this.satellites[i].getType();
				if(this.satellites[i].getSnr()!=0)
				{
					// getType() is used directly as the row index, and rows 0–5 are then summed
					// into row 6.
					satelliteNumber[satelliteType][1]++;
				}
				Log.i("driver", "============="+satelliteNumber[satelliteType][1]);
				if(this.satellites[i].isUsedInFix())
					satelliteNumber[satelliteType][0]++;
			}
			for(int i=0;i<=5;i++)
			{
				satelliteNumber[6][0]+=satelliteNumber[i][0];
				Log.i(".SATE_TOTA", "============="+satelliteNumber[6][0]);
				satelliteNumber[6][1]+=satelliteNumber[i][1];			}
		}
		return satelliteNumber;
	}
    /**
     * Returns an empty list when there are no satellites. Otherwise the whole array, trailing null
     * slots included, goes to SatelliteSorter, and the sorted result is also kept in satellites1.
     */
    public List<GnssSatellite> getSatellitesList(){
    	
		
        
        List<GnssSatellite> tmpList = new ArrayList<GnssSatellite>();
        if (this.nSatellitesRecv<=0 || satellites==null) {
            return tmpList;
        } else {
        	List<GnssSatellite> list=Arrays.asList(satellites);
        	if(list!=null){
            satellites1 = SatelliteSorter.sortSatellites(Arrays.asList(satellites));
        	}
        	Log.i("satellites1","satellites1: "+satellites1);
            return satellites1;
        }
    }
/**
 * Replaces the array without touching the counts or fix status, which keep their values from the
 * last setGnssSatellite(GpsStatus) call.
 */
public void setSatellites(GnssSatellite[] sat){
	this.satellites=sat;
}


}
