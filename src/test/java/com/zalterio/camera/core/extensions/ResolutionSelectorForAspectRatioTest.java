/*
 * Builds a ResolutionSelector with forAspectRatio for 16:9 and checks the order its resolution
 * filter gives to five supported sizes.
 */
package com.zalterio.camera.core.extensions;

import static org.junit.Assert.assertEquals;

import android.util.Size;
import androidx.camera.core.resolutionselector.ResolutionSelector;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: the camera resolution filter puts sizes nearest the aspect ratio first, larger before smaller. */
@RunWith(RobolectricTestRunner.class)
public class ResolutionSelectorForAspectRatioTest {

    @Test
    public void sizesSortByRatioThenPixels() {
        ResolutionSelector selector =
                ResolutionSelector_forAspectRatioKt.forAspectRatio(new ResolutionSelector.Builder(), 16f / 9f).build();
        List<Size> supported = Arrays.asList(new Size(640, 480), new Size(1280, 720),
                new Size(1920, 1080), new Size(1440, 1080), new Size(800, 600));
        // 1920x1080 and 1280x720 are exactly 16:9, so they come first. The other three are all 4:3
        // and tie on ratio, so they sort by pixel count, larger first. The 0 passed to filter is
        // the rotation in degrees.
        assertEquals(Arrays.asList(new Size(1920, 1080), new Size(1280, 720),
                        new Size(1440, 1080), new Size(800, 600), new Size(640, 480)),
                selector.getResolutionFilter().filter(supported, 0));
    }
}
