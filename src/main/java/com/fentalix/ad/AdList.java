package com.fentalix.ad;

import android.content.Context;

import com.fentalix.ad.model.AdItem;
import com.fentalix.ad.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 广告列表
 */
public abstract class AdList {

	// 应用程序广告列表
	private ArrayList ads;

	// 上下文
	private Context context;

	public AdList(Context context) {
		ads = new ArrayList();
		this.context = context;
	}

	/**
	 * 根据索引获取广告信息
	 * 
	 * @param index
	 *            索引号
	 * @return 广告项
	 */
	public final AdItem getAd(int index) {
		// Out-of-range indexes are logged and return null instead of throwing.
		if (index < ads.size() && index >= 0) {
			return (AdItem) ads.get(index);
		} else {
			Logger.info(this, "获取广告越界，size = " + ads.size() + " index = " + index);
			return null;
		}
	}

	/**
	 * 根据Id查找广告信息
	 * 
	 * @param id
	 *            广告id
	 * @return 广告信息，找不到返回null；
	 */
	public final AdItem findAd(String id) {
		Iterator iter = ads.iterator();
		while (iter.hasNext()) {
			AdItem ad = (AdItem) iter.next();
			// Calls equals on each stored ad's id, so every stored AdItem needs a non-null id; a
			// null argument simply matches nothing.
			if (ad.getAppId().equals(id)) {
				return ad;
			}
		}
		return null;

	}

	/**
	 * @return the ads
	 */
	public final ArrayList getAds() {
		// Returns the live list, so changes by callers affect this object.
		return ads;
	}

	/**
	 * @param ads
	 *            the ads to set
	 */
	public final void setAds(ArrayList ads) {
		this.ads = ads;
	}

	/**
	 * @return the context
	 */
	public final Context getContext() {
		return context;
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
		// Clears whatever list is current, including one set through setAds and shared with a
		// caller.
		ads.clear();
	}

}
