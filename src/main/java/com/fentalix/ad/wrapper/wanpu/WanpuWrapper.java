/*
 * Adapts the AppConnect offer-wall SDK to the shared AdPointsGate lifecycle under the name "waps".
 * The single instance is built lazily. It starts AppConnect with the app and market ids, sets a
 * custom ad view class and switches off crash reporting. Point spending, the offer wall, the
 * feedback screen and the "more" list go straight to AppConnect. Points fetched or spent come back
 * through the UpdatePointsNotifier callbacks. These callbacks record the status and total in the
 * base class.
 */
package com.fentalix.ad.wrapper.wanpu;

import android.content.Context;

import com.fentalix.ad.wrapper.AdLog;
import com.fentalix.ad.wrapper.AdPointsGate;
import com.fentalix.ad.wrapper.AppInfo;
import com.fentalix.ad.wrapper.PointsState;
import com.dorlalin.AppConnect;
import com.dorlalin.UpdatePointsNotifier;

public final class WanpuWrapper extends AdPointsGate implements UpdatePointsNotifier {
	/**
	 * 万普单例
	 */
	private static WanpuWrapper instance;

	/**
	 * 应用环境
	 */
	private Context context;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            应用环境。
	 */
	private WanpuWrapper(Context context) {
		super(context, "waps");

		// 初始化万普
		this.context = context;
		// The three-argument call passes the app and market ids, and it runs before any of the
		// one-argument lookups below.
		AppConnect.getInstance(AppInfo.appId, AppInfo.marketId, this.context);

		// 为广告窗口定制广告视图
		AppConnect.getInstance(getAppContext()).setAdViewClassName("com.fentalix.ad.wrapper.wanpu.MyMobiView");
		AppConnect.getInstance(getAppContext()).setCrashReport(false);
	}

	/**
	 * 获取单例。
	 * 
	 * @param context
	 *            应用环境。
	 * @return 单例。
	 */
	public static WanpuWrapper getInstance(Context context) {
		if (instance == null)
			instance = new WanpuWrapper(context);
		return instance;
	}

	@Override
	protected final void onPointsSpent(int points) {
		// This wrapper goes in as the notifier, so a spend's outcome comes through getUpdatePoints
		// or getUpdatePointsFailed just as a fetch does.
		AppConnect.getInstance(getAppContext()).spendPoints(points, this);
	}

	@Override
	protected final void showPointsWall(Context context) {
		AppConnect.getInstance(getAppContext()).showOffers(context);
	}

	@Override
	protected final void onInitAds() {
		AppConnect.getInstance(getAppContext()).showFeedback();
	}

	@Override
	protected final void showOwnList(Context context) {
		AppConnect.getInstance(getAppContext()).showMore(context);
	}

	@Override
	protected final void fetchRemoteConfig() {
	}

	@Override
	protected final void onDataLoaded() {
	}

	@Override
	public final void finalize() {
		AppConnect.getInstance(getAppContext()).finalize();
	}

	/**
	 * 获取万普积分。
	 */
	public final void fetchPoints() {
		/* 获取积分 */
		AppConnect.getInstance(getAppContext()).getPoints(this);
		// The status goes from GETTING to HAVE_GOT or GET_FAILED when one of the two callbacks
		// below runs.
		setPointStatus(PointsState.GETTING);
		AdLog.info(this, "正在获取万普积分");
	}

	@Override
	public final void getUpdatePoints(String currencyName, int pointTotal) {
		// The status is set before the total, so the result is stored along with it.
		setPointStatus(PointsState.HAVE_GOT);
		setPoints(pointTotal);
		AdLog.info(this, "获取万普积分成功：" + pointTotal);
	}

	@Override
	public final void getUpdatePointsFailed(String error) {
		// The points total is left unchanged on failure; only the status shows that the fetch did
		// not work.
		setPointStatus(PointsState.GET_FAILED);
		AdLog.error(this, "获取万普积分失败，请检查网络或者软件串号");
	}
}
