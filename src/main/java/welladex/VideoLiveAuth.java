package welladex;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * VideoLiveAuth.java
 * Cifratura DES della challenge con la password, come VncAuth.
 */

public class VideoLiveAuth {

	// cifra la challenge sul posto; la chiave sono i primi 8 caratteri della password, bit invertiti
	public static void encryptChallenge(byte[] challenge, String passwd) {
		byte[] key = new byte[8];
		// Only the first 8 characters count; the low 8 bits of each are bit-reversed, so 'a'
		// (0x61) becomes 0x86.
		for (int i = 0; i < 8 && i < passwd.length(); i++)
			key[i] = (byte) (Integer.reverse(passwd.charAt(i)) >>> 24);
		try {
			Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
			des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
			// Encrypts in place; with NoPadding the challenge length must be a multiple of 8.
			des.doFinal(challenge, 0, challenge.length, challenge, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
