/*
 * A list adapter for the message screen that binds each MessageListVO to a recycled row holding
 * avatar, sender, time, type subtitle, text, images and a favorite icon. getView inflates or
 * reuses a row, and setData fills it. Clicks go through MyListener: a business-message click opens
 * a web page, and a favorite click starts a request whose result comes back to handler, which
 * updates the icon and the message. MyRunnable is posted after each bind to decide, once the text
 * is laid out, whether to show the expand/collapse label.
 */
package com.shop.assistant.views.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavan.model.enums.MessageType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.shop.assistant.R;
import com.shop.assistant.application.BaseApplication;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.BitmapUtils;
import com.shop.assistant.common.utils.DateUtil;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.SDCardFileUtils;
import com.shop.assistant.service.parser.info.MessageFavoriteAddParserBiz;
import com.shop.assistant.views.activity.WebViewActivity;
import com.shop.assistant.views.activity.info.ImagePagerActivity;
import com.shop.assistant.views.vo.info.MessageListVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表,适配器
 */
@SuppressLint("HandlerLeak")
public class MessageAdapter extends BaseAdapter{

	private Context context;//上下文

	private String shrinkup;//收起

	private String spread;//展开

	/**
	 * Maximum visible lines of a collapsed message. It equals the five-line threshold checked in
	 * MyRunnable.run.
	 */
	private static final int COLLAPSIBLE_STATE_SPREAD = 5;

	/**
	 * Kept by reference, not copied, so changes the caller makes to the list show up on the next
	 * notifyDataSetChanged.
	 */
	private List<MessageListVO> messages;//我的消息

	/**
	 * Both icons get their bounds in the constructor because setCompoundDrawables draws a drawable
	 * at its own bounds; without them the icon would have zero size.
	 */
	private Drawable collect1;//黄色的 收藏图标

    private Drawable collect2;//白色的 收藏图标

	private LayoutInflater flater;

	/**
	 * 点击《收藏》的处理结果
	 */
	private Handler handler = new Handler(){
		// Runs the favorite result on the main thread. arg1 is 1 for saved, 2 for already saved,
		// and anything else for failure. Each outcome shows a short toast.
		@Override
		public void handleMessage(Message msg) {
			String msgContent;
			int isFavorited = msg.arg1;
			if(1 == isFavorited){
				@SuppressWarnings("unchecked")
				List<Object> obj = (ArrayList<Object>)msg.obj;
				if(obj != null){
					TextView tv = (TextView) obj.get(1);
					MessageListVO message = (MessageListVO) obj.get(0);
					//收藏成功
					//修改收藏图标，设置为1
					tv.setCompoundDrawables(null, null, collect1, null);
					// The model is updated as well as the view, so a later rebind of this row
					// keeps the yellow icon instead of reverting to the white one.
					message.setIsFavorite(1);

				}
				msgContent = "收藏成功";
			}else if(2 == isFavorited){
				msgContent = "这条消息已经收藏过了";
			}else{
				msgContent = "收藏失败";
			}
			DialogBoxUtils.showMsgShort(context, msgContent);
		}
	};

	private AddMsgImgAdapter adapter;



	/**
	 * 初始化我的消息需要的数据
	 * @param context 上下文
	 * @param list    消息列表
	 */
	public MessageAdapter(Context context,List<MessageListVO> list){
		this.context = context;
		this.spread =context.getString(R.string.desc_spread);
		this.shrinkup = context.getString(R.string.desc_shrinkup);
		this.setMessages(list);
		this.flater = LayoutInflater.from(context);
		collect1 = context.getResources().getDrawable(R.drawable.collect1_news);
		collect1.setBounds(0, 0, collect1.getMinimumWidth(), collect1.getMinimumHeight());
        collect2 = context.getResources().getDrawable(R.drawable.collect2_news);
        collect2.setBounds(0, 0, collect2.getMinimumWidth(), collect2.getMinimumHeight());
	}

	public void setMessages(List<MessageListVO> messages) {
		// A null list becomes an empty one, so getCount and getView never dereference null.
		if(messages==null){
			this.messages = new ArrayList<MessageListVO>();
		}else{
			this.messages = messages;
		}
	}

	/**
	 * 更新列表数据
	 * @param messages
	 */
	public void update(List<MessageListVO> messages){
		this.setMessages(messages);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: the holder is attached as the tag on first inflation and read back
		// afterwards. Because of this, setData must reset every view's visibility and listener for
		// each message.
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = flater.inflate(R.layout.tab_message_item, null);
			this.initView(convertView, holder);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		MessageListVO message = messages.get(position);
		setData(holder,message);
		return convertView;
	}

	private void setData(ViewHolder holder, MessageListVO message) {

		holder.titleName.setText(message.getUserName());
		String sendTime = DateUtil.showTime1(message.getSendTime(), null);
		holder.timeDate.setText(sendTime);

		// Only an exact empty string hides the text. A null content leaves the view visible.
		if("".equals(message.getContent())){
			holder.content.setVisibility(View.GONE);
		}else{
			holder.content.setVisibility(View.VISIBLE);
		}
		
		// System and welcome messages show their title as the body plus a clickable summary block.
		// Other types show the content and hide that block. The visibility is set in both branches
		// so a reused row does not keep the previous message's state.
		if(message.getType()!=null && (message.getType()==MessageType.SYSTEM.value()
				|| message.getType()==MessageType.WELCOME.value())){
			String summary =message.getSummary();
			holder.reBusiness.setVisibility(View.VISIBLE);
			holder.content.setText(message.getTitle());
			holder.tvBusiness.setText(summary);
			// No TextView is needed here because the reBusiness branch of MyListener never reads
			// it.
			holder.reBusiness.setOnClickListener(new MyListener(message, null));
		}else {
			holder.reBusiness.setVisibility(View.GONE);
			holder.content.setText(message.getContent());
		}

		if (message.getType()!=null && message.getType()==MessageType.SYSTEM.value()) {
			holder.subhead.setTextColor(context.getResources().getColor(R.color.lan_lv));
		}else {
			holder.subhead.setTextColor(context.getResources().getColor(R.color.exit_default_color));
		}
		// A null type gives an empty subtitle instead of calling MessageType.valueOf.
		holder.subhead.setText(message.getType()==null ? "" : MessageType.valueOf(message.getType()).title());
		//收藏图标：1为黄色实心，否则为白色空心
		if(message.getIsFavorite()!=null && 1 == message.getIsFavorite()){
			holder.tCollect.setCompoundDrawables(null, null, collect1, null);
		}else{
			holder.tCollect.setCompoundDrawables(null, null, collect2, null);
		}
		//点击《收藏》所需要的事件处理
		holder.tCollect.setOnClickListener(new MyListener(message, holder.tCollect));

		//给内容加上点击“展开”
		holder.content.post(new MyRunnable(holder));
		
		String path = new StringBuilder(GlobalParameters.BASE_URL).append(message.getHeadImg()).toString();

        DisplayImageOptions avatar = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.member_photo)			    // 设置图片下载期间显示的图片
                .showImageOnFail(R.drawable.member_photo)			        // 设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory(true)										// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(5))//结合其他类设置额外属性（参数一：图片角度）
                .build();													// 创建配置过得DisplayImageOption对象

    	ImageLoader.getInstance().displayImage(path, holder.imageUrl, avatar);//根据图片的url路径显示图片 提供要显示的ImageView、图片的url路径、DisplayImageOptions进行设置
    	
    	String images = message.getImages();
    	final String id = message.getSendId();
    	// With no images, all three image views are hidden. Because rows are reused, all three
    	// must be cleared.
    	if(images==null||"".equals(images)){
			holder.grid.setVisibility(View.GONE);
			holder.iv.setVisibility(View.GONE);
			holder.imgContent.setVisibility(View.GONE);
		}else{
			//显示图片的配置
	    	final String[] arrImages = images.split(",");
	    	final ArrayList<String> imgs = new ArrayList<String>();
	    	final ArrayList<String> bigImages = new ArrayList<String>();
	    	for (String img : arrImages) {
				imgs.add(img);
				bigImages.add(new StringBuilder(GlobalParameters.BASE_URL).append(img).toString());
			}
	    	// A single image skips the grid. The return below keeps the multi-image code from
	    	// running.
	    	if(arrImages.length==1){
	    		DisplayImageOptions option = new DisplayImageOptions.Builder()
	                .showImageOnLoading(R.drawable.hui)			    // 设置图片下载期间显示的图片
	                .showImageOnFail(R.drawable.hui)			        // 设置图片Uri为空或是错误的时候显示的图片
	                .cacheInMemory(true)										// 设置下载的图片是否缓存在内存中
	                .cacheOnDisk(true)
	                .bitmapConfig(Bitmap.Config.RGB_565)
	                .build();	                
	            // For system or welcome messages the lone image goes into imgContent with no click
	            // handler. Other types use iv, which opens the pager.
	            if(message.getType()!=null && (message.getType()==MessageType.SYSTEM.value() || message.getType()==MessageType.WELCOME.value())){
	            	holder.iv.setVisibility(View.GONE);
					holder.imgContent.setVisibility(View.VISIBLE);
	            	String img_path = new StringBuilder(GlobalParameters.BASE_URL).append(arrImages[0]).toString();
					ImageLoader.getInstance().displayImage(img_path, holder.imgContent, option);//根据图片的url路径显示图片 提供要显示的ImageView、图片的url路径、DisplayImageOptions进行设置
	            }else{
	            	holder.iv.setVisibility(View.VISIBLE);
	            	//复用的item可能仍显示着商家消息图片
	            	holder.imgContent.setVisibility(View.GONE);
	            	String iv_path = new StringBuilder(GlobalParameters.BASE_URL).append(arrImages[0]).toString();
	                final ArrayList<String> img = new ArrayList<String>();
	                // A path containing the SD card path is treated as a local file. Its pager
	                // entry is wrapped with the file scheme, and it is decoded directly, scaled
	                // with 800 and 480. Any other path is loaded from BASE_URL.
	                img.add(arrImages[0].contains(SDCardFileUtils.getSDCardPath()) ? ImageDownloader.Scheme.FILE.wrap(arrImages[0]) : iv_path);
					if(arrImages[0].contains(SDCardFileUtils.getSDCardPath())){
						Bitmap bm = BitmapUtils.setBitmapSize(arrImages[0], 800f, 480f);
						holder.iv.setImageBitmap(bm);
					}else{
						ImageLoader.getInstance().displayImage(iv_path, holder.iv, option);//根据图片的url路径显示图片 提供要显示的ImageView、图片的url路径、DisplayImageOptions进行设置
					}
	                holder.iv.setOnClickListener(new OnClickListener() {
	    				@Override
	    				public void onClick(View v) {
	    					imageBrower(0, img);
	    				}
	    			});
	            }
	            holder.grid.setVisibility(View.GONE);
	            return;
	    	}
	    	//当传入的是多张图片时：
	    	holder.grid.setNumColumns(3);
	    	adapter = new AddMsgImgAdapter(context, imgs, holder.grid,id);
	    	holder.grid.setAdapter(adapter);//设置网格的适配器
	    	holder.iv.setVisibility(View.GONE);
	    	holder.grid.setVisibility(View.VISIBLE);
			holder.imgContent.setVisibility(View.GONE);
	    	holder.grid.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The clicked cell's position is used as the start index into bigImages, so
					// the grid order must match the split order.
					imageBrower(position, bigImages);
				}
			});

		}
    	
	}

	/**
	 * Opens the image pager with the URL list under "image_urls" and the starting index under
	 * "image_index"; the index is meant to fall within the list.
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
	}

	/**
	 * 初始化view
	 * @param convertView
	 * @param holder	重复使用的子view集合
	 */
	private void initView(View convertView, ViewHolder holder) {
		//标题
		holder.titleName = (TextView) convertView.findViewById(R.id.titleName);
		//显示头像
		holder.imageUrl = (ImageView) convertView.findViewById(R.id.imageUrl);
		//时间
		holder.timeDate = (TextView) convertView.findViewById(R.id.timeDate);
		//消息内容
		holder.content  = (TextView) convertView.findViewById(R.id.content);
		//多张图片
		holder.grid = (GridView)convertView.findViewById(R.id.grv);
		//一张图片
		holder.iv = (ImageView) convertView.findViewById(R.id.iv);
		//商家消息图片
		holder.imgContent = (ImageView) convertView.findViewById(R.id.imgContent);
		//商家消息
		holder.reBusiness = (RelativeLayout) convertView.findViewById(R.id.reBusiness);
		//商家消息
		holder.tvBusiness = (TextView) convertView.findViewById(R.id.tvBusiness);

		//点击《展开》或者点击《收起》
		holder.desc_op_tv = (TextView)convertView.findViewById(R.id.desc_op_tv);
		//收藏
		holder.tCollect   = (TextView) convertView.findViewById(R.id.tCollect);
		//副标题
		holder.subhead    = (TextView) convertView.findViewById(R.id.subhead);

	}

	/**
	 * 内容超过5行时，显示《展开》文字并限定行数
	 * @param holder
	 */
	private void showMore(ViewHolder holder) {
		// Every newly bound long row starts collapsed with the spread label.
		//隐藏内容
		holder.desc_op_tv.setText(spread);
		// Setting the label to spread here matters because the click handler reads the label text
		// to decide the next state.
		holder.content.setMaxLines(COLLAPSIBLE_STATE_SPREAD);
	}

	/**
	 * 用来收藏，跳转网页页面的点击事件
	 */
	class MyListener implements OnClickListener{

		private MessageListVO message;
		private TextView tv;

		public MyListener(MessageListVO message,TextView tv){
			this.message = message;
			this.tv = tv;
		}

		@Override
		public void onClick(View v) {
			
			// One listener class serves two views; the clicked view's id picks the branch.
			switch (v.getId()) {
			case R.id.reBusiness://商家消息
				//系统消息或者欢迎消息 跳转到新页面显示
				if (message.getType()==MessageType.SYSTEM.value() || message.getType()==MessageType.WELCOME.value()) {
					Intent intent = new Intent(context,WebViewActivity.class);
					intent.putExtra("url", new StringBuilder(GlobalParameters.BASE_URL).append(message.getUrl()).toString());
					context.startActivity(intent);
				}

				break;
			case R.id.tCollect://收藏
				//保存当前用户和点击的的消息对象
				List<Object> tvMessage = new ArrayList<Object>();
				tvMessage.add(message);
				tvMessage.add(tv);
				//将消息保存到收藏中去
				new MessageFavoriteAddParserBiz(handler,tvMessage).execute(GlobalParameters.MESSAGE_FAVORITE,BaseApplication.USER_ID,message.getId());
				break;
			}

		}

	}

	/**
	 * 点击《展开》或者《收起》，对应处理方法
	 */
	class MyRunnable implements Runnable{

		private ViewHolder holder;

		public MyRunnable(ViewHolder holder1){
			this.holder = holder1;
		}

		@Override
		public void run() {
			//若内容超过5行 则出现 展开 操作否则不显示此布局
			if(holder.content.getLineCount()>5){
				holder.desc_op_tv.setVisibility(View.VISIBLE);
				showMore(holder);
				//注册点击事件
				holder.desc_op_tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//点击《展开》或者《收起》
						// The label text itself is the expand state: "shrinkup" means expanded,
						// "spread" means collapsed.
						if(holder.desc_op_tv.getText().toString().equals(shrinkup)){
							//如果之前标记是《收起》则限定5行
							holder.desc_op_tv.setText(spread);
							// From expanded back to collapsed: the cap returns to
							// COLLAPSIBLE_STATE_SPREAD lines.
							holder.content.setMaxLines(COLLAPSIBLE_STATE_SPREAD);
						}else if(holder.desc_op_tv.getText().toString().equals(spread)){
							//如果之前标记是《展开》则取消限定的行数
							holder.content.setMaxLines(Integer.MAX_VALUE);
							holder.desc_op_tv.setText(shrinkup);
						}
					}
				});
			}else{
				// Hiding the label is needed because a reused row may still show it from an
				// earlier long message.
				holder.desc_op_tv.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * View复用
	 */
	class ViewHolder{
		private TextView titleName;//标题
		private ImageView imageUrl;//头像
		private TextView timeDate;//消息时间
		private TextView content;//消息内容
		private TextView desc_op_tv;//点击《展开》或者《收起》 展示的消息内容
		private GridView grid;//多图片 网格
		private ImageView iv;//单图片
		private TextView tCollect;//收藏
		private RelativeLayout reBusiness;//商家消息
		private TextView tvBusiness;//商家消息
		private TextView subhead;//副标题 通知公告  广告消息
		private ImageView imgContent;//商家信息图片
	}
}
