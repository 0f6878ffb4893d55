/*
 * Runs a torch screen. init sets the title, adds a back button that finishes the activity, fetches
 * the CameraManager and hooks the image button to toggleTorch. toggleTorch flips torchOn and swaps
 * between the light_on and light_off icons only after setTorchMode succeeds, so the flag and the
 * icon stay in step with the last successful call.
 */
package com.pelrara.height.activity;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;

import butterknife.BindView;

import com.pelrara.height.R;
import com.pelrara.height.ad.AdActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class LightActivity extends AdActivity {

    @BindView(R.id.topbar3)
    QMUITopBarLayout topbar3;
    @BindView(R.id.iv_light)
    QMUIAlphaImageButton ivlight;
    @BindView(R.id.bannerView)
    ViewGroup bannerView;

    private CameraManager cameraManager;
    /**
     * Starts as false, so the first tap asks for the torch to turn on. Only toggleTorch changes
     * it.
     */
    protected boolean torchOn = false;

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Always uses camera id "0". The flag and icon stay as they are when setTorchMode throws (the
     * camera is busy, or camera 0 has no flash unit).
     */
    private void toggleTorch(View v) {
        if(!torchOn){
            try {
                cameraManager.setTorchMode("0",true);
            } catch (CameraAccessException | IllegalArgumentException e) {
                e.printStackTrace();
                Log.i("", "init: ");
                return;
            }
            torchOn = true;
            ivlight.setImageResource(R.mipmap.light_on);
        } else {
            try {
                cameraManager.setTorchMode("0",false);
            } catch (CameraAccessException | IllegalArgumentException e) {
                e.printStackTrace();
                return;
            }
            torchOn = false;
            ivlight.setImageResource(R.mipmap.light_off);
        }
    }

    /**
     * setTorchMode exists only from API level 23, which this annotation marks.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void init() {
        topbar3.setTitle("手电筒");
        topbar3.addLeftImageButton(R.mipmap.ic_back, R.id.topbar_left_back).setOnClickListener(this::onBackClick);
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        ivlight.setOnClickListener(this::toggleTorch);

    }

    /**
     * The torch goes off with the screen.
     */
    @Override
    protected void onDestroy() {
        // toggleTorch never reads its view argument, so passing the button here simply turns the
        // torch off.
        if (torchOn) toggleTorch(ivlight);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_light;
    }

}
