// Stand-in for the handheld maker's platform API android.device.DeviceManager (part of its system image).
package android.device;

import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * "File-PATH" settings read and write that file; other names ("System-NAME" or a bare property
 * name) are kept as properties of this process.
 */
public class DeviceManager {

    public String getSettingProperty(String name) {
        if (name.startsWith("File-")) {
            File file = new File(name.substring(5));
            try {
                return file.canRead() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
            } catch (Exception e) {
                return null;
            }
        }
        return System.getProperty(name.startsWith("System-") ? name.substring(7) : name);
    }

    public boolean setSettingProperty(String name, String value) {
        if (name.startsWith("File-")) {
            try (FileWriter writer = new FileWriter(name.substring(5))) {
                writer.write(value);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        System.setProperty(name.startsWith("System-") ? name.substring(7) : name, value);
        return true;
    }

    public String getDeviceId() {
        return Build.SERIAL;
    }

    /** No silent install without the system image. */
    public boolean installApplication(String path) {
        return false;
    }
}
