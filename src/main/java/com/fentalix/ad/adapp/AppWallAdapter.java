/*
 * Backs the app wall list by reading rows straight from the shared AppAdManager list: getCount,
 * getItem and getView each fetch the manager on every call. Each row shows the ad's icon (cached
 * under download/image, or queued for download), its name, points and title. It also shows a
 * button whose label and enabled state follow the ad's status. A button tap is handled by an
 * AppWallClickListener bound to that row's ad, and successful icon downloads refresh the list
 * through onResult.
 */
package com.fentalix.ad.adapp;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.ad.cache.SettingsCache;
import com.fentalix.ad.util.DownloadListener;
import com.fentalix.ad.util.DownloadQueue;
import com.fentalix.ad.util.FileUtils;
import com.fentalix.ad.util.ResourceIds;

import java.io.File;

/**
 * 应用列表Adapter
 * 
 */
public final class AppWallAdapter extends ArrayAdapter implements
		DownloadListener {
	// 文件目录
	private final String imageDir = Environment.getExternalStorageDirectory()
			+ "/download/image/";
	// 布局加载器
	private LayoutInflater inflater;
	// 图片下载器
	private DownloadQueue imageLoader;

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public AppWallAdapter(Context context) {
		// The list given to super is the manager's list at construction time. getCount and getItem
		// are overridden to read the manager again, so rows follow whatever list the manager holds
		// when they are drawn.
		super(context, 0, AppAdManager.getInstance(context).getAds());
		// 布局加载器
		inflater = LayoutInflater.from(context);
		// 图片队列下载管理
		imageLoader = new DownloadQueue(imageDir);
		imageLoader.setListener(this);
	}

	/**
	 * 获取项
	 * 
	 * @param position
	 * @return
	 */
	public final AppAd getAppItem(int position) {
		// Reads from the manager rather than the adapter's backing list, so positions agree with
		// getCount.
		return (AppAd) AppAdManager.getInstance(getContext()).getAd(position);
	}

	@Override
	public final int getCount() {
		// The count is read live. After the manager's list changes, notifyDataSetChanged is still
		// needed so the ListView asks again.
		return AppAdManager.getInstance(getContext()).getAds().size();
	}

	@Override
	public final Object getItem(int position) {
		return getAppItem(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the row id, so an id names a different ad if the list order
		// changes.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AppWallViewHolder holder;
		// New rows inflate the layout and cache all five child views in an AppWallViewHolder tag.
		// Recycled rows reuse those cached views.
		if (convertView == null) {
			holder = new AppWallViewHolder(this);

			// 加载自定义背景布局文件
			convertView = inflater.inflate(ResourceIds.getLayoutRes(
					getContext(), "mobiad_appwall_item_ad_list"), null);

			// 设置ViewHolder里面的图标和文字及传递参数
			holder.icon = (ImageView) convertView.findViewById(ResourceIds
					.getIdRes(getContext(), "mobiad_appwall_item_icon"));
			holder.title = (TextView) convertView.findViewById(ResourceIds
					.getIdRes(getContext(), "mobiad_appwall_item_title"));
			holder.points = (TextView) convertView.findViewById(ResourceIds
					.getIdRes(getContext(), "mobiad_appwall_item_points"));
			holder.details = (TextView) convertView.findViewById(ResourceIds
					.getIdRes(getContext(), "mobiad_appwall_item_details"));
			holder.downloadButton = (Button) convertView
					.findViewById(ResourceIds.getIdRes(getContext(),
							"mobiad_appwall_item_download_button"));

			convertView.setTag(holder);
		} else {
			holder = (AppWallViewHolder) convertView.getTag();
		}

		// 获取广告对象
		AppAd appItem = (AppAd) AppAdManager.getInstance(getContext()).getAd(
				position);

		// 设置显示图标
		String iconUrl = appItem.getIcon();
		String iconFileName = imageDir + FileUtils.getFileName(iconUrl);
		// A missing icon file shows the system default app icon and queues the URL. onResult
		// redraws the row once the file arrives.
		if (!FileUtils.exists(iconFileName)) {
			holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
			imageLoader.enqueue(iconUrl);
		} else {
			holder.icon.setImageURI(Uri.parse(new File(iconFileName).toString()));
		}
		// 显示应用名称
		String title = appItem.getName();
		holder.title.setText(title);
		// 显示应用积分值
		String points = appItem.getPoints() + appItem.getPointsUnit();
		holder.points.setText(points);
		// 显示应用标题
		String details = appItem.getTitle();
		holder.details.setText(details);

		// Rows are recycled, so each status branch must set every property it relies on. Otherwise
		// a row reused from another state keeps that state's label, enabled flag or visibility.
		switch (appItem.getStatus()) {
		case AppAd.STATUS_INIT:
			// 未下载
			holder.downloadButton.setText("下载");
			holder.points.setVisibility(View.GONE);
			holder.downloadButton.setEnabled(true);
			break;
		case AppAd.STATUS_DOWNLOADING:
			// 下载中
			if (SettingsCache.getInstance(getContext()).getBoolean(
					"down_cancel", false)) {
				holder.downloadButton.setText("取消");
				holder.points.setText(appItem.getProgress() + "%");
				holder.points.setVisibility(View.VISIBLE);
			} else {
				holder.downloadButton.setText(appItem.getProgress() + "%");
				holder.downloadButton.setEnabled(false);
			}
			break;
		case AppAd.STATUS_DOWNLOADED:
			// 已下载
			holder.downloadButton.setText("安装");
			holder.points.setVisibility(View.GONE);
			holder.downloadButton.setEnabled(true);
			break;
		case AppAd.STATUS_INSTALLED:
			// 已安装
			holder.downloadButton.setText("启动");
			holder.points.setVisibility(View.GONE);
			holder.downloadButton.setEnabled(true);
			break;
		default:
			break;

		}

		// 设置监听事件
		holder.downloadButton.setOnClickListener(new AppWallClickListener(this,
				appItem));

		// 圆角背景
		convertView
				.setBackgroundResource(position == 0
						&& AppAdManager.getInstance(getContext()).getAds()
								.size() == 1 ? ResourceIds.getDrawableRes(
						getContext(), "mobiad_common_item_list_corner_round")
						: position == 0 ? ResourceIds.getDrawableRes(
								getContext(),
								"mobiad_common_item_list_corner_round_top")
								: position == AppAdManager.getInstance(
										getContext()).getAds().size() - 1 ? ResourceIds
										.getDrawableRes(
												getContext(),
												"mobiad_common_item_list_corner_round_bottom")
										: ResourceIds
												.getDrawableRes(
														getContext(),
														"mobiad_common_item_list_corner_shape"));

		// Before returning, the row gets a new click listener for this ad and a background chosen
		// by position. A one-item list uses the fully rounded shape, the first row rounded top,
		// the last row rounded bottom, and others the plain shape. With three ads, positions 0, 1
		// and 2 get top, plain and bottom.
		return convertView;
	}

	@Override
	public void onResult(boolean isSuccess, String imageUrl) {
		// 如果图片加载完毕，则刷新
		if (isSuccess) {
			// Only a successful icon download triggers a redraw. A failure leaves the default icon
			// until the row is drawn again.
			notifyDataSetChanged();
		}
	}
}
