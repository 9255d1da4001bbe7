/*
 * Picks the Rom subclass for this device by calling each vendor's isRom in a fixed order and
 * constructing the first match, so order settles detectors that accept the same signal. GoogleRom
 * is tried last, and DefaultRom catches everything else. This runs inside the BuildProps static
 * initializer, reading properties already loaded there.
 */
package rom;

/**
 * Rom 工厂，根据 getprop 属性创建 Rom
 */
public abstract class RomFactory {
    /**
     * 创建 Rom 实例
     *
     * @return Rom 实例
     */
    public static Rom createRom() {
        // Most detectors also match a manufacturer substring, so a manufacturer name containing
        // two vendors' keywords resolves to whichever class is checked first.
        if (HuaweiRom.isRom()) {
            return new HuaweiRom();
        }

        if (XiaomiRom.isRom()) {
            return new XiaomiRom();
        }

        if (OppoRom.isRom()) {
            return new OppoRom();
        }

        if (VivoRom.isRom()) {
            return new VivoRom();
        }

        if (QihooRom.isRom()) {
            return new QihooRom();
        }

        if (SamsungRom.isRom()) {
            return new SamsungRom();
        }

        if (MeizuRom.isRom()) {
            return new MeizuRom();
        }

        if (OnePlusRom.isRom()) {
            return new OnePlusRom();
        }

        // NubiaRom and ZteRom both accept the client-id-base value "android-zte", so a device
        // whose only signal is that value becomes NubiaRom.
        if (NubiaRom.isRom()) {
            return new NubiaRom();
        }

        if (ZteRom.isRom()) {
            return new ZteRom();
        }

        if (GioneeRom.isRom()) {
            return new GioneeRom();
        }

        if (LetvRom.isRom()) {
            return new LetvRom();
        }

        if (LenovoRom.isRom()) {
            return new LenovoRom();
        }

        if (LgeRom.isRom()) {
            return new LgeRom();
        }

        if (HtcRom.isRom()) {
            return new HtcRom();
        }

        if (SonyRom.isRom()) {
            return new SonyRom();
        }

        if (CoolpadRom.isRom()) {
            return new CoolpadRom();
        }

        if (SmartisanRom.isRom()) {
            return new SmartisanRom();
        }

        if (AsusRom.isRom()) {
            return new AsusRom();
        }

        if (BlackberryRom.isRom()) {
            return new BlackberryRom();
        }

        if (SharpRom.isRom()) {
            return new SharpRom();
        }

        if (NokiaRom.isRom()) {
            return new NokiaRom();
        }

        if (GoogleRom.isRom()) {
            return new GoogleRom();
        }

        return new DefaultRom();
    }
}
