/*
 * Represents one satellite observation: PRN, SNR, elevation, azimuth, fix use, a constellation
 * type and a list of distinct frequencies. copyValue builds one from a platform GpsSatellite.
 * getTypeFromPrn maps a PRN to a type by fixed ID ranges. setSateType converts a different
 * numbering of constellations into the SATE_ codes.
 */
package talteDex.models;

import android.location.GpsSatellite;

import java.util.ArrayList;
import java.util.List;

/**
 * 卫星基类
 * sateType 0=GPS      1=GLONASS      2=GALILEO
 * 3=BEIDOU      4=QZSS      5=OTHER      6=TOTAL（0,1,2,3,4,5的总和）
 */
public class GnssSatellite {
	 public static final int SATE_GPS = 0;
	 public static final int SATE_GLONASS = 1;
	 public static final int SATE_GALILEO = 2;
	 public static final int SATE_BEIDOU = 3;
	 public static final int SATE_QZSS = 4;
	 public static final int SATE_OTHER = 5;
	 public static final int SATE_TOTAL = 6;//用于卫星数量的统计与标识
  
	 /**
	  * PRN ranges used by getTypeFromPrn; Galileo has two of them.
	  */
	 public static final int SATE_ID_GPS_START = 1;
	 public static final int SATE_ID_GPS_LAST = 64;
	 public static final int SATE_ID_GLONASS_START = 65;
	 public static final int SATE_ID_GLONASS_LAST = 96;
	 public static final int SATE_ID_GALILEO_START = 301;
	 public static final int SATE_ID_GALILEO_LAST = 336;
	 public static final int SATE_ID_GALILEO_START2 = 401;
	 public static final int SATE_ID_GALILEO_LAST2 = 436;
	 public static final int SATE_ID_QZSS_START = 193;
	 public static final int SATE_ID_QZSS_LAST = 200;
	 public static final int SATE_ID_BEIDOU_START = 201;
	 public static final int SATE_ID_BEIDOU_LAST = 267;

	 /**
	  * Default PRN until setPrn is called.
	  */
	 public static final int nullPrn = 65535;

	 boolean mUsedInFix = false;
	 int mPrn = nullPrn;//初始化为nullPrn
	 /**
	  * setSateType sets this to mPrn, so setPrn has to be called first for it to hold the PRN.
	  */
	 int mPrn1Based;
	 float mSnr;
	 float mElevation;
	 float mAzimuth;
	 int sateType;
	 
	 private List<Float> frequencies = new ArrayList<Float>();
	
	 
	 public int getPrn() {
	  return mPrn;
	 }
	 public int getPrn1Based() {
		  return this.mPrn1Based;
		 }
	 public void setPrn1Based(int prn) {
		  this.mPrn1Based = prn;
		 }
	 
	 public List<Float> getFrequency(){
		 return frequencies;
	 }
	 
	 public void addFrequency(float frequency){
		 // Compares boxed Float values, so a repeated frequency is stored only once and the order
		 // of first arrival is kept.
		 if(!frequencies.contains(frequency))
			 frequencies.add(frequency);
	 }
	 
	 //将传入的星座编号转换为0-gps,1-glonass,2-galileo,3-beidou,4-qzss,5-others
	 public void setSateType(int type) {
	  // Input codes map as follows: 5 to Beidou, 6 to Galileo, 1 to GPS, 3 to GLONASS and 4 to
	  // QZSS. Any other code, including 0 and 2, becomes SATE_OTHER. Every branch copies mPrn into
	  // mPrn1Based.
	  this.sateType = type;
	  if(this.sateType==GnssSatellite.SATE_OTHER)
	  {
		  this.sateType = GnssSatellite.SATE_BEIDOU;
		  this.mPrn1Based=this.mPrn;
	  }
	  else if(this.sateType==GnssSatellite.SATE_TOTAL){
		  this.sateType = GnssSatellite.SATE_GALILEO;
		  this.mPrn1Based=this.mPrn;
	  }
	  else if(this.sateType==1){
		  this.sateType = GnssSatellite.SATE_GPS;
		  this.mPrn1Based=this.mPrn;
	  }
	  else if(this.sateType==GnssSatellite.SATE_BEIDOU){
		  this.sateType = GnssSatellite.SATE_GLONASS;
		  this.mPrn1Based=this.mPrn;
	  }
	  else if(this.sateType==GnssSatellite.SATE_QZSS){
		  this.sateType = GnssSatellite.SATE_QZSS;
		  this.mPrn1Based=this.mPrn;
	  }
	  else
	  {
		  this.sateType = GnssSatellite.SATE_OTHER;
		  this.mPrn1Based=this.mPrn;
	  }
	 }
	 public void setPrn(int prn) {
	  this.mPrn = prn;
	 }

	 public int getType() {
	  return sateType;
	 }

	 public float getSnr() {
	  return mSnr;
	 }

	 public void setSnr(float snr) {
	  this.mSnr = snr;
	 }

	 public float getElevation() {
	  return mElevation;
	 }

	 public void setElevation(float e) {
	  this.mElevation = e;
	 }

	 public float getAzimuth() {
	  return mAzimuth;
	 }

	 public void setAzimuth(float a) {
	  this.mAzimuth = a;
	 }

	 public boolean isUsedInFix() {
	  return mUsedInFix;
	 }

	 public void setUsedInFix(boolean used) {
	  this.mUsedInFix = used;
	 }



	 /**
	  * Copies only fix use, PRN, SNR, elevation and azimuth. sateType keeps its default 0, which
	  * is SATE_GPS, and the frequency list stays empty.
	  */
	 public static GnssSatellite copyValue(GpsSatellite sate) {
	  GnssSatellite tmpSate = new GnssSatellite();
	  tmpSate.setUsedInFix(sate.usedInFix());
	  tmpSate.setPrn(sate.getPrn());
	  tmpSate.setSnr(sate.getSnr());
	  tmpSate.setElevation(sate.getElevation());
	  tmpSate.setAzimuth(sate.getAzimuth());
	  return tmpSate;
	 }
	 /**
	  * Ranges are checked in order and do not overlap. For example, 205 gives SATE_BEIDOU, 405
	  * gives SATE_GALILEO and 100 gives SATE_OTHER.
	  */
	 public static int getTypeFromPrn(int prn) {
	        if (prn >= SATE_ID_GPS_START && prn <= SATE_ID_GPS_LAST) {
	            return SATE_GPS;
	        } else if (prn >= SATE_ID_GLONASS_START && prn <= SATE_ID_GLONASS_LAST) {
	            return SATE_GLONASS;
	        } else if ((prn >= SATE_ID_GALILEO_START && prn <= SATE_ID_GALILEO_LAST) ||
	        		(prn >= SATE_ID_GALILEO_START2 && prn <= SATE_ID_GALILEO_LAST2)) {
	            return SATE_GALILEO;
	        } else if (prn >= SATE_ID_QZSS_START && prn <= SATE_ID_QZSS_LAST) {
	            return SATE_QZSS;
	        } else if (prn >= SATE_ID_BEIDOU_START && prn <= SATE_ID_BEIDOU_LAST) {
	            return SATE_BEIDOU;
	        } else {
	            return SATE_OTHER;
	        }
	  

	 }
	}
