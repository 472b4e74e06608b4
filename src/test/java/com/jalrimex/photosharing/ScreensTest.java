/*
 * Exercises the My shares tab, the user centre and the zoom screen of MainActivity under
 * Robolectric, with posts put straight into SQLite and no server. post and image create the data,
 * open builds MainActivity and taps a tab, and row skips the list header to bind a single row for
 * inspection. Activities the screens start are read from the shadow as intents rather than run.
 * ZoomImageActivity is the exception: it is built from an intent the test makes and driven with a
 * pinch synthesised from raw MotionEvents.
 */
package com.jalrimex.photosharing;

import static com.jalrimex.photosharing.TestSupport.await;
import static com.jalrimex.photosharing.TestSupport.awaitIdle;
import static com.jalrimex.photosharing.TestSupport.windowView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrimex.photosharing.activity.AuthManagerActivity;
import com.jalrimex.photosharing.activity.MainActivity;
import com.jalrimex.photosharing.activity.RecommentActivity;
import com.jalrimex.photosharing.activity.UserManagerActivity;
import com.jalrimex.photosharing.activity.ZoomImageActivity;
import com.jalrimex.photosharing.base.BaseApplication;
import com.jalrimex.photosharing.config.AccountKeeper;
import com.jalrimex.photosharing.config.FilePath;
import com.jalrimex.photosharing.db.PostBean;
import com.jalrimex.photosharing.db.SharingBean;
import com.jalrimex.photosharing.fragment.ShareFragment;
import com.jalrimex.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        // Resets shared state but logs nobody in, so the user centre starts with its logged-out
        // text.
        TestSupport.resetSingletons();
        Start.giveLocationFix();
    }

    /** A post kept in SQLite, shared to the given platforms. */
    private static PostBean post(String text, String tags, String picture, String... platforms) {
        // All posts sit at the same fixed spot; only text, tags, picture and platforms differ
        // between them.
        PostBean post = PostBean.CreatePost(BaseApplication.getInstance(), text, picture, "39.9",
                "116.4", tags, "false");
        for (String platform : platforms) {
            SharingBean.createSharing(BaseApplication.getInstance(), post.localid,
                    DateUtils.getCurrentTime(), "1001", platform, "false");
        }
        return post;
    }

    private static void image(String path, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid fill gives a valid JPEG at any size. Width and height are what later checks
        // read, such as the 720-wide crop.
        bitmap.eraseColor(0xFF2E8B57);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static FragmentActivity open(ActivityController<MainActivity> controller, int tab) {
        FragmentActivity main = controller.setup().get();
        main.findViewById(tab).performClick();
        awaitIdle();
        return main;
    }

    private static ListView list(Activity main) {
        return (ListView) main.findViewById(R.id.myshare_list);
    }

    private static int rows(Activity main) {
        // Counts posts only; header and footer views are wrapped around this adapter and not
        // included.
        return ((HeaderViewListAdapter) list(main).getAdapter()).getWrappedAdapter().getCount();
    }

    private static View row(Activity main, int position) {
        // position + 1 skips the single header view, so post n is bound at adapter position n + 1.
        return list(main).getAdapter().getView(position + 1, null, list(main));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void mySharesPagesTenAtATimeNewestFirstAndRefreshes() throws Exception {
        for (int i = 0; i < 12; i++) {
            post("第" + i + "条", "", null, "SinaWeibo");
            // The one-second pause after post 10 gives post 11 a later time than all the others.
            // Its place in the first row therefore does not depend on how equal times sort.
            Thread.sleep(i == 10 ? 1000 : 0);
        }
        FragmentActivity main = open(Robolectric.buildActivity(MainActivity.class), R.id.myshare_btn);
        // The first page holds 10 posts, while the share count shows all 12.
        assertEquals(10, rows(main));
        assertEquals("第11条", text(row(main, 0), R.id.weibocontent_tv));
        assertEquals("12", text(main.getWindow().getDecorView(), R.id.sharenum_tv));
        View tip = main.findViewById(R.id.empty_tv);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The tip shown above the list hides once it is tapped.
        tip.performClick();
        assertEquals(View.GONE, tip.getVisibility());

        View footer = list(main).findViewById(R.id.loadmore_footer);
        assertEquals(View.VISIBLE, ((View) footer.getParent()).getVisibility());
        // One load brings the remaining 2; a further tap, with nothing left, only toasts.
        footer.performClick();
        assertEquals(12, rows(main));
        footer.performClick();
        assertEquals("没有更过内容", ShadowToast.getTextOfLatestToast());

        // Leaving for the user centre and coming back keeps the 12 loaded rows rather than
        // reloading the first page.
        main.findViewById(R.id.center_btn).performClick();
        main.findViewById(R.id.myshare_btn).performClick();
        awaitIdle();
        assertEquals(12, rows(main));

        ShareFragment shares = (ShareFragment) main.getSupportFragmentManager().getFragments().get(1);
        // A refresh reloads only the first page, back to 10. It runs async, hence the await.
        shares.onRefresh();
        await(() -> rows(main) == 10);
    }

    /**
     * Native graphics mode is used so the JPEG is really decoded for the thumbnail.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachRowShowsItsTagsThumbnailAndOneIconPerPlatformThenRepost() throws Exception {
        image(FilePath.COMPRESSED_IMAGE_PATH + "t.jpeg", 64, 64);
        post("长标签", "一个非常非常非常长的标签名字;另一个同样非常非常长的标签名字", null);
        // The pause makes the pictured post newer, so it binds at row 0 and the long-tag post at
        // row 1.
        Thread.sleep(1000);
        post("有图", "花;树", "t.jpeg", "SinaWeibo", "Douban", "QQ");
        FragmentActivity main = open(Robolectric.buildActivity(MainActivity.class), R.id.myshare_btn);
        View pictured = row(main, 0);
        View longTags = row(main, 1);
        assertEquals("花  树", text(pictured, R.id.tags_tv));
        // The short tags are joined with two spaces, while these long ones are joined with a line
        // break.
        assertEquals("一个非常非常非常长的标签名字\n另一个同样非常非常长的标签名字", text(longTags, R.id.tags_tv));

        int[] slots = { R.id.plat1_iv, R.id.plat2_iv, R.id.plat3_iv, R.id.plat4_iv, R.id.plat5_iv };
        // Three platforms fill three slots, and the next slot, the repost entry, is shown as well;
        // the fifth stays gone. A post with no platforms shows only that entry, in slot 1.
        int[] visible = { View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE };
        for (int i = 0; i < slots.length; i++) {
            assertEquals(visible[i], pictured.findViewById(slots[i]).getVisibility());
        }
        assertEquals(View.VISIBLE, longTags.findViewById(R.id.plat1_iv).getVisibility());
        assertEquals(View.GONE, longTags.findViewById(R.id.plat2_iv).getVisibility());
        // With no picture the thumbnail is hidden.
        assertEquals(View.GONE, longTags.findViewById(R.id.weibopic_iv).getVisibility());

        pictured.findViewById(R.id.weibopic_iv).performClick();
        Intent zoom = shadowOf(main).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals("file://" + FilePath.COMPRESSED_IMAGE_PATH + "t.jpeg", zoom.getStringExtra("path"));
    }

    @Test
    public void aCroppedPictureBecomesTheHeaderOfMySharesAndOfTheUserCentre() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Opening the user centre first means its header exists too, so one crop can be checked on
        // both screens.
        FragmentActivity main = open(controller, R.id.center_btn);
        main.findViewById(R.id.myshare_btn).performClick();
        awaitIdle();
        View header = main.findViewById(R.id.myshare_header_rl);
        header.performClick();
        // The picker is a popup, so its camera choice is looked up through windowView.
        windowView(R.id.pickphoto_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        // Plays the camera: an 800x600 picture is written to the output URI the app asked for, and
        // then the result is delivered.
        image(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 800, 600);
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop request takes the camera's file as its input data.
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
        // The activity is paused and stopped while the crop runs and restarted after the result,
        // as happens when the crop screen covers it.
        controller.pause().stop();
        // The crop output is 720x360, unlike the 800x600 source, so the width check proves the
        // cropped file is what the header shows.
        image(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 720, 360);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
        controller.restart().resume();
        awaitIdle();

        assertTrue(header.getBackground() instanceof BitmapDrawable);
        assertEquals(720, ((BitmapDrawable) header.getBackground()).getBitmap().getWidth());
        assertTrue(main.findViewById(R.id.user_bg).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void theUserCentreShowsTheUserAndOpensItsRows() {
        FragmentActivity main = open(Robolectric.buildActivity(MainActivity.class), R.id.center_btn);
        TextView name = (TextView) main.findViewById(R.id.username_usercenter_tv);
        // The logged-out text; tapping the name then opens the user manager.
        assertEquals("未登录,点击登录", name.getText().toString());
        name.performClick();
        assertEquals(UserManagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.authmanager_layout).performClick();
        assertEquals(AuthManagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.recomment_layout).performClick();
        assertEquals(RecommentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A bitmap is placed in the image loader's memory cache so that clearing can be seen to
        // empty it.
        ImageLoader.getInstance().getMemoryCache().put("k", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        main.findViewById(R.id.clearcache_layout).performClick();
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());

        // Logging in here changes nothing on screen until the fragment resumes, which the test
        // triggers directly.
        AccountKeeper.putUserInfos("erin", "艾琳", "pw", "uid");
        main.findViewById(R.id.user_layout).performClick();
        assertEquals(UserManagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Fragment centre = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        centre.onResume();
        assertEquals("艾琳", name.getText().toString());
        name.performClick();
        // Once the user is logged in, tapping the name starts nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void zoomShowsThePicturePinchZoomsAndBackCloses() throws Exception {
        String path = FilePath.IMAGE_PATH + "z.jpeg";
        image(path, 400, 300);
        Intent intent = new Intent().putExtra("path", "file://" + path);
        Activity zoom = Robolectric.buildActivity(ZoomImageActivity.class, intent).setup().get();
        ImageView image = (ImageView) zoom.findViewById(R.id.original_img);
        // The picture loads asynchronously, so the test waits for a drawable before reading the
        // starting scale.
        await(() -> image.getDrawable() != null);
        float before = scale(image);

        pinch(image, 200, 800);
        // Spreading the fingers from 200 to 800 pixels must more than double the matrix's x scale.
        assertTrue(scale(image) > before * 2);
        zoom.findViewById(R.id.original_back).performClick();
        assertTrue(zoom.isFinishing());
    }

    private static float scale(ImageView image) {
        float[] values = new float[9];
        // Reads only the horizontal scale, held in the image matrix at MSCALE_X.
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers that move apart from the given gap to the other. */
    private static void pinch(View view, int from, int to) {
        // Every event is timed from this one base and steps forward from it, so the sequence has
        // increasing times.
        long t = SystemClock.uptimeMillis();
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        props[0].id = 0;
        props[1].id = 1;
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 1, props, cx, cy, from));
        // The second pointer goes down at index 1, which is encoded by shifting the index into the
        // action's pointer bits.
        view.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, cx, cy, from));
        for (int step = 1; step <= 10; step++) {
            // Integer steps from the start gap to the end gap. For 200 to 800, step 5 gives 200 +
            // 600 * 5 / 10 = 500.
            int gap = from + (to - from) * step / 10;
            view.dispatchTouchEvent(event(t + step * 20, MotionEvent.ACTION_MOVE, 2, props, cx, cy, gap));
        }
        // Pointer 1 lifts first at the final gap, and then the last finger lifts, ending the
        // gesture.
        view.dispatchTouchEvent(event(t + 240, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, cx, cy, to));
        view.dispatchTouchEvent(event(t + 260, MotionEvent.ACTION_UP, 1, props, cx, cy, to));
    }

    private static MotionEvent event(long time, int action, int count, MotionEvent.PointerProperties[] props,
            float cx, float cy, int gap) {
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        // The two fingers sit level on the centre line, each gap/2 from the middle, so only their
        // spread changes between events.
        coords[0].x = cx - gap / 2f;
        coords[0].y = cy;
        coords[1].x = cx + gap / 2f;
        coords[1].y = cy;
        // count tells obtain how many of the two pointers to use. The remaining arguments are zero
        // meta, button, device, edge, source and flag values, with precision 1.
        return MotionEvent.obtain(time, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
