package com.belrivik.ecscanner.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belrivik.ecscanner.event.StartScanningEvent;
import com.belrivik.ecscanner.event.PreviewFrameEvent;
import com.belrivik.ecscanner.event.ScanCancelEvent;
import com.belrivik.ecscanner.event.StopScanningEvent;
import com.belrivik.ecscanner.event.ScanResultEvent;
import com.belrivik.ecscanner.model.DatabaseProvider;
import com.belrivik.ecscanner.util.BusHolder;
import com.belrivik.ecscanner.zxing.BeepManager;
import com.belrivik.ecscanner.zxing.ZXingScannerView;
import com.google.zxing.Result;

public class ScannerFragment2 extends ScannerFragment {

    private boolean flashOn = false;
    private boolean autoFocus = true;
    private boolean scanEnabled = false;

    public static ScannerFragment2 newInstance(String str, String str2) {
        ScannerFragment2 fragment = new ScannerFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("param1", str);
        bundle.putString("param2", str2);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The old subscription is released first, so a resume or view recreation never leaves two
     * pipelines on the same observable. Frames go through ResultMapper, results through
     * ResultListConsumer, and errors through ErrorConsumer.
     */
    private void subscribeResults() {
        releaseSubscription();
        this.subscription = this.frameBuffer.onBackpressureBuffer().subscribeOn(rx.schedulers.Schedulers.computation()).map(ResultMapper.of(this)).buffer(2, 1).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(ResultListConsumer.of(this), ErrorConsumer.getInstance());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.decoder = new BeepManager(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Restores what onSaveInstanceState stored. On first creation the defaults apply: flash
        // off, autofocus on, scanning disabled.
        if (bundle != null) {
            this.flashOn = bundle.getBoolean("FLASH_STATE", false);
            this.autoFocus = bundle.getBoolean("AUTO_FOCUS_STATE", true);
            this.scanEnabled = bundle.getBoolean("ENABLE_SCAN_STATE", false);
        }
        this.scannerView = new ZXingScannerView(getActivity(), Boolean.valueOf(false), this.scanEnabled);
        // Each view gets a new observable. It must exist before subscribeResults and before
        // onZXingEvent pushes frames into it.
        this.frameBuffer = rx.subjects.PublishSubject.create();
        subscribeResults();
        setHasOptionsMenu(false);
        updateFormats();
        return this.scannerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseSubscription();
    }

    @com.squareup.otto.Subscribe
    public void onHandleResultEvent(ScanResultEvent scanResultEvent) {
        Result result = scanResultEvent.getScanResult().getResult();
        String selectionArgs = result.getBarcodeFormat().name();
        // counts the logged entries other than this barcode
        Cursor query = getActivity().getContentResolver().query(DatabaseProvider.scanLogUri, new String[]{"count(*)"}, "not (barcode = ? and barcode_format = ?)", new String[]{result.getText(), selectionArgs}, null);
        // A count(*) query yields one row, holding 0 for an empty log.
        query.moveToFirst();
        int cnt = query.getInt(0);
        query.close();
        // Entries with this same barcode and format are left out of the count. For example, 19
        // other entries plus 5 of this barcode is still processed, but 20 other entries cancels
        // the scan.
        if(cnt < 20) {
            processScanResult(scanResultEvent);
        } else {
            BusHolder.getBus().post(new ScanCancelEvent());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        menuItem.getItemId();
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with getBus().register(this) in onResume; keep the two calls matched.
        BusHolder.getBus().unregister(this);
        this.decoder.close();
        setDecodeEnabled(false);
        this.scannerView.stopScanning();
        // Released here and rebuilt by subscribeResults in onResume.
        releaseSubscription();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusHolder.getBus().register(this);
        subscribeResults();
        this.decoder.refresh();
        this.scannerView.startScanning();
        // Flash and autofocus are reapplied after startScanning, using the values restored in
        // onCreateView or kept across the pause.
        this.scannerView.setFlash(this.flashOn);
        this.scannerView.setAutoFocus(this.autoFocus);
        setDecodeEnabled(true);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("FLASH_STATE", this.flashOn);
        bundle.putBoolean("AUTO_FOCUS_STATE", this.autoFocus);
        bundle.putBoolean("ENABLE_SCAN_STATE", this.scanEnabled);
    }

    @com.squareup.otto.Subscribe
    public void onStartScanningEvent(StartScanningEvent startScanningEvent) {
        // A StartScanningEvent turns decoding back on and requests a single preview frame.
        setDecodeEnabled(true);
        this.scannerView.requestOneShotPreview();
    }

    @com.squareup.otto.Subscribe
    public void onStopScanningEvent(StopScanningEvent stopScanningEvent) {
        setDecodeEnabled(false);
    }

    @com.squareup.otto.Subscribe
    public void onZXingEvent(PreviewFrameEvent previewFrameEvent) {
        // Feeds each preview frame into the pipeline built in subscribeResults.
        this.frameBuffer.onNext(previewFrameEvent);
    }
}
