/*
 * Pages through a caller-built list of ImageViews, adding the view for a position to the container
 * and removing it when it is paged away. The page object is the view itself, which is why
 * isViewFromObject compares by identity.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.shop.assistant.views.activity.SplashActivity;

import java.util.ArrayList;

/**
 * 启动引导页的滑动页面，每页一张图片；点击最后一页进入登录
 */
public class ViewPagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<ImageView> images;

	public ViewPagerAdapter(Context context, ArrayList<ImageView> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = images.get(position);
		// Only the last page gets a click listener, and the cast requires the context passed in to
		// be a SplashActivity.
		if (position == images.size() - 1) {
			// 最后一页：点击即进入
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((SplashActivity) context).login(false);
				}
			});
		}
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
