// Stand-in for the Google Mobile Ads SDK, which is not served here: only the members that
// com.zenvilin.main calls. No ad is fetched.
package com.google.android.gms.ads;

public final class AdSize {
  /**
   * BANNER carries no size here, while the SDK's BANNER is 320 by 50 dp.
   */
  public static final AdSize BANNER = new AdSize();

  private AdSize() {}
}
