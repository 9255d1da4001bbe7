/*
 * Callback that receives an ad once loading has finished.
 */
package app.seltarix;

public interface AdLoadListener {
  void onAdLoaded(Ad ad);
}
