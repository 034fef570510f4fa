package Tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class encodage {

	/**
	 * The password travels to the server as the hexadecimal SHA-1 of its UTF-8 bytes.
	 */
	public static String SHA1(String texte)
	{
		try
		{
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(texte.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash)
			{
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
