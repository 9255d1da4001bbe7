// Stand-in for a piece of the Unity Ads SCAR adapter library (obfuscated name kept as the code imports it): not the real library.
// Receives the errors of the adapter.
package com.unity3d.scar.adapter.common;

public interface c_2 {
    void handleError(b_2 error);
}
