package signal.wifi.widget.core.util;

/**
 * Signal level of an RSSI, as MainActivity computes it: -100 dBm or less gives 0, -50 dBm or more
 * gives levels - 1, and the range between is linear, truncated toward zero.
 */
public class SignalCalculator {

    public int calculateSignalLevel(int rssi, int levels) {
        if (rssi <= -100) {
            return 0;
        }
        if (rssi >= -50) {
            return levels - 1;
        }
        return (int) ((rssi + 100) * (float) (levels - 1) / 50);
    }
}
