/*
 * Lists CommodityVO goods with code, name, size, color and discounted price, plus a check box that
 * puts each item on sale or takes it off. Ticking the box changes the item object held in the list
 * and marks it as an update with a fresh token and time. When the network is up, the item is sent
 * to the server through UpdateIsUseParserBiz and the new state is written to the local store
 * through GoodsService. With no network the change is undone and a message is shown. The list is
 * held by reference and replaced through update, which redraws the view.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brivavan.model.enums.OperationType;
import com.brivavan.model.vo.store.CommodityVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.shop.assistant.R;
import com.shop.assistant.common.utils.DecimalFormatUtils;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.http.NetworkUtil;
import com.shop.assistant.service.goods.GoodsService;
import com.shop.assistant.service.parser.goods.UpdateIsUseParserBiz;
import com.shop.assistant.views.activity.goods.TabGoodsActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GoodsListAdapter extends BaseAdapter {
	private Context context;
	private List<CommodityVO> goodsLists;
	public GoodsListAdapter(Context context, List<CommodityVO> goodsLists){
		this.context = context;
		setMessages(goodsLists);
	}
	/**
	 * Stores the given list itself; null is turned into an empty list so the count and lookups
	 * always have a list to read.
	 */
	public void setMessages(List<CommodityVO> goodsLists){
		if(goodsLists == null){
			this.goodsLists = new ArrayList<CommodityVO>();
		}else{
			this.goodsLists = goodsLists;
		}
	}
	public void update(List<CommodityVO> goodsLists){
		setMessages(goodsLists);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return goodsLists.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsLists.get(position);
	}

	@Override
	public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across update calls.
        return position;  
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		if(convertview==null){
			convertview  = View.inflate(context, R.layout.goods_list_item, null); 
			// The holder tags the row with itself, so the cast from getTag below finds it.
			new ViewHolder(convertview);
		}
		final ViewHolder holder = (ViewHolder)convertview.getTag();
		// Final so the check box listener can change this same list entry later.
		final CommodityVO commodity = goodsLists.get(position);
		holder.tv_goods_list_code.setText("码:"+commodity.getCode());
		holder.tv_goods_list_name.setText(commodity.getName());
		holder.tv_goods_list_size.setText(commodity.getSpecSize());
		holder.tv_goods_list_color.setText(commodity.getColor());
		String price = DecimalFormatUtils.getFormat(commodity.getDisPrice());
		holder.tv_goods_list_disprice.setText("￥"+price);
		final int state = goodsLists.get(position).getIsUse();
		// The state is shown before this row's listener is attached (a recycled row's one is dropped
		// first), so binding a row sends nothing. Only isUse 1 (on sale) shows checked.
		holder.tv_goods_list_state.setOnCheckedChangeListener(null);
		if(state == 1){
			holder.tv_goods_list_state.setChecked(true);
		}else{
			holder.tv_goods_list_state.setChecked(false);
		}
		holder.tv_goods_list_state.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A new service is made on each click, bound to the adapter's context.
				GoodsService goodsService = new GoodsService(context);
				// checked means the goods is on sale (1), unchecked means off the shelf (0)
				int isUse = isChecked?1:0;
				// The old state is kept so the offline branch can put it back.
				int wasUse = commodity.getIsUse();
				commodity.setIsUse(isUse);
				commodity.setToken(Encrypt.getRandomCipher());
				commodity.setOpType(OperationType.UPDATE.value());
				commodity.setOpTime(new Date());
				// commodityVO is the same object as the list entry, so the upload sends the fields
				// already changed above.
				CommodityVO commodityVO = commodity;
				boolean isLink = NetworkUtil.isNetworkAvailable(context);
				if(isLink){
					//上传商品信息
					UpdateIsUseParserBiz updateIsUseParserBiz = new UpdateIsUseParserBiz((TabGoodsActivity)context);
					updateIsUseParserBiz.execute(commodityVO);
					//修改本地已经用信息
					goodsService.updateGoodsState(commodity.getId(), isUse);
				}else{
					// Offline nothing is saved, so the item and its box go back to the state
					// they had, without calling this listener again.
					DialogBoxUtils.showMsgLong(context, "网络连接失败，请检查网络后下架商品");
					commodity.setIsUse(wasUse);
					holder.tv_goods_list_state.setOnCheckedChangeListener(null);
					holder.tv_goods_list_state.setChecked(!isChecked);
					// Passing this puts back the same listener object that was just detached.
					holder.tv_goods_list_state.setOnCheckedChangeListener(this);
				}
			}
		});
		return convertview;
	}
	class ViewHolder{
		public TextView tv_goods_list_code;
		public TextView tv_goods_list_name;
		public TextView tv_goods_list_size;
		public TextView tv_goods_list_color;
		public CheckBox tv_goods_list_state;
		public TextView tv_goods_list_disprice;
		public TextView tv_goods_list_category;
		ViewHolder(View view){
			this.tv_goods_list_code=(TextView)view.findViewById(R.id.tv_goods_list_code);
			this.tv_goods_list_name=(TextView)view.findViewById(R.id.tv_goods_list_name);
			this.tv_goods_list_size=(TextView)view.findViewById(R.id.tv_goods_list_size);
			this.tv_goods_list_color=(TextView)view.findViewById(R.id.tv_goods_list_color);
			this.tv_goods_list_state=(CheckBox)view.findViewById(R.id.tv_goods_list_state);
			this.tv_goods_list_disprice=(TextView)view.findViewById(R.id.tv_goods_list_price);
			view.setTag(this);
		}
	}

}
