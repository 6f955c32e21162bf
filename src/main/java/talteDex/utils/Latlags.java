/*
 * Wraps a list of Baidu LatLng points as a Parcelable, so a track can travel in an Intent or
 * Bundle. writeToParcel writes the list with writeTypedList, and the Parcel constructor reads it
 * back with createTypedArrayList and LatLng.CREATOR, the two calls matching in order.
 */
package talteDex.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Latlags implements Parcelable {

    public static final Parcelable.Creator<Latlags> CREATOR = new Parcelable.Creator<Latlags>() {
        @Override
        public Latlags createFromParcel(Parcel in) {
            return new Latlags(in);
        }

        @Override
        public Latlags[] newArray(int size) {
            return new Latlags[size];
        }
    };
    private List<LatLng> latLngs;


    /**
     * The only constructor shown, so CREATOR is what builds instances from a parcel.
     */
    public Latlags(Parcel in) {
        latLngs = in.createTypedArrayList(LatLng.CREATOR);
    }

    public List<LatLng> getLatLngs() {
        return latLngs;
    }

    public void setLatLngs(List<LatLng> latLngs) {
        this.latLngs = latLngs;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(latLngs);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
