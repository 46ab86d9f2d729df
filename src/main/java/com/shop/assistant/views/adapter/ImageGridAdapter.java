/*
 * Shows the image files of one folder as a grid in which tapping a picture selects or unselects
 * it, up to a set limit. Selections are kept as full paths in a list owned by the adapter, so they
 * survive cell recycling. Each accepted change is reported to the handler with the selected count
 * and the list itself.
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

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends CommonAdapter<String>
{

	/**
	 * 用户选择的图片，存储为图片的完整路径
	 */
	private List<String> mSelectedImage = new ArrayList<String>();

	/**
	 * 文件夹路径
	 */
	private String mDirPath;
	private Handler mHandler;
	private int addCount;//可添加最大数量
	public ImageGridAdapter(Context context, List<String> mDatas, int itemLayoutId,
			String dirPath,Handler mHandler,int addCount)
	{
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
		this.mHandler = mHandler;
		this.addCount = addCount;
	}

	/**
	 * A recycled cell is first reset to the placeholder, the unselected marker and no filter, and
	 * the selected look is put back only at the end, so a cell does not keep another image's
	 * state.
	 */
	@Override
	public void convert(final ViewHolder helper, final String item)
	{
		//设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		//设置no_selected
		helper.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);
		//设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
		
		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);

		mImageView.setColorFilter(null);
		//设置ImageView的点击事件		
		mImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// 已经选择过该图片
				if (mSelectedImage.contains(mDirPath + "/" + item))
				{
					mSelectedImage.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
				} 
				// 未选择该图片
				else
				{
					// With addCount 3 and three paths chosen, 3+1 > 3, so the handler gets an
					// empty message with what 0 and nothing is added or reported.
					if(mSelectedImage.size()+1 > addCount){
						mHandler.sendEmptyMessage(00);
						return;
					}
					mSelectedImage.add(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.pictures_selected);
					mImageView.setColorFilter(Color.parseColor("#77000000"));
				} 
				Message msg = new Message(); 
				msg.what = 2; 	
				msg.arg1 = mSelectedImage.size();
				// The live list is sent, not a copy, so the receiver sees later selections too.
				msg.obj = mSelectedImage;
				mHandler.sendMessage(msg);
			}
		}); 
		
		//已经选择过的图片，显示出选择过的效果
		if (mSelectedImage.contains(mDirPath + "/" + item))
		{
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
		
	}

}
