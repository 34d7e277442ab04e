package com.obnetec.whatsfordinner.common.utils;

import static org.junit.Assert.assertEquals;

import com.obnetec.whatsfordinner.AppTest;

import org.junit.Test;

public class UtilsTest extends AppTest {

    /** Metres on the WGS84 ellipsoid: 1° of latitude from the equator is 110574.4 m, 1° along it 111319.5 m. */
    @Test
    public void distanceBetweenLatLngIsInMetres() {
        assertEquals(110574.4f, Utils.distanceBetweenLatLng(0, 0, 1, 0), 0.5f);
        assertEquals(111319.5f, Utils.distanceBetweenLatLng(0, 105, 0, 106), 0.5f);
        assertEquals(0f, Utils.distanceBetweenLatLng(21.0245, 105.853, 21.0245, 105.853), 0f);
    }

    /** Thousands are grouped with dots; text that is no whole number comes back as it was. */
    @Test
    public void convertMoneyFormatGroupsThousands() {
        assertEquals("150.000", Utils.convertMoneyFormat("150000"));
        assertEquals("1.234.567", Utils.convertMoneyFormat("1234567"));
        assertEquals("950", Utils.convertMoneyFormat("950"));
        assertEquals("12.5", Utils.convertMoneyFormat("12.5"));
        assertEquals("abc", Utils.convertMoneyFormat("abc"));
        assertEquals("", Utils.convertMoneyFormat(""));
    }
}
