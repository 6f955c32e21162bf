/*
 * Sorts a satellite list in place and returns the same list: BeiDou first, then GPS, GLONASS,
 * Galileo, QZSS and any other type, with equal types ordered by getPrn and null entries last. A
 * null argument gives a new empty list.
 */
package talteDex.adapter;

import talteDex.models.GnssSatellite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SatelliteSorter {

    /**
     * The passed list itself is reordered, so it must be modifiable; Collections.sort throws
     * UnsupportedOperationException otherwise.
     */
    public static List<GnssSatellite> sortSatellites(List<GnssSatellite> satellites) {
        if (satellites == null) {
            return new ArrayList<>(); // 返回空列表
        }

        // 自定义排序：北斗 > GPS > GLONASS > GALILEO > QZSS，同类型按prn升序
        Collections.sort(satellites, new Comparator<GnssSatellite>() {
            @Override
            public int compare(GnssSatellite s1, GnssSatellite s2) {
                // Two nulls compare equal, and a single null sorts after the other entry.
                if (s1 == null || s2 == null) {
                    return s1 == s2 ? 0 : (s1 == null ? 1 : -1); // 空值排在最后
                }

                // 1. 定义星座优先级顺序
                int[] order = {
                        GnssSatellite.SATE_BEIDOU,   // 北斗，优先级 0
                        GnssSatellite.SATE_GPS,   // GPS，优先级 1
                        GnssSatellite.SATE_GLONASS,   // GLONASS，优先级 2
                        GnssSatellite.SATE_GALILEO,   // GALILEO，优先级 3
                        GnssSatellite.SATE_QZSS    // QZSS，优先级 4
                };

                // 2. 比较星座优先级
                int type1 = s1.getType();
                int type2 = s2.getType();
                // A type's index in order is its rank, e.g. GPS is 1 and an unlisted type gets 5,
                // after every listed one.
                int order1 = getOrderIndex(type1, order);
                int order2 = getOrderIndex(type2, order);

                if (order1 != order2) {
                    return Integer.compare(order1, order2);
                }

                // 3. 同类型按prn升序
                return Integer.compare(s1.getPrn(), s2.getPrn());
            }

            // 辅助方法：获取星座类型的优先级索引
            private int getOrderIndex(int type, int[] order) {
                for (int i = 0; i < order.length; i++) {
                    if (type == order[i]) {
                        return i;
                    }
                }
                return order.length; // 未定义的类型排在最后
            }
        });

        return satellites;
    }
}
