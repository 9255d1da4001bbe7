/*
 * Recognizes this ROM by two nubia rom properties, the "android-zte" client-id-base value or the
 * manufacturer name. ZteRom accepts that same value, but RomFactory checks NubiaRom first. The
 * version comes from ro.build.rom.id.
 */
package rom;

import android.os.Build;

/**
 * 描述：nubia ROM
 */
public class NubiaRom extends GoogleRom {

    public NubiaRom() {
        if (hasProperty("ro.build.rom.id")) {
            setRomVersion(getProperty("ro.build.rom.id"));
        }
    }

    public static boolean isRom() {
        return hasProperty("ro.build.nubia.rom.code")
                || hasProperty("ro.build.nubia.rom.name")
                || (hasProperty("ro.com.google.clientidbase")
                && "android-zte".equals(getProperty("ro.com.google.clientidbase")))
                || Build.MANUFACTURER.toLowerCase().contains("nubia");
    }

    @Override
    public String getMarketPackage() {
        return "cn.nubia.neostore";
    }
}
