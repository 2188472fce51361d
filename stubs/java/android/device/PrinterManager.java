// Stand-in for the handheld maker's platform API android.device.PrinterManager (part of its system image).
package android.device;

public class PrinterManager {

    /** No printer here: status 0, no fault reported. */
    public int getStatus() {
        return 0;
    }
}
