/*
 * Drives BluetoothUtils end to end. Readings go into a temporary file named by the xr.readings
 * system property. The test then scans and connects, and commands written to the link produce
 * frames that arrive as EventBus events. The two subscriber methods put every status and result
 * frame into one list in arrival order, and the parsed result beans into another, so a test can
 * check both order and content. Each test waits on the main looper through TestHost.idleUntil
 * until the expected events have been posted.
 */
package com.xr.commonlib.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xr.commonlib.bean.eventbus.BleResultEvent;
import com.xr.commonlib.bean.eventbus.BleStatusEvent;
import com.xr.commonlib.bluetooth.bean.BleResultModeBean;
import com.xr.commonlib.bluetooth.inter.IScanConnBleListener;
import com.xr.test.TestHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BluetoothUtils over the stand-in link: scan, connect, commands, and the frames it rebuilds from 20-byte notifications. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLinkTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * JUnit makes a new instance for each test, so both lists start empty every time.
     */
    private final List<String> frames = new ArrayList<>();
    private final List<BleResultModeBean> results = new ArrayList<>();

    @Subscribe
    public void onResult(BleResultEvent event) {
        results.add(event.bleResultModeBean);
        frames.add("result " + event.bleResultModeBean.getSourceStr());
    }

    @Subscribe
    public void onStatus(BleStatusEvent event) {
        frames.add("status " + event.bleStatusBean.getSourceStr());
    }

    @Before
    public void setUp() {
        // Without this registration the @Subscribe methods receive nothing, and every idleUntil
        // wait times out.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Clearing the property keeps one test's readings file from reaching the next test.
        System.clearProperty("xr.readings");
    }

    private BluetoothUtils connect(String... readings) throws Exception {
        File file = tmp.newFile();
        // Readings are written one per line, in the order the commands will consume them.
        Files.write(file.toPath(), String.join("\n", readings).getBytes("UTF-8"));
        System.setProperty("xr.readings", file.getPath());
        final BluetoothUtils ble = BluetoothUtils.getInstance();
        // A one-element array lets the anonymous listener set a flag that the wait below can read.
        final boolean[] connected = {false};
        ble.scanConnDevice(new IScanConnBleListener() {
            public void scanSuccess() {
            }

            public void scanFailure() {
            }

            public void connSuccess() {
                connected[0] = true;
            }

            public void connFailure() {
            }

            public void connBreak() {
            }
        });
        TestHost.idleUntil(() -> connected[0]);
        assertTrue(ble.isBleConnect());
        return ble;
    }

    @Test
    public void singlePointReadingArrivesAsResultEvent() throws Exception {
        BluetoothUtils ble = connect("25.30,-3.12,25.49,-7.0,123.4");
        // In these tests, $DM:5 followed by $ST: yields the distance (HV) frame, and $DM:3
        // followed by $ST: yields the height (HT) frame.
        assertTrue(ble.writeData("$DM:5"));
        assertTrue(ble.writeData("$ST:"));
        TestHost.idleUntil(() -> !results.isEmpty());
        BleResultModeBean bean = results.get(0);
        assertEquals("25.30", bean.getHD());
        assertEquals("-3.12", bean.getVD());
        assertEquals("25.49", bean.getSD());
        assertEquals("-7.0", bean.getINC());
        assertEquals("°", bean.getINCUnit());
        assertEquals("123.4", bean.getAZ());
        assertEquals("°", bean.getAZUnit());
    }

    @Test
    public void framesAreRebuiltFromTheirChunks() throws Exception {
        // a 48-byte distance frame comes in three notifications, a 22-byte height frame in two;
        // a status frame in between is posted on its own and the next result does not carry it
        BluetoothUtils ble = connect("102.35,8.20,102.68,4.6,210.0", "12.85");
        ble.writeData("$DM:5");
        ble.writeData("$ST:");
        ble.writeData("$DM:3");
        ble.writeData("$ST:");
        TestHost.idleUntil(() -> results.size() == 2);
        // Four entries: each of the two results is preceded by its own status frame, and the
        // status text does not bleed into either result.
        assertEquals(4, frames.size());
        assertEquals("status $XRPT,PS,0,0,0,0\r\n", frames.get(0));
        // The checksum is matched only as two hex digits; the reading 102.35 travels as :2.35,
        // with the colon standing for the leading 10.
        assertTrue(frames.get(1), frames.get(1).matches("result \\$XRPT,HV,:2\\.35,8\\.20,:2\\.68,M,4\\.6,D,210\\.0,D,\\*[0-9A-F]{2}\r\n"));
        assertEquals("status $XRPT,PS,1,0,0,0\r\n", frames.get(2));
        assertTrue(frames.get(3), frames.get(3).matches("result \\$XRPT,HT,12\\.85,M,\\*[0-9A-F]{2}\r\n"));
        assertEquals("12.85", results.get(1).getHT());
    }
}
