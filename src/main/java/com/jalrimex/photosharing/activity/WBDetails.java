/*
 * Shows one shared post from a social platform with its comments in a pull-to-refresh list, and
 * lets the user comment on the post or reply to a comment. The platform name and post id arrive as
 * intent extras. When an id is present, the SocialHelper singleton gets this activity's response
 * listener and is asked for the post content and the comment list. Results come back through
 * MyGetResponseListener, which fills the list header, replaces the comment adapter, and closes the
 * progress dialog and refresh spinner. Comment and reply input uses a bottom popup, created anew
 * for each request and kept in the pop field.
 */
package com.jalrimex.photosharing.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrimex.photosharing.R;
import com.jalrimex.photosharing.adapter.CommentsListAdapter;
import com.jalrimex.photosharing.base.BaseActivity;
import com.jalrimex.share.SocialHelper;
import com.jalrimex.socialplatform.CommentsListBean;
import com.jalrimex.socialplatform.OnGetResponseListener;
import com.jalrimex.socialplatform.SharingBean;
import com.jalrimex.socialplatform.SocialPlatform;

import java.util.ArrayList;

/**
 * 分享详情
 * 
 */
public class WBDetails extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	private ListView commentListView;
	private TextView titleView;
	private ImageView headView;
	private TextView dateView;
	private TextView repostView;
	private TextView commentsView;
	private TextView contentView;
	private TextView userNameView;
	private Button replyBtn;
	private EditText replyEditText;
	private TextView attitudes;
	private ImageView commentImageView;
	private TextView backView;
	/**
	 * Replaced by each comment list result; the empty list set in onCreate is never given to an
	 * adapter.
	 */
	private ArrayList<CommentsListBean> listBeans;
	private CommentsListAdapter commentsListAdapter;
	private LayoutInflater inflater;

	/**
	 * 评论弹出布局
	 */
	private PopupWindow pop;

	private View listHeaderView;
	private ImageView weiBoPicView;

	/**
	 * 社交功能辅助类
	 */
	private SocialHelper socialHelper;
	/**
	 * Post id from the intent. When it is null nothing is requested and socialHelper stays null.
	 */
	private String weiBoId;
	private ImageLoader imageLoader;
	private SwipeRefreshLayout swipeRefreshLayout;
	private String platName;

	@Override
	protected void onPause() {
		// onPause and onStop both close the progress dialog, so a load still running when the user
		// leaves does not keep it showing.
		super.onPause();
		dismissMyProgress();
	}

	@Override
	protected void onStop() {
		dismissMyProgress();
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments_list);
		// initView must run first: it builds the header views that initWBData fills and sets the
		// inflater that showPopupWindow uses.
		initView();
		imageLoader = ImageLoader.getInstance();
		listBeans = new ArrayList<CommentsListBean>();
		Intent intent = getIntent();
		if (intent != null) {
			platName = intent.getStringExtra("platname");
			weiBoId = intent.getStringExtra("weiboid");
			// Without a post id no request is made; onRefresh checks for the resulting null
			// socialHelper.
			if (weiBoId == null) {
				showShortToast("微博不存在！");
			} else {
				initSocialUnit();
			}
		}

	}

	/**
	 * 初始化并开始获取数据
	 */
	private void initSocialUnit() {
		socialHelper = SocialHelper.getInstance();
		// The singleton gets a new listener on each call here, and results then reach
		// MyGetResponseListener.
		socialHelper.setOnGetResponseListener(new MyGetResponseListener());
		loadData();
	}

	private void loadData() {
		try {
			// The dialog is skipped when the activity is finishing. Any exception while showing it
			// is caught, so the requests below are still sent.
			if (!isFinishing()) {
				showMyProgress(this, "加载", true);
			}
		} catch (Exception e) {
			showShortToast("进度条君转晕了~0~！！！");
			e.printStackTrace();
		}
		// Two independent requests. Whichever callback arrives first closes the progress dialog
		// and stops the spinner, and the second repeats those steps.
		socialHelper.getContent(weiBoId, platName);
		socialHelper.getCommentList(weiBoId, platName);
	}

	/**
	 * 初始化分享的详细数据
	 */
	private void initWBData(SharingBean sharingBean) {
		titleView.setText(getTitleString(platName));
		dateView.setText(sharingBean.created_at);
		repostView.setText("转发:" + sharingBean.reposts_count);
		commentsView.setText("评论:" + sharingBean.comments_count);
		contentView.setText(sharingBean.text);
		attitudes.setText("赞:" + sharingBean.attitudes_count);
		userNameView.setText(sharingBean.nickName);
		imageLoader.displayImage(sharingBean.headicon_url, headView);
		// The picture view starts GONE in initListHeader. It is shown and made clickable only when
		// the post has a middle-size picture URL.
		if (sharingBean.bmiddle_pic != null) {
			weiBoPicView.setVisibility(View.VISIBLE);
			weiBoPicView
					.setOnClickListener(new OnWeiboImageClickedListener(
							sharingBean));
			imageLoader.displayImage(sharingBean.bmiddle_pic, weiBoPicView);
		}
	}

	/**
	 * 初始化评论数据
	 */
	public void initCommentData(ArrayList<CommentsListBean> commentListBeans) {
		// Each result builds a new adapter over the given list rather than updating the old one.
		listBeans = commentListBeans;
		commentsListAdapter = new CommentsListAdapter(listBeans, this);
		commentListView.setAdapter(commentsListAdapter);
	}

	/**
	 * 初始化ListView头部布局
	 * 
	 * @return 头部视图
	 */
	private View initListHeader() {
		// The inflater is kept in a field for showPopupWindow, so popups can be built only after
		// this has run.
		inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.wbdetails_layout, null);
		headView = (ImageView) view.findViewById(R.id.detail_head_iv);
		userNameView = (TextView) view.findViewById(R.id.detail_username_tv);
		commentImageView = (ImageView) view
				.findViewById(R.id.detail_comment_imv);
		commentImageView.setOnClickListener(this);
		dateView = (TextView) view.findViewById(R.id.detail_date_tv);
		weiBoPicView = (ImageView) view.findViewById(R.id.detail_img_iv);
		weiBoPicView.setVisibility(View.GONE);
		repostView = (TextView) view.findViewById(R.id.detail_repost_iv);
		commentsView = (TextView) view.findViewById(R.id.detail_comment_iv);
		contentView = (TextView) view.findViewById(R.id.detail_content_tv);
		attitudes = (TextView) view.findViewById(R.id.detail_zan_iv);
		return view;
	}

	/**
	 * 初始化布局组件
	 */
	@SuppressLint("InlinedApi")
	private void initView() {
		titleView = (TextView) findViewById(R.id.detail_platname_tv);
		backView = (TextView) findViewById(R.id.detail_back_tv);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.weibodetail_swip);
		// The refresh spinner cycles through these four colours.
		swipeRefreshLayout.setColorScheme(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light);
		swipeRefreshLayout.setOnRefreshListener(this);
		listHeaderView = initListHeader();
		commentListView = (ListView) findViewById(R.id.detail_comments_lv);
		// The header is added before any adapter and marked not selectable (false), so tapping it
		// fires no item click. setAdapter(null) leaves only the header until comments arrive.
		commentListView.addHeaderView(listHeaderView, null, false);
		commentListView.setAdapter(null);
		commentListView.setOnItemClickListener(new OnCommentsItemClickListener());
		backView.setOnClickListener(this);
	}

	/**
	 * 初始化弹出布局
	 * 
	 * @param parent
	 *            父控件，弹出布局显示在其底部
	 * @return 弹出布局的视图
	 */
	public View showPopupWindow(View parent) {
		View popView = inflater.inflate(R.layout.popu_layout, null);
		// A new popup is built on every call and replaces the pop field, which onPostComment later
		// dismisses. It spans the full width and wraps its content's height.
		pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// An empty drawable background together with setOutsideTouchable lets a tap outside the
		// popup close it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Focusable so the EditText inside can take the keyboard; ADJUST_RESIZE resizes the popup
		// window when the keyboard appears.
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.popupAnimation);
		// Shown at the bottom of the window that holds parent, with zero offset.
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		return popView;
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// 微博不存在时没有可加载的数据
		if (socialHelper == null) {
			stopRefresh();
			return;
		}
		loadData();
	}

	/**
	 * 停止刷新
	 */
	public void stopRefresh() {
		// Resets the spinner only when a pull is active, so callbacks after a plain load leave it
		// alone.
		if (swipeRefreshLayout.isRefreshing()) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_back_tv:
			finish();
			break;
		case R.id.detail_comment_imv:
			showCommentView(commentListView);
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出输入框
	 * 
	 * @param parent
	 *            父控件
	 */
	private void showCommentView(View parent) {
		View pop = showPopupWindow(parent);
		replyEditText = (EditText) pop.findViewById(R.id.reply_et);
		replyBtn = (Button) pop.findViewById(R.id.reply_btn);
		replyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String comment = replyEditText.getText().toString();
				// Empty input only shows a toast, and the popup stays open.
				if (TextUtils.isEmpty(comment)) {
					showShortToast("评论不能为空哦！");
				} else {
					// When the platform reports the comment, onPostComment reloads the list and
					// closes this popup.
					socialHelper.commentPost(weiBoId, comment, platName);
				}
			}
		});
	}

	/**
	 * 获取平台名称
	 * 
	 * @param platName
	 *            平台名
	 * @return 平台显示名称
	 */
	private String getTitleString(String platName) {
		// Looks up platName as the name of a field in R.string and uses that string as the screen
		// title, so every platform name passed in needs a matching string entry.
		int resId = cn.sharesdk.framework.utils.R.getResId(R.string.class,
				platName);
		return getResources().getString(resId);
	}

	private class OnWeiboImageClickedListener implements View.OnClickListener {
		private SharingBean sharingBean;

		public OnWeiboImageClickedListener(SharingBean sharingBean) {
			this.sharingBean = sharingBean;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(WBDetails.this,
					OriginalImageActivity.class);
			Bundle mBundle = new Bundle();
			// The whole post goes to OriginalImageActivity as a Parcelable under the key bean.
			mBundle.putParcelable("bean", sharingBean);// 压入数据
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}

	/**
	 * 评论项被点击
	 */
	private class OnCommentsItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// parent's adapter is the ListView's header-wrapping adapter, so position counts the
			// header and getItem still returns the tapped comment.
			final CommentsListBean bean = (CommentsListBean) parent
					.getAdapter().getItem(position);

			View pop = showPopupWindow(parent);
			replyEditText = (EditText) pop.findViewById(R.id.reply_et);

			// The hint shows the comment's userName, while the reply call below uses bean.id and
			// bean.name.
			replyEditText.setHint("回复：" + bean.userName);
			replyBtn = (Button) pop.findViewById(R.id.reply_btn);
			replyBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String comment = replyEditText.getText().toString();
					if (TextUtils.isEmpty(comment)) {
						showShortToast("回复不能为空哦！");
					} else {
						socialHelper.replyComment(bean.id, weiBoId, comment,
								bean.name, platName);
					}
				}
			});
		}
	}

	private class MyGetResponseListener implements OnGetResponseListener {

		/**
		 * Share, authorisation and cancel events need no handling on this screen.
		 */
		@Override
		public void onPostShare(SocialPlatform socialPlatform,
				SocialPlatform.Status status) {

		}

		@Override
		public void onGetShare(SocialPlatform socialPlatform, SharingBean bean) {
			initWBData(bean);
			dismissMyProgress();
			stopRefresh();
		}

		@Override
		public void onPostComment(SocialPlatform socialPlatform) {
			// The comment list is fetched again so the new comment appears. The pop field holds
			// the most recently opened popup, which is the one closed here.
			socialHelper.getCommentList(weiBoId, platName);
			showShortToast("评论成功");
			pop.dismiss();
			dismissMyProgress();
			stopRefresh();
		}

		@Override
		public void onGetCommentList(SocialPlatform socialPlatform,
				ArrayList<CommentsListBean> list) {
			initCommentData(list);
			dismissMyProgress();
			stopRefresh();
		}

		@Override
		public void onAuthored(SocialPlatform socialPlatform) {

		}

		@Override
		public void onCancled(SocialPlatform socialPlatform, int arg1) {

		}

		@Override
		public void onError(SocialPlatform socialPlatform, int arg1,
				Throwable arg2) {
			// Any failed request ends the same way: message, dialog closed, spinner stopped, and
			// data already shown left in place.
			showShortToast("加载失败！");
			dismissMyProgress();
			stopRefresh();
		}
	}
}
