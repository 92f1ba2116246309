/*
 * Fetches the ad configuration over HTTP and falls back in a fixed order: first the primary query,
 * parsed by AdConfigParser.parseAdConfig, then two backup documents, each parsed by
 * parseMarketConfig. It returns the first non-null result, or null if all three fail. The query
 * values come from AppInfo's static fields, so AppInfo.loadAppInfo should run first.
 */
package com.fentalix.ad.wrapper;

import android.content.Context;

public final class AdConfigFetcher {
   private Context context;
   private EmptyHelper helper;

   public AdConfigFetcher(Context context) {
      this.context = context;
      this.helper = new EmptyHelper();
   }

   public final AdConfig fetchAdConfig() {
      AdConfig result = null;
      // If AppInfo has not been loaded, Java string concatenation turns each null field into the
      // text "null" in the query.
      String url = "http://config.example/adXml.mobi?appId=" + AppInfo.appId + "&marketId=" + AppInfo.marketId + "&mobileId=" + AppInfo.deviceId + "&version=" + AppInfo.versionName;
      if (url == null) {
         AdLog.error(this, "合成服务器网址出错，请检查AndroidManifest.xml中的广告串号和渠道配置");
      } else {
         AdLog.info(this, "从服务器获取广告配置参数，网址如下：");
         AdLog.info(this, url);
         // parseAdConfig returns null only for a null stream or a parse exception; any well-formed
         // document yields a non-null config, even one with no matching tags, so that case stops
         // the fallback here.
         AdConfig config = AdConfigParser.parseAdConfig(AdUtils.openUrlStream(url));
         if (config != null) {
            result = config;
         } else {
            AdLog.warn(this, "服务器内容有误");
            AdLog.info(this, "使用备用方案1，网址如下：");
            AdLog.info(this, "http://backup1.example/ad/AdvertisingControl.xml");
            // The backups use the per-market document layout, so they go through
            // parseMarketConfig, which picks the entry matching AppInfo.marketId.
            config = AdConfigParser.parseMarketConfig(AdUtils.openUrlStream("http://backup1.example/ad/AdvertisingControl.xml"));
            if (config != null) {
               result = config;
            } else {
               AdLog.warn(this, "备用方案1有误");
               AdLog.info(this, "使用备用方案2，网址如下：");
               AdLog.info(this, "http://backup2.example/xml/AdvertisingControl.xml");
               config = AdConfigParser.parseMarketConfig(AdUtils.openUrlStream("http://backup2.example/xml/AdvertisingControl.xml"));
               if (config != null) {
                  result = config;
               } else {
                  AdLog.warn(this, "备用方案2有误");
               }
            }
         }
      }

      return result;
   }
}
