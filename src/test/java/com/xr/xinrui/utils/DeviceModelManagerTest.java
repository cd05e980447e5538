/*
 * Checks which measurement type codes DeviceModelManager reports for each device model. Each check
 * sets the model on the shared singleton and then reads its list, and tearDown clears the model so
 * the next test starts unset.
 */
package com.xr.xinrui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** The measurement types each device model supports. */
public class DeviceModelManagerTest {
    /**
     * getInstance() returns a shared object, so a model set here stays set across tests until it
     * is cleared.
     */
    private final DeviceModelManager manager = DeviceModelManager.getInstance();

    @After
    public void tearDown() {
        // Clears the model so state does not carry over to other tests.
        manager.setDeviceModel("");
    }

    private List<Integer> types(String model) {
        // The model must be set before the list is read.
        manager.setDeviceModel(model);
        return manager.getSupportModeList();
    }

    @Test
    public void eachModelHasItsTypes() {
        List<Integer> basic = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 8, 9, 12, 13);
        assertEquals(basic, types("XR1200"));
        assertEquals(basic, types("XR2000"));
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19), types("XR1800C"));
        assertEquals(Arrays.asList(0, 12, 13), types("X1200PRO"));
        assertEquals(Arrays.asList(0, 12, 13), types("X1600PRO"));
        // XR850 gets an empty list.
        assertEquals(0, types("XR850").size());
        // no model chosen (or cleared by a lost link): no type is supported
        for (int type = 0; type < 20; type++) {
            assertFalse(types("").contains(type));
        }
    }
}
