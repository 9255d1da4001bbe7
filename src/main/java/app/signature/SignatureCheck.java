/*
 * Checks the app against fixed uppercase MD5 hex constants. The signature check hashes the
 * uppercase hex MD5 of the signing certificate a second time. The package check hashes the package
 * name once. A null context, or a missing signature that makes the digest null, gives false.
 */
package app.signature;

import android.content.Context;

public abstract class SignatureCheck {

    public static boolean isSignatureValid(Context context) {
        if (context != null) {
            if ("FE67BD361D4B5096666DFAC7E5383906".equals(Crypto.md5Hex(SignatureHelper.getSignatureMd5(context, context.getPackageName()), true))) {
                return true;
            } else
                return false;
        }
        return false;
    }

    public static boolean isPackageNameValid(Context context) {
        if (context == null) return false;
        String packageNameMd5 = Crypto.md5Hex(context.getPackageName(), true);
        if ("0D6F1F680E6496DB39815A3A05165C33".equals(packageNameMd5)) {
            return true;
        }
        return false;
    }
}
