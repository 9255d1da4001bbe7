/*
 * Callback invoked once an ad has loaded.
 */
package app.ads.events;

public interface AdLoadListener {
  void onAdLoaded();
}
