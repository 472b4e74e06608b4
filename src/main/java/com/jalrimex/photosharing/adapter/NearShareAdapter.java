/*
 * Binds a list of Post records to rows of the nearby-shares list. Each row shows the distance from
 * the viewer's location, a cleaned timestamp, the description, a picture decoded from a string,
 * the tags, and up to four platform icons. The viewer's location comes from notifyLocation, which
 * should be called before distances mean anything, since lat and lng start at 0. Platform icons
 * open WBDetails, and the picture opens in a full-screen popup. The popu field, and the sharings
 * and imageViews fields that getView rebuilds for each row, are shared with the inner click
 * listeners.
 */
package com.jalrimex.photosharing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrimex.map.BaiduMapHelper;
import com.jalrimex.photosharing.R;
import com.jalrimex.photosharing.activity.WBDetails;
import com.jalrimex.photosharing.base.BaseApplication;
import com.jalrimex.photosharing.config.AccountKeeper;
import com.jalrimex.photosharing.webservice.bean.Post;
import com.jalrimex.photosharing.webservice.bean.Sharing;
import com.jalrimex.socialplatform.SGKJSocial;
import com.jalrimex.utils.ImageUtils;
import com.jalrimex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class NearShareAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Viewer's position used as the origin for every row's distance; both stay 0 until
     * notifyLocation is called.
     */
    private double lat, lng;
    /**
     * Held by reference, so getCount and getItem read the caller's list directly; after changing
     * it the caller must call notifyDataSetChanged.
     */
    private List<Post> posts;
    private List<Sharing> sharings;
    private Context context;
    /**
     * Latest popup opened by a picture click; the popup's own close listener dismisses whatever
     * this field holds at that moment.
     */
    private PopupWindow popu;
    /**
     * The four platform icon slots of the row currently being bound, rebuilt on every getView
     * call.
     */
    private ArrayList<ImageView> imageViews;
    /**
     * Screen width in pixels, used as the base for the tag-wrapping threshold; stays 0 when the
     * context is null.
     */
    private int screenWidth;
    public NearShareAdapter(List<Post> posts, Context context) {
        this.posts = posts;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        // With a null context the inflater stays null, so a non-null context is required before
        // getView has to inflate a new row.
        if (null != context) {
            inflater = LayoutInflater.from(context);
            screenWidth = ScreenUtils.getScreenWidth(context);
        }
    }

    /**
     * Stores the new origin and redraws the list so every visible row recomputes its distance.
     */
    public void notifyLocation(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Post getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        String time = "";
        Bitmap bitmap = null;
        sharings = new ArrayList<Sharing>();
        imageViews = new ArrayList<ImageView>();
        // A new row is inflated once and its child views are cached in a ViewHolder on the tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.nearshare_list_item, null);
            viewHolder = new ViewHolder();
            // find view by id
            viewHolder.time = (TextView) convertView.findViewById(R.id.near_item_timetv);
            viewHolder.content = (TextView) convertView.findViewById(R.id.near_item_contenttv);
            viewHolder.tagsView = (TextView) convertView.findViewById(R.id.near_item_tagtv);
            viewHolder.pic = (ImageView) convertView.findViewById(R.id.near_item_img);
            viewHolder.myword = (ImageView) convertView.findViewById(R.id.near_item_me);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.near_item_distance);
            viewHolder.plat1 = (ImageView) convertView.findViewById(R.id.near_item_plat1_iv);
            viewHolder.plat2 = (ImageView) convertView.findViewById(R.id.near_item_plat2_iv);
            viewHolder.plat3 = (ImageView) convertView.findViewById(R.id.near_item_plat3_iv);
            viewHolder.plat4 = (ImageView) convertView.findViewById(R.id.near_item_plat4_iv);
            viewHolder.repost = (ImageView) convertView.findViewById(R.id.near_item_repost);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still show the previous post's icons, so all four slots are hidden
        // before the trackable ones are shown again.
        imageViews.add(viewHolder.plat1);
        imageViews.add(viewHolder.plat2);
        imageViews.add(viewHolder.plat3);
        imageViews.add(viewHolder.plat4);
        for (ImageView imageView : imageViews) {// 隐藏
            imageView.setVisibility(View.GONE);
        }
        //距离
        double lat1 = Double.parseDouble(getItem(position).Latitude);
        double lng1 = Double.parseDouble(getItem(position).Longitude);
        int distance = BaiduMapHelper.getDistance(lat, lng, lat1, lng1);
        viewHolder.distance.setText("相距：" + distance + "米");
        //时间
        try {
            // A value of the form dateTtimeZ becomes "date time"; a null CreateTime throws inside
            // the try, so the label is left empty.
            time = getItem(position).CreateTime.replace("T", " ").replace("Z", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String content = getItem(position).Description;
        String picbyte = getItem(position).PictureByteArray;
        String tags = getItem(position).Tags;
        String accountUid = getItem(position).AccountUid;
        sharings = getItem(position).Sharings;
        // Both null and the literal text "null" count as no description.
        if (null == content || content.equals("null")) {
            viewHolder.content.setText("");
        } else {
            viewHolder.content.setText(content);
        }
        viewHolder.time.setText(time);
        // When there is no picture, bitmap stays null, and that null is what the picture click
        // listener receives.
        if (picbyte != null && !picbyte.equals("null")) {
            viewHolder.pic.setVisibility(View.VISIBLE);
            bitmap = ImageUtils.getImageOfString(picbyte);
            viewHolder.pic.setImageBitmap(bitmap);
        } else {
            viewHolder.pic.setVisibility(View.GONE);
        }
        if (tags != null && !tags.equals("null")) {
            viewHolder.tagsView.setVisibility(View.VISIBLE);

            // Tags are separated by ";" and are first joined with two spaces. If the measured
            // width exceeds 80% of the screen they go one per line instead, e.g. on a 1080 px
            // screen the limit is 864 px, so a 900 px tag line wraps.
            String tagsplit = tags.replace(";", "  ");
            int length = ScreenUtils.getStringWidth(viewHolder.tagsView.getTextSize(), tagsplit);
            if (length > screenWidth * 0.8) {
                tagsplit = tags.replace(";", "\n");
            }
            viewHolder.tagsView.setText(tagsplit);
        } else {
            viewHolder.tagsView.setVisibility(View.GONE);
        }


        if (sharings != null && sharings.size() != 0) {
            // 分享的平台: the trackable ones fill the four slots in turn
            int slot = 0;
            for (int i = 0; i < sharings.size(); i++) {
                Sharing sharing = sharings.get(i);
                String platName = sharing.SnsSource;
                if (SGKJSocial.trackable(platName) && slot < imageViews.size()) {
                    String resName = "logo_" + platName;
                    int resId = SGKJSocial.getResIdByName(R.drawable.class, resName);
                    imageViews.get(slot).setVisibility(View.VISIBLE);
                    imageLoader.displayImage("drawable://" + resId, imageViews.get(slot), BaseApplication.initImageLoaderOptions(1000));
                    // The slot index advances only after the listener, which carries this platform
                    // and its track token, is attached.
                    imageViews.get(slot++).setOnClickListener(new OnPlatformClickListener(platName, sharing.SnsTrackToken));
                }
            }
        }
        // A fresh listener on every bind keeps a recycled row from showing the previous post's
        // bitmap.
        viewHolder.pic.setOnClickListener(new OnPicClickListener(bitmap));
        // Posts by the logged-in account get the myword marker.
        if (accountUid.equals(AccountKeeper.getUid())) {
            viewHolder.repost.setVisibility(View.GONE);
            viewHolder.myword.setVisibility(View.VISIBLE);
        } else {
            viewHolder.myword.setVisibility(View.GONE);
            viewHolder.repost.setVisibility(View.GONE);
            viewHolder.repost.setOnClickListener(new OnRepostClickedListener(getItem(position)));
        }
        return convertView;
    }

    /**
     * Opens WBDetails for one shared post, passing the track token as "weiboid" and the platform
     * source as "platname".
     */
    private class OnPlatformClickListener implements OnClickListener {
        private String platName, snsToken;

        public OnPlatformClickListener(String platName, String snsToken) {
            this.platName = platName;
            this.snsToken = snsToken;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, WBDetails.class);
            intent.putExtra("weiboid", snsToken);
            intent.putExtra("platname", platName);
            context.startActivity(intent);
        }
    }

    /**
     * Shows the row's decoded bitmap full-screen in a popup; tapping the enlarged image dismisses
     * the popup through the popu field.
     */
    private class OnPicClickListener implements OnClickListener {
        private Bitmap bitmap;

        public OnPicClickListener(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void onClick(View v) {
            View popView = inflater.inflate(R.layout.near_pic_pop, null);
            popu = showPopupWindow(v, popView);
            ImageView pic = (ImageView) popu.getContentView().findViewById(R.id.near_pic_pop_img);
            pic.setImageBitmap(bitmap);
            pic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popu.dismiss();
                }
            });
        }
    }

    /**
     * Child views of one row, cached on the row through setTag so recycled rows avoid repeated
     * lookups.
     */
    public class ViewHolder {
        public TextView name;
        public TextView content;
        public TextView time;
        public ImageView pic;
        public TextView distance;
        public ImageView plat1;
        public ImageView plat2;
        public ImageView plat3;
        public ImageView plat4;
        public ImageView repost;
        public ImageView myword;
        public TextView tagsView;
    }

    /**
     * Fills the window and centres on the window of the given view. The empty background together
     * with outside-touchable and focusable lets taps outside and the back key close it.
     */
    private PopupWindow showPopupWindow(View view, View popView) {
        PopupWindow pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pop.setFocusable(true);
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
        return pop;
    }

    /**
     * Keeps the post of the row it was attached to.
     */
    private class OnRepostClickedListener implements OnClickListener {
        private Post post;

        public OnRepostClickedListener(Post post) {
            this.post = post;
        }

        @Override
        public void onClick(View v) {
        }
    }
}
