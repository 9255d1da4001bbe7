// Stand-in for a piece of the Unity Ads SCAR adapter library (obfuscated name kept as the code imports it): not the real library.
// A loaded ad that can be shown.
package G4;

import android.app.Activity;

public interface a_2 {
    void a(Activity activity);
}
