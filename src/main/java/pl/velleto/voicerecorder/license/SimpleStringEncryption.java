/*
 * Offers two reversible string scramblers, and each encrypt method pairs with the decrypt method
 * next to it. The first XORs each character with a random digit and writes the digit followed by
 * the result in hex. The second Base64-encodes the string, reverses it and shifts each character.
 */
package pl.velleto.voicerecorder.license;

import java.io.UnsupportedEncodingException;

public class SimpleStringEncryption {

    public static String encrypt(String text) {
        String out = "";
        for (int i = 0; i < text.length(); i++) {
            
        	// Math.round on a value in [1, 9) yields a key from 1 to 9, so the key is always one
        	// decimal digit.
        	int num = Math.round((float) Math.random() * 8 + 1); // 1-9
            int code = text.charAt(i);
            code ^= num;
        	
        	out += (num);
        	// For example, 'A' (65) with key 3 gives 66, written "342". decrypt relies on the code
        	// being exactly two hex digits.
        	out += Integer.toHexString(code);
        	out += ("-");
        }
        return out.substring(0, out.lastIndexOf("-"));
    }
    
    public static String decrypt(String text) {
        String out = "";
        
        String x = text.replace("-","");
        
        // each character is a key digit followed by two hex digits
        for (int i = 0; i < x.length(); i += 3) {
        	String code = x.substring(i + 1, i + 3);
        	int a = Integer.parseInt(code, 16);
        	// Reverses the XOR: "342" gives 0x42 = 66, and 66 ^ 3 = 65, which is 'A'.
        	int n = Integer.parseInt(String.valueOf(x.charAt(i)));
        	a ^= n;
        	
        	out += (char)a;
        }
        return out;
    }
    
    public static String caesarCipherEncrypt(String str) {
		
		int key = 4;
		StringBuilder encypted = new StringBuilder();
		String base64 = null;

		try {
			base64 = Base64Coder.encodeString(str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		String reversed = new StringBuffer(base64).reverse().toString();
		
		for(int i = 0 ; i < reversed.length(); i++) { 

            // Shifts each character up by 4, so '=' (61) becomes 'A' (65). The decrypt method
            // subtracts 4 and reverses the string before decoding.
            char c = (char)(reversed.charAt(i)+key);

			encypted.append(c);
		}
		
		return encypted.toString();
	}
	
	public static String caesarCipherDecrypte(String str) {
		
		final int key = 4;
		StringBuilder decypted = new StringBuilder();
		
		for(int i = 0 ; i < str.length(); i++) { 

            char c =  (char)(str.charAt(i)-key);

			decypted.append(c);
		}
		
		String reversed = new StringBuffer(decypted.toString()).reverse().toString();
		return new String(Base64Coder.decode(reversed));
	}
}
