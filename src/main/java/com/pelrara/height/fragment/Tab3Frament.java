/*
 * Shows a tool screen with four buttons. A tap stores which tool was chosen and asks the inherited
 * ad logic to maybe show an ad, keyed by the class's simple name plus the tool index. The chosen
 * tool is opened only from onAdDismissed, which posts openSelectedTool to the top bar's queue, so
 * selectedTab is the state that carries the choice across that callback. openSelectedTool records
 * one use under the same key and then starts the matching screen, asking for camera permission
 * first for the second tool.
 */
package com.pelrara.height.fragment;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelrara.height.R;
import com.pelrara.height.activity.AngleActivity;
import com.pelrara.height.activity.CameraAdactivity;
import com.pelrara.height.activity.LightActivity;
import com.pelrara.height.activity.MagnifierActivity;
import com.pelrara.height.ad.AdFragment;
import com.pelrara.height.util.FuncLimitManager;
import com.zendarel.media.picker.utils.permission.PermissionCallback;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class Tab3Frament extends AdFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.bg)
    ImageView bg;
    @BindView(R.id.container)
    View lin;
    @BindView(R.id.tool_button1)
    QMUIAlphaImageButton qib1;
    @BindView(R.id.tool_button2)
    QMUIAlphaImageButton qib2;
    @BindView(R.id.tool_button3)
    QMUIAlphaImageButton qib3;
    @BindView(R.id.tool_button4)
    QMUIAlphaImageButton qib4;

    /**
     * Index of the last tapped tool, 0 to 3, and -1 until the first tap; every tap overwrites it,
     * so a second tap before the ad is dismissed replaces the first choice.
     */
    int selectedTab = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab3;
    }

    @Override
    protected void initTopBar() {
        topbar.setTitle("工具");
    }

    @OnClick({R.id.tool_button1, R.id.tool_button2, R.id.tool_button3, R.id.tool_button4})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tool_button1:
                selectedTab = 0;
                // The key joins the simple class name and the index, so tool_button3 gives
                // "Tab3Frament2"; openSelectedTool builds the identical key for recordFuncUse, so
                // both places must keep the same form.
                showAdIfMatched(Tab3Frament.class.getSimpleName() + selectedTab);
                break;
            case R.id.tool_button2:
                selectedTab = 1;
                showAdIfMatched(Tab3Frament.class.getSimpleName() + selectedTab);
                break;
            case R.id.tool_button3:
                selectedTab = 2;
                showAdIfMatched(Tab3Frament.class.getSimpleName() + selectedTab);
                break;
            case R.id.tool_button4:
                selectedTab = 3;
                showAdIfMatched(Tab3Frament.class.getSimpleName() + selectedTab);
                break;
        }
    }

    @Override
    protected void onAdDismissed() {
        // Posting defers the launch until the current UI message has finished, instead of starting
        // an activity inside the dismiss callback itself.
        topbar.post(() -> {
            openSelectedTool();
        });
    }

    private void openSelectedTool() {
        // The use is recorded before the switch, so it counts even if camera permission is later
        // denied; if selectedTab were still -1 the key would end in "-1" and no case would match.
        FuncLimitManager.recordFuncUse(Tab3Frament.class.getSimpleName() + selectedTab);
        switch (selectedTab) {
            case 0:
                startActivity(new Intent(context, LightActivity.class));
                break;
            case 1:
                // CameraAdactivity starts only from onGranted; the string is the reason text
                // passed along with the CAMERA request.
                com.zendarel.media.picker.utils.permission.PermissionRequestKt.requestPermissions(requireActivity(), "用于拍摄或录制实现相机功能", new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        startActivity(new Intent(context, CameraAdactivity.class));
                    }

                    // On denial nothing is started and no message is shown, so the user stays on
                    // this screen.
                    @Override
                    public void onDenied() {

                    }
                }, Manifest.permission.CAMERA);
                break;
            case 2:
                startActivity(new Intent(context, MagnifierActivity.class));
                break;
            case 3:
                startActivity(new Intent(context, AngleActivity.class));
                break;
        }
    }
}
