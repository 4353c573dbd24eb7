package com.talnenia.catclockvote.data;

import static com.talnenia.catclockvote.TestSupport.query;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClockProfileDbHelperTest {

    @Test
    public void firstRunSeedsTheDemoData() {
        assertEquals("3", query("SELECT COUNT(*) FROM profile"));
        assertEquals("2", query("SELECT COUNT(*) FROM actor"));
        assertEquals("44", query("SELECT COUNT(*) FROM resource"));
        assertEquals("48", query("SELECT COUNT(*) FROM profile_resource_mapping"));
        assertEquals("5", query("SELECT COUNT(*) FROM profile_alarm"));
        assertEquals("Cat in action", query("SELECT profile_name FROM profile WHERE profile_enable = 1"));
    }
}
