/*
 * The left sliding-menu page shows a grid of the background images named in backgroundNames.txt,
 * keeping only those that exist on external storage. initData turns the name list into mDatas, a
 * list of absolute paths, keeps the unfiltered names in mNames, and scrolls to the saved choice.
 * Each cell loads its bitmap on a pool thread through ImageCacheUtils. Tapping an image sets it as
 * ConterFragment's background, closes the menu and saves its index in the unfiltered name list,
 * which is the index ConterFragment reads at start.
 */
package org.ixneno.bpmusic.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.ixneno.bpmusic.R;
import org.ixneno.bpmusic.activity.HomeActivity;
import org.ixneno.bpmusic.adapter.EasyBaseAdapter;
import org.ixneno.bpmusic.util.ImageCacheUtils;
import org.ixneno.bpmusic.util.Loger;
import org.ixneno.bpmusic.util.PreferenceUtils;
import org.ixneno.bpmusic.util.TxtParseUtils;

public class LeftFragment extends BaseFragment implements View.OnClickListener{

	private static final String TAG = "LeftFragment";
	private GridView mGv;
	private List<String> mDatas;
	private List<String> mNames;
	private ImageCacheUtils mImageCacheUtils;
	private File sdFile;
	private BgListAdapter mAdapter;
	/**
	 * Screen width in pixels, set in initData and used to size the grid cells.
	 */
	private int mScreenWidth;
	private ImageView mBtnHome;
	
	@Override
	public View initView() {
		View view = View.inflate(mContext, R.layout.home_fragment_left, null);
		mGv = (GridView) view.findViewById(R.id.fragment_left_gv);
		sdFile = Environment.getExternalStorageDirectory();
		mImageCacheUtils = new ImageCacheUtils();
		mBtnHome = (ImageView) view.findViewById(R.id.fragment_left_btn_home);
		return view;
	}

	@Override
	public void initData() {
		mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		Loger.d(TAG, mScreenWidth + "");
		//准备数据
		mDatas = TxtParseUtils.parseString(mContext, "bpmusic/theme/backgroundNames.txt");
		// The copy is taken before filtering, so saved indexes still count every name, including
		// those whose images are missing.
		mNames = new ArrayList<String>(mDatas);
		//检测文件存在性
		for (int i = 0; i < mDatas.size(); i++) {
			File file = new File(sdFile, "bpmusic/图片/" + mDatas.get(i) + ".jpg");
			if (!file.exists()) {
				// Removing an entry shifts the next one into slot i, so i-- makes the loop check
				// that slot again; for example, [a,b,c] with b missing becomes the paths for a and
				// c.
				mDatas.remove(i);
				i--;
			} else {
			mDatas.set(i, file.getAbsolutePath());
			}
		}
		if (!mDatas.isEmpty()) {
			Loger.d(TAG, mDatas.get(0));
		}
		if (mAdapter == null) {
			mAdapter = new BgListAdapter(mDatas);
			mGv.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		
		// The saved index is into the unfiltered name list, as ConterFragment reads it; the grid
		// holds only the images that exist.
		int bgSelectPosition = PreferenceUtils.getInt(mContext, "home_bg_positon", 0);
		// Maps the saved name index to a grid index: with b missing, saved 2 gives name c and grid
		// index 1. An out-of-range index gives 0, and a path that is not found gives -1, which the
		// next line treats as 0.
		bgSelectPosition = bgSelectPosition < mNames.size() ? mDatas.indexOf(new File(sdFile,
				"bpmusic/图片/" + mNames.get(bgSelectPosition) + ".jpg").getAbsolutePath()) : 0;
		mGv.setSelection(bgSelectPosition > 2 ? bgSelectPosition - 2 : 0);
	}

	@Override
	public void initEvent() {
		mBtnHome.setOnClickListener(this);
		mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HomeActivity activity = (HomeActivity) mContext;
				//主界面设置背景
				ConterFragment conterFragment = activity.getConterFragment();
				conterFragment.setCenterFragmentBg(mDatas.get(position));
				//收起侧边栏
				SlidingMenu slidingMenu = activity.getSlidingMenu();
				slidingMenu.toggle();
				//保存选择记录
				String name = new File(mDatas.get(position)).getName();
				// Removing '.jpg' from the file name recovers the name, so '.../c.jpg' gives c and
				// index 2 in the unfiltered list.
				PreferenceUtils.putInt(mContext, "home_bg_positon",
						mNames.indexOf(name.substring(0, name.length() - ".jpg".length())));
			}
		});
	}
	
	private class BgListAdapter extends EasyBaseAdapter<String> {

		public BgListAdapter(List<String> mDatas) {
			super(mDatas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new ImageView(mContext);
				// Cells are squares of two fifths of the screen width minus 14 px; a 1080 px wide
				// screen gives 418 px.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						(int) (mScreenWidth * 2  / 5.0f - 14),
						(int) (mScreenWidth * 2 / 5.0f - 14));
				convertView.setLayoutParams(params);
			}
			ImageView iv = (ImageView) convertView;
			// The position tag lets onPostExecute find this view only while it still shows that
			// position.
			iv.setTag(position);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The placeholder shows until the bitmap arrives and also clears a recycled cell's old
			// image.
			iv.setImageResource(R.drawable.icon_unloading);
			new LoadPhotoAsynTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
			return convertView;
		}

	}

	private class LoadPhotoAsynTask extends
			AsyncTask<Integer, Void, GridViewItemInfoBean> {

		@Override
		protected GridViewItemInfoBean doInBackground(Integer... params) {
			int position = params[0];
			String photoPath = mDatas.get(position);
			Bitmap bitmap = mImageCacheUtils.getBitmap(mContext, photoPath);
			GridViewItemInfoBean bean = new GridViewItemInfoBean();
			bean.position = position;
			bean.bitmap = bitmap;
			return bean;

		}

		@Override
		protected void onPostExecute(GridViewItemInfoBean result) {
			// If the cell was recycled for another position the lookup finds nothing and the
			// bitmap is dropped.
			ImageView iv = (ImageView) mGv
					.findViewWithTag(result.position);
			if (iv !=null) {
				iv.setImageBitmap(result.bitmap);
			}
			super.onPostExecute(result);
		}

	}

	private class GridViewItemInfoBean {
		int position;
		Bitmap bitmap;
	}
	@Override
	public void onClick(View v) {
		HomeActivity activity = (HomeActivity) mContext;
		//侧边栏回首页
		SlidingMenu slidingMenu = activity.getSlidingMenu();
		if (v == mBtnHome) {
			// Closes the menu to show the main content.
			slidingMenu.showContent();
		}
		
	}

}
