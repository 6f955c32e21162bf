/*
 * Holds one footprint point: latitude, longitude, a marker flag and a description, all fixed at
 * construction. MapActivity writes points with tag false and no description.
 */
package talteDex.bean;

/**
 * 足迹文件中的一个点；tag 为 true 时是带描述的标记点
 */
public class LsLatLng {
    private double latitude;
    private double longitude;
    private boolean tag;
    private String desc;

    public LsLatLng(double latitude, double longitude, boolean tag, String desc) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.tag = tag;
        this.desc = desc;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isTag() {
        return tag;
    }

    public String getDesc() {
        return desc;
    }
}
