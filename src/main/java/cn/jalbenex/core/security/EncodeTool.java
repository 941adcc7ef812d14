/*
 * Wraps MessageDigest for MD5 and SHA-1 and converts between bytes and uppercase hex. Strings are
 * hashed as UTF-8, and null input is not passed to the digest: a null string becomes "" for SHA-1,
 * while a null byte array, including a null string for MD5, is replaced by fixed placeholder
 * bytes. If the algorithm is unavailable, the digest methods print the trace and return null.
 */
package cn.jalbenex.core.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class EncodeTool {

	static byte[] encodeSHA1(byte[] src){
		try {
			return encode(src, "SHA-1");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private static byte[] encodeMD5(byte[] src){
		try {
			return encode(src, "MD5");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private static byte[] encodeSHA1(String src){
		if(null == src)src = "";
		return encodeSHA1(src.getBytes(StandardCharsets.UTF_8));
	}
	
	private static byte[] encodeMD5(String src){
		if(null == src)return encodeMD5((byte[])null);
		return encodeMD5(src.getBytes(StandardCharsets.UTF_8));
	}
	

	static String encodeMD5ToHexString(String src){
		return byteArrayToHexString(encodeMD5(src));
	}
	
	static String encodeSHA1ToHexString(String src){
		return byteArrayToHexString(encodeSHA1(src));
	}
	
	private static byte[] encode(byte[] src, String algorithm) throws NoSuchAlgorithmException{
		MessageDigest md = getMessageDigest(algorithm);
		// A null array is hashed as these placeholder bytes, so null and empty input give
		// different digests.
		if(null == src)src = NULL_BYTEARRAY_REPLACE;
		return md.digest(src);
	}

	private static MessageDigest getMessageDigest(String algorithm) throws NoSuchAlgorithmException{
		return MessageDigest.getInstance(algorithm);		
	}	
	
	private final static byte[] NULL_BYTEARRAY_REPLACE = "NULL-BYTE-ARRAY".getBytes();
	
	private static final String HEX_STRING = "0123456789ABCDEF";
	
	private static final char[] HEX_DIGITS = HEX_STRING.toCharArray(); 
	
	private static char[] byteToHexCharArray(byte b){
		int t = b;
		// Maps a signed byte to 0..255: -1 becomes 255, giving 'F' and 'F'.
		if(0 > t) t += 256;
		int h = t / 16;
		int l = t % 16;
		return new char[] { HEX_DIGITS[h], HEX_DIGITS[l] };
	}

	static String byteArrayToHexString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			sb.append(byteToHexCharArray(b[i]));
		}
		return sb.toString();
	}
	
	static byte[] hexStringToByteArray(String hex){
		// Integer division drops an odd trailing character; "7F" gives (7 << 4) | 15 = 127.
		byte[] bs = new byte[hex.length() / 2];
		// Upper-casing lets lowercase hex digits map through HEX_STRING.
		hex = hex.toUpperCase();
		for(int i = 0; i < bs.length; ++i){
			char start = hex.charAt(2 * i);
			char end = hex.charAt(2 * i + 1);
			bs[i] = (byte)((HEX_STRING.indexOf(start) << 4) | HEX_STRING.indexOf(end));
		}
		return bs;
	}
}
