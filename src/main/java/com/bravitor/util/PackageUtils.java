/*
 * Gathers app and device facts for the reporting client and serializes request maps. buildExt
 * assembles one JSON string from DeviceUtils, SimInfoUtils, NetUtils and this class's package
 * lookups, and YDDataHelper stores that string as the ext field. mapToString produces the sorted
 * key=value string that YDDataHelper both signs and sends. The package lookups catch their own
 * exceptions and return "" on failure.
 */
package com.bravitor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bravitor.data.YDConfig;
import com.bravitor.data.YDDataHelper;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageUtils
{

	/**
	 * Returns the MD5 of the first signing certificate as 32 lowercase hex characters, or "" if
	 * any step throws.
	 */
	public static String getSign(Context context)
	{
		String resstr = "";
        try
        {
            String packNameString = context.getPackageName();

            PackageInfo packageInfoObject =context.getPackageManager().getPackageInfo(packNameString,PackageManager.GET_SIGNATURES);
            byte[] data = packageInfoObject.signatures[0].toByteArray();

            MessageDigest dist = MessageDigest.getInstance("MD5");
            dist.update(data);
            byte[] result = dist.digest();
            String hs = "";
            for (int n = 0; n < result.length; n++)
            {
                // Masking with 0xFF maps the signed byte to 0 to 255, e.g. -1 gives "ff"; a single
                // digit is padded, so 10 gives "0a".
                String stmp = (Integer.toHexString(result[n] & 0XFF));

                if (stmp.length() == 1)
                {
                    hs = hs + "0" + stmp;
                } else
                {
                    hs = hs + stmp;
                }
            }
            resstr = hs.toLowerCase(Locale.ENGLISH);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return resstr;


	}

	public static String getPackageName(Context context)
	{
		// A null context yields "" instead of an exception.
		if (context != null)
			return context.getPackageName();
		else
			return "";
	}

	public static String getVersionName(Context context)
	{
		String version = "";
		try
		{
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			// versionName is copied as is and may be null. A failed lookup or a null context is
			// caught and leaves "".
			version = packInfo.versionName;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return version;
	}

	public static String getVersionCode(Context context)
	{
		String version = "";
		try
		{
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			// The int code becomes text, e.g. 42 gives "42"; it stays "" if the lookup fails.
			version =  packInfo.versionCode + "";
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return version;
	}

	public static String mapToString(HashMap<String, Object> dataMap)
	{
		// 按键值升序排列
		List<Map.Entry<String, Object>> list = new ArrayList<Map.Entry<String, Object>>(dataMap.entrySet());
		// String.compareTo orders keys by UTF-16 code unit, so it is case-sensitive and uppercase
		// sorts before lowercase. For example, "amount" comes before "appID" because 'm' is less
		// than 'p'.
		Collections.sort(list, new Comparator<Map.Entry<String, Object>>()
		{
			public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2)
			{
				return o1.getKey().compareTo(o2.getKey());
			}
		});

		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, Object> mapping : list)
		{
			// Values go in through string concatenation without escaping, and a null value becomes
			// "null".
			sb.append(mapping.getKey() + "=" + mapping.getValue()).append("&");
		}

		// Drops the trailing "&". An empty map would make substring(0, -1) throw, but every
		// YDDataHelper event puts several keys first.
		return sb.toString().substring(0, sb.length() - 1);
	}

	public static String buildExt(Context ctx)
	{
		JSONObject object = new JSONObject();
		try
		{
			object.put("sdkVersion", YDConfig.SdkVerison);
			object.put("osVersion", DeviceUtils.getOSVersion());
			object.put("manufacturer", DeviceUtils.getManufacturer());
			object.put("brand", DeviceUtils.getBrand() + "|" + DeviceUtils.getModel());
			object.put("androidId", DeviceUtils.getAndroidId(ctx));
			object.put("oaid", DeviceUtils.getIdfa());
			object.put("ua", DeviceUtils.getUa(ctx));
			// Presetting imei1 and imsi1 to "" keeps both keys present when the lists are null or
			// empty.
			object.put("imei1","");
			object.put("imsi1","");

			List<String>  imeiList = SimInfoUtils.getImeiList(ctx);
			if (imeiList != null && !imeiList.isEmpty())
			{
				// With exactly two entries both slots are filled; with one entry, or more than
				// two, only the first is reported.
				if (imeiList.size() == 2)
				{
					object.put("imei1", imeiList.get(0));
					object.put("imei2", imeiList.get(1));
				}
				else
					object.put("imei1", imeiList.get(0));
			}

			List<String> imsi = SimInfoUtils.getImsiList(ctx);
			if (imsi != null && !imsi.isEmpty())
			{
				if (imsi.size() == 2)
				{
					object.put("imsi1",imsi.get(0));
					object.put("imsi2", imsi.get(1));
				}
				else
					object.put("imsi1",imsi.get(0));
			}

			object.put("mac", DeviceUtils.getMacAddress(ctx));
			// platform is always written as 2.
			object.put("platform", 2);
			object.put("network", NetUtils.getReportNetworkValue(ctx));
			object.put("apkSign", PackageUtils.getSign(ctx));
			object.put("packageName", PackageUtils.getPackageName(ctx));
			// Reads YDDataHelper.sdkChannelId, so the channel has to be set before this runs, as
			// init does.
			object.put("channelId", YDDataHelper.sdkChannelId);
			object.put("YDAccountUserId","");
			object.put("appVersion", PackageUtils.getVersionName(ctx));
			object.put("appVersionCode", PackageUtils.getVersionCode(ctx));
		}
		catch (JSONException e)
		{
			// A JSONException skips the remaining puts, but the keys already added are still
			// returned by toString.
			e.printStackTrace();
			Log.e("ext e:", e.getStackTrace() + "");
		}
		return object.toString();
	}
}
