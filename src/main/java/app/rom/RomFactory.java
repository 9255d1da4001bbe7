package app.rom;

/**
 *    desc   : Rom 工厂类
 */
public abstract class RomFactory {

    /**
     * Detectors run in this order and the first match wins, so a narrower check has to stay ahead
     * of broader ones. GoogleRom is tried last, and GenericRom covers every other device. This is
     * called from SystemProps' static initializer, so detection happens once per process.
     */
    public static RomBase createRom() {
        if (EmuiPermissionHelper.isGoogleRom()) return new EmuiPermissionHelper();
        if (XiaomiRom.isGoogleRom()) return new XiaomiRom();
        if (OppoRom.isGoogleRom()) return new OppoRom();
        if (VivoPermissionHelper.isGoogleRom()) return new VivoPermissionHelper();
        if (QihooRom.isGoogleRom()) return new QihooRom();
        if (SamsungRom.isGoogleRom()) return new SamsungRom();
        if (FlymePermissionHelper.isGoogleRom()) return new FlymePermissionHelper();
        if (OppoRom2.isGoogleRom()) return new OppoRom2();
        if (NubiaRom.isGoogleRom()) return new NubiaRom();
        if (ZteRom.isGoogleRom()) return new ZteRom();
        if (GioneeRom.isGoogleRom()) return new GioneeRom();
        if (LetvPermissionHelper.isGoogleRom()) return new LetvPermissionHelper();
        if (LenovoRom.isGoogleRom()) return new LenovoRom();
        if (LgRom.isGoogleRom()) return new LgRom();
        if (HtcRom.isGoogleRom()) return new HtcRom();
        if (SonyRom.isGoogleRom()) return new SonyRom();
        if (CoolpadRom.isGoogleRom()) return new CoolpadRom();
        if (SmartisanRom.isGoogleRom()) return new SmartisanRom();
        if (AsusRom.isGoogleRom()) return new AsusRom();
        if (BlackBerryRom.isGoogleRom()) return new BlackBerryRom();
        if (SharpRom.isGoogleRom()) return new SharpRom();
        if (NokiaRom.isGoogleRom()) return new NokiaRom();
        if (GoogleRom.isGoogleRom()) return new GoogleRom();
        return new GenericRom();
    }
}
