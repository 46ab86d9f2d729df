/*
 * Full-screen pager over image URLs from the intent, starting at a given index and showing a
 * "position/total" indicator. Each page is inflated when the pager asks for it, its image is
 * loaded through Universal Image Loader with memory and disk caching, and tapping the image closes
 * the activity. Pages are added to the container when created and removed when the pager drops
 * them.
 */
package com.shop.assistant.views.activity.info;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.shop.assistant.R;
import com.shop.assistant.common.utils.SDCardFileUtils;
import com.shop.assistant.views.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图: "image_urls" 为图片地址列表, "image_index" 为先显示的一张; 左右滑动翻页, 点击图片关闭
 */
public class ImagePagerActivity extends BaseActivity {

	private List<String> urls;
	private TextView indicator;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		urls = getIntent().getStringArrayListExtra("image_urls");
		// A missing list becomes empty, so the pager has no pages and the indicator reads "1/0".
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		int index = getIntent().getIntExtra("image_index", 0);

		// Failed loads show the "hui" drawable; RGB_565 halves bitmap memory compared with
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.hui)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		indicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		pager.setCurrentItem(index);
		// The indicator reads back the pager's own current item rather than the requested index,
		// so it matches the page actually shown.
		showIndicator(pager.getCurrentItem());
	}

	private void showIndicator(int position) {
		indicator.setText((position + 1) + "/" + urls.size());
	}

	/**
	 * 本机离线发出的消息图片是 SD 卡上的文件, 前面拼上的后台地址要去掉
	 */
	private String getUri(String url) {
		int i = url.indexOf(SDCardFileUtils.getSDCardPath());
		if (i > 0) {
			return "file://" + url.substring(i);
		}
		return url;
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the View that instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = getLayoutInflater().inflate(R.layout.image_detail_fragment, container, false);
			ImageView image = (ImageView) page.findViewById(R.id.image);
			// Final so the loading listener below can hide it.
			final ProgressBar loading = (ProgressBar) page.findViewById(R.id.loading);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// The spinner shows when loading starts and hides on both success and failure.
			ImageLoader.getInstance().displayImage(getUri(urls.get(position)), image, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							loading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							loading.setVisibility(View.GONE);
						}
					});
			// The page must be added here because destroyItem removes the same View object.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
