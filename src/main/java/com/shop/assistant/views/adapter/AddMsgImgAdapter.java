/*
 * Fills one grid cell per image path. A path containing the SD card path is decoded from the local
 * file, and any other path is loaded asynchronously by the universal image loader from BASE_URL
 * plus the path. Remote images show the hui drawable while loading and on failure, and are cached
 * in memory and on disk.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.assistant.R;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.BitmapUtils;
import com.shop.assistant.common.utils.SDCardFileUtils;

import java.util.List;

/**
 * 消息中多张图片的网格。图片路径相对BASE_URL，存在SD卡上的（未上传的消息）直接读文件；
 * 点击图片由调用方的网格点击打开大图
 */
public class AddMsgImgAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> imgs;
	private DisplayImageOptions options;

	/**
	 * @param grid 显示图片的网格
	 * @param id   消息发送者
	 */
	public AddMsgImgAdapter(Context context, List<String> imgs, GridView grid, String id) {
		this.inflater = LayoutInflater.from(context);
		this.imgs = imgs;
		// RGB_565 uses two bytes per pixel instead of four, halving bitmap memory for the
		// thumbnails.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.hui)
				.showImageOnFail(R.drawable.hui)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public String getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The holder is created only with a new view and is read back from the tag on reuse,
			// so each cell does one findViewById.
			convertView = inflater.inflate(R.layout.message_img_item, null);
			holder = new ViewHolder();
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String img = imgs.get(position);
		// A substring test, so a path is treated as local wherever the SD card path appears in it.
		if (img.contains(SDCardFileUtils.getSDCardPath())) {
			// 复用的格子可能还在加载网络图片
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_img);
			// The local file is decoded inside getView through BitmapUtils.setBitmapSize with 240
			// by 240 and set directly, without the loader's caching.
			holder.iv_img.setImageBitmap(BitmapUtils.setBitmapSize(img, 240f, 240f));
		} else {
			ImageLoader.getInstance().displayImage(GlobalParameters.BASE_URL + img, holder.iv_img, options);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_img;
	}
}
