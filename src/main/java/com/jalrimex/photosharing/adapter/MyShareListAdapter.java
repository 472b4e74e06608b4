/*
 * Lists the user's own posts as rows showing time, text, tags, an optional local image and up to
 * nine small icon slots. The icon slots show one logo per platform the database says the post was
 * shared to, plus a repost button in the next free slot. Tapping a platform logo opens that
 * share's details, or hands off to the QQ or WeChat app through MainActivity. Tapping repost opens
 * a popup with the ShareSDK platforms not yet used. Picking one closes the popup, shares the post
 * through SocialHelper, then records and uploads the sharing from the response callback.
 */
package com.jalrimex.photosharing.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrimex.photosharing.R;
import com.jalrimex.photosharing.activity.MainActivity;
import com.jalrimex.photosharing.activity.WBDetails;
import com.jalrimex.photosharing.activity.ZoomImageActivity;
import com.jalrimex.photosharing.config.FilePath;
import com.jalrimex.photosharing.db.PostBean;
import com.jalrimex.photosharing.db.SharingBean;
import com.jalrimex.photosharing.db.WeiBoDBManager;
import com.jalrimex.photosharing.webservice.AddSharing;
import com.jalrimex.share.SocialHelper;
import com.jalrimex.socialplatform.CommentsListBean;
import com.jalrimex.socialplatform.OnGetResponseListener;
import com.jalrimex.socialplatform.QQ;
import com.jalrimex.socialplatform.QZone;
import com.jalrimex.socialplatform.SGKJSocial;
import com.jalrimex.socialplatform.SocialPlatform;
import com.jalrimex.socialplatform.Wechat;
import com.jalrimex.socialplatform.WechatMoments;
import com.jalrimex.utils.ScreenUtils;
import com.jalrimex.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class MyShareListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PostBean> posts;
	private ImageLoader imageLoader;
	private Context context;

	public static final int READ_CACHE = 1;

	private MainActivity activity;

	private SocialHelper socialHelper;

	private WeiBoDBManager dbManager;

	/**
	 * Slot views of the row being bound; getView rebuilds this list on every call, so it only
	 * describes the current row while that call runs.
	 */
	private List<ImageView> imageViews;

	private int screenWidth;

	/**
	 * Last popup opened by a repost click, kept so that choosing a platform in it can dismiss it
	 * before sharing.
	 */
	private PopupWindow popu;

	public MyShareListAdapter(Context context, List<PostBean> list) {
		this.context = context;
		// The context must be a MainActivity or this cast throws; a null context passes the cast
		// but leaves inflater, dbManager and screenWidth unset, so getView cannot run.
		activity = (MainActivity) context;
		posts = list;
		imageLoader = ImageLoader.getInstance();
		if (context != null) {
			inflater = LayoutInflater.from(context);
			dbManager = WeiBoDBManager.getInstance(context);
			screenWidth = ScreenUtils.getScreenWidth(context);
		}
	}

	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public PostBean getItem(int position) {
		return posts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the posts
		// themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		imageViews = new ArrayList<ImageView>();
		// Inflate and look up child views only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mysharelistitem, null);
			viewHolder = new ViewHolder();
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.weibotime_tv);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.weibocontent_tv);
			viewHolder.tagsView = (TextView) convertView
					.findViewById(R.id.tags_tv);
			viewHolder.tagRt = (RelativeLayout) convertView
					.findViewById(R.id.tag_rt);
			viewHolder.pic = (ImageView) convertView
					.findViewById(R.id.weibopic_iv);
			viewHolder.plat1 = (ImageView) convertView
					.findViewById(R.id.plat1_iv);
			viewHolder.plat2 = (ImageView) convertView
					.findViewById(R.id.plat2_iv);
			viewHolder.plat3 = (ImageView) convertView
					.findViewById(R.id.plat3_iv);
			viewHolder.plat4 = (ImageView) convertView
					.findViewById(R.id.plat4_iv);
			viewHolder.plat5 = (ImageView) convertView
					.findViewById(R.id.plat5_iv);
			viewHolder.plat6 = (ImageView) convertView
					.findViewById(R.id.plat6_iv);
			viewHolder.plat7 = (ImageView) convertView
					.findViewById(R.id.plat7_iv);
			viewHolder.plat8 = (ImageView) convertView
					.findViewById(R.id.plat8_iv);
			viewHolder.plat9 = (ImageView) convertView
					.findViewById(R.id.plat9_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		imageViews.add(viewHolder.plat1);
		imageViews.add(viewHolder.plat2);
		imageViews.add(viewHolder.plat3);
		imageViews.add(viewHolder.plat4);
		imageViews.add(viewHolder.plat5);
		imageViews.add(viewHolder.plat6);
		imageViews.add(viewHolder.plat7);
		imageViews.add(viewHolder.plat8);
		imageViews.add(viewHolder.plat9);
		// Hide every slot first because a recycled row may still show icons and listeners from the
		// post it held before.
		for (ImageView iv : imageViews) {
			iv.setVisibility(View.GONE);
		}
		String time = posts.get(position).date;
		String content = posts.get(position).content;
		String picurl = posts.get(position).picpath;
		String tags = posts.get(position).tags;

		if (TextUtils.isEmpty(tags)) {
			viewHolder.tagsView.setVisibility(View.GONE);
		} else {
			viewHolder.tagsView.setVisibility(View.VISIBLE);
			// Tags are stored separated by semicolons, so "a;b" is measured and shown as "a  b"
			// unless it is too wide.
			String tagsplit = tags.replace(";", "  ");
			// 计算tags这一字符串的长度
			int length = ScreenUtils.getStringWidth(
					viewHolder.tagsView.getTextSize(), tagsplit);
			// 当tags超过屏幕长度的80%时，用换行代替空格显示
			if (length > (screenWidth * 0.8)) {
				tagsplit = tags.replace(";", "\n");
			}
			viewHolder.tagsView.setText(tagsplit);
		}
		viewHolder.time.setText(time);
		viewHolder.content.setText(content);
		// Only a null path hides the picture; any other value is loaded as a file under the
		// compressed image directory.
		if (picurl == null) {
			viewHolder.pic.setVisibility(View.GONE);
		} else {
			viewHolder.pic.setVisibility(View.VISIBLE);
			imageLoader.displayImage("file://" + FilePath.COMPRESSED_IMAGE_PATH
					+ picurl, viewHolder.pic);
			viewHolder.pic.setOnClickListener(new OnWBPicClickedListener(
					"file://" + FilePath.COMPRESSED_IMAGE_PATH + picurl));
		}
		// Each returned name fills the slot with the same index, so more than nine names would
		// overrun the slot list. Example: names A and B fill slots 0 and 1, and the repost button
		// goes in slot 2. With exactly nine names no repost button is shown.
		List<String> platforms = dbManager.queryWhereSharedTo(posts
				.get(position).localid);
		if (platforms.size() != 0) {
			for (int i = 0; i < platforms.size(); i++) {
				String platName = platforms.get(i);
				String drawableName = "logo_" + platName;
				// The logo is found by resource name, so a platform named X needs a drawable
				// called logo_X.
				int resId = SGKJSocial.getResIdByName(R.drawable.class,
						drawableName);
				imageViews.get(i).setVisibility(View.VISIBLE);
				imageViews.get(i).setBackgroundResource(resId);
				imageViews.get(i).setOnClickListener(
						new OnPlatformIconClickedListener(platName, position));
				if (platforms.size() < imageViews.size()) {// 如果size小于imageiews.size即平台logo数量比需要显示的小，才需要显示一个转发按钮

					if (i == platforms.size() - 1) {// 当前绑定的是最后一个平台logo就为转发按钮添加可视及背景数据
						imageViews.get(platforms.size()).setVisibility(
								View.VISIBLE);
						imageViews.get(platforms.size()).setBackgroundResource(
								R.drawable.repost_64);
						imageViews.get(platforms.size())
								.setOnClickListener(
										new OnRepostClickedListener(platforms,
												getItem(position)));
					}
				}
			}
		} else {// 当platforms.size()为0时第一个ImageView为转发按钮
			imageViews.get(0).setVisibility(View.VISIBLE);
			imageViews.get(0).setBackgroundResource(R.drawable.repost_64);
			imageViews.get(0).setOnClickListener(
					new OnRepostClickedListener(platforms, getItem(position)));
		}
		return convertView;
	}

	/**
	 * Cached in the row's tag so findViewById runs once per inflated row, not on every bind.
	 */
	public class ViewHolder {
		public TextView time;
		public TextView content;
		public ImageView pic;
		public TextView tagsView;
		public RelativeLayout tagRt;
		public ImageView plat1;
		public ImageView plat2;
		public ImageView plat3;
		public ImageView plat4;
		public ImageView plat5;
		public ImageView plat6;
		public ImageView plat7;
		public ImageView plat8;
		public ImageView plat9;
	}

	/**
	 * Offers reposting to the platforms missing from names, which is the list of platforms this
	 * post was already shared to.
	 */
	public class OnRepostClickedListener implements View.OnClickListener {
		private List<String> names;
		private PostBean post;

		public OnRepostClickedListener(List<String> names, PostBean post) {
			this.names = names;
			this.post = post;
		}

		@Override
		public void onClick(View v) {
			ArrayList<View> views = new ArrayList<View>();
			Platform[] platforms = ShareSDK.getPlatformList();
			List<String> plats = new ArrayList<String>();
			for (Platform plat : platforms) {
				plats.add(plat.getName());
			}
			// Removing the already-used names leaves only new targets; if every platform was used,
			// the popup opens empty.
			plats.removeAll(names);
			for (String platname : plats) {
				// Resolves the same logo_ naming rule as getView, here through ShareSDK's resource
				// helper.
				int resId = cn.sharesdk.framework.utils.R.getResId(
						R.drawable.class, "logo_" + platname);
				ImageView iv = inflaterImageView(platname, post);
				iv.setBackgroundResource(resId);
				views.add(iv);
			}

			// Stored in the adapter so the chosen platform's listener can close this popup.
			popu = showPopupWindow(v, views);
		}

	}

	private class OnRepostPlatformClickedListener implements View.OnClickListener {
		private String platName;
		private PostBean post;

		public OnRepostPlatformClickedListener(String name, PostBean post) {
			platName = name;
			this.post = post;
		}

		@Override
		public void onClick(View v) {
			// Only WeChat Moments needs its app installed before sharing; for it a missing app
			// shows a toast and leaves the popup open.
			if (platName.equals(WechatMoments.NAME)
					&& !SystemUtils.isAppAvailable(context, WechatMoments.WECHATPKG)) {
				Toast.makeText(
						context,
						"您未安装微信客户端，请先安装微信客户端,由于微信的限制，必须安装微信客户端",
						Toast.LENGTH_LONG).show();
			} else {
				// The popup is closed before sharing starts so the progress toast and share UI are
				// not behind it.
				if (popu != null && popu.isShowing()) {
					popu.dismiss();
				}
				repost(platName, post);
			}
		}
	}

	public class OnPlatformIconClickedListener implements
			View.OnClickListener {

		private String platName;
		private int position;

		public OnPlatformIconClickedListener(String platName, int position) {
			this.platName = platName;
			this.position = position;
		}

		public void onClick(View view) {
			// Platforms other than QZone, QQ, Wechat and WechatMoments open WBDetails with the
			// token stored when this post was shared there, looked up by local id and platform
			// name.
			if (platName != null
					&& (!platName.equals(QZone.NAME)
							&& !platName.equals(WechatMoments.NAME)
							&& !platName.equals(QQ.NAME) && !platName
								.equals(Wechat.NAME))) {
				String localid = posts.get(position).localid;
				String id = dbManager.queryTrackToken(localid, platName);
				Intent intent = new Intent(context, WBDetails.class);
				intent.putExtra("weiboid", id);
				intent.putExtra("platname", platName);
				context.startActivity(intent);
			} else{
				// QQ and QZone both check for the QQ package and then let MainActivity open QZone.
				if (platName.equals(QZone.NAME) || platName.equals(QQ.NAME)) {
					if (!SystemUtils.isAppAvailable(context, QZone.QQ_PKG_NAME)) {
						Toast.makeText(context, "您未安装QQ客户端!", Toast.LENGTH_LONG)
						.show();
					} else {
						activity.intentToQzone();
					}
				} else if (platName.equals(WechatMoments.NAME) || platName.equals(Wechat.NAME)) {
					if (!SystemUtils.isAppAvailable(context, WechatMoments.WECHATPKG)) {
						Toast.makeText(context, "您未安装微信客户端!", Toast.LENGTH_LONG)
								.show();
					} else {
						activity.intentToWeixin();
					}				
				}
				
			}
		}
	}

	/**
	 * Adds each view to the popup's row in order and shows the popup pinned to the top right of
	 * v's window.
	 */
	@SuppressLint("NewApi")
	private PopupWindow showPopupWindow(View v, ArrayList<View> list) {
		View popView = inflater.inflate(R.layout.repost_poplayout, null);

		LinearLayout repost_ll = (LinearLayout) popView
				.findViewById(R.id.repost_ll);

		int count = list.size();
		// Each icon grows from zero to full size over 800 ms; with a delay factor of 0.1 each
		// child starts 80 ms after the one before it, bouncing at the end.
		ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1);
		sa.setDuration(800);
		LayoutAnimationController lac = new LayoutAnimationController(sa,
				0.1f);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		lac.setInterpolator(new BounceInterpolator());
		repost_ll.setLayoutAnimation(lac);

		for (int i = 0; i < count; i++) {
			repost_ll.addView(list.get(i));
		}

		PopupWindow pop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// An empty background drawable lets touches outside the popup dismiss it, together with
		// setOutsideTouchable.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.repostPopupAnimation);
		pop.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, 0, 0);
		return pop;
	}

	/**
	 * SocialHelper is a shared instance, so its response listener is replaced with one bound to
	 * this post before share is called, making the callbacks reach the right post.
	 */
	private void repost(String platName, PostBean post) {
		socialHelper = SocialHelper.getInstance();
		socialHelper.setOnGetResponseListener(new MyGetResponseListener(post));
		Toast.makeText(context, "正在分享...", Toast.LENGTH_LONG).show();
		socialHelper.share(post, platName);
	}

	private class MyGetResponseListener implements OnGetResponseListener {

		private PostBean post;

		public MyGetResponseListener(PostBean post) {
			this.post = post;
		}

		@Override
		public void onAuthored(SocialPlatform platform) {

		}

		/**
		 * Builds a sharing record from the post's local id, the returned status and the platform
		 * name with the flag "false", then uploads it asynchronously by that record's id.
		 */
		@Override
		public void onPostShare(SocialPlatform platform, SocialPlatform.Status status) {
			SharingBean sharingBean = socialHelper.CreateSharing(post.localid,
					status, platform.getName(), "false");
			AddSharing.addSharingAsync(sharingBean.id);
			Toast.makeText(context, "转发成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onGetShare(SocialPlatform platform,
				com.jalrimex.socialplatform.SharingBean sharingBean) {
		}

		@Override
		public void onPostComment(SocialPlatform platform) {

		}

		@Override
		public void onGetCommentList(SocialPlatform platform,
				ArrayList<CommentsListBean> commentsList) {

		}

		/**
		 * Any failed action shows one generic toast; the empty callbacks in this class ignore
		 * their events.
		 */
		@Override
		public void onError(SocialPlatform platform, int action, Throwable t) {
			Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancled(SocialPlatform platform, int action) {

		}
	}

	/**
	 * Opens ZoomImageActivity with the image's file URI in the "path" extra.
	 */
	public class OnWBPicClickedListener implements View.OnClickListener {
		private String path;

		public OnWBPicClickedListener(String path) {
			this.path = path;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, ZoomImageActivity.class);
			intent.putExtra("path", path);
			context.startActivity(intent);
		}
	}

	/**
	 * Builds a 60 by 60 pixel icon with 20 pixel margins whose click reposts the post to platName;
	 * the caller sets the logo as background.
	 */
	private ImageView inflaterImageView(String platName, PostBean post) {
		ImageView iv = new ImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(60, 60);
		lp.setMargins(20, 20, 20, 20);
		iv.setLayoutParams(lp);
		iv.setX(0);
		iv.setY(0);
		iv.setOnClickListener(new OnRepostPlatformClickedListener(platName,
				post));
		return iv;
	}
}
