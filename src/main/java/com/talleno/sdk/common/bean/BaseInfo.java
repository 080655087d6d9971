/*
 * Gathers SDK, app, device, network and location values into one bean when it is constructed.
 * Field initializers run before the constructor body, so deviceId already holds DeviceInfo's value
 * when the constructor checks it and, if it is empty, falls back to a custom id. The constructor
 * then fills the remaining fields and may replace advertisingLogo with a value from a META-INF
 * file. Only userMD5ID can be changed afterwards, and FileHelper.writeFile reads appId,
 * advertisingLogo and extend1 through the getters.
 */
package com.talleno.sdk.common.bean;

import android.text.TextUtils;

import com.talleno.sdk.common.base.AppInfo;
import com.talleno.sdk.common.base.DeviceInfo;
import com.talleno.sdk.common.base.SdkInfo;
import com.talleno.sdk.utils.LocationUtil;
import com.talleno.sdk.utils.MetaDataUtils;
import com.talleno.sdk.utils.XgLog;

import java.util.Arrays;

public class BaseInfo {

    /**
     * Not set by the constructor, so it stays null until setUserMD5ID is called.
     */
    private String userMD5ID;//用户android_id(md5)

    private String channelNo = SdkInfo.getChannelNo();//平台方码
    private String advertisingLogo = SdkInfo.getAdvertisingLogo();//投放广告方码（投放广告时对应的渠道，与平台无关）
    private Long appId = SdkInfo.getAppId();//此游戏的appId
    private String sdkVersion = SdkInfo.getSdkVersion();
    private String packageId = SdkInfo.getPackageId();//拉起SDK的包Id
    private String packageName = AppInfo.getPackageName();//包体包名
    private String appName = AppInfo.getAppName();//游戏名称
    private String appVersion = AppInfo.getAppVersionName();//游戏版本号
    private String vendor = DeviceInfo.getManufacturer();//手机厂商
    private String osName = DeviceInfo.getSystemName();//手机系统
    private String osVersion = DeviceInfo.getSystemVersion();//手机系统版本
    private String deviceId = DeviceInfo.getDeviceId();//设备id
    private String deviceName;

    private String extend1;//gameCode游戏代码
    private String extend2;//联网方式
    private String extend3;

    private String currNation;//当前国家
    private String currProvince;//当前省份
    private String currCity;//当前城市
    private String currDistrict;//当前街道信息
    private String location;//当前地址
    private String longitude;//经度
    private String latitude;//纬度


    public BaseInfo() {
        // TextUtils.isEmpty treats both null and "" as empty, and either one triggers the custom
        // id.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceInfo.customDeviceId();
        }
        deviceName = DeviceInfo.getDeviceName();
        extend1 = SdkInfo.getGameCode();
        extend2 = DeviceInfo.getsNetWorkType();
        // Always an empty string rather than null.
        extend3 = "";

        // META-INF marker file "xxx_<ad>" overrides the advertising logo unless it is "0"
        String metaInfo = MetaDataUtils.readMetaInfFile("xigua");
        // A null result keeps the advertisingLogo value from SdkInfo.
        if (metaInfo != null) {
            String[] datas = metaInfo.split("_");
            XgLog.d("datas = " + Arrays.toString(datas));
            // Only a split of exactly two parts counts. For example, "abc_123" sets "123", while
            // "abc_0" keeps the SdkInfo value. A name with no underscore or with three parts is
            // ignored, and so is "abc_", because split drops the trailing empty part and leaves
            // one element.
            if (datas.length == 2)
                advertisingLogo = "0".equals(datas[1]) ? advertisingLogo : datas[1];
        }
        XgLog.d("advertisingLogo = " + advertisingLogo);


        // Location is read once here, so later location changes are not reflected in this object.
        currNation = LocationUtil.getCountry();
        currProvince = LocationUtil.getProvince();
        currCity = LocationUtil.getCity();
        currDistrict = LocationUtil.getStreet();
        location = LocationUtil.getAddr();
        longitude = LocationUtil.getLongitude();
        latitude = LocationUtil.getLatitude();

    }


    public String getUserMD5ID() {
        return userMD5ID;
    }

    public void setUserMD5ID(String userMD5ID) {
        this.userMD5ID = userMD5ID;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public String getAdvertisingLogo() {
        return advertisingLogo;
    }

    public Long getAppId() {
        return appId;
    }

    public String getExtend1() {
        return extend1;
    }
}
