/*
 * Scrambles passwords reversibly for transport and hashes them one way for storage, and also
 * builds SHA-1 check codes over byte arrays. openEncodePlainPass hides the password behind a
 * random seven-digit head and a per-character shift, then hex-encodes it; openDecodeMidPass
 * reverses those steps. The decoded text goes to encodePlainPass, whose result can go to
 * encodeMidPass, each picking a digest by system code. openEncodeDbPass runs that whole chain with
 * the default code, and checkMidPass recomputes the last step to compare.
 */
package cn.jalbenex.core.security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class Encode {
	private static final SecureRandom random = new SecureRandom();

	private static final String CHARSET = "UTF8";
	private static final int LEN = 6;

	/**
	 * Equals 5,000,000, so head = MAX + nextInt(MAX) lies in 5,000,000..9,999,999 and always has
	 * seven digits, the LEN + 1 characters the decoder removes.
	 */
	private static final int MAX = 5 * (int) Math.pow(10, LEN);
	/***********
	 * 客户端加密
	 **********/
	public static String openEncodePlainPass(String password) {
		int head = MAX + random.nextInt(MAX);
		// A single digit, appended last as one character so the decoder can read it back.
		int key = random.nextInt(10);
		String reversed = new StringBuilder(password).reverse().toString();
		StringBuilder code = new StringBuilder(reversed.length());
		// The head comes first, so after the decoder's reverse it ends up at the tail; for "ab"
		// with head 5000000, in is "5000000ba".
		String in = head + reversed;
		for (int i = 0; i < in.length(); ++i) {
			// Each character is shifted by key plus the square of its index: index 0 shifts by
			// key, index 3 by key + 9.
			code.append((char) (in.charAt(i) + key + i * i));
		}
		String out = code.toString() + key;
		try {
			return EncodeTool.byteArrayToHexString(out.getBytes(CHARSET));
		} catch (UnsupportedEncodingException e) {

		}
		// Reached only if UTF-8 is unavailable, and then the unscrambled password is returned.
		return password;
	}

	private static final String CORE_SYSCODE = "123010001";//默认系统码

	/**********
	 * 服务端加密
	 **********/
	public static String openEncodeDbPass(String user, String pass) {
		return encodeMidPass(user, encodePlainPass(user, openDecodeMidPass(pass)), CORE_SYSCODE);
	}

	public static String openDecodeMidPass(String password) {
		int key = 0;
		String input = password;
		try {
			// Any failure here, such as non-hex text or a non-digit last character, returns the
			// input unchanged.
			password = new String(EncodeTool.hexStringToByteArray(password), CHARSET);
			key = Integer.parseInt(password.substring(password.length() - 1));
		} catch (Exception e) {
			return input;
		}
		String code = password.substring(0, password.length() - 1);
		StringBuilder decode = new StringBuilder(code.length());
		// Undoes the shift from openEncodePlainPass using the same key and i * i.
		for (int i = 0; i < code.length(); ++i) {
			decode.append((char) (code.charAt(i) - key - i * i));
		}
		String rc = decode.reverse().toString();
		// Text no longer than LEN cannot hold the seven-digit head, so the input is returned as it
		// is.
		if (rc.length() <= LEN) return input;
		// 去掉末尾的随机数字头
		return rc.substring(0, rc.length() - 1 - LEN);
	}
	
	public static String openEncodeMidPass(String user, String openPass, String syscode) {
		return encodePlainPass(user, openDecodeMidPass(openPass), syscode);
	}

	public static String encodePlainPass(String user, String midPass) {
		return encodePlainPass(user, midPass, CORE_SYSCODE);
	}

	public static String encodePlainPass(String user, String midPass, String syscode) {
		// With no code, an empty code or the default code, MD5 is used; other codes not listed
		// return an empty string.
		if (null == syscode || "".equals(syscode) || CORE_SYSCODE.equals(syscode))
			return EncodeTool.encodeMD5ToHexString(user + ":core:" + midPass);
		if ("123010004".equals(syscode))
			return EncodeTool.encodeSHA1ToHexString(user + ":echanel:" + EncodeTool.encodeSHA1ToHexString(midPass));
		if ("123010027".equals(syscode))
			return EncodeTool.encodeSHA1ToHexString(user + ":echanel:" + EncodeTool.encodeSHA1ToHexString(midPass));
		if ("123010012".equals(syscode))
			return EncodeTool.encodeMD5ToHexString(midPass).toLowerCase();
		return "";
	}


	public static String encodeMidPass(String user, String plainPass) {
		return encodeMidPass(user, plainPass, CORE_SYSCODE);
	}

	public static String encodeMidPass(String user, String plainPass, String syscode) {
		// Unlike encodePlainPass, an unknown system code still gets a SHA-1 hash, with a "_-_"
		// separator.
		if (null == syscode || "".equals(syscode) || CORE_SYSCODE.equals(syscode))
			return EncodeTool.encodeSHA1ToHexString(user + "_-_-" + plainPass);
		if ("123010004".equals(syscode))
			return EncodeTool.encodeSHA1ToHexString(user + "-_-_" + plainPass);
		if ("123010027".equals(syscode))
			return EncodeTool.encodeSHA1ToHexString(user + "-_-_" + plainPass);
		if ("123010012".equals(syscode))
			return EncodeTool.encodeSHA1ToHexString(user + "-|-|" + plainPass);
		return EncodeTool.encodeSHA1ToHexString(user + "_-_" + plainPass);
	}
	
	public static boolean checkMidPass(String user, String plainPass, String dbPass) {
		// Ignores case, so a stored hex digest matches in lower or upper case.
		return encodeMidPass(user, plainPass, CORE_SYSCODE).equalsIgnoreCase(dbPass);
	}

	public static boolean checkMidPass(String user, String plainPass, String dbPass, String sysCode) {
		return encodeMidPass(user, plainPass, sysCode).equalsIgnoreCase(dbPass);
	}
	/**************************************************************************
	 * 加密函数xingyeEncode，需要两个输入参数password、account，其中password是用户输入的未加密的登录密码。
	 * account是用户登录时输入的账号
	 **************************************************************************/
	public static String xingyeEncode(String password,String account){
		// The account and password are joined with one backslash, so decoding returns both as one
		// string.
		return openEncodePlainPass(account + "\\" + password);
	}
	
	//***************************************消息校验****************************************
	
	public static String mac(byte[]... bytes) throws IOException{
		// The null reaches the helper, which hashes it as an empty string.
		if(null == bytes || 0 == bytes.length)return EncodeTool.encodeSHA1ToHexString(null);
		ByteArrayOutputStream sign = new ByteArrayOutputStream();
		for(int i = 0; i < bytes.length; ++i){
			// A comma goes before every element, even a null one, so ({1}, null) hashes ",\x01,"
			// and differs from ({1}).
			sign.write(MAC_SPLIT);
			if(null == bytes[i])continue;
			sign.write(bytes[i]);
		}
		sign.flush();byte[] target = sign.toByteArray();sign.close();
		return EncodeTool.byteArrayToHexString(EncodeTool.encodeSHA1(target));
	}
	
	private final static byte[] MAC_SPLIT = new byte[]{','};
	
	public static boolean checkMac(String mac,byte[]... bytes) throws IOException{
		// Compares the bytes of both hex strings, so the given mac must be uppercase hex to match.
		return MessageDigest.isEqual(mac.getBytes(CHARSET), mac(bytes).getBytes(CHARSET));
	}
}
