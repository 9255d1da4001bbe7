/*
 * Picks the ROM adapter for this device by calling each class's static isCurrentRom in a fixed
 * order and constructing the first one that matches, with GenericRom when none match. The order
 * settles overlaps: a device with ro.rom.version and a "nubia" manufacturer gets OppoRom2 because
 * it is checked first. GoogleRom's broad manufacturer check is placed near the end, so
 * vendor-specific checks are tried first. RomBase.SystemProps calls this during its
 * initialisation, after system properties are loaded.
 */
package app.rom;

/**
 *    desc   : Rom 工厂类
 */
public abstract class RomFactory {

    public static RomBase createRom() {
        if (EmuiPermissionHelper.isCurrentRom()) return new EmuiPermissionHelper();
        if (XiaomiRom.isCurrentRom()) return new XiaomiRom();
        if (OppoRom.isCurrentRom()) return new OppoRom();
        if (VivoPermissionHelper.isCurrentRom()) return new VivoPermissionHelper();
        if (QihooRom.isCurrentRom()) return new QihooRom();
        if (SamsungRom.isCurrentRom()) return new SamsungRom();
        if (FlymePermissionHelper.isCurrentRom()) return new FlymePermissionHelper();
        if (OppoRom2.isCurrentRom()) return new OppoRom2();
        if (NubiaRom.isCurrentRom()) return new NubiaRom();
        if (ZteRom.isCurrentRom()) return new ZteRom();
        if (GioneeRom.isCurrentRom()) return new GioneeRom();
        if (LetvPermissionHelper.isCurrentRom()) return new LetvPermissionHelper();
        if (LenovoRom.isCurrentRom()) return new LenovoRom();
        if (LgRom.isCurrentRom()) return new LgRom();
        if (HtcRom.isCurrentRom()) return new HtcRom();
        if (SonyRom.isCurrentRom()) return new SonyRom();
        if (CoolpadRom.isCurrentRom()) return new CoolpadRom();
        if (SmartisanRom.isCurrentRom()) return new SmartisanRom();
        if (AsusRom.isCurrentRom()) return new AsusRom();
        if (BlackBerryRom.isCurrentRom()) return new BlackBerryRom();
        if (SharpRom.isCurrentRom()) return new SharpRom();
        if (NokiaRom.isCurrentRom()) return new NokiaRom();
        if (GoogleRom.isCurrentRom()) return new GoogleRom();
        return new GenericRom();
    }
}
