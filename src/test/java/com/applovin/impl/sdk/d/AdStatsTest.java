/*
 * Checks which stat batches the tracker under test writes to the "AdStats" log tag for an ad from
 * the cache. It does this by parsing each logged batch back into a name-to-value map and comparing
 * the maps in log order. The stepTimes map is passed to the SDK object when it is built, so a test
 * must fill it before calling the tracker. Robolectric gives each test a fresh instance and a
 * fresh log, so batch indexes count from zero in every test.
 */
package com.applovin.impl.sdk.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.applovin.impl.sdk.ad.AppLovinAdImpl;
import com.applovin.impl.sdk.n;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdStatsTest {
    /**
     * EnumMap keyed by the f constants. The first test puts 120 under f.b and 340 under f.d and
     * expects them back as the j and i load stats; the other tests leave it empty.
     */
    private final Map<f, Long> stepTimes = new EnumMap<>(f.class);
    private final n sdk = new n(RuntimeEnvironment.getApplication(), stepTimes, null);

    /** Each batch that the event builder flushed, as stat name to value. */
    private static List<Map<String, Long>> batches() {
        // Batches are returned in the order they were logged, one entry per message under the tag.
        List<Map<String, Long>> batches = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdStats")) {
            Map<String, Long> batch = new LinkedHashMap<>();
            // Every message must end in a brace-enclosed list of at least one name=value pair
            // whose values parse as longs. For example, "...{c=80, d=2048}" is cut after the last
            // '{' and before the closing brace, giving "c=80, d=2048".
            String stats = item.msg.substring(item.msg.lastIndexOf('{') + 1, item.msg.length() - 1);
            for (String stat : stats.split(", ")) {
                // Each pair is split on "=", so "d=2048" becomes the key "d" with the value 2048L.
                batch.put(stat.split("=")[0], Long.parseLong(stat.split("=")[1]));
            }
            batches.add(batch);
        }
        return batches;
    }

    private static AppLovinAdImpl ad(long createdAtMillis) {
        // The 80 and 2048 given here are expected back as the c and d stats in the second batch of
        // the first test.
        return new AppLovinAdImpl(AppLovinAdImpl.Source.CACHE, createdAtMillis, 80, 2048);
    }

    @Test
    public void recordsSourceLoadDisplayAndSpinStats() {
        stepTimes.put(f.b, 120L);
        stepTimes.put(f.d, 340L);
        // The ad was created 500 ms before the tracker runs, so the g load stat must be at least
        // 500.
        AppLovinAdImpl ad = ad(System.currentTimeMillis() - 500);

        d tracker = new d(ad, sdk);
        d.a(ad, sdk);
        // The four ints come back as e, f, u and v (1, 2, 3, 4), and the true flag is logged as
        // w=1.
        d.a(new e(1, 2, 3, 4, true), ad, sdk);
        tracker.a();
        tracker.b();
        tracker.c();

        List<Map<String, Long>> batches = batches();
        assertEquals(Map.of("a", 1L), batches.get(0));
        assertEquals(Map.of("c", 80L, "d", 2048L), batches.get(1));
        assertEquals(Map.of("e", 1L, "f", 2L, "u", 3L, "v", 4L, "w", 1L), batches.get(2));
        // The fourth batch holds the load stats: j and i from stepTimes, g from the ad's age, and
        // p and x at zero.
        Map<String, Long> load = batches.get(3);
        assertEquals(120L, (long) load.get("j"));
        assertEquals(340L, (long) load.get("i"));
        assertTrue(load.get("g") >= 500);
        assertEquals(0L, (long) load.get("p"));
        assertEquals(0L, (long) load.get("x"));
        assertTrue(batches.get(4).containsKey("m"));
        assertTrue(batches.get(5).containsKey("k"));
        // Exactly six batches, so no call in the sequence logs more than the one batch checked for
        // it.
        assertEquals(6, batches.size());
    }

    @Test
    public void adWithoutCreationTimeGetsNoStartTime() {
        // With a creation time of zero, the second batch holds only i and j (both 0) and no g; two
        // batches are logged in all.
        d tracker = new d(ad(0), sdk);
        tracker.a();
        tracker.b();
        tracker.e();

        List<Map<String, Long>> batches = batches();
        assertEquals(Map.of("i", 0L, "j", 0L), batches.get(1));
        assertEquals(2, batches.size());
    }

    @Test
    public void onlyTheFirstDisplayAndTheFirstPositiveReadyTimeAreRecorded() {
        d tracker = new d(ad(System.currentTimeMillis()), sdk);
        tracker.a();
        tracker.b();
        // The repeated b() call logs nothing new, so only the first display is recorded as m.
        tracker.b();
        // A ready time of 0 is still logged as t=0 and does not block later values; 250 is logged
        // as the first positive value, and the later 400 adds no batch, giving five batches.
        tracker.d(0);
        tracker.d(250);
        tracker.d(400);

        List<Map<String, Long>> batches = batches();
        assertTrue(batches.get(2).containsKey("m"));
        assertEquals(Map.of("t", 0L), batches.get(3));
        assertEquals(Map.of("t", 250L), batches.get(4));
        assertEquals(5, batches.size());
    }
}
