/*
 * Launches the system camera once, takes the small picture it returns in the "data" extra, and
 * reads any bar or QR code in it with ZXing. On success it opens OrderQueryActivity with type "1"
 * and the decoded text; on failure it shows a toast. The activity finishes after any camera
 * result, so it lasts for a single capture.
 */
package com.zalrenex.ZLxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.zalrenex.login.OrderQueryActivity;
import com.zalrenex.publicFile.app.BaseActivity;

import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a waybill code: asks the camera for a picture, reads the bar or QR code in it and opens
 * the parcel query with the text found.
 */
public class CaptureActivity extends BaseActivity {
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null state means the activity was recreated while the camera was open (for example
        // on rotation), so the camera is not launched a second time.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or another request code skips decoding but still reaches finish
        // below.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null) {
            // With no output URI in the request, ACTION_IMAGE_CAPTURE returns only a small Bitmap
            // under "data"; decode handles a missing one by returning null.
            String result = decode((Bitmap) data.getParcelableExtra("data"));
            if (result == null) {
                toast("未识别到条码");
            } else {
                Intent intent = new Intent(this, OrderQueryActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("result", result);
                startActivity(intent);
            }
        }
        // Runs on every path, cancel included, so the user goes back to the screen that opened the
        // scanner.
        finish();
    }

    /**
     * The text of the code in the picture, or null when none is found.
     */
    private String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, row after row with a stride equal to the width; a 160x120
        // picture fills 19200 entries.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // TRY_HARDER makes the reader spend more time searching, which suits the low resolution of
        // the returned picture.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (ReaderException e) {
            // Any ReaderException (no code found, bad checksum or bad format) becomes null, which
            // onActivityResult reports with a toast.
            return null;
        }
    }
}
