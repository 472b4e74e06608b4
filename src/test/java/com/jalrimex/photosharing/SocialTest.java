/*
 * Covers sharing to social platforms through SocialHelper and the screens built on it: repost from
 * My shares, post details with comments and replies, Renren pictures, the auth manager and
 * recommending. Each test starts with a SoapGateway and a RenrenUserApi running and every ShareSDK
 * platform's account removed, so nothing is authorised until a step does it. share installs a
 * response listener that records the returned status id and stores the sharing, then waits for it.
 * details opens WBDetails for that id, and comments and send drive its list and reply popup.
 * Client apps are made present by registering their packages with the shadow package manager.
 */
package com.jalrimex.photosharing;

import static com.jalrimex.photosharing.TestSupport.await;
import static com.jalrimex.photosharing.TestSupport.awaitIdle;
import static com.jalrimex.photosharing.TestSupport.windowView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrimex.photosharing.activity.AuthManagerActivity;
import com.jalrimex.photosharing.activity.MainActivity;
import com.jalrimex.photosharing.activity.OriginalImageActivity;
import com.jalrimex.photosharing.activity.RecommentActivity;
import com.jalrimex.photosharing.activity.WBDetails;
import com.jalrimex.photosharing.config.AccountKeeper;
import com.jalrimex.photosharing.db.PostBean;
import com.jalrimex.photosharing.db.WeiBoDBManager;
import com.jalrimex.photosharing.webservice.AddPostService;
import com.jalrimex.photosharing.webservice.GetPostByLocationService;
import com.jalrimex.photosharing.webservice.bean.Post;
import com.jalrimex.share.SocialHelper;
import com.jalrimex.socialplatform.CommentsListBean;
import com.jalrimex.socialplatform.OnGetResponseListener;
import com.jalrimex.socialplatform.SharingBean;
import com.jalrimex.socialplatform.SocialPlatform;
import com.jalrimex.utils.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import renrenapi.RenrenUserApi;
import soapgateway.SoapGateway;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    private SoapGateway server;
    private RenrenUserApi renrenApi;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // The gateway answers the post services used by the repost test, and the Renren API
        // answers Renren calls; tearDown stops both.
        server = new SoapGateway().asProxy();
        renrenApi = new RenrenUserApi();
        Start.giveLocationFix();
        // Removing every platform's account makes each test start unauthorised. The auth manager's
        // unchecked first row and the authorise step in the callbacks test depend on this.
        for (Platform platform : ShareSDK.getPlatformList()) {
            platform.removeAccount();
        }
    }

    @After
    public void tearDown() {
        server.stop();
        renrenApi.stop();
    }

    private static void install(String packageName) {
        // A bare PackageInfo with only the package name is enough for the shadow package manager
        // to report that client as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Shares a post through SocialHelper, as SendWBActivity does, and gives the id kept for it. */
    private static String share(PostBean post, String platform) {
        // A one-slot array lets the anonymous listener hand the id back; share then waits until it
        // is set.
        final String[] id = new String[1];
        SocialHelper helper = SocialHelper.getInstance();
        helper.setOnGetResponseListener(new Listener() {
            @Override
            public void onPostShare(SocialPlatform p, SocialPlatform.Status status) {
                id[0] = status.id;
                // The sharing is stored under the post's local id with the platform's name, as the
                // send screen does, so that My shares and repost see it.
                helper.CreateSharing(post.localid, status, p.getName(), "false");
            }
        });
        helper.share(post, platform);
        // The share answers on a callback, so the id is null until the listener runs.
        await(() -> id[0] != null);
        return id[0];
    }

    private static PostBean post(String text) {
        // A post with no picture at a fixed spot, stored through SocialHelper.
        return SocialHelper.getInstance().CreatePost(text, null, "39.9", "116.4", "", "false");
    }

    private static FragmentActivity myShares() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.myshare_btn).performClick();
        awaitIdle();
        return main;
    }

    private static View firstRow(Activity main) {
        ListView list = (ListView) main.findViewById(R.id.myshare_list);
        // Position 1 skips the list header, giving the newest post's row.
        return list.getAdapter().getView(1, null, list);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static WBDetails details(String platform, String id) {
        // WBDetails reads the platform name and the post id from these extras; a null id is the
        // missing-post case.
        Intent intent = new Intent().putExtra("platname", platform).putExtra("weiboid", id);
        WBDetails details = Robolectric.buildActivity(WBDetails.class, intent).setup().get();
        awaitIdle();
        return details;
    }

    private static int comments(WBDetails details) {
        ListView list = (ListView) details.findViewById(R.id.detail_comments_lv);
        // The adapter holds one item before the comments, since getItem(1) is the first comment,
        // so one is subtracted.
        return list.getAdapter().getCount() - 1;
    }

    /** Types into the popup's field and sends it. */
    private static void send(String text) {
        ((EditText) windowView(R.id.reply_et)).setText(text);
        // The reply popup lives in its own window, hence windowView.
        windowView(R.id.reply_btn).performClick();
        awaitIdle();
    }

    @Test
    public void repostOffersThePlatformsNotYetUsedAndUploadsTheNewSharing() {
        AccountKeeper.putUserInfos("me", "我", "pw", "my-uid");
        PostBean post = post("转发我");
        // Shared to SinaWeibo and then uploaded while logged in, so the post and its one sharing
        // are on the server before the repost.
        share(post, "SinaWeibo");
        AddPostService.addPostAsync(post.localid);
        awaitIdle();

        FragmentActivity main = myShares();
        View row = firstRow(main);
        // With one platform icon in slot 1, slot 2 is the repost entry.
        row.findViewById(R.id.plat2_iv).performClick();
        LinearLayout offered = (LinearLayout) windowView(R.id.repost_ll);
        // The popup offers 7 platforms. The second one, Douban as the check below shows, is
        // picked.
        assertEquals(7, offered.getChildCount());
        offered.getChildAt(1).performClick();
        awaitIdle();
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
        // The repost is stored locally as a new sharing. As the query below shows, it is uploaded
        // too, making 2 sharings on the server.
        assertTrue(WeiBoDBManager.getInstance(main).queryWhereSharedTo(post.localid).contains("Douban"));

        final List<Post> onServer = new ArrayList<Post>();
        GetPostByLocationService.GetPostByLocationAsync("2015-05-30T00:00:00", DateUtils.getCurrentTimeUTC(),
                "116.4", "39.9", 1, new GetPostByLocationService.OnGetPostListListener() {
                    public void onGet(List<Post> list) {
                        onServer.addAll(list);
                    }

                    public void onError() {
                    }

                    public void onLoading() {
                    }
                });
        awaitIdle();
        assertEquals(2, onServer.get(0).Sharings.size());
    }

    @Test
    public void detailsShowThePostAndItsCommentsOnEachTrackedPlatform() {
        // Each pair holds a platform name and the label the details screen shows for it.
        String[][] platforms = { { "SinaWeibo", "新浪微博" }, { "TencentWeibo", "腾讯微博" }, { "Douban", "豆瓣" } };
        for (String[] platform : platforms) {
            String id = share(post("详情 " + platform[0]), platform[0]);
            WBDetails details = details(platform[0], id);
            assertEquals(platform[1], text(details, R.id.detail_platname_tv));
            assertEquals(platform[0], "详情 " + platform[0], text(details, R.id.detail_content_tv));
            // The platform's user is shown as the platform name followed by a fixed suffix.
            assertEquals(platform[0] + "用户", text(details, R.id.detail_username_tv));
            assertEquals("评论:0", text(details, R.id.detail_comment_iv));
            assertEquals(0, comments(details));

            details.findViewById(R.id.detail_comment_imv).performClick();
            // An empty comment is refused with a toast and adds nothing.
            send("");
            assertEquals("评论不能为空哦！", ShadowToast.getTextOfLatestToast());
            send("第一条评论");
            assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
            // The new comment appears in the list straight away.
            assertEquals(platform[0], 1, comments(details));

            ListView list = (ListView) details.findViewById(R.id.detail_comments_lv);
            // Tapping position 1, the first comment, makes the next send a reply to it.
            list.performItemClick(null, 1, 0);
            send("回复一下");
            assertEquals(platform[0], 2, comments(details));
            CommentsListBean first = (CommentsListBean) list.getAdapter().getItem(1);
            assertEquals("第一条评论", first.text);

            // After a refresh the count is still 2, so both comments come back from the platform
            // and not only from the screen's own list.
            details.onRefresh();
            awaitIdle();
            assertEquals(2, comments(details));
        }
    }

    @Test
    public void aRenrenPostShowsItsDetailsAndItsPictureOpens() throws Exception {
        java.io.File picture = new java.io.File(com.jalrimex.photosharing.config.FilePath.COMPRESSED_IMAGE_PATH, "r.jpeg");
        // A 4x4 JPEG under the compressed image path becomes the post's picture.
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, new java.io.FileOutputStream(picture));
        PostBean post = SocialHelper.getInstance().CreatePost("人人的照片", "r.jpeg", "39.9", "116.4", "", "false");
        String id = share(post, "Renren");
        // A Renren share with a picture returns an id ending in _photo.
        assertTrue(id.endsWith("_photo"));
        WBDetails details = details("Renren", id);
        assertEquals("人人网", text(details, R.id.detail_platname_tv));
        View decor = details.getWindow().getDecorView();
        assertEquals("人人的照片", text(decor, R.id.detail_content_tv));
        assertEquals("Renren用户", text(decor, R.id.detail_username_tv));

        details.findViewById(R.id.detail_comment_imv).performClick();
        send("人人评论");
        assertEquals(1, comments(details));
        ListView list = (ListView) details.findViewById(R.id.detail_comments_lv);
        list.performItemClick(null, 1, 0);
        send("人人回复");
        assertEquals(2, comments(details));
        for (int i = 1; i <= 2; i++) {
            // Both the comment and the reply are shown as from the same Renren user.
            assertEquals("Renren用户", text(list.getAdapter().getView(i, null, list), R.id.comment_item_username));
        }
        assertEquals("人人回复", ((CommentsListBean) list.getAdapter().getItem(2)).text);
        View image = decor.findViewById(R.id.detail_img_iv);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        Intent original = shadowOf(details).getNextStartedActivity();
        assertEquals(OriginalImageActivity.class.getName(), original.getComponent().getClassName());
        // the intent reaches the new activity as a parcel, as on a device
        Parcel parcel = Parcel.obtain();
        original.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SharingBean bean = Intent.CREATOR.createFromParcel(parcel).getParcelableExtra("bean");
        assertEquals("file://" + picture.getPath(), bean.original_pic);
        assertEquals("Renren用户", bean.nickName);
        // Building the activity from this intent checks that it starts with that extra.
        Robolectric.buildActivity(OriginalImageActivity.class, original).setup();
    }

    @Test
    public void aFetchedPostAndAnAuthorisationReachOnlyTheirOwnCallbacks() {
        // The id from a real share gives getContent something to fetch below.
        String id = share(post("取一条"), "SinaWeibo");
        final List<String> calls = new ArrayList<String>();
        SocialHelper helper = SocialHelper.getInstance();
        // Records only onGetShare and onAuthored. The assert below demands exactly one call of
        // each, in this order.
        helper.setOnGetResponseListener(new Listener() {
            @Override
            public void onGetShare(SocialPlatform platform, SharingBean bean) {
                calls.add(bean.text);
            }

            @Override
            public void onAuthored(SocialPlatform platform) {
                calls.add("authorised");
            }
        });
        helper.getContent(id, "SinaWeibo");
        awaitIdle();
        // The account is removed first so that initPlatform authorises anew, which is what reaches
        // onAuthored.
        ShareSDK.getPlatform("SinaWeibo").removeAccount();
        helper.initPlatform("SinaWeibo");
        awaitIdle();
        assertEquals(Arrays.asList("取一条", "authorised"), calls);
    }

    @Test
    public void detailsSayWhenThePostIsMissingOrUnknown() {
        // With no id, the screen toasts that the post does not exist.
        details("SinaWeibo", null);
        assertEquals("微博不存在！", ShadowToast.getTextOfLatestToast());
        // Authorised first, so an id that no share in this test produced gets past authorisation
        // and fails on loading instead.
        ShareSDK.getPlatform("SinaWeibo").authorize();
        details("SinaWeibo", "424242");
        assertEquals("加载失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clientPlatformIconsOpenTheirAppOrSayItIsMissing() {
        share(post("给QQ"), "QQ");
        FragmentActivity main = myShares();
        // Slot 1 holds the QQ icon. Without the QQ package installed, a tap only toasts; once it
        // is installed, the tap starts that app.
        firstRow(main).findViewById(R.id.plat1_iv).performClick();
        assertEquals("您未安装QQ客户端!", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mobileqq");
        firstRow(main).findViewById(R.id.plat1_iv).performClick();
        assertEquals("com.tencent.mobileqq", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void authManagerListsThePlatformsAndATapAuthorisesOrRemoves() {
        AuthManagerActivity auth = Robolectric.buildActivity(AuthManagerActivity.class).setup().get();
        ListView list = (ListView) auth.findViewById(R.id.auth_plat_lv);
        // Eight platforms are listed, with SinaWeibo first.
        assertEquals(8, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("新浪微博", text(row, R.id.ctvName));
        // The row is unchecked because setUp removed every account.
        assertFalse(((CheckedTextView) row.findViewById(R.id.ctvName)).isChecked());

        // A tap on an unauthorised row authorises it; a second tap on the now-checked row removes
        // the authorisation.
        list.performItemClick(row, 0, 0);
        awaitIdle();
        assertEquals("SinaWeibo授权成功", ShadowToast.getTextOfLatestToast());
        row = list.getAdapter().getView(0, null, list);
        assertTrue(((CheckedTextView) row.findViewById(R.id.ctvName)).isChecked());

        list.performItemClick(row, 0, 0);
        awaitIdle();
        assertEquals("SinaWeibo授权取消", ShadowToast.getTextOfLatestToast());
        assertFalse(ShareSDK.getPlatform("SinaWeibo").isValid());
    }

    @Test
    public void recommendNeedsWeChatThenSharesTheLinkToMoments() {
        RecommentActivity recommend = Robolectric.buildActivity(RecommentActivity.class).setup().get();
        ((EditText) recommend.findViewById(R.id.weibocontent_et)).setText("推荐一个好应用");
        recommend.findViewById(R.id.recomment_to_moments).performClick();
        // Without the WeChat package the tap only toasts; with the package installed, the share
        // completes.
        assertEquals("检测到您还未安装微信客户端，请先安装后再推荐，谢谢！", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm");
        recommend.findViewById(R.id.recomment_to_moments).performClick();
        awaitIdle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** A response listener that ignores what a test does not need. */
    private static class Listener implements OnGetResponseListener {
        /**
         * No-op callbacks, so each test overrides only the ones it checks.
         */
        public void onPostShare(SocialPlatform platform, SocialPlatform.Status status) {
        }

        public void onGetShare(SocialPlatform platform, SharingBean bean) {
        }

        public void onPostComment(SocialPlatform platform) {
        }

        public void onGetCommentList(SocialPlatform platform, ArrayList<CommentsListBean> list) {
        }

        public void onAuthored(SocialPlatform platform) {
        }

        public void onCancled(SocialPlatform platform, int action) {
        }

        public void onError(SocialPlatform platform, int action, Throwable t) {
        }
    }
}
