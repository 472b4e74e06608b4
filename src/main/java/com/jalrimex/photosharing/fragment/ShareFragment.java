/*
 * Shows the user's own posts from the local database as a paged, pull-to-refresh list. Above the
 * list sits a header with the avatar, the share count and a cover background that can be replaced
 * by a cropped camera or album photo. onCreateView inflates the layout and calls init, which
 * builds the header and footer, loads the first page of LIMIT posts and binds the adapter to the
 * shared list. Paging, refreshing and returning from composing a post all change that same list
 * and offset, then notify the adapter. After a new post is composed, it is uploaded in the
 * background if any of its sharings uses a trackable provider and the user is logged in.
 */
package com.jalrimex.photosharing.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrimex.photosharing.R;
import com.jalrimex.photosharing.activity.SendWBActivity;
import com.jalrimex.photosharing.adapter.MyShareListAdapter;
import com.jalrimex.photosharing.base.BaseApplication;
import com.jalrimex.photosharing.base.BaseFragment;
import com.jalrimex.photosharing.config.AccountKeeper;
import com.jalrimex.photosharing.config.Keeper;
import com.jalrimex.photosharing.db.PostBean;
import com.jalrimex.photosharing.db.SharingBean;
import com.jalrimex.photosharing.db.WeiBoDBManager;
import com.jalrimex.photosharing.webservice.AddPostService;
import com.jalrimex.socialplatform.SGKJSocial;
import com.jalrimex.utils.CropHelper;
import com.jalrimex.utils.ScreenUtils;
import com.jalrimex.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * 个人微博
 * 
 */
public class ShareFragment extends BaseFragment implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	private ListView myShareListView;
	private View footerView;
	private ImageView addWBView;
	private TextView emptyView;// 提示页面
	private MyShareListAdapter adapter;
	private RelativeLayout bg;

	private SwipeRefreshLayout refreshLayout;
	private static final String TAG = "ShareFragment";
	private WeiBoDBManager dbManager;
	/**
	 * The same instance backs the adapter for the fragment's lifetime, so refresh and paging
	 * change it in place rather than replacing it.
	 */
	private List<PostBean> list;
	private static final int LIMIT = 10;
	/**
	 * Row offset of the last loaded page. Each footer click adds LIMIT to it, and
	 * refreshMyShareList resets it to 0.
	 */
	private int offset = 0;

	private int screenWidth;

	private ImageLoader imageLoader;
	private static final int SEND_WB = 2;
	private View view;

	private Boolean isFirstComing;
	private static final String FIRST_COMING = "frist_coming";

	/**
	 * Uri the camera capture is written to. It is saved in onSaveInstanceState so the
	 * REQUEST_CAPTURE result can still be cropped after the fragment is recreated.
	 */
	private Uri takePhotoUri;
	private CropHelper cropHelper;
	private Boolean upLoadable = false;

	@Override
	public void onStop() {
		Log.i(TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.i(TAG, "onSaveInstanceState");
		// Saved only when a capture was started; onCreateView reads it back under the same "URI"
		// key.
		if (takePhotoUri != null) {
			outState.putString("URI", takePhotoUri.toString());
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		view = inflater.inflate(R.layout.sharelayout, container, false);
		// Restored only when the saved string is non-empty, so a fresh start leaves takePhotoUri
		// null.
		if (savedInstanceState != null&&!TextUtils.isEmpty(savedInstanceState.getString("URI"))) {
			takePhotoUri = Uri.parse(savedInstanceState.getString("URI"));
		}
		addWBView = (ImageView) view.findViewById(R.id.addweibo);
		addWBView.setOnClickListener(this);
		emptyView = (TextView) view.findViewById(R.id.empty_tv);
		emptyView.setOnClickListener(this);
		myShareListView = (ListView) view.findViewById(R.id.myshare_list);
		refreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.myshare_refresh);
		refreshLayout.setColorScheme(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		refreshLayout.setOnRefreshListener(this);
		init();
		return view;
	}

	private void init() {
		screenWidth = ScreenUtils.getScreenWidth(getActivity());
		cropHelper = CropHelper.getInstance(this);
		offset = 0;
		imageLoader = ImageLoader.getInstance();
		dbManager = WeiBoDBManager.getInstance(getActivity());
		// The preference defaults to true, so the hint shows once and is stored as false right
		// away; later launches skip it.
		isFirstComing = (Boolean) SharedPreferencesUtils.getParam(
				getActivity(), FIRST_COMING, true);
		if (isFirstComing) {
			emptyView.setVisibility(View.VISIBLE);
			SharedPreferencesUtils.setParam(getActivity(), FIRST_COMING, false);
		}
		// Built only after screenWidth, cropHelper, imageLoader and dbManager are set, because
		// getListHeaderView uses all four.
		View headerView = getListHeaderView();
		footerView = getListFooterView();
		footerView.setVisibility(View.GONE);
		// Header and footer are added before setAdapter and are not selectable. The ListView then
		// wraps the adapter, so its count includes both extra rows.
		myShareListView.addHeaderView(headerView, null, false);
		myShareListView.addFooterView(footerView, null, false);
		// 读取第一页微博
		list = queryPostFromDB(LIMIT, 0);
		// 初始化ListView
		adapter = new MyShareListAdapter(getActivity(), list);
		myShareListView.setAdapter(adapter);
		// Shows the load-more footer only when the first page came back full.
		setFooterViewVisible();
		myShareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs before the resultCode check, so even a cancelled result re-evaluates the footer.
		setFooterViewVisible();
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SEND_WB:
				// Reloads the first page so the new post appears at the top before the upload
				// check.
				refreshMyShareList();
				String postid = data.getStringExtra(SendWBActivity.POST_ID);
				List<SharingBean> beans = dbManager.querySharing(postid);
				if (beans.size() != 0) {
					// 每条微博单独判断是否需要上传
					upLoadable = false;
					for (SharingBean sharingBean : beans) {
						if (SGKJSocial.trackable(sharingBean.provider)) {
							upLoadable = true;
							break;
						}
					}
					if (upLoadable && AccountKeeper.isLogin()) {
						AddPostService.addPostAsync(postid);
					}
				}
				break;
			default:
				break;
			}
			// 相册选图
			if(requestCode == CropHelper.REQUEST_ALBUM){
				cropHelper.startCrop(data.getData());
			}
			// 拍照
			if(requestCode == CropHelper.REQUEST_CAPTURE){
				// The capture branch crops from the takePhotoUri recorded when the camera was
				// launched, not from data.
				cropHelper.startCrop(takePhotoUri);
			}
			// 裁剪完成
			if(requestCode == CropHelper.REQUEST_CROP){
				// Repaints the header background the same way getListHeaderView first set it.
				cropHelper.displayImage(bg, R.drawable.sharebg);
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myshare_header_rl:
			showSetbgPop(bg);
			break;
		case R.id.addweibo:
			Intent intent = new Intent(getActivity(), SendWBActivity.class);
			// The result comes back to onActivityResult under SEND_WB.
			startActivityForResult(intent, SEND_WB);
			break;
		case R.id.empty_tv:
			if (emptyView.getVisibility() == View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * All three buttons get a listener holding the same popup, so any choice, including cancel,
	 * dismisses it.
	 */
	private void showSetbgPop(View parent){
		View popView = LayoutInflater.from(
				getActivity()).inflate(R.layout.sendwbpop, null);
		PopupWindow popupWindow = showPop(popView, parent);
		TextView cameraTextView = (TextView) popView.findViewById(R.id.pickphoto_camera);
		TextView albumTextView = (TextView) popView.findViewById(R.id.pickphoto_album);
		TextView cancleTextView = (TextView) popView.findViewById(R.id.pickphoto_cancle);
		cameraTextView.setOnClickListener(new OnPopChildViewClickedListener(popupWindow));
		albumTextView.setOnClickListener(new OnPopChildViewClickedListener(popupWindow));
		cancleTextView.setOnClickListener(new OnPopChildViewClickedListener(popupWindow));
	}

	private PopupWindow showPop(View popView, View parent) {
		// 构造一个PopupWindow，参数依次是加载的View，宽高
		PopupWindow pop = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set together with setOutsideTouchable so touches outside the
		// popup can dismiss it. It is shown at the bottom, raised 20 px.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);// 设置点击窗口外边窗口消失
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop.setFocusable(true);
		// 设置popwindow的动画
		pop.setAnimationStyle(R.style.popupAnimation);
		// 在底部显示popWindow
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 20);
		return pop;
	}

	private class OnPopChildViewClickedListener implements View.OnClickListener{
		private PopupWindow popupWindow;
		
		public OnPopChildViewClickedListener(PopupWindow popupWindow) {
			this.popupWindow = popupWindow;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pickphoto_camera:
				// The returned Uri is kept for the REQUEST_CAPTURE branch; the album result
				// arrives through data instead.
				takePhotoUri = cropHelper.takePhoto(null, null);
				break;
			case R.id.pickphoto_album:
				cropHelper.takeAlbum();
				break;

			default:
				break;
			}
			popupWindow.dismiss();
		}
	}
	
	/**
	 * listview的footerviewcount>10; the wrapped count includes the header and the footer
	 */
	private void setFooterViewVisible() {
		// The wrapped count includes the header and footer, so LIMIT + 2 means a full page: 10
		// posts give 12 and show the footer, while 9 posts give 11 and leave it hidden. Nothing
		// here ever hides it again.
		if (myShareListView.getAdapter().getCount() >= LIMIT + 2) {
			if (footerView.getVisibility() == View.GONE) {
				footerView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * listview的头部数据
	 */
	public View getListHeaderView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.listheaderview, null);
		ImageView usericonView = (ImageView) view
				.findViewById(R.id.myshare_usericon);
		bg = (RelativeLayout) view.findViewById(R.id.myshare_header_rl);
		// Header height is half the screen width; for example, 1080 px wide gives 540 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				screenWidth / 2);
		bg.setLayoutParams(params);
		bg.setOnClickListener(this);
		cropHelper.displayImage(bg, R.drawable.sharebg);
		TextView shareNum = (TextView) view.findViewById(R.id.sharenum_tv);
		// The count is read only when the header is built; refreshing the list does not update it.
		int num = dbManager.querySharingNum();
		shareNum.setText(String.valueOf(num));
		// 异步加载网络图片，这里用的是第三方imageloader
		if (Keeper.getUserHeadUrl(getActivity()) != null) {
			String url = Keeper.getUserHeadUrl(getActivity());
			// 显示用户头像
			imageLoader.displayImage(url, usericonView,
					BaseApplication.initImageLoaderOptions(4000));
		}
		return view;
	}

	/**
	 * listview的footer
	 */
	public View getListFooterView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.list_footerview, null);
		TextView textView = (TextView) view.findViewById(R.id.loadmore_footer);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 加载下一页
				offset = offset + LIMIT;
				List<PostBean> posts = queryPostFromDB(LIMIT, offset);
				if (posts.size() == 0) {
					showShortToast("没有更过内容");
				} else {
					list.addAll(posts);
					adapter.notifyDataSetChanged();
				}
				// Also clears a pull-to-refresh spinner that may still be showing.
				refreshLayout.setRefreshing(false);
			}
		});
		return view;
	}

	/**
	 * 下来刷新
	 */
	@Override
	public void onRefresh() {
		// The background step only waits one second. The reload happens in onPostExecute because
		// it touches the adapter, which must be on the main thread.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				refreshMyShareList();
				refreshLayout.setRefreshing(false);

				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * 发微博成功后刷新列表
	 */
	public void refreshMyShareList() {
		// Resetting the offset makes the next footer click load the second page again.
		offset = 0;
		list.clear();
		list.addAll(queryPostFromDB(LIMIT, 0));
		adapter.notifyDataSetChanged();
	}

	/**
	 * 从数据库分页取出微博
	 * 
	 * @param limit
	 * @param pageOffset
	 * @return
	 */
	private List<PostBean> queryPostFromDB(int limit, int pageOffset) {

		return dbManager.queryPostForPage(limit, pageOffset);
	}
}
