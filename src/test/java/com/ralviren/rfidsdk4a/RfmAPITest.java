package com.ralviren.rfidsdk4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralviren.rfidsdk4a.Model.Rfm.AntennaNumParams;
import com.ralviren.rfidsdk4a.Model.Rfm.AntennaParams;
import com.ralviren.rfidsdk4a.Model.Rfm.AntennaResult;
import com.ralviren.rfidsdk4a.Model.Rfm.ApiParam;
import com.ralviren.rfidsdk4a.Model.Rfm.ApiResultParams;
import com.ralviren.rfidsdk4a.Model.Rfm.ApiResultParamsAsync;
import com.ralviren.rfidsdk4a.Model.Rfm.ConnectParam;
import com.ralviren.rfidsdk4a.Model.Rfm.DeviceInfo;
import com.ralviren.rfidsdk4a.Model.Rfm.InventoryData;
import com.ralviren.rfidsdk4a.Model.Rfm.MemoryAccessData;
import com.ralviren.rfidsdk4a.Model.Rfm.RfmCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Issue 6's library example (job 18 kind): RfmAPI connects a module on a port and sets and reads an antenna's power. */
public class RfmAPITest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void antennaPowerRoundTrip() throws Exception {
        File port = tmp.newFile("ttyRFM0");
        List<String> seen = new ArrayList<>();
        RfmAPI api = new RfmAPI();
        ConnectParam cp = new ConnectParam();
        cp.com = port.getPath();
        cp.baudRate = 115200;
        int fd = api.RfmConnect(cp, new RfmCallback() {
            public void Connected(DeviceInfo d) { seen.add("on " + d.deviceID); }
            public void Disconnected(DeviceInfo d) { seen.add("off " + d.deviceID); }
            public void InvReport(ApiResultParamsAsync<InventoryData> r) { }
            public void ErrorReport(ApiResultParamsAsync r) { }
            public void MemAccessReport(ApiResultParamsAsync<MemoryAccessData> r) { }
        });
        assertTrue(fd >= 0);

        ApiParam<AntennaParams> set = new ApiParam<>();
        set.fd = fd;
        set.params = new AntennaParams();
        set.params.antNum = 2;
        set.params.power = 27;
        set.params.dwellTime = 300;
        set.params.invCycle = 1;
        assertEquals(0, api.RFMSetAntennaParams(set, new ApiResultParams()));

        ApiParam<AntennaNumParams> get = new ApiParam<>();
        get.fd = fd;
        get.params = new AntennaNumParams();
        get.params.antNum = 2;
        ApiResultParams<AntennaResult> result = new ApiResultParams<>();
        assertEquals(0, api.RFMGetAntennaParams(get, result));
        assertEquals(27, (int) result.result.power);
        assertEquals(300, (int) result.result.dwellTime);

        assertEquals(0, api.RFMDisconnect(fd));
        assertEquals(List.of("on ttyRFM0", "off ttyRFM0"), seen);
    }
}
