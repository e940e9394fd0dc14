package com.melredor.pdd.adapter;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryAdapterTest {

    @Test
    public void historyKeepsTheNewestTenFirstWithoutRepeats() {
        SearchHistoryAdapter history = new SearchHistoryAdapter(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 11; i++) {
            history.saveHistory("w" + i);
        }
        // Saving w5 again moves it to the front rather than adding a second copy; w1 was dropped
        // when w11 made eleven.
        history.saveHistory("w5");
        // A blank word is not stored.
        history.saveHistory(" ");
        assertEquals(Arrays.asList("w5", "w11", "w10", "w9", "w8", "w7", "w6", "w4", "w3", "w2"), history.loadHistory());
    }
}
