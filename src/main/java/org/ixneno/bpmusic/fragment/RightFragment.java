/*
 * Right-hand panel of the sliding menu, with two buttons. initView inflates the layout and keeps
 * the buttons, and initEvent then attaches this fragment as their click listener, so it must run
 * after initView. onClick casts the context to HomeActivity: Home shows the main content again,
 * and Quit stops MediaService before finishing the activity.
 */
package org.ixneno.bpmusic.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.ixneno.bpmusic.R;
import org.ixneno.bpmusic.activity.HomeActivity;
import org.ixneno.bpmusic.service.MediaService;

/**
 * 侧滑的右侧菜单<br/>
 * 
 * @Package org.ixneno.bpmusic.fragment <br/>
 * @ClassName RightFragment <br/>
 */
public class RightFragment extends BaseFragment implements View.OnClickListener {

	private Button mBtnHome;
	private Button mBtnQuit;

	@Override
	public View initView() {
		View mView = View.inflate(mContext, R.layout.home_fragment_right, null);
		mBtnHome = (Button) mView.findViewById(R.id.right_btn_home);
		mBtnQuit = (Button) mView.findViewById(R.id.right_btn_quit);
		return mView;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initEvent() {
		super.initEvent();
		mBtnHome.setOnClickListener(this);
		mBtnQuit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The cast needs the fragment to be hosted by HomeActivity; any other host throws
		// ClassCastException on the first click.
		HomeActivity mActivity = (HomeActivity) mContext;
		if (v == mBtnHome) {
			mActivity.getSlidingMenu().showContent();
		} else if (v == mBtnQuit) {
			//退出程序
			Intent intent = new Intent(mActivity, MediaService.class);
			// A started service keeps running after its activity finishes, so playback is stopped
			// here explicitly before finish.
			mActivity.stopService(intent);
			mActivity.finish();
		}

	}

}
