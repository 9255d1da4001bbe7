// Stand-in for a piece of the Unity Ads SCAR adapter library (obfuscated name kept as the code imports it): not the real library.
// Collects the signals of ad requests.
package H4;

import android.content.Context;

import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

import java.util.List;

public interface c_2 {
    void a(Context context, String adUnitId, UnityAdFormat format, b_2 callback);

    void b(Context context, List list, b_2 callback);

    void c(Context context, boolean gdprConsent, b_2 callback);
}
