/*
 * Connects RfmAPI to a temporary file used as the port, whose lines each describe one tag. It then
 * runs one single-shot inventory, a masked write to one tag, an unmasked read of every tag and a
 * second write with a shorter mask, and finally disconnects. A shared list collects the connect,
 * per-tag, end-of-inventory and disconnect callbacks as they arrive, so the asserts also check
 * their order. The steps depend on one another: the fd from RfmConnect addresses every later call,
 * and the read expects the first write's data.
 */
package com.ralviren.rfidsdk4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralviren.rfidsdk4a.Model.Rfm.AccessResult;
import com.ralviren.rfidsdk4a.Model.Rfm.AccessResultItem;
import com.ralviren.rfidsdk4a.Model.Rfm.ApiParam;
import com.ralviren.rfidsdk4a.Model.Rfm.ApiResultParams;
import com.ralviren.rfidsdk4a.Model.Rfm.ApiResultParamsAsync;
import com.ralviren.rfidsdk4a.Model.Rfm.ConnectParam;
import com.ralviren.rfidsdk4a.Model.Rfm.DeviceInfo;
import com.ralviren.rfidsdk4a.Model.Rfm.InventoryData;
import com.ralviren.rfidsdk4a.Model.Rfm.InventoryParams;
import com.ralviren.rfidsdk4a.Model.Rfm.MemoryAccessData;
import com.ralviren.rfidsdk4a.Model.Rfm.ReadParams;
import com.ralviren.rfidsdk4a.Model.Rfm.RfmCallback;
import com.ralviren.rfidsdk4a.Model.Rfm.SelectWriteParams;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 18's RfmAPI example: a module on a port (its file lists the field's tags) connects, inventories, reads and writes. */
public class RfmAPITest {
    /**
     * The two EPCs differ only in their last hex digit, so a full 96-bit mask selects one tag and
     * a shorter prefix mask selects both.
     */
    static final String EPC1 = "3034257BF7194E4000000001", EPC2 = "3034257BF7194E4000000002";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void inventoryReadAndWrite() throws Exception {
        File port = tmp.newFile("ttyRFM0");
        // Each line gives one tag: its EPC, a second 24-digit code, then two user-memory words as
        // 8 hex digits, which the read below returns.
        Files.write(port.toPath(), List.of(EPC1 + " E2801160200074CF085B0B1F AAAA0001", EPC2 + " E2003412013AFC0011A57C20 BBBB0002"));
        List<String> seen = new ArrayList<>();
        RfmAPI api = new RfmAPI();
        ConnectParam cp = new ConnectParam();
        // The deviceID reported to Connected and Disconnected is the file's name, ttyRFM0, not
        // this full path, as the asserts on seen show.
        cp.com = port.getPath();
        cp.baudRate = 115200;
        int fd = api.RfmConnect(cp, new RfmCallback() {
            public void Connected(DeviceInfo d) { seen.add("on " + d.deviceID); }
            public void Disconnected(DeviceInfo d) { seen.add("off " + d.deviceID); }
            public void InvReport(ApiResultParamsAsync<InventoryData> r) { seen.add(r.result.epc + " ant " + r.result.antNum); }
            public void ErrorReport(ApiResultParamsAsync r) { }
            public void MemAccessReport(ApiResultParamsAsync<MemoryAccessData> r) { }
        });
        assertTrue(fd >= 0);

        ApiParam<InventoryParams> inv = new ApiParam<>();
        inv.fd = fd;
        inv.params = new InventoryParams();
        // With continuous 0 the inventory makes a single pass. The assert right after RFMInventory
        // returns shows that every InvReport and the end callback have already arrived: both tags
        // on antenna 1, in file order, then code 0.
        inv.params.continuous = 0;
        inv.params.fastId = 0;
        inv.callback = r -> seen.add("end " + r.code);
        assertEquals(0, api.RFMInventory(inv));
        assertEquals(List.of("on ttyRFM0", EPC1 + " ant 1", EPC2 + " ant 1", "end 0"), seen);

        ApiParam<SelectWriteParams> write = new ApiParam<>();
        write.fd = fd;
        write.params = new SelectWriteParams();
        write.params.maskParams.maskEn = 1;
        write.params.maskParams.maskType = 0;
        write.params.maskParams.maskBank = 1;
        write.params.maskParams.maskOffset = 0;
        // A 96-bit mask on bank 1 from offset 0 covers all 24 hex digits of EPC2, so only that tag
        // matches.
        write.params.maskParams.maskLength = 96;
        write.params.maskParams.maskData = EPC2;
        write.params.writeParams.bank = 3;
        // Bank 3, offset 1, length 1 is the second 16-bit user word, so BBBB0002 becomes BBBBBEEF
        // and the first word BBBB stays.
        write.params.writeParams.offset = 1;
        write.params.writeParams.length = 1;
        write.params.writeParams.accessPassword = 0;
        write.params.writeParams.data = "BEEF";
        ApiResultParams<AccessResult> written = new ApiResultParams<>();
        assertEquals(0, api.RFMSelectWrite(write, written));
        assertEquals(1, (int) written.result.count);

        ApiParam<ReadParams> read = new ApiParam<>();
        read.fd = fd;
        read.params = new ReadParams();
        read.params.bank = 3;
        read.params.offset = 0;
        // Two words from offset 0 cover both user words. With no mask, one item comes back per
        // tag, and EPC1 keeps AAAA0001.
        read.params.length = 2;
        read.params.accessPassword = 0;
        read.params.pollingRead = 0;
        ApiResultParams<AccessResult> result = new ApiResultParams<>();
        assertEquals(0, api.RFMRead(read, result));
        List<String> data = new ArrayList<>();
        for (AccessResultItem item : result.result.accessResultItemList) data.add(item.inventoryData.epc + " " + item.accessData.data);
        assertEquals(List.of(EPC1 + " AAAA0001", EPC2 + " BBBBBEEF"), data);

        write.params.maskParams.maskLength = 28; // seven digits: the top 4 bits of the last byte
        write.params.maskParams.maskData = "3034257";
        assertEquals(0, api.RFMSelectWrite(write, written));
        // count is the number of tags written; the 28-bit prefix 3034257 matches both EPCs.
        assertEquals(2, (int) written.result.count);

        assertEquals(0, api.RFMDisconnect(fd));
        assertEquals("off ttyRFM0", seen.get(seen.size() - 1));
    }
}
