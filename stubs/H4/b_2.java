// Stand-in for a piece of the Unity Ads SCAR adapter library (obfuscated name kept as the code imports it): not the real library.
// Receives the result of a signals request.
package H4;

public interface b_2 {
}
