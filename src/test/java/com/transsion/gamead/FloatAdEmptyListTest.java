package com.transsion.gamead;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import sdkserver.SdkServer;

/** A list answer with float ads on but no items; it ends float fetching for the process. */
@RunWith(RobolectricTestRunner.class)
public class FloatAdEmptyListTest {

    @Test
    public void emptyListFailsTheFloatShowWithNoFill() {
        SdkServer.install();
        assertEquals(Arrays.asList("showFailed 3 no fill"), FloatAdSwitchTest.firstFloatShow());
    }
}
