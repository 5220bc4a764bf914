package com.zenlara.mentor.lite.scan;

import android.app.Activity;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * ZXing's CaptureManager (camera permission, lifecycle, saved state) that hands every decoded
 * barcode to the screen's callback instead of returning it as the activity result.
 */
public class BarcodeCaptureManager extends CaptureManager {
    private final DecoratedBarcodeView barcodeView;
    private final BarcodeCallback resultCallback;

    public BarcodeCaptureManager(Activity activity, DecoratedBarcodeView barcodeView, BarcodeCallback resultCallback) {
        super(activity, barcodeView);
        this.barcodeView = barcodeView;
        this.resultCallback = resultCallback;
    }

    /**
     * Keeps decoding after each result; the callback decides when the screen is done.
     */
    public void decodeContinuous() {
        barcodeView.decodeContinuous(resultCallback);
    }
}
