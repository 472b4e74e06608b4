/*
 * Feeds comment rows to a list; each row shows one CommentsListBean's author name, time, text and
 * profile picture. The adapter keeps the caller's list itself rather than a copy, so later changes
 * to it show after notifyDataSetChanged. Recycled rows keep their looked-up child views in a
 * ViewHolder stored as the row's tag.
 */
package com.jalrimex.photosharing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrimex.photosharing.R;
import com.jalrimex.photosharing.base.BaseApplication;
import com.jalrimex.socialplatform.CommentsListBean;

import java.util.ArrayList;

/**
 * 微博详情的评论列表
 */
public class CommentsListAdapter extends BaseAdapter {

	private ArrayList<CommentsListBean> beans;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public CommentsListAdapter(ArrayList<CommentsListBean> beans, Context context) {
		this.beans = beans;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public CommentsListBean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up once; a recycled row gets its holder
		// back from the tag set here.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comments_list_item, parent, false);
			holder = new ViewHolder();
			holder.profile = (ImageView) convertView.findViewById(R.id.comment_item_profile_image);
			holder.userName = (TextView) convertView.findViewById(R.id.comment_item_username);
			holder.time = (TextView) convertView.findViewById(R.id.comment_item_time);
			holder.content = (TextView) convertView.findViewById(R.id.comment_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentsListBean bean = getItem(position);
		holder.userName.setText(bean.userName);
		holder.time.setText(bean.created_at);
		holder.content.setText(bean.text);
		// The picture fades in over 1000 ms, and a failed load shows the fallback drawable from
		// BaseApplication's options.
		imageLoader.displayImage(bean.profile_image_url, holder.profile,
				BaseApplication.initImageLoaderOptions(1000));
		return convertView;
	}

	private static class ViewHolder {
		ImageView profile;
		TextView userName;
		TextView time;
		TextView content;
	}
}
