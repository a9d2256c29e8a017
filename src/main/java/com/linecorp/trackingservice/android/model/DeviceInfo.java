/*
 * Gathers app, platform, locale and device values once through DeviceUtils at construction and
 * exposes them as string maps with short keys. getDeviceInfo carries all eleven fields and is
 * merged into each upload body built by Logger.makeRequestContent; getVersionInfo carries only
 * four of them.
 */
package com.linecorp.trackingservice.android.model;

import android.content.Context;

import com.linecorp.trackingservice.android.util.DeviceUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class DeviceInfo {
    public final String appName;
    public final String appVersion;
    public final String platformName;
    public final String platformVersion;
    public final String moduleVersion;
    public final String language;
    public final String countryCode;
    public final String mcc;
    public final String mnc;
    public final String model;
    public final String brand;

    public DeviceInfo(final Context context) {
        // Fails fast on a null context because several of the lookups below read from it.
        Objects.requireNonNull(context, "context");
        this.appName = DeviceUtils.getAppName(context);
        this.appVersion = DeviceUtils.getAppVersion(context);
        this.platformName = DeviceUtils.getPlatformName();
        this.platformVersion = DeviceUtils.getPlatformVersion();
        this.moduleVersion = DeviceUtils.getModuleVersion();
        this.language = DeviceUtils.getLanguage();
        this.countryCode = DeviceUtils.getCountryCode();
        this.mcc = DeviceUtils.getMCC(context);
        this.mnc = DeviceUtils.getMNC(context);
        this.model = DeviceUtils.getModel();
        this.brand = DeviceUtils.getBrand();
    }

    /**
     * Builds a new map on every call in the fixed insertion order shown, so a caller such as
     * Logger can copy or modify it without touching this object.
     */
    public Map<String, String> getDeviceInfo() {
        final Map<String, String> map = new LinkedHashMap<>();
        map.put("aName", appName);
        map.put("aVer", appVersion);
        map.put("pName", platformName);
        map.put("pVer", platformVersion);
        map.put("mVer", moduleVersion);
        map.put("lang", language);
        map.put("c", countryCode);
        map.put("mcc", mcc);
        map.put("mnc", mnc);
        map.put("model", model);
        map.put("brand", brand);
        return map;
    }

    /**
     * A subset of four keys from getDeviceInfo, with the same key names and values: app version,
     * platform version, module version and country code.
     */
    public Map<String, String> getVersionInfo() {
        final Map<String, String> map = new LinkedHashMap<>();
        map.put("aVer", appVersion);
        map.put("pVer", platformVersion);
        map.put("mVer", moduleVersion);
        map.put("c", countryCode);
        return map;
    }
}
