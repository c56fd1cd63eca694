/*
 * Tests the three picker dialogs. Each dialog is shown under Robolectric, its wheels are dragged
 * with synthetic touch events, and the sure button is pressed. chosen and address collect what the
 * listeners report, so each assertion reads values the callback wrote during performClick. drag()
 * turns a whole number of rows into a pixel distance, so the expected indexes follow from the row
 * height it assumes.
 */
package com.seldevan.pickDialog;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.pelletix.digitalhub.R;
import com.seldevan.pickDialog.widget.views.WheelView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wheel pickers: dragging a wheel moves its item, and sure reports the chosen indexes or names. */
@RunWith(RobolectricTestRunner.class)
public class WheelPickerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Slots written by the listeners; -1 means no listener has run yet.
     */
    private final int[] chosen = {-1, -1};
    private final String[] address = new String[3];

    private static void drag(WheelView wheel, float rows) {
        // Rows are taken to be 40dp high, converted to pixels with the display density.
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        // A positive row count moves the pointer up and a negative one down. The signum term adds
        // one pixel so the distance is just past a whole number of rows. With density 1 and rows=2
        // the end y is 300-80-1=219.
        float y = 300 - rows * row - Math.signum(rows);
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp and one x; only y changes between down and move.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 300, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, y, 0));
    }

    @Test
    public void singleWheelReportsTheDraggedIndex() {
        singleWheelSelectDialog dialog = new singleWheelSelectDialog(context, new ArrayList<>(Arrays.asList("a", "b", "c", "d")));
        dialog.setSelectedIndex(1);
        dialog.setSelectListener(index -> chosen[0] = index);
        dialog.show();
        drag(dialog.findViewById(R.id.dialog_single_wheel_view), 2);
        // From index 3, five more rows run past the last of the four items; the wheel stops at
        // index 3, which the assertion expects.
        drag(dialog.findViewById(R.id.dialog_single_wheel_view), 5);
        dialog.findViewById(R.id.btn_myinfo_sure).performClick();
        assertEquals(3, chosen[0]);
    }

    @Test
    public void doubleWheelReportsBothIndexes() {
        DoubleWheelSelectDialog dialog = new DoubleWheelSelectDialog(context,
                new ArrayList<>(Arrays.asList("0", "1", "2")), new ArrayList<>(Arrays.asList("0", "15", "30", "45")));
        dialog.setSecondIndex(2);
        dialog.setSelectListener((first, second) -> { chosen[0] = first; chosen[1] = second; });
        dialog.show();
        drag(dialog.findViewById(R.id.dialog_first_wheel_view), 1);
        // A negative count drags back: the second wheel goes from the set index 2 to 1.
        drag(dialog.findViewById(R.id.dialog_second_wheel_view), -1);
        dialog.findViewById(R.id.btn_myinfo_sure).performClick();
        assertEquals(1, chosen[0]);
        assertEquals(1, chosen[1]);
    }

    @Test
    public void addressPickerFollowsCityJson() {
        AddressPickDialog dialog = new AddressPickDialog(context);
        dialog.setDefaultAddress("四川", "绵阳");
        dialog.setAddresskListener((province, city, county) -> {
            address[0] = province; address[1] = city; address[2] = county;
        });
        dialog.show();
        dialog.findViewById(R.id.btn_myinfo_sure).performClick();
        // With no drag, the default province and city are kept, and the county is that city's
        // first one.
        assertEquals(Arrays.asList("四川", "绵阳", "涪城区"), Arrays.asList(address));

        dialog.show();
        drag(dialog.findViewById(R.id.wv_address_province), -1);
        // One province back, then one county forward; the expected result shows the city and
        // county following the new province.
        drag(dialog.findViewById(R.id.wv_address_county), 1);
        dialog.findViewById(R.id.btn_myinfo_sure).performClick();
        assertEquals(Arrays.asList("广东", "广州", "天河区"), Arrays.asList(address));

        dialog.show(); // a municipality's cities are its districts, with no counties
        drag(dialog.findViewById(R.id.wv_address_province), -2);
        dialog.findViewById(R.id.btn_myinfo_sure).performClick();
        // With no county level, the reported county is the empty string.
        assertEquals(Arrays.asList("北京", "东城区", ""), Arrays.asList(address));
    }
}
