/*
 * Checks the date rules in MDMUtils against days counted from the current time, and the metre and
 * kilometre text from LocateUtils.
 */
package com.telvira.etaoxue.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The date rules that buying rests on, and the distance text the agency rows show. */
public class RulesTest {

    /**
     * Shifts now by whole days of 86,400,000 ms, so offset -1 gives yesterday at the current clock
     * time, in the given pattern.
     */
    private static String day(int offset, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    @Test
    public void onlyLaterDaysCanBeBought() {
        // Today at the current time does not count as later, and neither does yesterday or an
        // empty string. Only offset 1 passes.
        assertFalse(MDMUtils.checkTime(day(0, "yyyy-MM-dd"), false));
        assertFalse(MDMUtils.checkTime(day(-1, "yyyy-MM-dd"), false));
        assertTrue(MDMUtils.checkTime(day(1, "yyyy-MM-dd"), false));
        assertFalse(MDMUtils.checkTime("", false));
    }

    @Test
    public void aClassHasStartedOnceItsStartTimeHasPassed() {
        // The three patterns (with seconds, without seconds, date only) must all parse. Only the
        // past time counts as started.
        assertTrue(MDMUtils.checkClassTime(day(-1, "yyyy-MM-dd HH:mm:ss")));
        assertFalse(MDMUtils.checkClassTime(day(1, "yyyy-MM-dd HH:mm")));
        assertFalse(MDMUtils.checkClassTime(day(2, "yyyy-MM-dd")));
    }

    @Test
    public void distancesReadInMetresThenKilometres() {
        // 0.01 degree of latitude is about 1.1 km
        assertEquals("0m", LocateUtils.getDistanceString("30.6,104.0", "30.6,104.0"));
        // Half of the 0.01 degree step, about 556 m, is still under a kilometre, so it is shown in
        // metres.
        assertEquals("556m", LocateUtils.getDistanceString("30.6,104.0", "30.605,104.0"));
        assertEquals("1.1km", LocateUtils.getDistanceString("30.6,104.0", "30.61,104.0"));
        // The number behind "1.1km" is metres, with a tolerance of 2.
        assertEquals(1113, LocateUtils.getDistance("30.6,104.0", "30.61,104.0"), 2);
    }
}
