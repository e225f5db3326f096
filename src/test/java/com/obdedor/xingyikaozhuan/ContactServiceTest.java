/*
 * Checks the customer-service QR screen. Once the static payPic has loaded and the image view
 * shows it, a long press is handled. The test then delivers the storage permission result itself
 * through onRequestPermissionsResult with request code 1. A grant toasts success and leaves
 * exactly one image in MediaStore, and a denial finishes a fresh screen.
 */
package com.obdedor.xingyikaozhuan;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The service QR code, shown and saved to the gallery. */
public class ContactServiceTest extends AppTestBase {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void showsAndSavesQrCode() {
        ConnectServiceActivity screen = Robolectric.buildActivity(ConnectServiceActivity.class).setup().get();
        ImageView qr = screen.findViewById(R.id.imageView61);
        // payPic is static, so the wait checks the view's drawable as well before the long press.
        await("QR image", () -> ConnectServiceActivity.payPic != null && qr.getDrawable() != null);
        assertTrue(qr.performLongClick());
        screen.onRequestPermissionsResult(1, STORAGE, new int[]{PERMISSION_GRANTED});
        awaitToast("保存成功");
        try (Cursor rows = context().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null)) {
            // One row in external images shows the grant saved the picture exactly once.
            assertEquals(1, rows.getCount());
        }

        ConnectServiceActivity denied = Robolectric.buildActivity(ConnectServiceActivity.class).setup().get();
        denied.onRequestPermissionsResult(1, STORAGE, new int[]{PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
    }
}
