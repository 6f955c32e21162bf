/*
 * Immutable pair of satellite number and constellation type, used as a HashSet key in PosService.
 * equals and hashCode both use the two fields, so svid 5 of GPS and svid 5 of Galileo stay
 * distinct, while a repeated GPS 5 matches the first.
 */
package talteDex.utils;

import java.util.Objects;

public class SatelliteKey {
    private final int prn;
    private final int constellationType;

    public SatelliteKey(int prn, int constellationType) {
        this.prn = prn;
        this.constellationType = constellationType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SatelliteKey that = (SatelliteKey) o;
        return prn == that.prn && constellationType == that.constellationType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(prn, constellationType);
    }
}
