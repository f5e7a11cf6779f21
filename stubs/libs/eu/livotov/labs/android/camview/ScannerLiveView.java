// Stand-in for CAMView's ScannerLiveView: opens the camera, decodes its preview frames with ZXing and reports start/stop/errors and decoded codes to the listener.
package eu.livotov.labs.android.camview;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class ScannerLiveView extends FrameLayout implements Camera.PreviewCallback {

    public interface ScannerViewEventListener {
        void onScannerStarted(ScannerLiveView scanner);

        void onScannerStopped(ScannerLiveView scanner);

        void onScannerError(Throwable err);

        void onCodeScanned(String data);
    }

    private final MultiFormatReader reader = new MultiFormatReader();
    private ScannerViewEventListener listener;
    private Camera camera;
    private boolean hudVisible = true;

    public ScannerLiveView(Context context) {
        super(context);
    }

    public ScannerLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScannerViewEventListener(ScannerViewEventListener listener) {
        this.listener = listener;
    }

    /**
     * This stub only stores the flag and draws no overlay, unlike CAMView, where it shows or hides
     * the scanner's viewfinder HUD over the camera image.
     */
    public void setHudVisible(boolean visible) {
        hudVisible = visible;
    }

    public void startScanner() {
        if (camera != null)
            return;
        try {
            camera = Camera.open();
            if (camera == null)
                throw new RuntimeException("No back-facing camera");
            camera.setPreviewCallback(this);
            // No preview surface is attached here, so this stub shows no camera image, unlike
            // CAMView's view, which displays the live preview while it scans.
            camera.startPreview();
        } catch (RuntimeException e) {
            camera = null;
            if (listener != null)
                listener.onScannerError(e);
            return;
        }
        if (listener != null)
            listener.onScannerStarted(this);
    }

    public void stopScanner() {
        if (camera == null)
            return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        if (listener != null)
            listener.onScannerStopped(this);
    }

    /** A preview frame (NV21) from the open camera; a code found in it goes to onCodeScanned. */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (camera == null || data == null)
            return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false))));
        } catch (ReaderException | IllegalArgumentException e) {
            return;
        } finally {
            reader.reset();
        }
        if (listener != null)
            listener.onCodeScanned(result.getText());
    }
}
