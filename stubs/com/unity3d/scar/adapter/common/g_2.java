// Stand-in for a piece of the Unity Ads SCAR adapter library (obfuscated name kept as the code imports it): not the real library.
// A listener for one ad format.
package com.unity3d.scar.adapter.common;

public interface g_2 {
}
