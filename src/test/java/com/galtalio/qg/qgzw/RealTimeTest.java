/*
 * Checks the on-the-spot report screen, RealTimeActivity. Photos are added through the image
 * picker, from files on storage or from the camera, and shown in a grid with an add cell. They are
 * sent together with the remarks, and both come back on RealTimeHistoryActivity. photo writes
 * image files where the picker looks; because Robolectric only records started activities,
 * openPicker builds the picker from the recorded intent and returnPicked passes its result back by
 * hand. An upload made offline fails with a toast and leaves the screen open until a retry online
 * succeeds.
 */
package com.galtalio.qg.qgzw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtalio.qg.qgzw.amodule.task.activity.RealTimeActivity;
import com.galtalio.qg.qgzw.amodule.task.activity.RealTimeHistoryActivity;
import com.jaiky.imagespickers.ImageSelectorActivity;
import com.jaiky.imagespickers.preview.MultiImgShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

public class RealTimeTest extends AppTest {

    @Before
    public void logIn() throws Exception {
        login("zhangsan", "123456");
    }

    /**
     * Writes a small non-empty file with the given name under DCIM on external storage, creating
     * the folder first, and returns it.
     */
    static File photo(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, 1, 2, 3});
        return file;
    }

    /*点网格的添加格打开选择器*/
    static ImageSelectorActivity openPicker(RealTimeActivity realTime, GridView grid) {
        // The last grid cell is the add cell; the picker is then built from the intent
        // RealTimeActivity started for a result, and setup carries it through onCreate to resume.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        return Robolectric.buildActivity(ImageSelectorActivity.class,
                shadowOf(realTime).getNextStartedActivityForResult().intent).setup().get();
    }

    static void returnPicked(RealTimeActivity realTime, ImageSelectorActivity picker) {
        // The picker must have finished, or there is no result to pass on; the result is matched
        // to the request through an intent naming ImageSelectorActivity, like the one the app
        // started.
        assertTrue(picker.isFinishing());
        shadowOf(realTime).receiveResult(new Intent(realTime, ImageSelectorActivity.class),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void photosAndRemarksAreReported() throws Exception {
        File one = photo("one.jpg");
        File two = photo("two.jpg");
        RealTimeActivity realTime = start(RealTimeActivity.class, task("4"));
        GridView grid = realTime.findViewById(R.id.gridview);
        // An empty report shows only the add cell.
        assertEquals(1, grid.getCount());

        ImageSelectorActivity picker = openPicker(realTime, grid);
        // The picker's views carry no ids, so its grid is reached by position: child 1 of the root
        // layout under content, after the title bar.
        GridView images = (GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Three entries: the camera cell first, then the two files written above, so storage must
        // hold no other image files.
        assertEquals(3, images.getCount());
        images.performItemClick(null, 1, 0);
        images.performItemClick(null, 2, 0);
        ((ViewGroup) ((ViewGroup) images.getParent()).getChildAt(0)).getChildAt(1).performClick();
        returnPicked(realTime, picker);
        // Two photos plus the add cell.
        assertEquals(3, grid.getCount());

        picker = openPicker(realTime, grid);
        images = (GridView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Position 0 is the camera cell.
        images.performItemClick(null, 0, 0);
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.galtalio.qg.qgzw.fileprovider", output.getAuthority());
        // The FileProvider URI path starts with "/external/"; stripping that prefix gives the
        // file's place under external storage, where the test then writes as the camera would.
        File shot = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        // The shot must be non-empty, or the picker ignores the camera result.
        Files.write(shot.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 9});
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        returnPicked(realTime, picker);
        // The count stays 3: the photos one, two and the shot now fill the grid with no add cell,
        // as the two paths left in the preview after one deletion show.
        assertEquals(3, grid.getCount());

        // img_detail on a fresh view of cell 0 removes that photo, one.jpg; the count stays 3
        // because the add cell comes back.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_detail).performClick();
        assertEquals(3, grid.getCount());
        grid.performItemClick(null, 0, 0);
        Intent preview = shadowOf(realTime).getNextStartedActivity();
        // The preview receives the remaining paths in grid order.
        assertEquals(Arrays.asList(two.getPath(), shot.getPath()), preview.getStringArrayListExtra("photos"));
        start(MultiImgShowActivity.class, preview);

        type(realTime, R.id.et_content, "河道已清理");
        // Offline, the upload fails with a toast and the screen stays open; online, the same press
        // finishes it.
        network(false);
        click(realTime, R.id.btn_confirm);
        await(() -> "上传失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(realTime.isFinishing());
        network(true);
        click(realTime, R.id.btn_confirm);
        await(realTime::isFinishing);
    }

    @Test
    public void neitherPhotoNorRemarksIsRefused() {
        RealTimeActivity realTime = start(RealTimeActivity.class, task("4"));
        click(realTime, R.id.btn_confirm);
        // With no photo and empty remarks the screen refuses at once and stays open.
        assertEquals("照片和描述至少填一项", ShadowToast.getTextOfLatestToast());
        assertFalse(realTime.isFinishing());
    }

    @Test
    public void historyShowsTheRemarksAndPhotosSent() throws Exception {
        RealTimeActivity realTime = start(RealTimeActivity.class, task("7"));
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(photo("a.jpg").getPath(), photo("b.jpg").getPath()));
        ((GridView) realTime.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        shadowOf(realTime).receiveResult(shadowOf(realTime).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
        type(realTime, R.id.et_content, "路面破损两处");
        click(realTime, R.id.btn_confirm);
        await(realTime::isFinishing);

        RealTimeHistoryActivity history = start(RealTimeHistoryActivity.class, task("7"));
        GridView grid = history.findViewById(R.id.gridview);
        // The history fills in after start; two cells means both photos that were sent came back.
        await(() -> grid.getCount() == 2);
        assertEquals("路面破损两处", ((TextView) history.findViewById(R.id.et_content)).getText().toString());
        SimpleDraweeView image = grid.getAdapter().getView(1, null, grid).findViewById(R.id.sdv_image);
        // The drawee controller's text form includes the image address it was given, which is
        // compared with the preview's entry below.
        String url = image.getController().toString();
        grid.performItemClick(null, 1, 0);
        Intent preview = shadowOf(history).getNextStartedActivity();
        // The preview opens at the clicked position.
        assertEquals(1, preview.getIntExtra("position", 0));
        // After sending, the photos come back as addresses under the server's upload path, not as
        // local file paths.
        assertTrue(preview.getStringArrayListExtra("photos").get(1).startsWith("https://server.example/qggovernment/upload/"));
        assertTrue(url, url.contains(preview.getStringArrayListExtra("photos").get(1)));
    }
}
