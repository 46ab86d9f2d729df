/*
 * Shows the lines of an order as read-only rows. For each OrderDetailVO, getView loads the goods
 * image from BASE_URL plus its path, then fills in the code, unit price, ordered quantity, name,
 * colour, total amount and size, adding fixed Chinese label prefixes. The list is kept by
 * reference, and a null list is replaced with an empty one.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivavan.model.vo.trade.OrderDetailVO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.assistant.R;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.DecimalFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsInforAdapter extends BaseAdapter {

	private Context context;
	private List<OrderDetailVO> orderDetailList;

	public OrderGoodsInforAdapter(Context context, List<OrderDetailVO> orderDetailList) {
		this.context = context;
		setMessages(orderDetailList);
	}

	/**
	 * A null list becomes empty, so getCount returns 0 and no rows are drawn.
	 */
	private void setMessages(List<OrderDetailVO> orderDetailList) {
		if (orderDetailList == null) {
			this.orderDetailList = new ArrayList<OrderDetailVO>();
		} else {
			this.orderDetailList = orderDetailList;
		}
	}

	/**
	 * Swaps the list and asks the attached list view to rebind.
	 */
	public void update(List<OrderDetailVO> orderDetailList) {
		setMessages(orderDetailList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orderDetailList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderDetailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.activity_ordergoods_infor_item, null);
			// ViewHolder 构造时自行 setTag
			holder = new ViewHolder(convertView);
		 }
		// The ViewHolder constructor sets itself as the tag, so this one read works for both newly
		// inflated and recycled rows.
		holder = (ViewHolder) convertView.getTag();
		OrderDetailVO orderDetailVO = orderDetailList.get(position);
		String imgPath = GlobalParameters.BASE_URL + orderDetailVO.getCommodityImg();
		// Shows the grey goods placeholder while loading and on failure, caches in memory and on
		// disk, and decodes as RGB_565 to use less memory.
		DisplayImageOptions avatar = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.huigood)
		.showImageOnFail(R.drawable.huigood)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		ImageLoader.getInstance().displayImage(imgPath, holder.iv_goodsimg, avatar);
		
		holder.tv_goodscode.setText("编码:"+orderDetailVO.getCommodityCode());
		// The price is converted to a double and passed to DecimalFormatUtils.getFormat, with a
		// "单价:￥" prefix; the total amount on its line gets the same treatment.
		holder.tv_goodsprice.setText("单价:￥"+DecimalFormatUtils.getFormat(Double.valueOf(orderDetailVO.getTradePrice().doubleValue())));
		// The quantity is shown as given, between the "已订购:" prefix and the "件" suffix.
		holder.tv_goodsnumber.setText("已订购:"+orderDetailVO.getTradeNum().toString()+"件");
		holder.tv_name.setText(orderDetailVO.getCommodityName());
		holder.tv_goodscolor.setText("颜色:"+orderDetailVO.getColor());
		holder.tv_goodsAmount.setText("总价:￥"+DecimalFormatUtils.getFormat(Double.valueOf(orderDetailVO.getTradeAmount().doubleValue())));
		
		// The size is shown without a label prefix.
		holder.tv_goodsSize.setText(orderDetailVO.getSpecSize());
		return convertView;
	}

	/**
	 * Looks up every child view once per inflated row and stores itself as the row's tag.
	 */
	class ViewHolder {
		public ImageView iv_goodsimg;
		public TextView tv_name;
		public TextView tv_goodsprice;
		public TextView tv_goodsnumber;
		public TextView tv_goodscode;
		public TextView tv_goodsAmount;
		public TextView tv_goodsSize;
		public TextView tv_goodscolor;
		
		ViewHolder(View view){
			iv_goodsimg = (ImageView) view.findViewById(R.id.iv_goodsimg);
			tv_goodscode=(TextView) view.findViewById(R.id.tv_goodscode);
			tv_goodsprice = (TextView) view.findViewById(R.id.tv_goodsprice);
			tv_goodsnumber = (TextView) view.findViewById(R.id.tv_goodsnumber);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_goodsAmount = (TextView)view.findViewById(R.id.tv_goodsAmount);
			tv_goodsSize = (TextView)view.findViewById(R.id.tv_goodsSize);
			tv_goodscolor = (TextView)view.findViewById(R.id.tv_goodscolor);
			view.setTag(this);
		}
	}
}
