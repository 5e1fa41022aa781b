// Stand-in for the Google Mobile Ads SDK, which is not served here: only the members that
// com.zenvilin.main calls. It is an empty view; loadAd fetches no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
  public AdView(Context context) {
    super(context);
  }

  /**
   * The id is ignored here; the SDK's view keeps it to request ads.
   */
  public void setAdUnitId(String adUnitId) {}

  public void setAdSize(AdSize adSize) {}

  public void loadAd(AdRequest request) {}

  public void destroy() {}
}
