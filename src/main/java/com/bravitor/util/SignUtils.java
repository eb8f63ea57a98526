/*
 * HMAC-SHA1 signing helpers. getSign16, the one YDDataHelper uses, keys the MAC with openKey
 * exactly as given and returns lowercase hex. The getSign overloads key it with openKey + "&" and
 * Base64-encode the result, so the two families give different signatures for the same input.
 */
package com.bravitor.util;

import android.util.Log;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;


public class SignUtils
{

	private static final String HMAC_SHA1 = "HmacSHA1";
	private static final String UTF8 = "UTF-8";

	private static byte[] getHmacSHA1(String value, String openKey)
	{
		// Stays null when any step throws, e.g. a null value or key.
		byte[] rawHmac = null;
		try
		{
			byte[] valueBytes = value.getBytes(UTF8);
			byte[] secretBytes = (openKey + "&").getBytes(UTF8);

			SecretKeySpec signingKey = new SecretKeySpec(secretBytes, HMAC_SHA1);
			Mac mac = Mac.getInstance(HMAC_SHA1);
			mac.init(signingKey);
			rawHmac = mac.doFinal(valueBytes);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return rawHmac;
	}

	private static String getSign(byte[] rawHmac)
	{
		return new String(BASE64EncoderStream.encode(rawHmac));
	}

	public static String getSign(String appId, String json, String ext, String openKey)
	{
		// The source joins the three parts with "&", e.g. "a1&{...}&ext".
		String source = appId + "&" + json + "&" + ext;
		return getSign(getHmacSHA1(source, openKey));
	}

	public static String getSign(String source, String openKey)
	{
		return getSign(getHmacSHA1(source, openKey));
	}

	/**
	 * Logs the full source, then returns 40 lowercase hex characters for the 20-byte SHA-1 MAC. It
	 * returns "" if anything throws, including a null openKey.
	 */
	public static String getSign16(String source, String openKey)
	{
		Log.e("hz", "source = " + source);
		String sign = "";
		try
		{
			byte[] sourceBytes = source.getBytes(UTF8);
			byte[] secretBytes = openKey.getBytes(UTF8);

			SecretKeySpec signingKey = new SecretKeySpec(secretBytes, HMAC_SHA1);
			Mac mac = Mac.getInstance(HMAC_SHA1);
			mac.init(signingKey);
			byte[] rawHmac = mac.doFinal(sourceBytes);
			sign = bytesToHexString(rawHmac).toLowerCase();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sign;
	}

	public static String bytesToHexString(byte[] src)
	{
		StringBuilder stringBuilder = new StringBuilder("");
		// Null or empty input returns null rather than "".
		if (src == null || src.length <= 0)
		{
			return null;
		}
		for (int i = 0; i < src.length; i++)
		{
			// Masking gives 0 to 255, and values below 16 get a leading 0, e.g. 7 becomes "07", so
			// each byte yields two characters.
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2)
			{
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

}
