/*
 * Shows the satellite list as a header row at position 0, followed by one row per entry of the
 * inherited mData, shifted by one. getImplCount adds the header, getImplItemViewType gives the
 * header type 0 and every other row type 1, and getImplView inflates the matching layout.
 * Satellite rows are filled through a VersionView holder kept in the view's tag. clearEmpty
 * removes entries with no signal from mData and copies the survivors into the static
 * gnssSatellites list.
 */
package talteDex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beidouin.iBeidou.R;

import talteDex.models.GnssSatellite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/*
绑定每一个卫星item的显示方式
 */
public class SatelliteAdapter extends UAppendableListAdapter {
    /**
     * One satellite row type; getImplViewTypeCount adds the header type to it.
     */
    private final int VERSION_TYPE_COUNT = 1;
    public static List<GnssSatellite> gnssSatellites = new ArrayList<>();
    /**
     * Hides the base class's mContext; both hold the context passed to the constructor.
     */
    private Context mContext;
    public SatelliteAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int getImplCount() {
        // One extra row for the header, so getCount is the data size + 1; the base adds no loading
        // row because hasBottomLoading returns false.
        return super.getImplCount() + 1;
    }

    /**
     * Entry count without the header row.
     */
    public int getDataCount() {
        return super.getImplCount();
    }

    @Override
    protected View getImplView(int position, View view, ViewGroup parent) {
        // The view handed back is reused as is, since ListView recycles a view only into a row of
        // the same type.
        if (getItemViewType(position) == 0) {
            return view == null ? LayoutInflater.from(mContext).inflate(R.layout.satellite_detail_header, null) : view;
        }
        // Row n shows mData entry n - 1; getImplItem returns null past the end, which the check
        // below handles.
        GnssSatellite satellite = (GnssSatellite) getItem(position - 1);
        if (view == null) {
            //不是第一项，就加载detail的数据
            view = LayoutInflater.from(mContext).inflate(R.layout.satellite_detail, null);
        }
        // Rows whose entry is null or has zero SNR are returned without binding.
        if (satellite != null && !(satellite.getSnr() == 0)) {
            initVersionItemView(view, satellite);
        }
        return view;
    }

    private void initVersionItemView(View view, final GnssSatellite info) {
        // parseGSV stores -1 for an empty PRN field, so such entries are not bound.
        if (info.getPrn() <= 0) return;

        VersionView vv;
        //有tag，就复用；没tag的重新new并绑定
        if (view.getTag() == null) {
            vv = new VersionView().init(view);
            view.setTag(vv);
        } else vv = (VersionView) view.getTag();

        // The number shown is PRN1Based, the PRN as sent, not the offset value that getPrn
        // returns.
        vv.idView.setText("  " + String.valueOf(info.getPrn1Based()));
        info.getFrequency();
        vv.azimuthView.setText(String.valueOf(((int) info.getAzimuth())));
        vv.snrView.setText(String.valueOf(((int) info.getSnr())));
        vv.signalView.setText(String.valueOf((int) info.getElevation()));
        //立刻取出params
        ViewGroup.LayoutParams params = vv.powerView.getLayoutParams();
        //SNR为50时信号格应为200像素
        params.width = Math.round(info.getSnr() / 50.0f * 200);
        //渲染
        vv.powerView.setLayoutParams(params);
        // The bar width above scales linearly with SNR, e.g. SNR 35 gives Math.round(35 / 50 *
        // 200) = 140 px. The colour and the icon then show whether the satellite is in the fix.
        if (info.isUsedInFix()) {
            vv.powerView.setBackgroundColor(SkinCompatResources.getColor(mContext, R.color.app_main));
        } else {
            vv.powerView.setBackgroundColor(SkinCompatResources.getColor(mContext, R.color.light_black_overlay_pressed));
        }
        // Each constellation has one icon for in-fix and one for not in fix; a type matching none
        // of these checks leaves the icon unchanged.
        if (info.getType() == GnssSatellite.SATE_GPS) {
            // GPS
            if (info.isUsedInFix())
                vv.sateView.setImageResource(R.drawable.gps);
            else
                vv.sateView.setImageResource(R.drawable.gps2);
        } else if (info.getType() == GnssSatellite.SATE_GLONASS) {
            // GLO
            if (info.isUsedInFix())
                vv.sateView.setImageResource(R.drawable.glonass);
            else
                vv.sateView.setImageResource(R.drawable.glonass2);
        } else if (info.getType() == GnssSatellite.SATE_GALILEO) {
            // GAL
            if (info.isUsedInFix())
                vv.sateView.setImageResource(R.drawable.galileo);
            else
                vv.sateView.setImageResource(R.drawable.galileo2);
        } else if (info.getType() == GnssSatellite.SATE_BEIDOU) {
            // BDS
            if (info.isUsedInFix())
                vv.sateView.setImageResource(R.drawable.beidou);
            else
                vv.sateView.setImageResource(R.drawable.beidou2);
        } else if (info.getType() == GnssSatellite.SATE_QZSS) {
            // QZSS
            if (info.isUsedInFix())
                vv.sateView.setImageResource(R.drawable.qzss);
            else
                vv.sateView.setImageResource(R.drawable.qzss2);
        } else if (info.getType() == GnssSatellite.SATE_OTHER) {
            // Unknown
            if (info.isUsedInFix())
                vv.sateView.setImageResource(R.drawable.unknown);
            else
                vv.sateView.setImageResource(R.drawable.unknown2);
        }
    }

    /**
     * Holds the row's child views, looked up once by init, which returns the holder so it can be
     * assigned in one expression.
     */
    private class VersionView {
        TextView idView;
        TextView azimuthView;
        TextView snrView;
        TextView signalView;
        View powerView;
        ImageView sateView;

        VersionView init(View view) {
            idView = (TextView) view.findViewById(R.id.satelliteId);
            snrView = (TextView) view.findViewById(R.id.satelliteSnr);
            azimuthView = (TextView) view.findViewById(R.id.satelliteAzimuth);
            signalView = (TextView) view.findViewById(R.id.satelliteSignal);
            powerView = view.findViewById(R.id.SignalView);
            sateView = (ImageView) view.findViewById(R.id.satelliteIcon);
            return this;
        }
    }

    /**
     * Removes null and zero-SNR entries through the iterator, which allows removal during
     * iteration. gnssSatellites is static and shared by all instances; this method refills it
     * with the entries kept. An entry of another class throws ClassCastException, which ends the
     * pass with the list partly filtered.
     */
    public void clearEmpty() {
        try {
            // Emptied first, so after the pass it holds exactly the entries kept, up to where the
            // pass stopped.
            gnssSatellites.clear();
            Iterator<Object> it = mData.iterator();
            while (it.hasNext()) {
                GnssSatellite gnssSatellite = (GnssSatellite) it.next();
                if (gnssSatellite == null) {
                    it.remove();
                    continue;
                }
                //移除信噪比为0的卫星
                if (gnssSatellite.getSnr() == 0.0f) {
                    it.remove();
                    continue;
                }
                //加入到集合中
                gnssSatellites.add(gnssSatellite);
            }
        }catch (Exception e){
            System.out.println("Exception in SatelliteAdapter:clearEmpty");
        }
    }

    /**
     * 第0项为表头，其余为卫星条目
     */
    @Override
    public int getImplItemViewType(int position) {
        // Only position 0 gets the header type; every other position is type 1.
        if (position == 0 || position == 1) {
            return position;
        }
        return 1;
    }

    /**
     * @return 表头和卫星条目两种类型
     */
    @Override
    public int getImplViewTypeCount() {
        // Two types here, and the base getViewTypeCount adds one more, so ListView sees 3.
        return VERSION_TYPE_COUNT + 1;
    }
}
