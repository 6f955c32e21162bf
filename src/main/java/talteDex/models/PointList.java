/*
 * Keeps up to 1000 recent fixed positions in a ring buffer with a running sum and average, and
 * converts any stored point into metre offsets from that average. AddPoint reads the current
 * coordinates from GnssData only while a fix exists, so the buffer follows the singleton's state
 * at call time.
 */
package talteDex.models;

public class PointList {
	public static final int pointNumMax = 1000;
	private static final double earthRadius = 6378140.0;
	private static PointList sInstance = new PointList();
	public static PointList getInstance(){
		return sInstance;
	}
	private double[][] pointData = new double[pointNumMax][2];		//0为纬度，1为经度
	private int pointNum = 0;
	/**
	 * Next slot to overwrite once the buffer is full; it stays 0 while the buffer fills.
	 */
	private int pointCur = 0;
	private double[] pointSum = new double[2];
	private double[] pointAve = new double[2];
	
	private boolean isUpdateAccuracy = false;
	private boolean isValidNewPoint = false;
	
	public void setIsUpdateAccuracy(boolean isUpdate){
		isUpdateAccuracy = isUpdate;
	}
	
	public boolean getIsUpdateAccuracy(){
		return isUpdateAccuracy;
	}
	public boolean getIsValidNewPoint(){
		return isValidNewPoint;
	}
	
	public int getPointNum(){
		return pointNum;
	}
	
	public int getListLength(){
		if(pointNum > pointNumMax){
			return pointNumMax;
		}
		else{
			return pointNum;
		}
	}
	
	public int getCurrentPos(){
		if(pointNum < pointNumMax){
			return pointNum-1;
		}
		else{
			// Once the buffer is full, the newest point sits just behind pointCur; pointCur 0
			// gives 999.
			return (pointCur-1+pointNumMax)%pointNumMax;			
		}
	}
	
	/**
	 * Uses a flat-earth approximation around the average. x is the east offset scaled by the
	 * cosine of the average latitude, and y grows as the point lies further south of the average.
	 * A latitude difference of 0.00001° gives about 1.11 m.
	 */
	public double[] getDiffXY(int cur){
		double difxy[] = new double[2];
		double fDiffLat = (pointAve[0]-pointData[cur][0])*Math.PI/180.0;
		double fDiffLng = (pointData[cur][1]-pointAve[1])*Math.PI/180.0;
		difxy[0] = fDiffLng * Math.cos(pointAve[0]*Math.PI/180.0) * earthRadius;
		difxy[1] = fDiffLat * earthRadius;
		return difxy;
	}
	
	public void AddPoint(){
		if(GnssData.getInstance().getFixStatus() != GnssData.Status_Not_Fixed){
			isValidNewPoint = true;
			if(pointNum == pointNumMax){				
				String sTemp = GnssData.getInstance().transLat(0, "latitude", true);
				// transLat with format 0 and bSymbol true yields a string such as "-12.34567890°".
				// Dropping its last character removes the degree sign so the number parses.
				double fLatitude = Double.parseDouble(sTemp.substring(0,sTemp.length()-1));
				sTemp = GnssData.getInstance().transLat(0, "longitude", true);
				double fLongitude = Double.parseDouble(sTemp.substring(0,sTemp.length()-1));
				// Subtracting the overwritten point before adding the new one keeps the sum over
				// exactly the stored points, while pointNum stays at 1000.
				pointSum[0] -= pointData[pointCur][0];
				pointSum[1] -= pointData[pointCur][1];
				pointData[pointCur][0] = fLatitude;
				pointData[pointCur][1] = fLongitude;
				pointSum[0] += pointData[pointCur][0];
				pointSum[1] += pointData[pointCur][1];
				pointCur=(pointCur+1)%pointNumMax;
			}
			else{	
				String sTemp = GnssData.getInstance().transLat(0, "latitude", true);
				double fLatitude = Double.parseDouble(sTemp.substring(0,sTemp.length()-1));
				sTemp = GnssData.getInstance().transLat(0, "longitude", true);
				double fLongitude = Double.parseDouble(sTemp.substring(0,sTemp.length()-1));
				pointData[pointNum][0] = fLatitude;
				pointData[pointNum][1] = fLongitude;
				pointSum[0] += pointData[pointNum][0];
				pointSum[1] += pointData[pointNum][1];
				pointNum++;
			}
			pointAve[0] = pointSum[0]/pointNum;
			pointAve[1] = pointSum[1]/pointNum;
		}
		else{
			isValidNewPoint = false;
		}
	}
	
	/**
	 * Old coordinates stay in pointData, but they are ignored and overwritten from index 0 because
	 * pointNum and pointCur restart.
	 */
	public void ClearData(){
		pointNum = 0;
		pointCur = 0;
		pointSum = new double[2];
		pointAve = new double[2];
	}
}
