/*
 * Lists photo posts near the device's location, loading them in two stages: a location query
 * returns post uids, then posts are fetched for those uids in batches of SIZE. The first location
 * fix, or a pull-to-refresh, starts the uid query. OnGetUidList sends the first batch and keeps
 * the rest in uidlist, and the footer's load-more tap sends later batches. Both paths report to
 * OnGetPostList, which uses isRefresh to decide whether results replace or extend the post list
 * behind the adapter.
 */
package com.jalrimex.photosharing.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.jalrimex.map.BaiduMapHelper;
import com.jalrimex.photosharing.R;
import com.jalrimex.photosharing.adapter.NearShareAdapter;
import com.jalrimex.photosharing.base.BaseFragment;
import com.jalrimex.photosharing.config.Keeper;
import com.jalrimex.photosharing.webservice.GetPostByLocationService;
import com.jalrimex.photosharing.webservice.GetPostByUidListService;
import com.jalrimex.photosharing.webservice.GetPostUidByLocationService;
import com.jalrimex.photosharing.webservice.bean.Post;
import com.jalrimex.photosharing.webservice.bean.PostUidList;
import com.jalrimex.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class NearFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	private static final String TAG = "NearFragment";

	/**
	 * Start of the time range for each uid query; beginTime starts here and no shown code changes
	 * it, so every query spans from this moment to the current UTC time.
	 */
	private static final String BEGIN_DATE = "2015-05-30T00:00:00";

	private static final int OFFSET = 9000;

	/**
	 * Batch size: the number of uids sent per post request, and the item count at which the
	 * load-more footer appears.
	 */
	private static final int SIZE = 15;
	private ListView listView;
	double lat = 0;
	double lng = 0;
	private NearShareAdapter adapter;
	private View view;

	private BaiduMapHelper mapHelper;

	private OnGetPostList onGetPostList;

	private List<Post> list = new ArrayList<Post>();

	private View footerView;

	private OnGetUidList onGetUidList;

	/**
	 * True while the next non-empty post result should replace the list; load-more sets it false
	 * so that results are appended instead.
	 */
	private boolean isRefresh = true;

	/**
	 * Per-fragment flag, so only the first location fix pushes coordinates into the adapter; later
	 * fixes reach it through refresh.
	 */
	private boolean isFirst = true;

	private SwipeRefreshLayout refreshLayout;

	private String beginTime = BEGIN_DATE;

	/**
	 * Uids not yet requested. After a uid result this is the very list the service returned,
	 * trimmed from the front as batches go out.
	 */
	private List<String> uidlist = new ArrayList<String>();

	@Override
	public void onDestroyView() {
		mapHelper.stopLocation();
		Log.i(TAG, "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		mapHelper.stopLocation();
		Log.i(TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onResume() {
		// onStop stopped the location updates, and another screen may have set the shared
		// helper's listener: both are set again.
		initMap();
		Log.i(TAG, "onResume");
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		isFirst = true;
		onGetPostList = new OnGetPostList();

		onGetUidList = new OnGetUidList();

		initMap();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.i(TAG, "onSaveInstanceState");
		outState.putBoolean("isDestroy", true);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.nearlayout, container, false);
		initView();
		return view;
	}

	@SuppressLint("InlinedApi")
	private void initView() {
		adapter = new NearShareAdapter(list, getActivity());
		footerView = initListFooter();
		// The list starts empty, so the footer stays hidden until a post result brings the count
		// up to SIZE.
		if (adapter.getCount() < SIZE) {
			footerView.setVisibility(View.GONE);
		}
		listView = (ListView) view.findViewById(R.id.near_list);
		listView.addFooterView(footerView, null, false);

		listView.setAdapter(adapter);

		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.near_refresh);
		refreshLayout.setColorScheme(R.color.orange, R.color.yellow,
				R.color.green, R.color.blue);
		refreshLayout.setOnRefreshListener(this);
	}

	private View initListFooter() {

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.list_footerview, null);

		TextView textView = (TextView) view.findViewById(R.id.loadmore_footer);

		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (uidlist == null || uidlist.size() == 0) {
					showShortToast("没有更多了哦！");
				} else {

					PostUidList list = new PostUidList();
					// Takes the next batch from the front: with 25 uids left, 15 are sent and 10
					// stay. The next tap sends those 10 and empties the list, and a further tap
					// only shows the no-more toast.
					if (uidlist.size() > SIZE) {
						for (int i = 0; i < SIZE; i++) {
							list.add(uidlist.get(i));
						}
						for (int i = 0; i < SIZE; i++) {
							uidlist.remove(0);
						}
					} else {
						list.addAll(uidlist);
						uidlist.clear();
					}

					GetPostByUidListService.GetPostByUidListAsync(list,
							onGetPostList);
					refreshLayout.setRefreshing(true);
					isRefresh = false;
				}

			}
		});

		return view;
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	public void refresh() {

		isRefresh = true;
		// 重新定义离开位置
		adapter.notifyLocation(lat, lng);
		GetPostUidByLocationService.GetPostUidByLocationAsync(beginTime,
				DateUtils.getCurrentTimeUTC(), lng + "", lat + "", OFFSET,
				onGetUidList);

	}

	/**
	 * 引入百度地图sdk获取地理位置
	 */
	private void initMap() {
		mapHelper = BaiduMapHelper.getInstance(getActivity());
		mapHelper.setOnGetLocationListener(new BaiduMapHelper.OnGetLocationListener() {

			@Override
			public void onGetLocation(BDLocation location) {
				lng = location.getLongitude();// 获取经度
				lat = location.getLatitude();// 获取纬度
				if (isFirst) {

					adapter.notifyLocation(lat, lng);
					isFirst = false;
				}
				// Keeper's flag is checked and then cleared, so later fixes only update the
				// coordinates, and new uid queries come from refresh.
				if (Keeper.isFirst()) {

					Log.i(TAG, "联网获取UID");
					isRefresh = true;
					// 获取uid信息
					GetPostUidByLocationService.GetPostUidByLocationAsync(
							beginTime, DateUtils.getCurrentTimeUTC(), lng + "",
							lat + "", OFFSET, onGetUidList);

					Keeper.setFirstFalse();
				}

			}
		});
		mapHelper.startLocation();
	}

	private class OnGetPostList implements GetPostByLocationService.OnGetPostListListener {

		@Override
		public void onLoading() {
			refreshLayout.setRefreshing(true);
		}

		@Override
		public void onGet(List<Post> listPost) {

			refreshLayout.setRefreshing(false);

			// 当没有更多信息的时候，返回Size为0
			if (listPost.size() == 0) {

				// An empty result after a refresh is silent and keeps the old posts; only a
				// load-more shows the no-more toast.
				if (isRefresh == false) {
					showShortToast("没有更多数据");
				}
			} else {
				// The first non-empty result of a refresh clears the old posts and drops the flag,
				// so any later batch is appended.
				if (isRefresh) {
					list.clear();
					isRefresh = false;
				}
				list.addAll(listPost);

				adapter.notifyDataSetChanged();

				if (footerView.getVisibility() == View.GONE
						&& listView.getAdapter().getCount() >= SIZE)
					footerView.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void onError() {

			refreshLayout.setRefreshing(false);
			showShortToast("网络出错！");
		}
	}

	private class OnGetUidList implements GetPostUidByLocationService.OnGetUidListener {

		@Override
		public void onLoading() {

			refreshLayout.setRefreshing(true);
		}

		@Override
		public void onGetUids(List<String> listUid) {

			refreshLayout.setRefreshing(false);
			if (listUid.size() != 0) {
				// uidlist is now the same object as listUid, so the first batch is copied out
				// before the front is removed: for 40 uids, 15 are requested and 25 remain for
				// load-more.
				uidlist = listUid;
				PostUidList list = new PostUidList();
				if (listUid.size() > SIZE) {

					for (int i = 0; i < SIZE; i++) {
						list.add(listUid.get(i));
					}
					for (int i = 0; i < SIZE; i++) {
						uidlist.remove(0);
					}
				} else {
					list.addAll(listUid);
					// Because uidlist and listUid are one list, this empties it and leaves nothing
					// for load-more.
					uidlist.removeAll(listUid);
				}

				GetPostByUidListService
						.GetPostByUidListAsync(list, onGetPostList);
			}

		}

		@Override
		public void onError() {

			refreshLayout.setRefreshing(false);
		}

	}

}
