/*
 * Drives the compose screen under Robolectric against the app's database and the ShareSDK platform
 * list. The tests cover saving a draft with a photo, sharing to chosen platforms and reading the
 * result back on the main screen, saving without a location, and the rules that keep some platform
 * boxes apart. setUp resets the singletons, sets a location and an address, and drops every
 * platform account, so each test starts with nothing authorized. Views are driven with
 * performClick and setText, and waits go through TestSupport's await and awaitIdle.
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
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrimex.photosharing.activity.MainActivity;
import com.jalrimex.photosharing.activity.SendWBActivity;
import com.jalrimex.photosharing.activity.ZoomImageActivity;
import com.jalrimex.photosharing.base.BaseApplication;
import com.jalrimex.photosharing.config.FilePath;
import com.jalrimex.photosharing.db.PostBean;
import com.jalrimex.photosharing.db.WeiBoDBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComposeTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        Start.giveLocationFix();
        // The compose screen is expected to show this text as its place, as the first test checks.
        TestSupport.giveAddress("北京市东城区东长安街");
        // Removing every account means no platform is authorized when a test begins.
        for (Platform platform : ShareSDK.getPlatformList()) {
            platform.removeAccount();
        }
    }

    private static SendWBActivity compose() {
        SendWBActivity send = Robolectric.buildActivity(SendWBActivity.class).setup().get();
        // awaitIdle lets the screen's startup work finish before the test touches it.
        awaitIdle();
        return send;
    }

    private static CheckBox box(Activity send, String platform) {
        // Each platform box inside ll_cb is tagged with its platform's name, such as SinaWeibo.
        return (CheckBox) ((LinearLayout) send.findViewById(R.id.ll_cb)).findViewWithTag(platform);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A photo file as the camera or the album leaves it. */
    private static void photo(String path) throws Exception {
        // The photo is 900 pixels wide, so the first test can see that the saved copy comes out
        // narrower. It is one flat colour, saved as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static PostBean newest() {
        // Returns the first row of the first page of posts; the tests read it straight after a
        // save as the post just saved.
        return WeiBoDBManager.getInstance(BaseApplication.getInstance()).queryPostForPage(1, 0).get(0);
    }

    @Test
    public void composeTakesAPhotoZoomsDeletesPicksAnotherAndSaves() throws Exception {
        SendWBActivity send = compose();
        assertEquals("北京市东城区东长安街", ((TextView) send.findViewById(R.id.sendwblayout_loaction)).getText().toString());
        send.findViewById(R.id.sendwblayout_save_tv).performClick();
        // Saving with no text shows the empty-content toast.
        assertEquals("内容为空哦！", ShadowToast.getTextOfLatestToast());

        // the text field has the focus, as on the device when the screen opens
        shadowOf(send).setCurrentFocus(send.findViewById(R.id.weibocontent_et));
        View picture = send.findViewById(R.id.weibopic_imv);
        // Tapping the empty picture opens a picker window, whose camera and album buttons are
        // reached through windowView.
        picture.performClick();
        windowView(R.id.pickphoto_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(send).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        // The camera intent says where to write. The test writes the photo at that path itself,
        // then returns RESULT_OK with no data, as a camera does.
        String taken = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        photo(taken);
        shadowOf(send).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // await polls until the delete icon shows, which marks the photo as attached.
        await(() -> send.findViewById(R.id.delete_imv).getVisibility() == View.VISIBLE);

        // With a photo attached, the same tap opens ZoomImageActivity on the photo's file: uri
        // instead of the picker.
        picture.performClick();
        Intent zoom = shadowOf(send).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals("file://" + taken, zoom.getStringExtra("path"));

        // Deleting returns the picture to its empty state, so the next tap opens the picker again.
        send.findViewById(R.id.delete_imv).performClick();
        picture.performClick();
        windowView(R.id.pickphoto_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        File picked = new File(FilePath.IMAGE_PATH, "picked.jpeg");
        photo(picked.getPath());
        // The album answers with a file: uri in the result data.
        shadowOf(send).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        await(() -> send.findViewById(R.id.delete_imv).getVisibility() == View.VISIBLE);

        type(send, R.id.weibocontent_et, "天安门的早晨");
        type(send, R.id.tag_et1, "早晨");
        type(send, R.id.tag_et2, "广场");
        send.findViewById(R.id.sendwblayout_save_tv).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        PostBean saved = newest();
        assertEquals("天安门的早晨", saved.content);
        // The two tags are saved joined by a semicolon, and the place is saved as the latitude in
        // text form.
        assertEquals("早晨;广场", saved.tags);
        assertEquals(String.valueOf(Start.LATITUDE), saved.lat);
        Bitmap thumbnail = android.graphics.BitmapFactory.decodeFile(FilePath.COMPRESSED_IMAGE_PATH + saved.picpath);
        // Both the width and the file size must come out below the source, which shows the saved
        // copy was shrunk.
        assertTrue(thumbnail.getWidth() < 900);
        assertTrue(new File(FilePath.COMPRESSED_IMAGE_PATH + saved.picpath).length() < picked.length());
    }

    @Test
    public void sendSharesToEachCheckedPlatformAndMySharesShowsTheirIcons() throws Exception {
        // The compose screen is opened from MainActivity's my-share page for a result. It is built
        // with that same intent so its result can be fed back.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.myshare_btn).performClick();
        awaitIdle();
        main.findViewById(R.id.addweibo).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        SendWBActivity send = Robolectric.buildActivity(SendWBActivity.class, started.intent).setup().get();
        awaitIdle();

        send.findViewById(R.id.send_share).performClick();
        // With no platform chosen, sending only shows a toast.
        assertEquals("请选择需要分享的平台", ShadowToast.getTextOfLatestToast());
        box(send, "SinaWeibo").setChecked(true);
        box(send, "Douban").setChecked(true);
        // After checking, the box stays checked and SinaWeibo's account is valid, so checking a
        // box authorizes its platform here.
        awaitIdle();
        assertTrue(box(send, "SinaWeibo").isChecked());
        assertTrue(ShareSDK.getPlatform("SinaWeibo").isValid());
        send.findViewById(R.id.send_share).performClick();
        assertEquals("分享内容为空哦！", ShadowToast.getTextOfLatestToast());

        type(send, R.id.weibocontent_et, "两个平台");
        send.findViewById(R.id.send_share).performClick();
        awaitIdle();
        // Two seconds of main-looper time let the sharing finish and the screen close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(send.isFinishing());
        Intent result = shadowOf(send).getResultIntent();
        // The result names the post by POST_ID, and the database holds one share for each checked
        // platform.
        String postId = result.getStringExtra(SendWBActivity.POST_ID);
        List<String> platforms = WeiBoDBManager.getInstance(send).queryWhereSharedTo(postId);
        assertEquals(2, platforms.size());
        assertTrue(platforms.contains("SinaWeibo") && platforms.contains("Douban"));

        // Feeding the result to the main screen refreshes its list. Row 1 is then built directly
        // through the adapter to check its text and icons.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        awaitIdle();
        ListView list = (ListView) main.findViewById(R.id.myshare_list);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("两个平台", ((TextView) row.findViewById(R.id.weibocontent_tv)).getText().toString());
        // For this post, three icon slots show and the fourth stays hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.plat1_iv).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.plat2_iv).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.plat3_iv).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.plat4_iv).getVisibility());
    }

    @Test
    public void beforeTheFirstLocationFixAPostIsSavedAndSentWithoutAPlace() {
        LocationManager manager = (LocationManager) BaseApplication.getInstance()
                .getSystemService(Context.LOCATION_SERVICE);
        // Clearing the last known location makes the screen start without one.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        SendWBActivity send = compose();
        type(send, R.id.weibocontent_et, "还没定位");
        send.findViewById(R.id.sendwblayout_save_tv).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The post still saves, with an empty latitude, and sharing it still completes.
        assertEquals("", newest().lat);

        box(send, "SinaWeibo").setChecked(true);
        awaitIdle();
        send.findViewById(R.id.send_share).performClick();
        awaitIdle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(send.isFinishing());
    }

    @Test
    public void directAndClientPlatformsExcludeEachOther() {
        SendWBActivity send = compose();
        box(send, "QQ").setChecked(true);
        for (String other : new String[] { "SinaWeibo", "Douban", "QZone", "Wechat", "WechatMoments" }) {
            // The message argument names the box that failed.
            assertEquals(other, View.INVISIBLE, box(send, other).getVisibility());
        }
        box(send, "QQ").setChecked(false);
        // SinaWeibo hides QQ and WechatMoments but leaves TencentWeibo visible.
        box(send, "SinaWeibo").setChecked(true);
        assertEquals(View.VISIBLE, box(send, "TencentWeibo").getVisibility());
        assertEquals(View.INVISIBLE, box(send, "QQ").getVisibility());
        assertEquals(View.INVISIBLE, box(send, "WechatMoments").getVisibility());
        box(send, "SinaWeibo").setChecked(false);

        // With nothing else checked, WechatMoments still will not stay checked, and SinaWeibo
        // remains visible.
        box(send, "WechatMoments").setChecked(true);
        assertFalse(box(send, "WechatMoments").isChecked());
        assertEquals(View.VISIBLE, box(send, "SinaWeibo").getVisibility());
    }
}
