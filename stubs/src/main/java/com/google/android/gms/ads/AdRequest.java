// Stand-in for the Google Mobile Ads SDK, which is not served here: only the members that
// com.zenvilin.main calls. No ad is fetched.
package com.google.android.gms.ads;

public final class AdRequest {
  private AdRequest() {}

  public static final class Builder {
    public AdRequest build() {
      return new AdRequest();
    }
  }
}
