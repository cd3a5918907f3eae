/*
 * Encrypts and decrypts strings with AES in CBC mode, under a key derived from a password by
 * PBKDF2 with HMAC-SHA1. encrypt draws a fresh random salt and IV on each call, derives the key,
 * and returns salt, IV and ciphertext as Base64 joined by ']'. decrypt splits that string, derives
 * the same key again from the stored salt, and reverses the cipher. Checked crypto exceptions in
 * both directions are rethrown as unchecked RuntimeException.
 */
package pl.velleto.voicerecorder.license;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
	
	private static final String PBKDF2_DERIVATION_ALGORITHM = "PBKDF2WithHmacSHA1";
	/**
	 * Salt size is in bytes, while KEY_LENGTH is in bits, so the derived AES key is 32 bytes.
	 */
	private static final int PKCS5_SALT_LENGTH = 32;
	private static final int KEY_LENGTH = 256;
	private static final int ITERATION_COUNT = 1000;
	private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
	private static final String DELIMITER = "]";

	/**
	 * One generator is shared by all calls, for both salts and IVs.
	 */
	private static final SecureRandom random = new SecureRandom();
	
	public static String encrypt(String plainText, String password) {
		byte[] salt = generateSalt();
		SecretKey key = deriveKey(password, salt);
		
		try {
			Cipher pbeCipher = Cipher.getInstance(CIPHER_ALGORITHM);
			// The IV is as long as the cipher's block size, which is 16 bytes for AES.
			byte[] iv = generateIv(pbeCipher.getBlockSize());
			IvParameterSpec ivParams = new IvParameterSpec(iv);

			pbeCipher.init(Cipher.ENCRYPT_MODE, key, ivParams);
			byte[] encryptedText = pbeCipher.doFinal(plainText.getBytes("UTF-8"));
			
			// generateSalt always returns an array, so the result has the three fields
			// salt]iv]ciphertext that decrypt expects. ']' is not a Base64 character, so it cannot
			// occur inside a field.
			return salt != null ? String.format("%s%s%s%s%s", toBase64(salt), DELIMITER, toBase64(iv), DELIMITER, toBase64(encryptedText))
				: String.format("%s%s%s", toBase64(iv), DELIMITER, toBase64(encryptedText));
		}
		catch (GeneralSecurityException | UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static String decrypt(String encryptedText, String password) {
		// split takes a regular expression, and a lone ']' matches literally.
		String[] fields = encryptedText.split(DELIMITER);
		if(fields.length != 3) {
			throw new IllegalArgumentException("Invalid encypted text format");
		}
	    
		byte[] salt = fromBase64(fields[0]);
		byte[] iv = fromBase64(fields[1]);
		byte[] encrypted = fromBase64(fields[2]);
		
	    // The same password and salt give the same key as at encryption time. A wrong password
	    // usually fails as a padding error in doFinal, which is rethrown as a RuntimeException.
	    SecretKey key = deriveKey(password, salt);
	    
		try {
			Cipher pbeCipher = Cipher.getInstance(CIPHER_ALGORITHM);
		    pbeCipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
		    byte[] decrypted = pbeCipher.doFinal(encrypted);
		    
		    return new String(decrypted, "UTF-8");
		}
		catch (GeneralSecurityException | UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
	private static byte[] generateSalt() {
		byte[] b = new byte[PKCS5_SALT_LENGTH];
		random.nextBytes(b);
		return b;
	}
	
	private static byte[] generateIv(int length) {
		byte[] b = new byte[length];
		random.nextBytes(b);
		return b;
	}
	
	private static SecretKey deriveKey(String password, byte[] salt) {
		try {
			PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, ITERATION_COUNT, KEY_LENGTH);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(PBKDF2_DERIVATION_ALGORITHM);
			byte[] keyBytes = keyFactory.generateSecret(keySpec).getEncoded();
			return new SecretKeySpec(keyBytes, "AES");
		}
		catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}
		
	private static String toBase64(byte[] bytes) {
		return String.valueOf(Base64Coder.encode(bytes));
	}
	
	private static byte[] fromBase64(String base64) {
		return Base64Coder.decode(base64);
	}
	
}
