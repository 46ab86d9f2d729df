/*
 * Shows commodities as read-only rows with an image, name, formatted price, stock count, code and
 * colour. getView reads the row's Commodity and loads its image from BASE_URL plus the image path.
 * The numbers are formatted by DecimalFormatUtils and given fixed Chinese label prefixes. The list
 * is kept by reference, a null list becomes empty, and update swaps the list and triggers a
 * rebind.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivavan.model.po.store.Commodity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.assistant.R;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.DecimalFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsListAdapter extends BaseAdapter {

	private Context context;
	private List<Commodity> commodityList;

	public OrderGoodsListAdapter(Context context, List<Commodity> commodityList) {
		this.context = context;
		setMessages(commodityList);
	}

	/**
	 * Replacing null with an empty list keeps getCount and getView from failing when no data has
	 * arrived.
	 */
	private void setMessages(List<Commodity> commodityList) {
		if (commodityList == null) {
			this.commodityList = new ArrayList<Commodity>();
		} else {
			this.commodityList = commodityList;
		}
	}

	public void update(List<Commodity> commodityList) {
		setMessages(commodityList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return commodityList.size();
	}

	@Override
	public Object getItem(int position) {
		return commodityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_ordergoods_item, null);
			// ViewHolder 构造时自行 setTag
			holder = new ViewHolder(convertView);
		 }
		// The tag was set in the ViewHolder constructor, so new and recycled rows both get their
		// holder here.
		holder = (ViewHolder) convertView.getTag();
		Commodity commodity = commodityList.get(position);
		String imgPath = GlobalParameters.BASE_URL + commodity.getImg();
		// Uses the same placeholder, caching and RGB_565 settings as the other goods lists.
		DisplayImageOptions avatar = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.huigood)
		.showImageOnFail(R.drawable.huigood)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		ImageLoader.getInstance().displayImage(imgPath, holder.iv_goodsimg, avatar);
		
		holder.tv_name.setText(commodity.getName());
		// getDisPrice is formatted by DecimalFormatUtils.getFormat, after a "价格:￥" prefix.
		holder.tv_goodsprice.setText("价格:￥"+DecimalFormatUtils.getFormat(commodity.getDisPrice()));
		// The stock count goes through notKeepDecimal, between the "库存:" prefix and the "件"
		// suffix.
		holder.tv_goodsnumber.setText("库存:"+DecimalFormatUtils.notKeepDecimal(commodity.getBalanceNum())+"件");
		holder.tv_code.setText("编号:"+commodity.getCode());
		holder.tv_color.setText("颜色:"+commodity.getColor());
		return convertView;
	}

	/**
	 * Holds the six row views found by the constructor, which also stores the holder as the view's
	 * tag.
	 */
	class ViewHolder {
		public ImageView iv_goodsimg;
		public TextView tv_name;
		public TextView tv_goodsprice;
		public TextView tv_goodsnumber;
		public TextView tv_code;
		public TextView tv_color;
		ViewHolder(View view){
			iv_goodsimg = (ImageView) view.findViewById(R.id.iv_goodsimg);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_goodsprice = (TextView) view.findViewById(R.id.tv_goodsprice);
			tv_goodsnumber = (TextView) view.findViewById(R.id.tv_goodsnumber);
			tv_code = (TextView)view.findViewById(R.id.tv_code);
			tv_color = (TextView)view.findViewById(R.id.tv_color);
			view.setTag(this);
		}
	}
}
