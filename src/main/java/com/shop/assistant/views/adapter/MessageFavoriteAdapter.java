/*
 * Binds favorited messages into list rows showing the sender name, send time, text, avatar and any
 * attached images. setFavorites keeps the caller's list, or an empty one for null, and getView
 * pulls the row's MessageVO and passes it to setData. setData picks the layout: system-type
 * messages show their title plus a tappable summary block that opens a web page, and other
 * messages show their content. It then shows no image, one large image, or a three-column grid,
 * depending on how many comma-separated names the message holds. Each row's delete button sends a
 * delete request carrying the shared Handler and the row position. A posted MyRunnable adds an
 * expand/collapse toggle once the text is laid out.
 */
package com.shop.assistant.views.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavan.model.enums.MessageType;
import com.brivavan.model.po.info.MessageFavorite;
import com.brivavan.model.vo.info.MessageVO;
import com.brivavan.utils.encrypt.Encrypt;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.assistant.R;
import com.shop.assistant.common.GlobalParameters;
import com.shop.assistant.common.utils.DateUtil;
import com.shop.assistant.service.parser.info.MessageFavoriteDelParserBiz;
import com.shop.assistant.views.activity.WebViewActivity;
import com.shop.assistant.views.activity.info.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MessageFavoriteAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater flater;
	/**
	 * Never null after setFavorites runs; the list passed in is stored as is, so changes the
	 * caller makes to it show on the next redraw.
	 */
	private List<MessageVO> favorites;
	/**
	 * Replaced on every multi-image bind, so it only refers to the grid adapter of the most
	 * recently bound multi-image row.
	 */
	private AddMsgImgAdapter adapter;
	/**
	 * Serves two purposes: it is the line limit while text is collapsed, and it is the threshold
	 * that a text's line count must exceed before the toggle appears.
	 */
	private static final int COLLAPSIBLE_STATE_SPREAD = 5;
	/**
	 * shrinkup and spread are the two toggle labels, and the toggle's state is read back by
	 * comparing the label text against them.
	 */
	private String shrinkup;
	private String spread;

	/**
	 * Handed to every MessageFavoriteDelParserBiz request that a delete tap starts.
	 */
	private Handler handler;

	/**
	 * The labels are read from resources before anything else, because MyRunnable and showMore
	 * rely on them when rows are bound.
	 */
	public MessageFavoriteAdapter(Handler handler, Context context,
			List<MessageVO> favorites, ListView listView) {
		spread = context.getString(R.string.desc_spread);
		shrinkup = context.getString(R.string.desc_shrinkup);
		this.handler = handler;
		this.context = context;
		setFavorites(favorites);
		flater = LayoutInflater.from(context);
	}

	/**
	 * Swapping null for an empty list lets getCount and getView run without null checks.
	 */
	public void setFavorites(List<MessageVO> favorites) {
		if (favorites == null) {
			this.favorites = new ArrayList<MessageVO>();
		} else {
			this.favorites = favorites;
		}
	}

	/**
	 * Replaces the backing list and asks the attached list to rebind the visible rows.
	 */
	public void update(List<MessageVO> favorites) {
		setFavorites(favorites);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return favorites.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its views are cached in a ViewHolder tag; a recycled row
		// reuses the cached holder.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = flater.inflate(R.layout.messagefavorite_item, null);
			initView(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MessageVO message = favorites.get(position);

		// 设置数据
		setData(holder, message, position);
		return convertView;
	}

	/**
	 * Every view is set on each bind because rows are recycled; a value left over from an earlier
	 * message would otherwise remain. The text, avatar and listeners are set before the image
	 * section, because that section can return early.
	 */
	private void setData(ViewHolder holder, final MessageVO message,
			final int position) {
		holder.titleName.setText(message.getUserName()); // 标题

		String sendTime = DateUtil.showTime(message.getSendTime(), null);
		holder.timeDate.setText(sendTime);

		// Uses the title for system messages and the content for all others; only an exact empty
		// string hides the text, so null content stays visible.
		if ("".equals(message.getType() != null
				&& message.getType() == MessageType.SYSTEM.value() ? message
				.getTitle() : message.getContent())) {
			holder.content.setVisibility(View.GONE);
		} else {
			holder.content.setVisibility(View.VISIBLE);
		}
		if (message.getType() != null
				&& message.getType() == MessageType.SYSTEM.value()) {
			// 系统信息
			String summary = message.getSummary();
			holder.reBusiness.setVisibility(View.VISIBLE);
			holder.content.setText(message.getTitle());
			holder.tvBusiness.setText(summary);
			// The same MyListener class also handles the delete button and tells the two apart by
			// view id.
			holder.reBusiness.setOnClickListener(new MyListener(message,
					position));
		} else {
			holder.reBusiness.setVisibility(View.GONE);
			holder.content.setText(message.getContent());
		}

		// 删除监听
		holder.tDelte.setOnClickListener(new MyListener(message, position));

		// 动态设置当前TextView是否需要点击展开或缩起
		holder.content.post(new MyRunnable(holder));

		String path = GlobalParameters.BASE_URL + message.getHeadImg();
		// Shows the default member photo while loading and on failure, and caches in memory and on
		// disk. RGB_565 uses 2 bytes per pixel instead of 4.
		DisplayImageOptions avatar = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.member_photo)
				.showImageOnFail(R.drawable.member_photo).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(path, holder.imageUrl, avatar);

		String images = (message.getImages());
		final String id = message.getSendId();

		// A recycled row may have shown images for its previous message, so all three image views
		// are hidden before returning.
		if (null == images) {
			holder.grid.setVisibility(View.GONE);
			holder.iv.setVisibility(View.GONE);
			holder.imgContent.setVisibility(View.GONE);
			return;
		}

		final ArrayList<String> imgs = new ArrayList<String>();
		final ArrayList<String> bigImages = new ArrayList<String>();
		// For example, "a.jpg,b.jpg" gives two entries. imgs keeps the bare names for the grid
		// adapter, and bigImages adds BASE_URL to each name for the pager, in the same order.
		String[] arrImages = images.split(",");

		for (String img : arrImages) {
			imgs.add(img);
			bigImages.add(GlobalParameters.BASE_URL + img);
		}

		if (arrImages.length == 1) { // 如果只有一张图片，显示大图
			DisplayImageOptions option = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.hui)
					.showImageOnFail(R.drawable.hui).cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			// A system message's single image uses a path with an extra "smgr/" segment and is
			// shown in imgContent without a tap handler. Other messages use iv, and a tap there
			// opens the pager on a one-item list.
			if (message.getType() != null
					&& message.getType() == MessageType.SYSTEM.value()) { // 系统消息
				holder.iv.setVisibility(View.GONE);
				holder.imgContent.setVisibility(View.VISIBLE);

				String img_path = GlobalParameters.BASE_URL + "smgr/"
						+ arrImages[0];
				ImageLoader.getInstance().displayImage(img_path,
						holder.imgContent, option);
			} else {
				holder.iv.setVisibility(View.VISIBLE);
				holder.imgContent.setVisibility(View.GONE);
				String iv_path = GlobalParameters.BASE_URL + arrImages[0];
				final ArrayList<String> img = new ArrayList<String>();
				img.add(iv_path);
				ImageLoader.getInstance().displayImage(iv_path, holder.iv,
						option);
				holder.iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						imageBrower(0, img);
					}
				});
			}
			holder.grid.setVisibility(View.GONE);
		} else { // 多张图片以网格显示
			// Three columns, so four images take two rows.
			holder.grid.setNumColumns(3);
			adapter = new AddMsgImgAdapter(context, imgs, holder.grid, id);
			holder.grid.setAdapter(adapter);
			holder.iv.setVisibility(View.GONE);
			holder.grid.setVisibility(View.VISIBLE);
			holder.imgContent.setVisibility(View.GONE);
			// The tapped cell's position indexes bigImages, which follows the split order.
			holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					imageBrower(position, bigImages);
				}
			});
		}
	}

	/**
	 * Starts the image pager with the full URL list under "image_urls" and the first image to show
	 * under "image_index".
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	/**
	 * Runs once per inflated row; getView stores the filled holder as the row tag.
	 */
	private void initView(View convertView, ViewHolder holder) {
		holder.titleName = (TextView) convertView.findViewById(R.id.titleName);
		holder.imageUrl = (ImageView) convertView.findViewById(R.id.imageUrl);
		holder.timeDate = (TextView) convertView.findViewById(R.id.timeDate);
		holder.content = (TextView) convertView.findViewById(R.id.content);
		holder.grid = (GridView) convertView.findViewById(R.id.grv);
		holder.iv = (ImageView) convertView.findViewById(R.id.iv);
		holder.imgContent = (ImageView) convertView
				.findViewById(R.id.imgContent);
		holder.reBusiness = (RelativeLayout) convertView
				.findViewById(R.id.reBusiness);
		holder.tvBusiness = (TextView) convertView
				.findViewById(R.id.tvBusiness);
		holder.desc_op_tv = (TextView) convertView.findViewById(R.id.desc_op_tv);
		holder.tDelte = (TextView) convertView.findViewById(R.id.tDelte);
	}

	/**
	 * Used whenever a long text is bound, so a recycled row never keeps the expanded state of its
	 * previous message.
	 */
	private void showMore(ViewHolder holder) {
		// Every newly bound long row starts collapsed with the spread label.
		holder.desc_op_tv.setText(spread);
		holder.content.setMaxLines(COLLAPSIBLE_STATE_SPREAD);
	}

	class ViewHolder {
		private TextView titleName;
		private ImageView imageUrl;
		private TextView timeDate;
		private TextView content;
		private GridView grid;
		private ImageView iv;
		private ImageView imgContent;
		private RelativeLayout reBusiness;
		private TextView tvBusiness;
		private TextView desc_op_tv;
		private TextView tDelte;
	}

	/**
	 * Keeps the message and position captured at bind time and chooses its action from the clicked
	 * view's id.
	 */
	class MyListener implements View.OnClickListener {

		private MessageVO message;
		private int position;

		public MyListener(MessageVO message, int position) {
			this.message = message;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reBusiness:
				// Only system messages open the web page, at BASE_URL plus "smgr/" plus the
				// message URL.
				if (message.getType() == MessageType.SYSTEM.value()) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("url", GlobalParameters.BASE_URL + "smgr/"
							+ message.getUrl());
					context.startActivity(intent);
				}
				break;

			case R.id.tDelte:
				// The request carries a token from Encrypt.getRandomCipher and the favorite's id;
				// the position and handler go with it so the result can be matched to the row.
				MessageFavorite mf = new MessageFavorite();
				mf.setToken(Encrypt.getRandomCipher());
				mf.setId(message.getMessageFavoriteId());
				new MessageFavoriteDelParserBiz(context, handler, position, mf)
						.execute();
				break;
			}
		}
	}

	/**
	 * Queued with post on the content view so that it runs after the current bind, when
	 * getLineCount reflects the new text.
	 */
	class MyRunnable implements Runnable {

		private ViewHolder holder;

		public MyRunnable(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void run() {
			int lineCount = holder.content.getLineCount();
			// For example, a 7-line text is greater than 5, so it shows the toggle and collapses
			// to 5 lines; a 5-line text hides the toggle.
			if (lineCount > COLLAPSIBLE_STATE_SPREAD) {
				holder.desc_op_tv.setVisibility(View.VISIBLE);
				showMore(holder);
				holder.desc_op_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The current label holds the state: shrinkup means the text is expanded,
						// so a tap collapses it, and spread means the text is collapsed, so a tap
						// expands it.
						if (holder.desc_op_tv.getText().toString()
								.equals(shrinkup)) {
							holder.desc_op_tv.setText(spread);
							holder.content
									.setMaxLines(COLLAPSIBLE_STATE_SPREAD);
						} else if (holder.desc_op_tv.getText().toString()
								.equals(spread)) {
							holder.content.setMaxLines(Integer.MAX_VALUE);
							holder.desc_op_tv.setText(shrinkup);
						}
					}
				});
			} else {
				holder.desc_op_tv.setVisibility(View.GONE);
			}
		}
	}
}
