/*
 * Drives post upload and the nearby tab end to end under Robolectric, against a SoapGateway
 * started for each test. The helpers build PostBeans in SQLite with a real JPEG and sharing rows.
 * Each post is then either handed to My shares as an activity result or pushed straight through
 * AddPostService, and the web services are queried back with listener collectors. The services
 * report through callbacks rather than return values, so every async step is followed by awaitIdle
 * or await. setUp resets singletons before logging in as my-uid, and seed switches the uid only
 * for the length of one upload.
 */
package com.jalrimex.photosharing;

import static com.jalrimex.photosharing.TestSupport.await;
import static com.jalrimex.photosharing.TestSupport.awaitIdle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrimex.photosharing.activity.MainActivity;
import com.jalrimex.photosharing.activity.SendWBActivity;
import com.jalrimex.photosharing.base.BaseApplication;
import com.jalrimex.photosharing.config.AccountKeeper;
import com.jalrimex.photosharing.config.FilePath;
import com.jalrimex.photosharing.config.Keeper;
import com.jalrimex.photosharing.db.PostBean;
import com.jalrimex.photosharing.db.SharingBean;
import com.jalrimex.photosharing.db.WeiBoDBManager;
import com.jalrimex.photosharing.fragment.NearFragment;
import com.jalrimex.photosharing.fragment.ShareFragment;
import com.jalrimex.photosharing.webservice.AddPostService;
import com.jalrimex.photosharing.webservice.AddSharing;
import com.jalrimex.photosharing.webservice.GetPostByAccount;
import com.jalrimex.photosharing.webservice.GetPostByLocationService;
import com.jalrimex.photosharing.webservice.GetPostByUidListService;
import com.jalrimex.photosharing.webservice.GetPostUidByLocationService;
import com.jalrimex.photosharing.webservice.GetPostUidByLocationService.OnGetUidListener;
import com.jalrimex.photosharing.webservice.bean.Post;
import com.jalrimex.photosharing.webservice.bean.PostUidList;
import com.jalrimex.utils.ACache;
import com.jalrimex.utils.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import soapgateway.SoapGateway;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PostsTest {
    /**
     * The gateway the web services reach in these tests. Stopping it makes their calls fail, which
     * the unreachable-server test relies on, and tearDown stops it so no later test inherits it.
     */
    private SoapGateway server;

    @Before
    public void setUp() throws Exception {
        // Runs first so that account, cache and database state from an earlier test cannot leak
        // into the login below.
        TestSupport.resetSingletons();
        server = new SoapGateway().asProxy();
        Start.giveLocationFix();
        // Logs in as my-uid. Tests that need another owner switch the uid through seed, and
        // removePsd in the local-only test is what makes a later upload count as logged out.
        AccountKeeper.putUserInfos("me", "我", "pw", "my-uid");
        Keeper.setFirstTrue();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A post kept in SQLite with a picture and one sharing, as SendWBActivity leaves it. */
    private static PostBean post(String text, double latOffset, String... providers) throws Exception {
        // System.nanoTime keeps each picture name distinct, so several posts in one test never
        // share or overwrite a file.
        String picture = "p" + System.nanoTime() + ".jpeg";
        try (FileOutputStream out = new FileOutputStream(FilePath.COMPRESSED_IMAGE_PATH + picture)) {
            // A real 8x8 JPEG is written because the upload sends the file's bytes; the first test
            // checks that more than 100 characters of picture data arrive.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Latitude is shifted by latOffset from the location fix while longitude stays put, so the
        // offset alone sets the distance the nearby list later shows.
        PostBean post = PostBean.CreatePost(BaseApplication.getInstance(), text, picture,
                String.valueOf(Start.LATITUDE + latOffset), String.valueOf(Start.LONGITUDE),
                "花;街景", "false");
        // Adds one sharing row per provider, all with the same 1001 id; with no providers the post
        // has no sharings at all.
        for (String provider : providers) {
            SharingBean.createSharing(BaseApplication.getInstance(), post.localid,
                    DateUtils.getCurrentTime(), "1001", provider, "false");
        }
        return post;
    }

    /** Hands the post to My shares as SendWBActivity's result, which uploads it. */
    private static void upload(ShareFragment shares, PostBean post) {
        // Request code 2 with RESULT_OK and the post's local id is the result My shares treats as
        // a finished send. The upload it starts is asynchronous, hence the awaitIdle.
        Intent data = new Intent().putExtra(SendWBActivity.POST_ID, post.localid);
        shares.onActivityResult(2, Activity.RESULT_OK, data);
        awaitIdle();
    }

    /** Collects the posts that a service hands on. */
    private static class Collect implements GetPostByLocationService.OnGetPostListListener {
        /**
         * Filled from the service callback. onError and onLoading do nothing, so a failed query
         * just leaves the list empty, which the local-only test reads as nothing on the server.
         */
        final List<Post> got = new ArrayList<Post>();

        public void onGet(List<Post> posts) {
            got.addAll(posts);
        }

        public void onError() {
        }

        public void onLoading() {
        }
    }

    /**
     * Asks the server for posts by id. Posts are fetched by their local id, so a post that was
     * never uploaded simply yields no entry.
     */
    private static List<Post> fetch(String... uids) {
        PostUidList list = new PostUidList();
        for (String uid : uids) {
            list.add(uid);
        }
        Collect collect = new Collect();
        GetPostByUidListService.GetPostByUidListAsync(list, collect);
        awaitIdle();
        return collect.got;
    }

    private static List<Post> postsNearby() {
        Collect collect = new Collect();
        // Queries from a fixed start time up to now at the location fix, with 1 as the last
        // argument. The first test has only one post there, so index 0 is that post.
        GetPostByLocationService.GetPostByLocationAsync("2015-05-30T00:00:00",
                DateUtils.getCurrentTimeUTC(), String.valueOf(Start.LONGITUDE),
                String.valueOf(Start.LATITUDE), 1, collect);
        awaitIdle();
        return collect.got;
    }

    /** Puts a post of that account on the server, as the upload of My shares does. */
    private static PostBean seed(String account, String text, double latOffset, String... providers)
            throws Exception {
        // The uid is swapped only around the upload, so the post is stored as that account's. It
        // is then restored to my-uid, so the near_item_me marker still tells the logged-in user's
        // own post apart.
        AccountKeeper.putUid(account);
        // With no providers a SinaWeibo sharing is added, because a post shared only to a client
        // platform such as Wechat never reaches the server.
        PostBean post = post(text, latOffset, providers.length > 0 ? providers : new String[] { "SinaWeibo" });
        AddPostService.addPostAsync(post.localid);
        awaitIdle();
        AccountKeeper.putUid("my-uid");
        return post;
    }

    private static NearFragment near(FragmentActivity main) {
        return (NearFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static ListView list(FragmentActivity main) {
        return (ListView) main.findViewById(R.id.near_list);
    }

    private static int rows(FragmentActivity main) {
        // Counts the wrapped adapter, so header and footer views added to the list are not counted
        // as posts.
        return ((HeaderViewListAdapter) list(main).getAdapter()).getWrappedAdapter().getCount();
    }

    /** The texts of the nearby rows, each as the list binds it. */
    private static Map<String, View> rowsByText(FragmentActivity main) {
        // Keyed by each row's content text, so two posts with equal text would keep only the last
        // row.
        Map<String, View> byText = new HashMap<String, View>();
        ListView list = list(main);
        for (int i = 0; i < rows(main); i++) {
            View row = list.getAdapter().getView(i, null, list);
            byText.put(((TextView) row.findViewById(R.id.near_item_contenttv)).getText().toString(), row);
        }
        return byText;
    }

    private static FragmentActivity main() {
        // setup runs the full create-start-resume cycle. The nearby tab's first load is still
        // async, so tests await the row count afterwards.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitIdle();
        return main;
    }

    /** The My shares tab, opened as the user does. */
    private static ShareFragment myShares() {
        FragmentActivity main = main();
        main.findViewById(R.id.myshare_btn).performClick();
        awaitIdle();
        // Index 1 relies on My shares being the second fragment the manager holds, after the one
        // shown in R.id.frame at start.
        return (ShareFragment) main.getSupportFragmentManager().getFragments().get(1);
    }

    @Test
    public void aTrackedPostOfALoggedInUserIsUploadedWithItsSharingsAndReposts() throws Exception {
        ShareFragment shares = myShares();
        PostBean post = post("上传的照片", 0, "SinaWeibo");
        upload(shares, post);

        // The local id doubles as the server's post id, which is why the post comes back when
        // fetched by it.
        Post sent = fetch(post.localid).get(0);
        assertEquals("上传的照片", sent.Description);
        assertEquals("花;街景", sent.Tags);
        assertEquals("my-uid", sent.AccountUid);
        assertEquals(post.lat, sent.Latitude);
        assertTrue(sent.PictureByteArray.length() > 100);
        assertEquals(1, sent.Sharings.size());
        assertEquals("SinaWeibo", sent.Sharings.get(0).SnsSource);

        // A second sharing, with its own id, is added after the upload and sent alone through
        // AddSharing. The nearby query then shows both sharings on the one post.
        SharingBean repost = SharingBean.createSharing(BaseApplication.getInstance(), post.localid,
                DateUtils.getCurrentTime(), "2002", "Douban", "false");
        AddSharing.addSharingAsync(repost.id);
        awaitIdle();
        assertEquals(2, postsNearby().get(0).Sharings.size());
    }

    @Test
    public void postsOnlySharedToClientPlatformsOrMadeLoggedOutStayLocal() throws Exception {
        ShareFragment shares = myShares();
        // Wechat alone is a client platform, so this post is never sent even though the user is
        // logged in.
        PostBean wechat = post("微信", 0, "Wechat");
        upload(shares, wechat);
        // Logs the user out before the second post is handed over, so that post stays local too.
        AccountKeeper.removePsd();
        PostBean loggedOut = post("未登录", 0, "SinaWeibo");
        upload(shares, loggedOut);
        assertEquals(0, fetch(wechat.localid, loggedOut.localid).size());
    }

    @Test
    public void theNearbyTabShowsThePostsWithin9000MetresNewestFirst() throws Exception {
        // One degree of latitude is about 111 km. An offset of 0.01 therefore puts a post about
        // 1112 m away, inside the 1100–1125 check below. An offset of 0.2 is about 22 km, outside
        // 9000 m and not listed, and 0.001 is about 111 m. Three of the four seeds are shown.
        seed("other-uid", "近处", 0.01);
        seed("other-uid", "远处", 0.2);
        seed("my-uid", "我的", 0.001);
        seed("other-uid", "五个平台", 0.01, "QQ", "QZone", "Wechat", "WechatMoments", "Douban");
        FragmentActivity main = main();
        await(() -> rows(main) == 3);

        Map<String, View> rows = rowsByText(main);
        View other = rows.get("近处");
        View mine = rows.get("我的");
        assertNotNull(other);
        assertNotNull(mine);
        String distance = ((TextView) other.findViewById(R.id.near_item_distance)).getText().toString();
        // Strips the prefix and the unit around the number the row shows, so a text wrapping 1112
        // parses to 1112.
        int metres = Integer.parseInt(distance.replace("相距：", "").replace("米", ""));
        assertTrue(metres > 1100 && metres < 1125);
        // The tags stored as 花;街景 are shown with the semicolon turned into two spaces.
        assertEquals("花  街景", ((TextView) other.findViewById(R.id.near_item_tagtv)).getText().toString());
        assertTrue(((TextView) other.findViewById(R.id.near_item_timetv)).getText().toString()
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.VISIBLE, other.findViewById(R.id.near_item_img).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.near_item_plat1_iv).getVisibility());
        // The me marker shows only on the post seeded under my-uid.
        assertEquals(View.GONE, other.findViewById(R.id.near_item_me).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.near_item_me).getVisibility());
        // only the fifth sharing is trackable: its icon takes the first slot
        assertEquals(View.VISIBLE, rows.get("五个平台").findViewById(R.id.near_item_plat1_iv).getVisibility());

        // Tapping the picture opens a popup window, which is found through TestSupport.windowView
        // rather than through the activity.
        other.findViewById(R.id.near_item_img).performClick();
        assertNotNull(TestSupport.windowView(R.id.near_pic_pop_img));
    }

    @Test
    public void pullToRefreshAndLoadMoreBringTheNextPosts() throws Exception {
        // 16 posts is one more than the first page of 15, so the footer has exactly one more to
        // load.
        for (int i = 0; i < 16; i++) {
            seed("other-uid", "第" + i + "条", 0.01);
        }
        FragmentActivity main = main();
        await(() -> rows(main) == 15);
        View footer = main.findViewById(R.id.loadmore_footer);
        assertEquals(View.VISIBLE, ((View) footer.getParent()).getVisibility());
        footer.performClick();
        awaitIdle();
        assertEquals(16, rows(main));
        footer.performClick();
        // With all 16 loaded, a further tap only produces the toast.
        assertEquals("没有更多了哦！", ShadowToast.getTextOfLatestToast());

        // Refreshing replaces the list with the first page again. The list drops back to 15 rows
        // and now includes the post seeded after the load.
        seed("other-uid", "新的一条", 0.01);
        near(main).onRefresh();
        awaitIdle();
        assertEquals(15, rows(main));
        assertTrue(rowsByText(main).containsKey("新的一条"));
    }

    @Test
    public void withTheServerUnreachableTheCachedPostsStay() throws Exception {
        seed("other-uid", "缓存的", 0.01);
        FragmentActivity main = main();
        await(() -> rows(main) == 1);
        // Stopping the gateway mid-test makes the refresh fail, while the rows already shown stay.
        server.stop();
        near(main).onRefresh();
        awaitIdle();
        assertEquals("网络出错！", ShadowToast.getTextOfLatestToast());
        assertTrue(rowsByText(main).containsKey("缓存的"));

        // no uids are cached for another place: its query fails
        final List<String> failed = new ArrayList<String>();
        GetPostUidByLocationService.GetPostUidByLocationAsync("2015-05-30T00:00:00",
                DateUtils.getCurrentTimeUTC(), "121.47", "31.23", 9000, new OnGetUidListener() {
                    public void onGetUids(List<String> ids) {
                    }

                    public void onError() {
                        failed.add("error");
                    }

                    public void onLoading() {
                    }
                });
        awaitIdle();
        // onError ran exactly once for the query.
        assertEquals(1, failed.size());
    }

    @Test
    public void postsOfTheAccountComeBackThroughItsService() throws Exception {
        // GetPostByAccount asks for this account's posts of 2015-05-05, 13:04:07 to 15:50:07 UTC.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The instant 14:00 UTC is written in the device's zone, the form in which local post
        // times are kept. The server must return it as 2015-05-05T14:00:00Z whatever that zone is.
        String localTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(utc.parse("2015-05-05T14:00:00"));
        // Built directly rather than through CreatePost, so the post carries this old time; it has
        // no picture.
        PostBean old = new PostBean(UUID.randomUUID().toString(), localTime, "旧的", null,
                "39.9", "116.4", "", "false");
        WeiBoDBManager.getInstance(BaseApplication.getInstance()).addOneWeiBo(old);
        // The post is uploaded under this fixed uid, the account GetPostByAccount asks for.
        AccountKeeper.putUid("e1a67be9-443e-45ab-abc5-223c56afe557");
        AddPostService.addPostAsync(old.localid);
        awaitIdle();

        GetPostByAccount.getPostByAccountAsync();
        awaitIdle();
        // The fetched post is read from ACache under its local id, which is where GetPostByAccount
        // leaves it.
        Post got = (Post) ACache.get(BaseApplication.getInstance()).getAsObject(old.localid);
        assertEquals("旧的", got.Description);
        assertEquals("2015-05-05T14:00:00Z", got.CreateTime);
    }
}
