/*
 * Turns a text into a black-and-white bitmap off the main thread, either as a QR code or as a
 * one-dimensional Code 128 barcode. A caller picks the kind and the text with one of the two
 * setters, registers a callback, then executes the task. doInBackground runs the matching encoder,
 * and onPostExecute hands the result, or null after any failure, to the callback on the main
 * thread.
 */
package app.generate;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

public class BarcodeBitmapTask extends AsyncTask<Void, Void, Bitmap> {
    public static int BARCODE_MODE = 1;
    /**
     * Left at the default 0, so a new task starts in QR mode until a setter runs.
     */
    public static int QR_MODE;
    public String content;
    public Callback callback;

    public int currentMode = QR_MODE;

    public interface Callback {
        void onBitmapCreated(Bitmap bitmap);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setBarcodeContent(String content) {
        this.content = content;
        currentMode = BARCODE_MODE;
    }
    public void setQrContent(String content) {
        this.content = content;
        currentMode = QR_MODE;
    }

    @Override
    public Bitmap doInBackground(Void... params) {
        Bitmap bitmap = null;
        try {
            // Any mode value other than QR_MODE falls through to the barcode encoder.
            if (currentMode == QR_MODE) {
                bitmap = QrBitmap(content);
            } else {
                bitmap = BarcodeBitmap(content);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (callback != null) {
            callback.onBitmapCreated(bitmap);
        }
    }

    public final Bitmap BarcodeBitmap(String contents) throws WriterException {
        int width = 1080;
        int height = 640;
        MultiFormatWriter codeWriter;
        BitMatrix bitMatrix;
        codeWriter = new MultiFormatWriter();
        // Encoded one pixel high; each column is stretched over the whole bitmap height
        bitMatrix = codeWriter.encode(contents, BarcodeFormat.CODE_128, width, 1);
        // The writer may return a matrix wider than the 1080 requested, so the bitmap takes its
        // width from the matrix and keeps the fixed 640 height.
        width = bitMatrix.getWidth();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < width; i++) {
            int[] column = new int[height];
            Arrays.fill(column, bitMatrix.get(i, 0) ? Color.BLACK : Color.WHITE);
            // A stride of 1 and a width of 1 write the filled array as a single 640-pixel column
            // at x = i.
            bmp.setPixels(column, 0, 1, i, 0, 1, height);
        }
        return bmp;
    }
    public final Bitmap QrBitmap(String link) throws WriterException {
        int qr_width = 1080;
        int qr_height = 1080;
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(
                    link,
                    BarcodeFormat.QR_CODE,
                    qr_width, qr_height, null
            );

        } catch (IllegalArgumentException e) {
            // Input the writer rejects yields null here instead of reaching the catch in
            // doInBackground.
            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();
        int bitMatrixHeight = bitMatrix.getHeight();
        // Row-major buffer: the pixel at (x, y) sits at y * width + x, so a 1080 by 1080 matrix
        // needs 1,166,400 entries.
        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
        for (int y = 0; y < bitMatrixHeight; y++) {
            int offset = y * bitMatrixWidth;
            for (int x = 0; x < bitMatrixWidth; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, qr_width, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }
}
