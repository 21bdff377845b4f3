/*
 * Checks that, with no ads to serve, MainActivity tries each banner and each interstitial
 * placement once in a fixed order, alternating AdMob and Facebook ids. It also checks that the
 * banner container stays empty and that a screen-view hit for the pair table is logged.
 * placementsTried reads the tried placements back from Robolectric's captured log rather than from
 * any ad object.
 */
package com.cyvaren.pisti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The ad placements, each tried in turn while there are no ads to serve; the table's screen view. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static List<String> placementsTried(String kind) {
        List<String> tried = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // split(" |:") breaks on every space or colon, so element 1 is the word right after
            // "load "; the kind filter matches BANNER or INTERSTITIAL anywhere in the message.
            if (item.msg.startsWith("load ") && item.msg.contains(kind)) tried.add(item.msg.split(" |:")[1]);
        }
        return tried;
    }

    @Test
    public void bannerAndInterstitialPlacementsAreTriedInTurnAndStopAndTheTableIsReported() {
        MainActivity main = Phone.startMain().get();
        // Gives the chain of placements 3 s of frame-by-frame time before the logs are read.
        Phone.idle(3000);

        assertEquals(List.of("YOUR_ADMOB_BANNER_ID_1", "YOUR_FB_BANNER_PLACEMENT_ID_1", "YOUR_ADMOB_BANNER_ID_2",
                "YOUR_FB_BANNER_PLACEMENT_ID_2", "YOUR_ADMOB_BANNER_ID_3", "YOUR_FB_BANNER_PLACEMENT_ID_3"), placementsTried("BANNER"));
        assertEquals(List.of("YOUR_ADMOB_INTERSTITIAL_ID_1", "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_1", "YOUR_ADMOB_INTERSTITIAL_ID_2",
                "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_2", "YOUR_ADMOB_INTERSTITIAL_ID_3", "YOUR_FB_INTERSTITIAL_PLACEMENT_ID_3"),
                placementsTried("INTERSTITIAL"));
        // No child means no banner view was added once every placement had been tried.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.banner_container)).getChildCount());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.equals("hit {&t=screenview} screen: Eşli Fragment")));
    }
}
