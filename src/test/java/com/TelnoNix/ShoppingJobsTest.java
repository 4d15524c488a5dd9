/*
 * Drives the affiliate shopping screens against a freshly reset backend and checks both outcomes
 * of a purchase request. On success, the terms screen records a shop request and opens the
 * product's store page. For a price the backend does not hold, it shows a refusal, records nothing
 * and starts nothing.
 */
package com.TelnoNix;

import static com.TelnoNix.BusJobsTest.rows;
import static com.TelnoNix.BusJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Flipkart affiliate shopping (FlipKart_Affiliate: nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class ShoppingJobsTest {
    private Backend backend;

    @Before
    public void startBackend() {
        // Each test gets its own reset backend, so shop_requests starts empty and the record read
        // at index 0 below is this test's request.
        backend = Backend.reset();
    }

    @Test
    public void affiliateCategoriesProductsAndPurchaseRequestOpenTheStore() {
        Flow.login("9876543210", "secret1");
        FlipKart_Affiliate shop = Robolectric.buildActivity(FlipKart_Affiliate.class).setup().get();
        TabLayout tabs = shop.findViewById(R.id.tab_layout);
        // The tabs are filled asynchronously, so the test polls until both exist before reading
        // the second one.
        Flow.waitFor("tabs", () -> tabs.getTabCount() == 2);
        assertEquals("Electronics", tabs.getTabAt(1).getText().toString());
        ListView categories = rows(shop, R.id.grid);
        assertEquals("Men Shirts", ((TextView) categories.getAdapter().getView(0, null, categories)).getText().toString());
        categories.performItemClick(null, 0, 0);
        Shopping_ProductListing products = Flow.next(shop, Shopping_ProductListing.class);
        // Position 1 is the second of the two listed products, the one the store page and the
        // recorded request below name as SHT002.
        Flow.waitFor("products", () -> ((android.widget.GridView) products.findViewById(R.id.grid_cat)).getCount() == 2);
        ((android.widget.GridView) products.findViewById(R.id.grid_cat)).performItemClick(null, 1, 1);
        Flipkart_TnC terms = Flow.next(products, Flipkart_TnC.class);
        Flow.click(terms, R.id.next);
        // The store page opens only after the backend answers, so the test polls with peek, which
        // leaves the intent queued for the read on the next line.
        Flow.waitFor("store page", () -> shadowOf(terms).peekNextStartedActivity() != null);
        Intent store = shadowOf(terms).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://www.flipkart.com/dl/linen-shirt/p/SHT002", store.getDataString());
        assertEquals("SHT002", backend.store.records("shop_requests").get(0).getAsJsonObject().get("productId").getAsString());
    }

    @Test
    public void purchaseRequestFailsForAPriceTheStoreDoesNotHave() {
        Flow.login("9876543210", "secret1");
        // Starts the terms screen straight from an intent, skipping the listing; 99 is a price the
        // backend does not hold for SHT002, so the request must be refused.
        Intent intent = new Intent().putExtra("productid", "SHT002").putExtra("price", "99").putExtra("productid_url", "x");
        Flipkart_TnC terms = Robolectric.buildActivity(Flipkart_TnC.class, intent).setup().get();
        Flow.click(terms, R.id.next);
        Flow.waitFor("refused", () -> toast().equals("Product Not Available"));
        // A refused request leaves no shop_requests record and starts no store page.
        assertEquals(0, backend.store.records("shop_requests").size());
        assertNull(shadowOf(terms).getNextStartedActivity());
    }
}
