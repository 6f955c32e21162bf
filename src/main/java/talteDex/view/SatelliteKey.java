/*
 * Immutable key that identifies a satellite by its prn together with its constellationType, with
 * value-based equality and hashing so it can key hash-based maps and sets.
 */
package talteDex.view;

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
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SatelliteKey that = (SatelliteKey) o;
        // The same prn with a different constellationType is a different key.
        return prn == that.prn && constellationType == that.constellationType;
    }

    @Override
    public int hashCode() {
        // Hashes both fields, keeping hashCode consistent with equals.
        return Objects.hash(prn, constellationType);
    }

}
