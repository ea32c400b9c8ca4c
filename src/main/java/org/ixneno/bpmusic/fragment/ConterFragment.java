/*
 * The home screen's middle page lists themes from bpmusic/theme/list.txt, each with an icon from
 * external storage. Its background is the image chosen in LeftFragment. initView finds the views,
 * and initData and initEvent then use them. initData loads the background, the theme list and the
 * saved selection; initEvent attaches the listeners. mMusicSelectPosition is shared by getView and
 * onItemClick so that only one row stays colored. Tapping a theme opens ThemeDetailActivity; the
 * three buttons toggle the sliding menu, offer to exit, or open the favorites.
 */
package org.ixneno.bpmusic.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.util.List;

import org.ixneno.bpmusic.R;
import org.ixneno.bpmusic.activity.HomeActivity;
import org.ixneno.bpmusic.activity.ThemeDetailActivity;
import org.ixneno.bpmusic.adapter.EasyBaseAdapter;
import org.ixneno.bpmusic.service.MediaService;
import org.ixneno.bpmusic.util.Loger;
import org.ixneno.bpmusic.util.PreferenceUtils;
import org.ixneno.bpmusic.util.TxtParseUtils;

/**
 * 首页中间页面
 * 
 */
public class ConterFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener{

	private ListView mLvTheme;
	public static final String TAG = "ConterFragment";
	public static final String TVSUFFIX = "tvsuffix";
	private File mSdFile;
	private List<String> mDatas;
	/**
	 * Highlighted theme row, or -1 for none; saved under 'music_style_position'.
	 */
	private int mMusicSelectPosition;
	private MyListAdapter mAdapter;
	private ImageView mIvSetting;
	private ImageView mIvBgSelect;
	private LinearLayout mLlBg;
	private ImageView mIvPersonal;
	
	@Override
	public View initView() {
		View view = View.inflate(mContext, R.layout.home_fragment_center, null);
		mLvTheme = (ListView) view.findViewById(R.id.home_lv_theme);
		mIvSetting = (ImageView) view.findViewById(R.id.home_iv_setting);
		mIvBgSelect = (ImageView) view.findViewById(R.id.home_iv_bg_select);
		mIvPersonal = (ImageView) view.findViewById(R.id.home_iv_personal);
		mLlBg = (LinearLayout) view.findViewById(R.id.home_center_theme_ll_bg);
		return view;
	}
	
	@Override
	public void initData() {
		// Index into backgroundNames.txt, the same key and list that LeftFragment writes when a
		// background is picked.
		int bgSelectPosition = PreferenceUtils.getInt(mContext, "home_bg_positon", 39);
		List<String> sourceDatas = TxtParseUtils.parseString(mContext, "bpmusic/theme/backgroundNames.txt");
		// The path is <external storage>/bpmusic/图片/<name>.jpg; Drawable.createFromPath returns
		// null when the file cannot be decoded.
		File file = new File(Environment.getExternalStorageDirectory(), "bpmusic/图片/" + sourceDatas.get(bgSelectPosition) + ".jpg");
		setCenterFragmentBg(file.getAbsolutePath());
	
		mDatas = TxtParseUtils.parseString(mContext, "bpmusic/theme/list.txt");
		
		//主题图片的存放路径
		mSdFile = Environment.getExternalStorageDirectory();
		//给listview设置数据适配器
		if (mAdapter == null) {
			// The adapter is created only once; later initData calls just ask it to redraw.
			mAdapter = new MyListAdapter(mDatas);
			mLvTheme.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		
		//设置被选中的item,使其居中
		mMusicSelectPosition = PreferenceUtils.getInt(mContext, "music_style_position", -1);
		// For example, saved row 8 scrolls to row 5, so the highlighted theme sits a few rows
		// down; rows 0 to 3 and -1 show the top of the list.
		mLvTheme.setSelection(mMusicSelectPosition > 3 ? mMusicSelectPosition - 3 : 0);
		
		
	}

	@Override
	public void initEvent() {
		mLvTheme.setOnItemClickListener(this);
		mIvSetting.setOnClickListener(this);
		mIvBgSelect.setOnClickListener(this);
		mIvPersonal.setOnClickListener(this);
	}
	
	/**
	 * 设置首页和左面抽屉的图片为同一个
	 * 
	 * @param path
	 */
	public void setCenterFragmentBg(String path) {
		// mView comes from BaseFragment; LeftFragment calls this with the absolute path of the
		// tapped image.
		mView.setBackgroundDrawable(Drawable.createFromPath(path));
	}
	
	private class MyListAdapter extends EasyBaseAdapter<String>{

		public MyListAdapter(List<String> mDatas) {
			super(mDatas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			//创建布局
			ViewHolder holder = null;
			// findViewById runs only when a row is first inflated; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.lv_music_theme, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.tvTheme = (TextView) convertView.findViewById(R.id.music_theme_desc);
				holder.ivIcon = (ImageView) convertView.findViewById(R.id.music_theme_icon);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			//初始化数据
			String music_theme_name = mDatas.get(position);
			holder.tvTheme.setText(music_theme_name);
			
			// A String tag such as '3tvsuffix' lets onItemClick find the previously highlighted
			// text view.
			holder.tvTheme.setTag(position + TVSUFFIX);
			if (position == mMusicSelectPosition) {
				holder.tvTheme.setTextColor(mContext.getResources().getColor(R.color.black_shuimo));
			} else {
				holder.tvTheme.setTextColor(Color.WHITE);
			}
			
			
			//加载图片
			holder.ivIcon.setTag(position);
			// A recycled row keeps the last theme's icon unless it is reset here.
			holder.ivIcon.setImageResource(R.drawable.img_none);
			// The icon carries an Integer tag, which differs from the text's String tag, so the
			// lookup in onPostExecute matches only the image; each bind starts one task on the
			// shared thread pool.
			new LoadPhotoAsynTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
			
			return convertView;
		}
		
	}
	
	private class LoadPhotoAsynTask extends AsyncTask<Integer, Void, ListViewItemInfoBean>{
		
		@Override
		protected ListViewItemInfoBean doInBackground(Integer... params) {
			int position = params[0];
			// Icons are looked up as "bpmusic/themephoto/<theme>icon.png"; a missing file yields
			// null and leaves the placeholder that getView set.
			File photoFile = new File(mSdFile, "bpmusic/themephoto/" + mDatas.get(position) + "icon.png");
			ListViewItemInfoBean bean = null;
			Loger.d(TAG, "loadphoto");
			// A missing icon gives a null result, which onPostExecute ignores.
			if (photoFile.exists()) {
				Loger.d(TAG, "photo exist");
				Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
				bean = new ListViewItemInfoBean();
				bean.position = position;
				bean.bitmap = bitmap;
			}
			return bean;

		}
		
		@Override
		protected void onPostExecute(ListViewItemInfoBean result) {
			if (result != null) {
			Loger.d(TAG, "set photo");
			// The lookup by position finds nothing if the row was recycled for another position or
			// scrolled away before decoding finished, and the bitmap is then dropped.
			ImageView iv = (ImageView) mLvTheme.findViewWithTag(result.position);
				if (iv != null) {
					Loger.d(TAG, "set photo finally");
					iv.setImageBitmap(result.bitmap);
				}
				super.onPostExecute(result);
			}
		}
		
	}
	
	private class ListViewItemInfoBean{
		int position;
		Bitmap bitmap;
	}
	
	/**
	 * 每个条目的视图容器
	 * 
	 */
	private class ViewHolder{
		TextView tvTheme;
		ImageView ivIcon;
	}

	/**
	 * item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//1.保存数据
		PreferenceUtils.putInt(mContext, "music_style_position", position);
		//2.将之前的item的颜色改成白色
		TextView tvTemp = (TextView) mLvTheme.findViewWithTag(mMusicSelectPosition + TVSUFFIX);
		// Null when the old highlight is off screen; getView colors it white when it is bound
		// again.
		if (tvTemp != null) {
			tvTemp.setTextColor(Color.WHITE);
		}
		//3.将点击的位置设置为position，并改变其颜色
		mMusicSelectPosition = position;
		// Searches only inside the clicked row for its text view tagged '<position>tvsuffix'.
		tvTemp = (TextView) view.findViewWithTag(mMusicSelectPosition + TVSUFFIX);
		if (tvTemp != null) {
			tvTemp.setTextColor(mContext.getResources().getColor(R.color.black_shuimo));		
		}
		//4.跳转页面
		Intent intent = new Intent(mContext, ThemeDetailActivity.class);
		// 'themename' is the value of ThemeDetailActivity.THEMENAME.
		intent.putExtra("themename", mDatas.get(position));
		startActivity(intent);
		
	}


	@Override
	public void onClick(View v) {
		// The cast requires the host activity to be HomeActivity, which owns the sliding menu.
		SlidingMenu slidingMenu = ((HomeActivity)mContext).getSlidingMenu();
		if (v == mIvBgSelect) {
			slidingMenu.toggle();
		} else if (v == mIvSetting){
			AlertDialog dialog = new AlertDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage("退出将不能后台播放音乐.确定退出吗?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//结束服务,退出软件
							mContext.stopService(new Intent(mContext, MediaService.class));
							mContext.finish();
						}
					})
					.setNegativeButton("只退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mContext.finish();
						}
					})
					.create();
			
			dialog.show();
		} else if (v == mIvPersonal){
			Intent intent = new Intent(mContext, ThemeDetailActivity.class);
			// MYFAVORITE makes ThemeDetailActivity load the favorites table instead of a theme
			// file.
			intent.putExtra("themename", ThemeDetailActivity.MYFAVORITE);
			startActivity(intent);
		}
		
	}

}
