/*
 * Carries a Context and a placement string to AdLoader2.loadAd, built through the nested Builder,
 * which copies both fields into a new request.
 */
package app.seltarix;

import android.content.Context;

public class AdRequest2 {
  public String placement;

  public Context getContext() {
    return context;
  }

  public Context context;

  public String getPlacement() {
    return placement;
  }

  public static class Builder {
    public String placement;
    public Context context;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setPlacement(String placement) {
      this.placement = placement;
      return this;
    }

    /**
     * Placement stays null if setPlacement was never called.
     */
    public AdRequest2 build() {
      AdRequest2 request = new AdRequest2();
      request.placement = placement;
      request.context = context;
      return request;
    }
  }

}
