/*
 * Turns a license flag into an encrypted token. true maps to "y" and false to "n", and that string
 * is encrypted with Crypto under the fixed password and then Base64-encoded once more.
 */
package pl.velleto.voicerecorder.license;

import java.io.UnsupportedEncodingException;

public class LicenseHandler {
	
	public static final String LICENSE_GRANTED = "y";
	public static final String LICENSE_NOT_GRANTED = "n";
	public static final String LICENSE_REMOTE_PARAM_LICENCESTATE = "lic";
	public static final String LICENSE_REMOTE_PARAM_MODE = "mode";
	public static final String LICENSE_SCHEME = "licencedapp";
	public static final String CRYPTO_PASSWORD = "CRYPTO_PASSWORD_PLACEHOLDER";
    public static final String REMOTE_HOST_NAME = "pl.velleto.voicerecorder";
    public static final String REMOTE_INTENT_MODE_NORMAL = "normal";
	public static final String REMOTE_INTENT_MODE_QUIET = "quiet";
	

	public static String encryptLicense(boolean licenseState) {
		String encryptedText = Crypto.encrypt(licenseState ? LICENSE_GRANTED : LICENSE_NOT_GRANTED, CRYPTO_PASSWORD);
		try {
			// The second Base64 pass hides the ']' separators of Crypto's output. If encoding
			// fails, the stack trace is printed and null is returned.
			return Base64Coder.encodeString(encryptedText);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

}
