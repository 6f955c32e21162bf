/*
 * Mutable holder for one satellite's id, constellation type, signal strength and the frequencies
 * seen for it; the frequencies are kept in a HashSet, so adding the same value twice stores it
 * once.
 */
package talteDex.adapter;

import java.util.HashSet;
import java.util.Set;

public class GnssSatelliteInfo {
    private int satelliteId;
    private int constellationType;
    private double signalStrength;
    // 使用 Set 存储频率，避免重复
    private Set<Double> frequencies = new HashSet<>();

    // Getter 和 Setter
    public int getSatelliteId() {
        return satelliteId;
    }

    public void setSatelliteId(int satelliteId) {
        this.satelliteId = satelliteId;
    }

    public int getConstellationType() {
        return constellationType;
    }

    public void setConstellationType(int constellationType) {
        this.constellationType = constellationType;
    }

    public double getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(double signalStrength) {
        this.signalStrength = signalStrength;
    }

    /**
     * Returns the set itself, not a copy, so adding to it changes this object; setFrequencies
     * likewise stores the given set as is.
     */
    public Set<Double> getFrequencies() {
        return frequencies;
    }

    public void setFrequencies(Set<Double> frequencies) {
        this.frequencies = frequencies;
    }
}
