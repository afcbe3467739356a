/*
 * Drives the avatar change from the head icon's popup: album pick, crop and upload, denied
 * permissions, the camera's own permission request, and a file that is no picture. Results of
 * started activities are fed back to the menu activity with receiveResult, in the order the code
 * starts them.
 */
package com.ixtalor.ucenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AccountRoutes;

/** Change the avatar from the album: the picture goes to the OSS stand-in and its URL to uploadPortrait. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest extends UcenterTestBase {

    @Test
    public void uploadsThePickedPicture() throws Exception {
        openMenu();
        click(centre, "xt_iv_head_icon");
        // The popup is read from the private menuWindow field.
        PopupWindow popup = ReflectionHelpers.getField(centre, "menuWindow");
        popup.getContentView().findViewById(id("xiangce")).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning the picked Uri makes the code start a crop activity next.
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(menu).getNextStartedActivityForResult();
        // The crop's output Uri is where the picture is read back; PNG bytes are registered there
        // before the crop result returns.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A real 40x40 PNG gives bytes that decode as an image.
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(cropped, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(menu).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        await(new Callable<Boolean>() {
            public Boolean call() {
                return !account.portrait.isEmpty();
            }
        });
        // indexOf + 1 skips the leading slash, so ".../image/a.png" gives the key "image/a.png".
        String key = account.portrait.substring(account.portrait.indexOf("/image/") + 1);
        // The URL's host starts with the bucket name, then the local address.
        assertTrue(account.portrait, account.portrait.startsWith("http://" + AccountRoutes.BUCKET + ".127.0.0.1:"));
        // The stored object must exist and be non-empty.
        byte[] stored = AccountRoutes.objects.get(key);
        assertTrue(key, stored != null && stored.length > 0);
    }

    @Test
    public void refusedPermissionShowsTheCodesToast() throws Exception {
        openMenu();
        // Request code 1 is the album's storage request, 2 the camera's; each denial must give its
        // own toast.
        menu.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        awaitToast("没有权限无法打开相册");
        menu.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        awaitToast("没有权限无法设置头像");
    }

    @Test
    public void cameraAsksForItsOwnPermission() throws Exception {
        // storage granted, the camera refused: the package manager no longer reports CAMERA granted
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        List<String> granted = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        granted.remove(Manifest.permission.CAMERA);
        info.requestedPermissions = granted.toArray(new String[0]);
        openMenu();
        click(centre, "xt_iv_head_icon");
        PopupWindow popup = ReflectionHelpers.getField(centre, "menuWindow");
        popup.getContentView().findViewById(id("paizhao")).performClick();
        // Code 2 shows the camera permission was requested.
        assertEquals(2, shadowOf(menu).getLastRequestedPermission().requestCode);
    }

    @Test
    public void aFileThatIsNoPictureKeepsTheIcon() throws Exception {
        // Invalid data now fails to decode instead of yielding a made-up bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        openMenu();
        click(centre, "xt_iv_head_icon");
        PopupWindow popup = ReflectionHelpers.getField(centre, "menuWindow");
        popup.getContentView().findViewById(id("xiangce")).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/file/8")));
        ShadowActivity.IntentForResult crop = shadowOf(menu).getNextStartedActivityForResult();
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(app.getContentResolver()).registerInputStream(cropped,
                new ByteArrayInputStream("no picture".getBytes(StandardCharsets.UTF_8)));
        shadowOf(menu).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        idle();
        // Nothing uploaded: the portrait stays empty.
        assertEquals("", account.portrait);
    }
}
