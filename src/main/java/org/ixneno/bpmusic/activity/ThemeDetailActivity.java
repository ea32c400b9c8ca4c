package org.ixneno.bpmusic.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.ixneno.bpmusic.R;
import org.ixneno.bpmusic.adapter.EasyBaseAdapter;
import org.ixneno.bpmusic.db.FavoriteDao;
import org.ixneno.bpmusic.service.MediaService;
import org.ixneno.bpmusic.util.Loger;
import org.ixneno.bpmusic.util.PreferenceUtils;
import org.ixneno.bpmusic.util.TxtParseUtils;

/**
 * 主题列表详情页
 * 
 */
public class ThemeDetailActivity extends Activity {

	private ImageView mIvBack;
	private TextView mTvTitle;
	private ListView mLvContent;
	private Intent mIntent;
	private String mThemeTitle;
	private List<String> mDatas;
	private ThemeDetailAdapter mAdapter;
	/**
	 * Index of the highlighted row, or -1 for none; getView colors it and the click handler moves
	 * it.
	 */
	private int mMusicPosition;
	public static final String THEMENAME = "themename";
	public static final String MUSIC_POSITION = "music_position";
	private FavoriteDao favoriteDao;
	private ContentResolver mResolver;
	private ContentObserver mObserver;
	/**
	 * Set by the observer when favorites change and cleared once onStart has reloaded the list.
	 */
	private boolean isChanged = false;
	private static final String TAG = "ThemeDetailActivity";
	public static final String MYFAVORITE = "myfavorite";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_detail);
		favoriteDao = new FavoriteDao(this);
		
		mIntent = getIntent();
		mThemeTitle = mIntent.getStringExtra(THEMENAME);
		
		//注册内容观察者
		mResolver = getContentResolver();
		// The Handler is built on the thread running onCreate, so onChange is delivered on that
		// same main thread, where onStart also reads isChanged.
		mObserver = new ContentObserver(new Handler()){
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				isChanged = true;
			}
		};
		// The URI equals FavoriteDB.TableFavorite.URI, which FavoriteDao notifies on each insert
		// and delete; passing true also matches descendant URIs.
		mResolver.registerContentObserver(Uri.parse("content://fmusic"), true, mObserver );
		
		initView();
		initData();
		initEvent();
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// 更新适配器
		if (isChanged && MYFAVORITE.equals(mThemeTitle) && mDatas != null && mAdapter != null) {
			mDatas.clear();
			mDatas.addAll(favoriteDao.queryAll());
			mAdapter.notifyDataSetChanged();
			// After a reload old positions no longer point at the same track, so the highlight is
			// dropped.
			mMusicPosition = -1;
			isChanged = false;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//解除内容观察者
		if (mResolver != null && mObserver != null) {
			mResolver.unregisterContentObserver(mObserver );
		}
	}

	private void initEvent() {
		//关闭页面
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThemeDetailActivity.this.finish();
			}
		});
		
		//listview条目点击事件,准备播放数据
		mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Activity context = ThemeDetailActivity.this;
				//1.保存数据
				PreferenceUtils.putString(context, "music_style", mThemeTitle);
				PreferenceUtils.putInt(context, "music_position", position);
				
				//2.将之前的那个设为默认颜色
				TextView tv = (TextView) mLvContent.findViewWithTag(mMusicPosition + "tvsuffix");
				if (tv != null) {
					tv.setTextColor(Color.WHITE);
				}
				
				//3.将点击的设置为墨色
				mMusicPosition = position;
				// The row view is the inflated TextView itself, as getView returns it.
				tv = (TextView) view;
				tv.setTextColor(context.getResources().getColor(R.color.black_shuimo));
				
				//4.开启服务播放音乐
				Intent intent = new Intent(ThemeDetailActivity.this, MediaService.class);
				intent.putExtra(THEMENAME, mThemeTitle);
				intent.putExtra(MUSIC_POSITION, position);
				startService(intent);
				
				//5.弹出页面
				intent = new Intent(ThemeDetailActivity.this, MusicDetailActivity.class);
				// mDatas and the list rows share indexes, so position picks the tapped track name.
				intent.putExtra("musicname", mDatas.get(position));
				startActivity(intent);
				
			}
		});
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.theme_detail_iv_back);
		mTvTitle = (TextView) findViewById(R.id.theme_detail_tv_title);
		mLvContent = (ListView) findViewById(R.id.theme_detail_lv);
	}
	
	/**
	 * 初始化数据,包括设置listview的数据源和适配器
	 */
	private void initData() {
		
		if (MYFAVORITE.equals(mThemeTitle)) {
			mTvTitle.setText("我的收藏");
			mDatas = favoriteDao.queryAll();
		} else {
			mTvTitle.setText(mThemeTitle);
			Loger.d(TAG, "bpmusic/theme/" + mThemeTitle + ".txt");
			// Other themes read their track names from bpmusic/theme/<title>.txt through
			// TxtParseUtils.
			mDatas = TxtParseUtils.parseString(this, "bpmusic/theme/" + mThemeTitle +".txt");
		}
		
		mAdapter = new ThemeDetailAdapter(mDatas);
		mLvContent.setAdapter(mAdapter);

		//恢复上次播放的位置
		String musicStyle = PreferenceUtils.getString(this, "music_style", "");
		// Restores only when the saved style is this theme. For example, saved position 10 scrolls
		// to row 7, so the highlight sits three rows down; positions 0 to 3 and -1 scroll to the
		// top.
		if (musicStyle.equals(mThemeTitle)) {
			mMusicPosition = PreferenceUtils.getInt(this, "music_position", -1);
			mLvContent.setSelection(mMusicPosition > 3 ? mMusicPosition - 3 : 0);
		} else {
			mMusicPosition = -1;
		}
	
	}
	private class ThemeDetailAdapter extends EasyBaseAdapter<String>{

		public ThemeDetailAdapter(List<String> mDatas) {
			super(mDatas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ThemeDetailActivity.this, R.layout.tv_theme_detatil,null);
			}
			
			// The tag is set again on every bind so that a recycled view answers for its new
			// position.
			convertView.setTag(position + "tvsuffix");
			
			TextView tv = (TextView) convertView;
			if (mMusicPosition == position) {
				tv.setTextColor(getResources().getColor(R.color.black_shuimo));
			} else {
				tv.setTextColor(Color.WHITE);
			}
			
			// Rows are numbered from 1, so position 0 shows '1 <name>'.
			tv.setText((position+1) + " " + mDatas.get(position));
			
			return tv;
		}
	}

}
