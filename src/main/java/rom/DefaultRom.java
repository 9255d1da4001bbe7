/*
 * The Rom that RomFactory returns when no detector matches; it names no market package.
 */
package rom;

public class DefaultRom extends GoogleRom {

    @Override
    public String getMarketPackage() {
        return null;
    }
}
