/*
 * Feeds single rangefinder frames to BleResultModeBean and checks the fields it exposes: the
 * distance frame's values and units, an empty field, overflow digits and zero padding, and the
 * height and status frames. Each test builds the bean from one string, with no link involved.
 */
package com.xr.commonlib.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.xr.commonlib.bluetooth.bean.BleResultModeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rangefinder's result frames as BleResultModeBean parses them. */
@RunWith(RobolectricTestRunner.class)
public class BleResultModeBeanTest {

    @Test
    public void distanceFrameIsSplitIntoItsFields() {
        BleResultModeBean bean = new BleResultModeBean("$XRPT,HV,25.30,-3.12,25.49,M,-7.0,D,123.4,D,*5A\r\n");
        assertEquals("25.30", bean.getHD());
        assertEquals("-3.12", bean.getVD());
        assertEquals("25.49", bean.getSD());
        assertEquals("M", bean.getDUnit());
        assertEquals("-7.0", bean.getINC());
        // The unit letter D in the frame is exposed as the degree sign.
        assertEquals("°", bean.getINCUnit());
        assertEquals("123.4", bean.getAZ());
        assertEquals("°", bean.getAZUnit());
    }

    @Test
    public void anEmptyFieldIsReadAsZeroAndTheFieldsAfterItKeepTheirPlaces() {
        BleResultModeBean bean = new BleResultModeBean("$XRPT,HV,25.30,,25.49,M,-7.0,D,123.4,D,*5A\r\n");
        // Joining four getters into one string checks them at once; the CHK field keeps the
        // trailing CR LF.
        assertEquals("0 25.49 123.4 *5A\r\n", bean.getVD() + " " + bean.getSD() + " " + bean.getAZ() + " " + bean.getCHK());
    }

    @Test
    public void overflowDigitsAndLeadingZerosAreDecoded() {
        // ':' stands for 10 in the leading digit; zeros after the sign are dropped
        BleResultModeBean bean = new BleResultModeBean("$XRPT,ML,:2.35,;0.10,5.00,M,-005.20,%,000.89,D,*00\r\n");
        assertEquals("102.35", bean.getHD());
        assertEquals("110.10", bean.getVD());
        assertEquals("-5.20", bean.getINC());
        // The percent unit is kept as it arrives, unlike D, which is turned into a degree sign.
        assertEquals("%", bean.getINCUnit());
        assertEquals("0.89", bean.getAZ());
    }

    @Test
    public void heightFrameAndOtherFrames() {
        BleResultModeBean height = new BleResultModeBean("$XRPT,HT,12.34,M,*11\r\n");
        assertEquals("12.34", height.getHT());
        assertEquals("M", height.getHTUnit());
        // A height frame leaves the distance fields null, and a status frame leaves SD null as
        // well.
        assertNull(height.getHD());
        assertNull(new BleResultModeBean("$XRPT,PS,1\r\n").getSD());
    }
}
