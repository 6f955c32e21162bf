/*
 * Decides whether the device has stayed roughly still by checking each new fix against the one
 * before it. Only after three consecutive steps under five metres does it report true.
 */
package talteDex.sample;

import android.location.Location;

public class DistanceCalculator {
    private Location previousLocation = null;
    private int locationCount = 0;

    // 最大距离5米
    private final double MAX_DISTANCE = 5.0;

    // 最小位置更新次数
    private final int MIN_LOCATION_COUNT = 3;

    public DistanceCalculator() {
    }

    /**
     * Distances are measured step to step, not from a fixed start. For fixes A, B, C and D two
     * metres apart, the calls return false, false, false, true. Any step of five metres or more
     * resets the count.
     */
    public boolean isDistanceLessThanFiveMeters(Location currentLocation) {
        if (previousLocation == null) {
            previousLocation = currentLocation;
            return false;
        }

        boolean isLessThanFiveMeters = previousLocation.distanceTo(currentLocation) < MAX_DISTANCE;

        previousLocation = currentLocation;

        // 如果距离小于5米，增加计数，否则重置计数
        if (isLessThanFiveMeters) {
            locationCount++;
        } else {
            locationCount = 0;
        }

        // 如果达到最小位置更新次数，则返回是否小于最大距离
        if (locationCount >= MIN_LOCATION_COUNT) {
            return isLessThanFiveMeters;
        }

        // 位置更新次数不足
        return false;
    }
}
