/*
 * Runs a full-screen ZXing camera scanner that hands the first decoded barcode back to the calling
 * activity. The camera starts in onResume and stops in onPause. handleResult puts the text and
 * format into extras, sets result code 150 and finishes.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.os.Bundle
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView

class ScanActivity : BaseActivity(), ZXingScannerView.ResultHandler {
    private var mScannerView: ZXingScannerView? = null

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        mScannerView = ZXingScannerView(this)
        setContentView(mScannerView)
    }

    override fun onResume() {
        super.onResume()
        // The handler is set again on each resume, before the camera starts.
        mScannerView!!.setResultHandler(this)
        mScannerView!!.startCamera()
    }

    override fun onPause() {
        super.onPause()
        mScannerView!!.stopCamera()
    }

    override fun handleResult(rawResult: Result) {
        val intent = Intent()
        intent.putExtra(extraBarcodeText, rawResult.text)
        intent.putExtra(extraBarcodeFormat, rawResult.barcodeFormat.toString())
        setResult(resultScanActivity, intent)
        finish()
    }

    companion object {
        val resultScanActivity = 150
        /**
         * Keys the caller uses to read the scanned text and the format name from the result
         * intent.
         */
        const val extraBarcodeFormat = "EXTRA_BARCODE_FORMAT"
        const val extraBarcodeText = "EXTRA_BARCODE_TEXT"
    }
}
