/*
 * Checks RemmberActivity's two buttons: call starts an ACTION_CALL intent with a fixed tel: URI,
 * and the close button finishes the activity.
 */
package com.example.yuewuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemmberActivityTest {

    @Test
    public void callButtonDialsTheHotlineAndCloseFinishes() {
        RemmberActivity activity = Robolectric.setupActivity(RemmberActivity.class);

        activity.findViewById(R.id.call).performClick();
        // The shadow only records the started intent, so no call is actually placed.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-0000000", call.getDataString());

        activity.findViewById(R.id.diss_rem).performClick();
        assertTrue(activity.isFinishing());
    }
}
