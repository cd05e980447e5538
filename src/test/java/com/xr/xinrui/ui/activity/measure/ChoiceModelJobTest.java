/*
 * Drives the model-choice flow under Robolectric: the types screen starts the chooser, row taps
 * and the confirm button settle a model, and the result handed back makes the types screen rebuild
 * its grid and label. The model lives in the DeviceModelManager singleton, set before the screen
 * opens.
 */
package com.xr.xinrui.ui.activity.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xr.xinrui.R;
import com.xr.xinrui.adapter.MeasureTypeAdapter;
import com.xr.xinrui.bean.MeasureTypeInfo;
import com.xr.xinrui.utils.DeviceModelManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing the device model: MeasureTypeActivity shows the types of the model chosen in ChoiceModelActivity. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceModelJobTest {

    /**
     * Collects the type codes in adapter order, so one assertion compares the whole list, order
     * included.
     */
    private static List<Integer> types(MeasureTypeActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.recvclerview);
        List<Integer> types = new ArrayList<>();
        for (MeasureTypeInfo info : ((MeasureTypeAdapter) grid.getAdapter()).getData()) {
            types.add(info.getType());
        }
        return types;
    }

    @Test
    public void choiceModelChangesTheMeasureTypes() {
        // Set before the screen is built, because the grid asserted below is filled from the model
        // in place at creation.
        DeviceModelManager.getInstance().setDeviceModel(DeviceModelManager.MODE_XR2000);
        MeasureTypeActivity typesScreen = Robolectric.buildActivity(MeasureTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeasureTypeActivity.class).putExtra("id", "1")).setup().get();
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 8, 9, 12, 13), types(typesScreen));

        typesScreen.findViewById(R.id.tv_choice_model).performClick();
        // The chooser is built from the exact intent the types screen started, and that intent is
        // handed back with the result below.
        Intent choose = shadowOf(typesScreen).getNextStartedActivity();
        ChoiceModelActivity choice = Robolectric.buildActivity(ChoiceModelActivity.class, choose).setup().get();
        // confirming before a row is chosen is refused
        choice.findViewById(R.id.tv_choice).performClick();
        assertFalse(choice.isFinishing());
        // a row tap only selects: the user may change the row before confirming
        choice.findViewById(R.id.rl_xr1200).performClick();
        assertFalse(choice.isFinishing());
        // The shared model still holds its earlier value, so a row tap alone commits nothing.
        assertEquals(DeviceModelManager.MODE_XR2000, DeviceModelManager.getInstance().getDeviceModel());
        choice.findViewById(R.id.rl_xr1600pro).performClick();
        choice.findViewById(R.id.tv_choice).performClick();
        assertTrue(choice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());

        // The result carries a null data intent, so the shorter list below cannot come from the
        // result's extras.
        shadowOf(typesScreen).receiveResult(choose, Activity.RESULT_OK, null);
        // With the second model confirmed, the eleven codes shrink to three and the label names
        // the new model.
        assertEquals(Arrays.asList(0, 12, 13), types(typesScreen));
        assertEquals("当前机型：X1600PRO", ((TextView) typesScreen.findViewById(R.id.tv_choice_model_txt)).getText().toString());
    }
}
