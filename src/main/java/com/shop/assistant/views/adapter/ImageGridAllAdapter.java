/*
 * Works as a picker grid over ImageAll entries that may come from different folders, each shown
 * from its own path plus name. A tap toggles the entry's full path in the adapter's selection
 * list, capped at addCount. Each accepted change sends the handler a message with the count and
 * the list.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.shop.assistant.R;
import com.shop.assistant.common.utils.choosepic.CommonAdapter;
import com.shop.assistant.common.utils.choosepic.ViewHolder;
import com.shop.assistant.views.vo.info.ImageAll;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAllAdapter extends CommonAdapter<ImageAll>
{

	/**
	 * 用户选择的图片，存储为图片的完整路径
	 */
	private List<String> mSelectedImage = new ArrayList<String>();

	private Handler mHandler;
	private int addCount;//可添加最大数量
	public ImageGridAllAdapter(Context context, List<ImageAll> mDatas, int itemLayoutId,
			Handler mHandler,int addCount)
	{
		super(context, mDatas, itemLayoutId);
		this.mHandler = mHandler;
		this.addCount = addCount;
	}
	
	/**
	 * The image and marker are reset before loading because the cell may be recycled; the closing
	 * check restores the selected look for paths already in the list.
	 */
	@Override
	public void convert(final ViewHolder helper, final ImageAll item)
	{
		//设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		//设置no_selected
		helper.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);
		//设置图片
		helper.setImageByUrl(R.id.id_item_image, 
				item.getImgPath() + "/" + item.getImgName());  
		
		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);

		mImageView.setColorFilter(null);
		//设置ImageView的点击事件		
		mImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// 已经选择过该图片
				if (mSelectedImage.contains(item.getImgPath() + "/" + item.getImgName()))
				{
					// remove is given the string, so it drops the first equal path rather than an
					// index.
					mSelectedImage.remove(item.getImgPath() + "/" + item.getImgName());
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
				} 
				// 未选择该图片
				else
				{
					// One past the limit is refused: with addCount 2 and two chosen, a third tap
					// only sends an empty message with what 0.
					if(mSelectedImage.size()+1 > addCount){
						mHandler.sendEmptyMessage(00);
						return;
					}
					mSelectedImage.add(item.getImgPath() + "/" + item.getImgName());
					mSelect.setImageResource(R.drawable.pictures_selected);
					mImageView.setColorFilter(Color.parseColor("#77000000"));
				} 
				Message msg = new Message(); 
				// what 2 carries the new size in arg1 and the same list object, not a copy, in
				// obj.
				msg.what = 2; 	
				msg.arg1 = mSelectedImage.size();
				msg.obj = mSelectedImage;
				mHandler.sendMessage(msg);
			}
		}); 
		
		//已经选择过的图片，显示出选择过的效果
		if (mSelectedImage.contains(item.getImgPath() + "/" + item.getImgName()))
		{
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
		
	}

}
