/*
 * Checks that the fixed market link and the link getMarketURL builds for each of three Market
 * values all name the same application package, each in its store's own address form.
 */
package com.velronor.blink;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BHConfigTest {

    @Test
    public void marketUrlLinksEachStoreToTheAppPackage() {
        assertEquals("market://details?id=com.sbits.blink", BHConfig.MARKET_URL);
        assertEquals("samsungapps://ProductDetail/com.sbits.blink", BHConfig.getMarketURL(BHConfig.Market.SAMSUNG_APPS));
        assertEquals("amazon.com/gp/mas/dl/android?p=com.sbits.blink", BHConfig.getMarketURL(BHConfig.Market.AMAZON));
        assertEquals("play.google.com/store/apps/details?id=com.sbits.blink", BHConfig.getMarketURL(BHConfig.Market.OTHER));
    }
}
