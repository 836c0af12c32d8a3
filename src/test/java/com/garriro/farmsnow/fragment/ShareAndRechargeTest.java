/*
 * Robolectric tests that drive the share and recharge screens, both started as activities, by
 * clicking their views and checking the toasts, clipboard and intents that result. Before each
 * test, a referral code and a banner ad unit id are written to the "loancreditpoint" preferences,
 * which the screens read when they are created. The first share test leaves activity checking off,
 * so every intent is recorded as started. The second turns checking on, so intents for missing
 * apps fail and the screen's fallbacks show. The recharge test checks that each tab selects its
 * page and that a banner is added only while a network is active.
 */
package com.garriro.farmsnow.fragment;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareAndRechargeTest {

    private static final String LISTING = "details?id=com.garriro.farmsnow";

    @Before
    public void storeUser() {
        // commit() writes synchronously, so the values are in place before setupActivity runs
        // onCreate and the screen reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("loancreditpoint", Context.MODE_PRIVATE).edit()
                .putString("my_referral", "FN1A2B3C").putString("banner_id", "ca-app-pub-3940256099942544/6300978111").commit();
    }

    @Test
    public void shareScreenShowsTheCodeCopiesItAndSharesIt() {
        // setupActivity runs create, start and resume, so the views are already filled in when the
        // first assertion runs.
        ShareFragment share = Robolectric.setupActivity(ShareFragment.class);
        ShadowActivity shadow = shadowOf(share);
        assertEquals("FN1A2B3C", share.referralCodeText.getText().toString());
        // The share text must end with the code, a newline and the web listing URL; any text
        // before the code is not checked.
        assertTrue(share.referralText.getText().toString().endsWith("Referral Code FN1A2B3C\nhttps://play.google.com/store/apps/" + LISTING));

        share.referralLayout.performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("FN1A2B3C", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        share.whatsAppCard.performClick();
        // getNextStartedActivity removes intents from a queue in start order, so each click's
        // intent must be read before the next click.
        Intent sent = shadow.getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Referral Code FN1A2B3C\n"));
        share.facebookCard.performClick();
        assertEquals("com.facebook.orca", shadow.getNextStartedActivity().getPackage());

        share.mailCard.performClick();
        // The mail card starts a chooser, and the mailto intent it wraps is read from
        // EXTRA_INTENT.
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("FarmsNow", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        share.moreCard.performClick();
        assertEquals("Share via", shadow.getNextStartedActivity().getStringExtra(Intent.EXTRA_TITLE));

        share.rateUsText.performClick();
        assertEquals("market://" + LISTING, shadow.getNextStartedActivity().getDataString());
        ((ViewGroup) share.referralLayout.getParent()).getChildAt(0).performClick(); // Back
        assertTrue(share.isFinishing());
    }

    @Test
    public void shareScreenSaysWhenAnAppIsMissingAndRatesOnTheWeb() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        packages.addIntentFilterForActivity(browser, web);

        ShareFragment share = Robolectric.setupActivity(ShareFragment.class);
        share.whatsAppCard.performClick();
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
        share.facebookCard.performClick();
        assertEquals("Facebook Messenger have not been installed.", ShadowToast.getTextOfLatestToast());
        share.rateUsText.performClick();
        // The fallback uses http, while the share text above uses https.
        assertEquals("http://play.google.com/store/apps/" + LISTING, shadowOf(share).getNextStartedActivity().getDataString());
    }

    @Test
    public void rechargeScreenHasATabPerPageAndABannerWhenOnline() {
        RechargeFragment recharge = Robolectric.setupActivity(RechargeFragment.class);
        String[] titles = {"Mobile", "DTH", "Data Card"};
        assertEquals(titles.length, recharge.tabLayout.getTabCount());
        // Tabs are walked from last to first, because page 0 is already current; starting at tab 0
        // would not show that selecting moves the pager.
        for (int tab = titles.length - 1; tab >= 0; tab--) {
            assertEquals(titles[tab], recharge.tabLayout.getTabAt(tab).getText());
            recharge.tabLayout.getTabAt(tab).select();
            // Lets the main looper run the page change that the tab selection posted before the
            // current item is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tab, recharge.viewPager.getCurrentItem());
        }
        // The banner is expected as the first child of adContainer, with the unit id read from the
        // preferences.
        AdView banner = (AdView) recharge.adContainer.getChildAt(0);
        assertEquals("ca-app-pub-3940256099942544/6300978111", banner.getAdUnitId());

        Context app = RuntimeEnvironment.getApplication();
        // No active network makes the screen look offline, so a screen started afterwards adds no
        // banner and leaves adView null.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RechargeFragment offline = Robolectric.setupActivity(RechargeFragment.class);
        assertEquals(0, offline.adContainer.getChildCount());
        assertNull(offline.adView);
    }
}
