/*
 * Gathers the app, device and network fields sent as an event header and serializes them to JSON.
 * The short constructor copies AppConfig and Build values at construction time, so later AppConfig
 * changes reach an instance only through fillDynamicFields, which fills empty ids and reads
 * network, screen, identifier and promotion-channel values. fillDynamicFields must run before
 * toJson, which reads netType and mobileDataType without null checks. toJson writes required keys
 * with "unknown" for empty strings and omits optional keys whose values are empty.
 */
package com.nordafen.im;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderEntity
{	
	private int sdkVer;						//sdk版本号
	private int timeZone;					//时区偏移值
	private String commitId;				//提交的id
	private String pid;
	private String appToken;				//app_token

	private String promotionChannel;		//推广渠道
	
	private String appId;							//对应端内的包名
	private String deviceId;						//设备id
	private String releaseChannel;					//app的渠道
	private int appVerCode;							//app版本号
	private String appVerName;						//app版本名
	private String osName;							//os的名称（android）
	private String osVer;							//os的版本（SDK_INT）
	private String language;						//系统语言
	private String country;							//国家码
	private String manufacture;						//设备厂商
	private String deviceModel;						//设备的型号
	private String resolution;						//手机屏幕分辨率
	private NetworkInfo.NetType netType;			//网络类型
	private String account;							//账号
	private String appDeviceId;						//端内的设备id
	private String mac;								//mac地址
	private String androidId;						//android id
	private String imei;							//imei
	private String cidSn;
	private String buildNum;						//build号
	private NetworkInfo.MobileDataType mobileDataType;	//移动网络类型
	private String carrier;							//运营商

	/**
	 * Resolution, network, identifier and promotion fields stay unset until fillDynamicFields
	 * runs.
	 */
	public HeaderEntity(int sdkVer, int timeZone, String commitId, String pid, String appToken, String appId,
			String deviceId, String releaseChannel, int appVerCode, String appVerName, 
			String osName, String osVer, String language, String country, String manufacture, 
			String deviceModel, String account, String appDeviceId)
	{
		this.sdkVer = sdkVer;
		this.timeZone = timeZone;
		this.commitId = commitId;
		this.pid = pid;
		this.appToken = appToken;
		this.appId = appId;
		this.deviceId = deviceId;
		this.releaseChannel = releaseChannel;
		this.appVerCode = appVerCode;
		this.appVerName = appVerName;
		this.osName = osName;
		this.osVer = osVer;
		this.language = language;
		this.country = country;
		this.manufacture = manufacture;
		this.deviceModel = deviceModel;
		this.account = account;
		this.appDeviceId = appDeviceId;
	}
	
	public HeaderEntity(String deviceId, String pid, String language, String country, String account)
	{
		// sdkVer is fixed at 102 here; getRawOffset gives the zone's standard offset in
		// milliseconds, ignoring daylight saving, e.g. 28800000 for UTC+8; osName is always
		// "android" and osVer the numeric SDK level as text.
		this(102, TimeZone.getDefault().getRawOffset(), ScreenUtils2.getCommitId(), pid, 
				AppConfig.appToken, AppConfig.appId, deviceId, AppConfig.channel, 
				AppConfig.versionCode, AppConfig.versionName, "android", String.valueOf(Build.VERSION.SDK_INT), 
				language, country, Build.MANUFACTURER, Build.MODEL, account, AppConfig.appDeviceId);
	}
	
	public int getSdkVer()
	{
		return sdkVer;
	}

	public int getTimeZone()
	{
		return timeZone;
	}

	public String getCommitId()
	{
		return commitId;
	}
	
	public String getPid()
	{
		return pid;
	}

	public String getAppToken()
	{
		return appToken;
	}

	public String getAppId()
	{
		return appId;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public String getReleaseChannel()
	{
		return releaseChannel;
	}

	public int getAppVerCode()
	{
		return appVerCode;
	}

	public String getAppVerName()
	{
		return appVerName;
	}

	public String getOsName()
	{
		return osName;
	}

	public String getOsVer()
	{
		return osVer;
	}

	public String getLanguage()
	{
		return language;
	}

	public String getCountry()
	{
		return country;
	}

	public String getManufacture()
	{
		return manufacture;
	}

	public String getDeviceModel()
	{
		return deviceModel;
	}

	public String getAccount()
	{
		return account;
	}

	public String getAppDeviceId()
	{
		return appDeviceId;
	}

	public void fillDynamicFields(Context context) {
		//默认值
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = DeviceIds.getDeviceId(context, null);
		}
		// AppConfig.appDeviceId is read again here because the copy taken at construction may have
		// been empty.
		if (TextUtils.isEmpty(appDeviceId)) {
			appDeviceId = AppConfig.appDeviceId;
		}
		
		//动态值
		NetworkInfo networkInfo = NetworkInfo.getInstance(context);
		netType = networkInfo.getNetType();
		mobileDataType = networkInfo.getMobileDataType();
		carrier = networkInfo.getCarrier();
		promotionChannel = AppConfig.promotionChannel;
		
		Pair<Integer, Integer> size = ScreenUtils.getScreenSize(context);
		// The pair is joined in order with an x, e.g. 1080 and 1920 give "1080x1920".
		resolution = size.first + "x" + size.second;
		
		// toJson leaves out any of these identifiers that are empty.
		mac = DeviceIds.getMac(context);
		androidId = DeviceIds.getAndroidId(context);
		imei = DeviceIds.getImei(context);
		cidSn = DeviceIds.getCidSn();
		buildNum = DeviceIds.getBuildNum();
	}
	
	public JSONObject toJson() {
		
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("sdk_ver", sdkVer);
			jsonObject.put("time_zone", timeZone);
			jsonObject.put("commit_id", commitId);
			jsonObject.put("pid", pid);
			
			// Stamped at serialization, not construction, so each toJson call carries the current
			// time.
			jsonObject.put("commit_time", System.currentTimeMillis());
			
			jsonObject.put("app_token", this.appToken);
			jsonObject.put("app_id", appId);
			jsonObject.put("device_id", deviceId);
			// The id type is derived from the device id value itself on each call.
			jsonObject.put("device_id_type", DeviceIds.getIdType(deviceId).getType());
			// Required string keys always appear: an empty or null value becomes "unknown".
			jsonObject.put("release_channel", !TextUtils.isEmpty(releaseChannel) ? releaseChannel : "unknown");
			jsonObject.put("app_ver_code", appVerCode);
			jsonObject.put("app_ver_name", !TextUtils.isEmpty(appVerName) ? appVerName : "unknown");
			jsonObject.put("os_name", !TextUtils.isEmpty(osName) ? osName : "unknown");
			jsonObject.put("os_ver", !TextUtils.isEmpty(osVer) ? osVer : "unknown");
			jsonObject.put("language", !TextUtils.isEmpty(language) ? language : "unknown");
			jsonObject.put("country", !TextUtils.isEmpty(country) ? country : "unknown");
			jsonObject.put("manufacture", !TextUtils.isEmpty(manufacture) ? manufacture : "unknown");
			jsonObject.put("device_model", !TextUtils.isEmpty(deviceModel) ? deviceModel : "unknown");
			jsonObject.put("resolution", !TextUtils.isEmpty(resolution) ? resolution : "unknown");
			// Dereferenced without a null check, so fillDynamicFields must have set netType.
			jsonObject.put("net_type", netType.getValue());
			// Optional keys below appear only when their values are non-empty.
			if (!TextUtils.isEmpty(account)) {
				jsonObject.put("account", account);
			}
			if (!TextUtils.isEmpty(appDeviceId)) {
				jsonObject.put("app_device_id", appDeviceId);
			}
			if (!TextUtils.isEmpty(mac)) {
				jsonObject.put("mac", mac);
			}
			if (!TextUtils.isEmpty(androidId)) {
				jsonObject.put("android_id", androidId);
			}
			if (!TextUtils.isEmpty(imei)) {
				jsonObject.put("imei", imei);
			}
			if (!TextUtils.isEmpty(cidSn)) {
				jsonObject.put("cid_sn", cidSn);
			}
			if (!TextUtils.isEmpty(buildNum)) {
				jsonObject.put("build_num", buildNum);
			}
			// An UNKNOWN mobile data type is left out rather than written.
			if (mobileDataType != NetworkInfo.MobileDataType.UNKNOWN) {
				jsonObject.put("mobile_data_type", mobileDataType.getValue());
			}
			if (!TextUtils.isEmpty(promotionChannel)) {
				jsonObject.put("promotion_channel", promotionChannel);
			}
			if (!TextUtils.isEmpty(carrier)) {
				jsonObject.put("carrier", carrier);
			}
		}
		catch (JSONException e)
		{
			// Keys are non-null literals and no double values are put, so JSONObject is not
			// expected to throw here.
			ArgChecker.fail("impossible");
		}
		return jsonObject;
	}

	@Override
	public String toString() {
		// mNetType and mMobileDataType print the enum constants, while toJson writes their
		// getValue codes; mDeviceType is recomputed from deviceId.
		return "HeaderEntity [mSdkVer=" + sdkVer + ", mTimeZone=" + timeZone + ", mCommitId=" + commitId + ", mPid="
				+ pid + ", mAppToken=" + appToken + ", mAppId=" + appId + ", mDeviceId=" + deviceId + ", mDeviceType="
				+ DeviceIds.getIdType(deviceId).getType() + ", mReleaseChannel=" + releaseChannel + ", mAppVerCode=" + appVerCode + ", mAppVerName="
				+ appVerName + ", mOsName=" + osName + ", mOsVer=" + osVer + ", mLanguage=" + language + ", mCountry="
				+ country + ", mManufacture=" + manufacture + ", mDeviceModel=" + deviceModel + ", mResolution="
				+ resolution + ", mNetType=" + netType + ", mAccount=" + account + ", mAppDeviceId=" + appDeviceId
				+ ", mMacAddres=" + mac + ", mAndroidId=" + androidId + ", mImei=" + imei + ", mCidSn=" + cidSn
				+ ", mBuildNum=" + buildNum + ", mMobileDataType=" + mobileDataType + ", mPromotionChannel="
				+ promotionChannel + ", mCarrier=" + carrier + "]";
	}
}
