/*
 * Shows one bitmap per grid cell from the list it holds, using a view holder so recycled cells
 * skip findViewById.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.shop.assistant.R;

import java.util.List;

/**
 * 发布店铺消息时已选图片的网格（最后一格可为添加图片的图标）
 */
public class MessageImgAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Bitmap> bitmaps;

	public MessageImgAdapter(Context context, List<Bitmap> bitmaps) {
		this.inflater = LayoutInflater.from(context);
		this.bitmaps = bitmaps;
	}

	public void setDate(List<Bitmap> bitmaps) {
		// Swaps in the new list reference; the grid shows it only after the adapter is refreshed.
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Bitmap getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_img_item, null);
			holder = new ViewHolder();
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, so a recycled cell shows the bitmap for its new position.
		holder.iv_img.setImageBitmap(bitmaps.get(position));
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_img;
	}
}
