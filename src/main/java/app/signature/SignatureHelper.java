package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

public abstract class SignatureHelper
{
	/**
	 * Returns the uppercase MD5 hex of the first signing certificate of packageName, or null when
	 * the package is not installed or has no signer.
	 */
	public static String getSignatureMd5(Context context,String packageName)
	{
		String result = null;
		PackageManager pm = context.getPackageManager();
		try
		{
			//android 9.0之后签名api有所改变
			Signature signatures[];
			if (Build.VERSION.SDK_INT >= 28)
			{
				PackageInfo packageInfo = pm.getPackageInfo(	packageName,	PackageManager.GET_SIGNING_CERTIFICATES);
				// A host may give no signing info at all.
				signatures = packageInfo.signingInfo == null ? null : packageInfo.signingInfo.getApkContentsSigners();
			}
			else
			{
				PackageInfo packageInfo = pm.getPackageInfo(	packageName,	PackageManager.GET_SIGNATURES);
				signatures = packageInfo.signatures;
			}
			if (signatures == null || signatures.length == 0)
			{
				return null;
			}
			// Only the first signer is hashed; any further certificates are ignored.
			String _MD5 = Crypto.md5HexBytes(signatures[0].toByteArray(), true);
			result = _MD5;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
		return result;
	}
}
