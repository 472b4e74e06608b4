/*
 * Shows the user header and a menu of account, auth, recommendation and cache rows. The header has
 * a background at half the screen width, the avatar from a stored URL, and either the nickname or
 * a login prompt. init fills the header both when the view is built and on every resume, so
 * changes made on other screens show on return. init also fetches the ImageLoader singleton that
 * the cache-clearing tap uses.
 */
package com.jalrimex.photosharing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrimex.photosharing.R;
import com.jalrimex.photosharing.activity.AuthManagerActivity;
import com.jalrimex.photosharing.activity.RecommentActivity;
import com.jalrimex.photosharing.activity.UserManagerActivity;
import com.jalrimex.photosharing.base.BaseApplication;
import com.jalrimex.photosharing.base.BaseFragment;
import com.jalrimex.photosharing.config.AccountKeeper;
import com.jalrimex.photosharing.config.Keeper;
import com.jalrimex.utils.CropHelper;
import com.jalrimex.utils.ScreenUtils;

public class CenterFragment extends BaseFragment implements View.OnClickListener {
	

	private View view;
	private RelativeLayout recommentLayout;
	private RelativeLayout authManagerLayout;
	private RelativeLayout clearCacheLayout;
	private RelativeLayout userBgLayout;
	private RelativeLayout userLayout;
	private TextView userNameView;
	private ImageLoader imageLoader;
	private ImageView userIconView;
	/**
	 * Obtained in onCreateView; init draws the header background through it, so init must not run
	 * before onCreateView.
	 */
	private CropHelper cropHelper;
	
	@Override
	public void onResume() {
		init();
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view=inflater.inflate(R.layout.centerlayout, container, false);
		
		cropHelper = CropHelper.getInstance(this);
		
		userIconView=(ImageView)view.findViewById(R.id.usericon_usercenter_iv);
		
		userNameView=(TextView)view.findViewById(R.id.username_usercenter_tv);
		
		userNameView.setOnClickListener(this);
		
		authManagerLayout=(RelativeLayout)view.findViewById(R.id.authmanager_layout);
		
		clearCacheLayout=(RelativeLayout)view.findViewById(R.id.clearcache_layout);
		
		recommentLayout=(RelativeLayout)view.findViewById(R.id.recomment_layout);
		
		userBgLayout=(RelativeLayout)view.findViewById(R.id.user_bg);
		
		userLayout=(RelativeLayout)view.findViewById(R.id.user_layout);

		// Height is half the screen width: on a 1080-pixel-wide screen the background is 540
		// pixels tall.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth(getActivity())/2);
	
		userBgLayout.setLayoutParams(params);
		
		authManagerLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		recommentLayout.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		

		// Runs only after every view is found, since init writes into userBgLayout, userIconView
		// and userNameView.
		init();
		
		return view;
	}
	
	private void init() {
		
		imageLoader=ImageLoader.getInstance();
		// Also on resume, so a header background cropped in My shares shows here too.
		cropHelper.displayImage(userBgLayout, R.drawable.sharebg);
		
		if(Keeper.getUserHeadUrl(getActivity())!=null){
			
			String url=Keeper.getUserHeadUrl(getActivity());
			imageLoader.displayImage(url, userIconView,BaseApplication.initImageLoaderOptions(4000));
		}
		
		// While logged out, the name label shows a tap-to-log-in prompt, which its click handler
		// answers by opening the account screen.
		if(AccountKeeper.isLogin()){
			userNameView.setText(AccountKeeper.getNickName());
		}else{
			userNameView.setText("未登录,点击登录");
		}
		
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.username_usercenter_tv:
			
			// The name label opens the account screen only while logged out; once logged in,
			// tapping it does nothing, though the whole user row still opens it.
			if(!AccountKeeper.isLogin()){
				
				Intent loginIntent=new Intent(getActivity(),UserManagerActivity.class);
				startActivity(loginIntent);
				
				
			}
			
			break;
		case R.id.user_layout:
			
			Intent usermanager=new Intent(getActivity(),UserManagerActivity.class);
			startActivity(usermanager);
			
			break;
		case R.id.authmanager_layout:
			
			Intent intent=new Intent(getActivity(),AuthManagerActivity.class);
		
			// Started for a result with request code 2, but onActivityResult below only passes the
			// result on to the base class.
			startActivityForResult(intent, 2);
				
			
			break;
		case R.id.recomment_layout:
			
			Intent recomment=new Intent(getActivity(),RecommentActivity.class);
			startActivity(recomment);
			
			break;
		
		case R.id.clearcache_layout:
			
			// The toast comes before the clearing. imageLoader is set by init, which onCreateView
			// has already run, so it is never null here.
			showShortToast("清除缓存成功");
			
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
			break;

		
		
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
