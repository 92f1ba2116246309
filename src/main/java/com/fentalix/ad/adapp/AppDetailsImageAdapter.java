/*
 * Shows a list of screenshot URLs as fixed-height image rows, drawing each one from a cached file
 * under download/image on external storage. When a row's file is missing, the row shows a
 * placeholder and its URL is queued in a DownloadQueue. When the queue reports success through
 * onResult, the adapter refreshes, so getView finds the file and shows it stretched to fit.
 */
package com.fentalix.ad.adapp;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fentalix.ad.util.DownloadListener;
import com.fentalix.ad.util.DownloadQueue;
import com.fentalix.ad.util.FileUtils;
import com.fentalix.ad.util.ResourceIds;
import com.fentalix.ad.wrapper.AdUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片列表Adapter
 *
 */
public final class AppDetailsImageAdapter extends ArrayAdapter implements
		DownloadListener {
	// 文件目录
	private final String imageDir = Environment.getExternalStorageDirectory()
			+ "/download/image/";
	// 布局加载器
	private LayoutInflater inflater;
	// 图片下载器
	private DownloadQueue imageLoader;
	// 图片宽度
	private int imageWidth;

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param images
	 */
	public AppDetailsImageAdapter(Context context, ArrayList images) {
		// The constructor also fixes the row height from the screen width, evaluated left to right
		// with integer division. For a 320-pixel screen: 320*290/320=290, minus 5 is 285, halved
		// is 142, times 5 is 710, divided by 3 is 236.
		super(context, 0, images);
		// 布局加载器
		inflater = LayoutInflater.from(context);
		// 图片队列下载管理
		imageLoader = new DownloadQueue(imageDir);
		// Registering this adapter as listener means each successful image download triggers a
		// list refresh.
		imageLoader.setListener(this);
		// 按照宽高比进行缩放显示
		imageWidth = (AdUtils.getScreenWidth(getContext())
				* 290 / 320 - 5) / 2 * 5/3;
	}

	@Override
	public void onResult(boolean isSuccess, String imageUrl) {
		// 如果图片加载完毕，则刷新
		if (isSuccess) {
			// Failed downloads do not refresh, so the row keeps the placeholder until getView runs
			// again and queues the URL once more.
			notifyDataSetChanged();
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		DetailsImageViewHolder holder;
		// New rows inflate the layout and keep their ImageView in a DetailsImageViewHolder set as
		// the view's tag. Recycled rows read the holder back instead of searching the layout
		// again.
		if (convertView == null) {
			holder = new DetailsImageViewHolder(this);

			// 加载自定义背景布局文件
			convertView = inflater.inflate(ResourceIds.getLayoutRes(
					getContext(), "mobiad_appdetails_item_details_image"), null);
			
			// 设置ViewHolder里面的图标和文字及传递参数
			holder.image = (ImageView) convertView.findViewById(ResourceIds.getIdRes(getContext(), "mobiad_appdetails_item_image"));

			convertView.setTag(holder);
		} else {
			holder = (DetailsImageViewHolder) convertView.getTag();
		}

		// 获取图片的URL
		String imageUrl = (String) getItem(position);
		// 设置显示图标
		String imageFileName = imageDir + FileUtils.getFileName(imageUrl);
		// Whether the file exists on disk decides between the placeholder, centred, and the cached
		// image, scaled to fill the row.
		if (!FileUtils.exists(imageFileName)) {
			holder.image.setImageResource(android.R.drawable.ic_menu_gallery);
			holder.image.setScaleType(ImageView.ScaleType.CENTER);
			imageLoader.enqueue(imageUrl);
		} else {
			holder.image.setImageURI(Uri.parse(new File(imageFileName).toString()));
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		// 条目宽度填满，高度为计算出的图片尺寸
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, imageWidth));

		return convertView;
	}
}
