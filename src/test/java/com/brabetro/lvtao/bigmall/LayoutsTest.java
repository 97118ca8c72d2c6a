/*
 * Inflates every layout id found by reflection on the generated R.layout class and collects each
 * failure with its layout name, so a single run reports all broken layouts rather than stopping at
 * the first.
 */
package com.brabetro.lvtao.bigmall;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /** Every layout of R inflates, with the view classes it names. */
    @Test
    public void everyLayoutInflates() throws Exception {
        // The set-up activity gives the inflater a themed context, which the layouts' attributes
        // are resolved against.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> broken = new ArrayList<>();
        Field[] layouts = R.layout.class.getFields();
        for (Field layout : layouts) {
            try {
                // attachToRoot is false: the FrameLayout only supplies layout params for the
                // inflated root and keeps no child.
                inflater.inflate(layout.getInt(null), new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                broken.add(layout.getName() + ": " + e);
            }
        }
        assertTrue(broken.toString(), broken.isEmpty());
    }
}
