/*
 * Checks how SatPicVo derives its storage name from a URL and when it recomputes that name, and
 * which preset fields MenuVo's constructor fills for each type string.
 */
package com.dranerel.weatheres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dranerel.weatheres.vo.MenuVo;
import com.dranerel.weatheres.vo.SatPicVo;

import org.junit.Test;

public class VoTest {

    @Test
    public void satPicStorageNameIsLastPathElement() {
        SatPicVo pic = new SatPicVo("http://127.0.0.1:8080/sat/a/sat_1200.png");
        assertEquals("sat_1200.png", pic.getPicname_storage());
        // The two-argument form also keeps only the last path element of its second argument.
        assertEquals("b.png", new SatPicVo("http://host/x.png", "cache/b.png").getPicname_storage());
        // setPicname leaves the stored name unchanged; only setPicname_storage recomputes it from
        // the current name.
        pic.setPicname("http://host/sat/c.png");
        assertEquals("sat_1200.png", pic.getPicname_storage());
        pic.setPicname_storage();
        assertEquals("c.png", pic.getPicname_storage());
    }

    @Test
    public void menuPresetsByType() {
        MenuVo map = new MenuVo("MAP");
        assertEquals("MAP", map.actType);
        double[] area = {map.latMin, map.lngMin, map.latMax, map.lngMax, map.latCenter, map.lngCenter, map.zoom};
        // The zoom entry is the float 5.1 widened to double, hence its long digits.
        assertEquals("[48.0, -12.0, 61.0, 5.0, 54.5, -3.6, 5.099999904632568]", java.util.Arrays.toString(area));
        for (String type : new String[] {"SUB", "IMG"}) {
            MenuVo menu = new MenuVo(type);
            assertEquals(type, menu.actType);
            assertEquals(0, menu.latMax + menu.lngMax + menu.latCenter + menu.zoom, 0);
        }
        // Type matching is case-sensitive: lowercase "map" and null give no type, zeroed
        // coordinates and an image count of 1.
        for (String type : new String[] {"map", null}) {
            MenuVo menu = new MenuVo(type);
            assertNull(menu.actType);
            assertEquals(0, menu.latMin + menu.latCenter + menu.zoom, 0);
            assertEquals(1, menu.imageQty);
        }
    }
}
