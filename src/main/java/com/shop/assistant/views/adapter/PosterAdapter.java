/*
 * Lists posters with their title, content and send time. When a poster has images, only the first
 * comma-separated path is loaded from BASE_URL by the universal image loader, with the hui
 * drawable shown while loading and on failure.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivavan.model.po.info.Message;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.assistant.R;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.DateUtil;

import java.util.List;

/**
 * 店铺海报列表：海报的第一张图片、标题、内容和发布时间
 */
public class PosterAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Message> messages;
	private DisplayImageOptions options;

	public PosterAdapter(Context context, List<Message> messages) {
		this.inflater = LayoutInflater.from(context);
		this.messages = messages;
		// RGB_565 uses two bytes per pixel instead of four, and images are cached in memory and on
		// disk.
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
		return messages.size();
	}

	@Override
	public Message getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_poster_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message message = messages.get(position);
		holder.tvTitle.setText(message.getTitle());
		holder.tvInfo.setText(message.getContent());
		// The send time goes through DateUtil.showTime with null as the second argument.
		holder.tvTime.setText(DateUtil.showTime(message.getSendTime(), null));
		String images = message.getImages();
		// Visibility is set in both branches, so a recycled row that hid its image shows it again
		// for a poster that has one.
		if (images == null || "".equals(images)) {
			holder.image.setVisibility(View.GONE);
		} else {
			holder.image.setVisibility(View.VISIBLE);
			// For images "a.jpg,b.jpg" only BASE_URL + "a.jpg" is loaded; an images value with no
			// comma is used whole.
			String path = GlobalParameters.BASE_URL + images.split(",")[0];
			ImageLoader.getInstance().displayImage(path, holder.image, options);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView image;
		private TextView tvTitle;
		private TextView tvInfo;
		private TextView tvTime;
	}
}
