// Stand-in for a piece of the Unity Ads SCAR adapter library (obfuscated name kept as the code imports it): not the real library.
// What an ad request is for: c() the placement id, d() the query id.
package G4;

public interface c_2 {
    String c();

    String d();
}
