/*
 * Keeps one app-wide list of app ads that is loaded from an XML file at the root of external
 * storage. The first getInstance call creates the instance and parses that file with AppListParser
 * if it can be opened. It then stores the ads and marks which ones are installed. refresh
 * downloads a new XML over the file and repeats the parse-and-mark steps, and getPendingItems
 * filters out installed entries.
 */
package com.fentalix.ad.adapp;

import android.content.Context;
import android.os.Environment;

import com.fentalix.ad.AdList;
import com.fentalix.ad.util.FileUtils;
import com.fentalix.ad.util.UrlLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class AppAdManager extends AdList {
	/**
	 * Created lazily and assigned only once, so the context given to the first getInstance call is
	 * the one the manager keeps.
	 */
	private static AppAdManager instance = null;
	private final String xmlPath = Environment.getExternalStorageDirectory()
			+ "/appad.xml";

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	private AppAdManager(Context context) {
		super(context);
	}

	/**
	 * 获取实例
	 * 
	 * @param context
	 * @return
	 */
	public static AppAdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AppAdManager(context);
			// 读取广告XML文件
			InputStream adXmlIs = FileUtils.openInput(instance.xmlPath);
			// If the file cannot be opened, no ads are set. Later getInstance calls do not retry,
			// because instance is already non-null by then.
			if (adXmlIs != null) {
				// 解析广告列表XML文件
				AppListParser adXmlParser = new AppListParser();
				ArrayList ads = adXmlParser.parse(adXmlIs);
				try {
					adXmlIs.close();
				} catch (IOException e) {
					;
				}
				instance.setAds(ads);
				AppInstallChecker.markInstalled(instance.getContext(),
						instance.getAds());
			}
		}
		return instance;
	}

	/**
	 * 刷新
	 * 
	 * @param url
	 */
	public final void refresh(String url) {
		// 从服务器上加载配置
		InputStream is = UrlLoader.openStream(url);
		// The XML is written to xmlPath first and then read back from disk. If the download or the
		// write fails, the current ads are left as they are.
		if (is != null && FileUtils.writeStream(is, xmlPath)) {
			// 读取广告XML文件
			InputStream adXmlIs = FileUtils.openInput(xmlPath);
			// 解析广告列表XML文件
			AppListParser adXmlParser = new AppListParser();
			ArrayList ads = adXmlParser.parse(adXmlIs);
			try {
				adXmlIs.close();
			} catch (IOException e) {
				;
			}
			setAds(ads);
			AppInstallChecker.markInstalled(getContext(), getAds());
		}
	}

	/**
	 * 获取所有未安装成功的列表项
	 * 
	 * @return
	 */
	public final ArrayList getPendingItems() {
		// Keeps every ad whose status is not STATUS_INSTALLED, so downloading and downloaded
		// entries count as pending.
		ArrayList result = new ArrayList();
		for (AppAd ad : (ArrayList<AppAd>) getAds()) {
			// 状态3表示已安装
			if (ad.getStatus() != AppAd.STATUS_INSTALLED) {
				result.add(ad);
			}
		}
		return result;
	}
}
