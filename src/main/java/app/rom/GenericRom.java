/*
 * A fallback GoogleRom variant whose only change is reporting a null market package.
 */
package app.rom;

public class GenericRom extends GoogleRom {

    @Override
    public String getMarketPackage() {
        return null;
    }
}
