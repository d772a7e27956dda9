/*
 * Decodes barcodes from live camera preview frames with a ZXing reader, one frame at a time, and
 * reports the first hit to a ResultHandler on the main thread. startScanning stores the handler
 * and resumes the preview. Each frame is rotated for portrait if needed, cropped to the framing
 * rectangle, and decoded first as is and then inverted. On a hit the result is posted and the
 * preview stopped; on a miss one more frame is requested. The reader's hints come from the format
 * list, so setFormats rebuilds the reader.
 */
package app.scanner;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.DisplayUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeScanner extends BarcodeScannerView {

    public static final List<BarcodeFormat> SUPPORTED_FORMATS;
    /**
     * Null means every format in SUPPORTED_FORMATS is accepted; see getFormats.
     */
    public List<BarcodeFormat> formats;
    public ResultHandler resultHandler;
    public MultiFormatReader reader;

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    static {
        SUPPORTED_FORMATS = new ArrayList<>();
        SUPPORTED_FORMATS.add(BarcodeFormat.AZTEC);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODABAR);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODE_39);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODE_93);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODE_128);
        SUPPORTED_FORMATS.add(BarcodeFormat.DATA_MATRIX);
        SUPPORTED_FORMATS.add(BarcodeFormat.EAN_8);
        SUPPORTED_FORMATS.add(BarcodeFormat.EAN_13);
        SUPPORTED_FORMATS.add(BarcodeFormat.ITF);
        SUPPORTED_FORMATS.add(BarcodeFormat.MAXICODE);
        SUPPORTED_FORMATS.add(BarcodeFormat.PDF_417);
        SUPPORTED_FORMATS.add(BarcodeFormat.QR_CODE);
        SUPPORTED_FORMATS.add(BarcodeFormat.RSS_14);
        SUPPORTED_FORMATS.add(BarcodeFormat.RSS_EXPANDED);
        SUPPORTED_FORMATS.add(BarcodeFormat.UPC_A);
        SUPPORTED_FORMATS.add(BarcodeFormat.UPC_E);
        SUPPORTED_FORMATS.add(BarcodeFormat.UPC_EAN_EXTENSION);
    }

    public BarcodeScanner(Context context) {
        super(context);
        // Runs before setFormats can be called, so the first reader is built with the full
        // supported list.
        setupReader();
    }

    public Collection<BarcodeFormat> getFormats() {
        if (formats == null) {
            return SUPPORTED_FORMATS;
        }
        return formats;
    }

    public PlanarYUVLuminanceSource createSource(byte[] data, int width, int height) {
        // Cropping to the framing rectangle limits decoding to the area shown to the user; without
        // a rectangle there is no source, and the frame is skipped.
        Rect rect = getFramingRectInPreview(width, height);
        if (rect == null) {
            return null;
        }
        PlanarYUVLuminanceSource source = null;
        try {
            // A crop rectangle that does not fit inside the frame makes the constructor throw; the
            // exception is swallowed and null returned, so the frame is skipped.
            source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
        } catch (Exception e) {
        }
        return source;
    }

    public final void setupReader() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, getFormats());

        reader = new MultiFormatReader();
        reader.setHints(hints);
    }

    public void startScanning(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        super.resumeCameraPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Without a handler no result can be delivered, and returning here also stops requesting
        // further frames.
        if(resultHandler==null) return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            int width    = size.width;
            int height   = size.height;

            if (DisplayUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                int rotationCount = getRotationCount();
                // A rotation count of 1 or 3 swaps the frame's sides, e.g. a 1280 by 720 preview
                // is treated as 720 by 1280, to match the data rotated below.
                if (rotationCount == 1 || rotationCount == 3) {
                    int tmp = width;
                    width = height;
                    height = tmp;
                }
                data = getRotatedData(data, camera);
            }
            Result rawResult = null;
            LuminanceSource source = createSource(data, width, height);
            if (source != null) {
                BinaryBitmap bitmap = null;
                try {
                    bitmap = new BinaryBitmap(new HybridBinarizer(source));
                    rawResult = reader.decodeWithState(bitmap);
                } catch (ReaderException | NullPointerException | ArrayIndexOutOfBoundsException e) {
                } finally {
                    // decodeWithState keeps state between calls, so the reader is reset after
                    // every attempt, whether it succeeded or not.
                    reader.reset();
                }

                // Nothing found: try again on the inverted image
                if (rawResult == null) {
                    LuminanceSource invertedSource = source.invert();
                    bitmap = null;
                    try {
                        bitmap = new BinaryBitmap(new HybridBinarizer(invertedSource));
                        rawResult = reader.decodeWithState(bitmap);
                    } catch (NotFoundException e) {
                    } finally {
                        reader.reset();
                    }
                }
            }

            if(rawResult!=null){
                final Result finalRawResult = rawResult;
                // Delivery is posted to the main looper, so stopCameraPreview and the handler run
                // on the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ResultHandler tmpResultHandler = resultHandler;
                        // Clearing the field before calling out means a result is delivered once;
                        // frames still in flight see a null handler and stop at the first check.
                        resultHandler = null;

                        BarcodeScanner.this.stopCameraPreview();
                        if (tmpResultHandler != null) {
                            tmpResultHandler.handleResult(finalRawResult);
                        }
                    }
                });
            }else {
                if(resultHandler!=null) {
                    // One-shot callback: scanning goes on by asking for exactly one more frame
                    // after each failed attempt.
                    camera.setOneShotPreviewCallback(this);
                }
            }
        } catch(RuntimeException e) {
        }
    }

    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = formats;
        // Rebuilds the reader so the new list becomes its possible-formats hint.
        setupReader();
    }

    public void setResultHandler(ResultHandler resultHandler) {
        // Unlike startScanning, this does not resume the preview.
        this.resultHandler = resultHandler;
    }
}
