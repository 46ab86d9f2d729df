/*
 * Lets the user pick up to addCount local images. A background thread queries MediaStore for jpeg
 * and png files, groups them by folder, and posts both collections back to the main thread, which
 * then shows all images in the grid. The folder popup switches the grid between all images and a
 * single folder, and each switch starts a fresh, empty selection. Grid adapters report through the
 * shared handler (what 2 carries the selected path list, what 0 triggers the limit message), and
 * the Done button returns the paths with result code 101.
 */
package com.shop.assistant.views.activity.info;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shop.assistant.R;
import com.shop.assistant.common.utils.DialogBoxUtils;
import com.shop.assistant.common.utils.choosepic.CommonAdapter;
import com.shop.assistant.common.utils.choosepic.ViewHolder;
import com.shop.assistant.views.activity.base.BaseActivity;
import com.shop.assistant.views.adapter.ImageGridAdapter;
import com.shop.assistant.views.adapter.ImageGridAllAdapter;
import com.shop.assistant.views.vo.info.ImageAll;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从本机图库选择图片: "addCount" 为还可选的张数; 先显示所有图片, 也可按文件夹查看。
 * 完成时以结果码 101 返回所选图片的完整路径 "paths"。
 */
@SuppressLint("HandlerLeak")
public class ImageGridActivity extends BaseActivity implements View.OnClickListener {

	private int addCount;
	private GridView gridView;
	private TextView chooseDir, totalCount;
	private Button btOk;
	private RelativeLayout bottomLy;
	private PopupWindow dirWindow;

	/** 所有图片, 按修改时间从新到旧 */
	private List<ImageAll> allImages = new ArrayList<ImageAll>();
	/** 文件夹路径 -> 其中的图片文件名 */
	private Map<String, List<String>> dirs = new LinkedHashMap<String, List<String>>();
	/** 当前已选图片的完整路径 (由 adapter 通过 handler 交来) */
	private List<String> selected = new ArrayList<String>();

	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// The message object replaces the selection outright, and the button count is redrawn
			// from the new list.
			if (msg.what == 2) {
				selected = (List<String>) msg.obj;
				showSelected();
			} else if (msg.what == 0) {
				DialogBoxUtils.showMsgShort(ImageGridActivity.this, "最多只能选择" + addCount + "张图片");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_grid);
		// Defaults to 9 when the caller passes no limit.
		addCount = getIntent().getIntExtra("addCount", 9);

		gridView = (GridView) findViewById(R.id.id_gridView);
		chooseDir = (TextView) findViewById(R.id.id_choose_dir);
		totalCount = (TextView) findViewById(R.id.id_total_count);
		bottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);
		btOk = (Button) findViewById(R.id.btOk);
		findViewById(R.id.imageLeft).setOnClickListener(this);
		btOk.setOnClickListener(this);
		chooseDir.setOnClickListener(this);
		// Shows the empty count right away, e.g. "完成(0/9)", before any images have loaded.
		showSelected();

		// The scan fills local collections off the main thread and hands them over in one post, so
		// the fields are never seen half-filled.
		new Thread() {
			public void run() {
				final List<ImageAll> images = new ArrayList<ImageAll>();
				final Map<String, List<String>> folders = new LinkedHashMap<String, List<String>>();
				scanImages(images, folders);
				// The handler is created on the main thread, so this runnable runs there and can
				// assign the fields and touch views.
				handler.post(new Runnable() {
					@Override
					public void run() {
						allImages = images;
						dirs = folders;
						showAll();
					}
				});
			}
		}.start();
	}

	/**
	 * 通过 MediaStore 列出本机的 jpeg/png 图片
	 */
	private void scanImages(List<ImageAll> images, Map<String, List<String>> folders) {
		Cursor c = null;
		try {
			// Only the file path column is read, for jpeg or png rows ordered newest modification
			// first.
			c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA },
					MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
					new String[] { "image/jpeg", "image/png" },
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (c != null && c.moveToNext()) {
				String path = c.getString(0);
				// Rows with a null path or a path without a parent folder are skipped.
				File parent = path == null ? null : new File(path).getParentFile();
				if (parent == null) {
					continue;
				}
				String name = new File(path).getName();
				ImageAll image = new ImageAll();
				image.setImgPath(parent.getAbsolutePath());
				image.setImgName(name);
				images.add(image);
				// The LinkedHashMap keeps folders in order of first appearance, so the folder
				// holding the newest image comes first; names within a folder are also newest
				// first.
				List<String> names = folders.get(image.getImgPath());
				if (names == null) {
					names = new ArrayList<String>();
					folders.put(image.getImgPath(), names);
				}
				names.add(name);
			}
		} catch (Exception e) {
			// If the query fails part way, whatever was collected so far is still posted; the
			// cursor is closed in finally either way.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/** 所有图片 */
	private void showAll() {
		gridView.setAdapter(new ImageGridAllAdapter(this, allImages, R.layout.grid_item, handler, addCount));
		chooseDir.setText("所有图片");
		totalCount.setText("共" + allImages.size() + "张");
		// A new adapter starts with nothing selected, so the selection and button count are reset
		// to match.
		selected = new ArrayList<String>();
		showSelected();
		if (allImages.isEmpty()) {
			DialogBoxUtils.showMsgShort(this, "没有找到图片");
		}
	}

	/** 某个文件夹的图片 */
	private void showDir(String dir) {
		// dir always comes from a popup row built from the keys of dirs, so names is found.
		List<String> names = dirs.get(dir);
		gridView.setAdapter(new ImageGridAdapter(this, names, R.layout.grid_item, dir, handler, addCount));
		chooseDir.setText(new File(dir).getName());
		totalCount.setText("共" + names.size() + "张");
		selected = new ArrayList<String>();
		showSelected();
	}

	private void showSelected() {
		btOk.setText("完成(" + selected.size() + "/" + addCount + ")");
	}

	/** 文件夹列表, 第一项为所有图片 */
	private void showDirWindow() {
		// Rows for the popup: a synthetic "all images" row followed by one row per folder.
		final List<ImageAll> items = new ArrayList<ImageAll>();
		ImageAll all = new ImageAll();
		// With no images the first row keeps a null name, so it shows only the placeholder
		// picture.
		if (!allImages.isEmpty()) {
			all.setImgPath(allImages.get(0).getImgPath());
			all.setImgName(allImages.get(0).getImgName());
		}
		items.add(all);
		for (Map.Entry<String, List<String>> dir : dirs.entrySet()) {
			ImageAll item = new ImageAll();
			item.setImgPath(dir.getKey());
			// Each folder list holds at least one name, since a list is created only while adding
			// a name; the thumbnail is the folder's newest image.
			item.setImgName(dir.getValue().get(0));
			items.add(item);
		}

		View view = getLayoutInflater().inflate(R.layout.list_dir, null);
		ListView listDir = (ListView) view.findViewById(R.id.id_list_dir);
		listDir.setAdapter(new CommonAdapter<ImageAll>(this, items, R.layout.list_dir_item) {
			@Override
			public void convert(ViewHolder helper, ImageAll item) {
				// The placeholder is set first so a row with no image name still shows a picture.
				helper.setImageResource(R.id.id_dir_item_image, R.drawable.pictures_no);
				if (item.getImgName() != null) {
					helper.setImageByUrl(R.id.id_dir_item_image, item.getImgPath() + "/" + item.getImgName());
				}
				// Identity against the first row, not path, tells the "all" row apart even though
				// it shares its path with a folder row.
				boolean isAll = item == items.get(0);
				((TextView) helper.getView(R.id.id_dir_item_name)).setText(
						isAll ? "所有图片" : new File(item.getImgPath()).getName());
				// The "all" row counts every image; a folder row counts that folder's names.
				int count = isAll ? allImages.size() : dirs.get(item.getImgPath()).size();
				((TextView) helper.getView(R.id.id_dir_item_count)).setText(count + "张");
			}
		});
		listDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				dirWindow.dismiss();
				if (position == 0) {
					showAll();
				} else {
					showDir(items.get(position).getImgPath());
				}
			}
		});

		// Full width and 60% of screen height, e.g. 1152 px on a 1920 px tall screen.
		dirWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				(int) (getResources().getDisplayMetrics().heightPixels * 0.6));
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		dirWindow.setBackgroundDrawable(new BitmapDrawable());
		dirWindow.setOutsideTouchable(true);
		dirWindow.setFocusable(true);
		// Anchored to the bottom with a y offset equal to the bottom bar's height, so the popup
		// sits just above that bar.
		dirWindow.showAtLocation(bottomLy, Gravity.BOTTOM, 0, bottomLy.getHeight());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageLeft:
			finish();
			break;
		case R.id.id_choose_dir:
			showDirWindow();
			break;
		case R.id.btOk:
			Intent intent = new Intent();
			// Copied into an ArrayList because the extra requires that type, while the handler may
			// deliver any List.
			intent.putStringArrayListExtra("paths", new ArrayList<String>(selected));
			// Callers must check for 101 rather than RESULT_OK; the back arrow finishes without
			// setting a result.
			setResult(101, intent);
			finish();
			break;
		}
	}
}
