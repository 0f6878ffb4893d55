/*
 * Shows a non-cancellable dialog, sized to 80% of the screen width, that lists the coupons of a
 * VipActivityModel beside a countdown. onCreate inflates the layout, then looks up views, fills
 * the list and wires the buttons before starting the timer, because each of those steps uses views
 * that initView assigns. The buy button reports doBuy and the close button reports doClose to the
 * VipTipListener, and each then dismisses the dialog. When the countdown ends, the timer, its
 * title and the coupon list are hidden while the dialog stays open.
 */
package com.pelrara.height.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelrara.height.R;
import com.pelrara.height.adapter.VipCouponAdapter;
import com.pelrara.height.loginAndVip.model.CouponModel;
import com.pelrara.height.loginAndVip.model.VipActivityModel;
import com.pelrara.height.view.MaxLimitRecyclerView;
import com.pelrara.height.view.countdowntime.CountDownTimerView;

import java.util.List;

public class BuyExitCouponTipsDialog extends Dialog {

    private ImageView btnBuy;
    private TextView btnClose;
    private CountDownTimerView downTimeView;
    private VipCouponAdapter mAdapter;
    public MaxLimitRecyclerView rvCoupon;
    private TextView tvTimeTitle;
    private View viewTime;
    public VipTipListener mListener;

    /**
     * Passed unchanged to CountDownTimerView.setDownTime when the dialog is created.
     */
    private long countDownTime;
    private VipActivityModel activityConfigModel;
    private List<CouponModel> listCoupon;


    public interface VipTipListener{
        void doBuy();
        void doClose();
    }

    public BuyExitCouponTipsDialog(Context context, VipActivityModel activityConfigModel,
                                   long countDownTime,VipTipListener mListener) {
        super(context, R.style.VipSpecialAttrDialog);
        this.mListener = mListener;
        this.countDownTime = countDownTime;
        this.activityConfigModel = activityConfigModel;
        // With a null model, listCoupon stays null, and initView then hides the timer title and
        // viewTime.
        if(this.activityConfigModel != null){
            listCoupon = activityConfigModel.getCouponList();
        }
    }

    /**
     * Unlike onCloseClicked, this does not cancel the countdown before dismissing.
     */
    private void onBuyClicked(View view) {
        if(mListener != null){
            mListener.doBuy();
        }
        dismiss();
    }


    private void onCloseClicked(View view) {
        if(downTimeView != null){
            downTimeView.cancelDownTimer();
        }
        if(mListener != null){
            mListener.doClose();
        }
        dismiss();
    }

    /**
     * Only the timer-related views and the list are hidden; the buttons remain, so the user can
     * still buy or close.
     */
    private void doFinishTime(){
        viewTime.setVisibility(View.GONE);
        tvTimeTitle.setVisibility(View.GONE);
        rvCoupon.setVisibility(View.GONE);
    }

    private void onCountDownFinished() {
        doFinishTime();
    }

    private void initAdapter(){
        mAdapter = new VipCouponAdapter();
        rvCoupon.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCoupon.setAdapter(mAdapter);
        mAdapter.setList(listCoupon);
    }



    private void initEvent() {
        btnBuy.setOnClickListener(this::onBuyClicked);
        btnClose.setOnClickListener(this::onCloseClicked);
    }



    private void initView() {
        btnBuy = findViewById(R.id.btn_buy);
        btnClose = findViewById(R.id.btn_close);
        tvTimeTitle = findViewById(R.id.tv_time);
        downTimeView = findViewById(R.id.down_time_view);
        viewTime = findViewById(R.id.view);
        rvCoupon =  findViewById(R.id.rv_coupon);
        // The recycler view stays visible here even when there are no coupons; only the timer
        // title and viewTime are hidden.
        if(listCoupon == null || listCoupon.isEmpty()){
            tvTimeTitle.setVisibility(View.GONE);
            viewTime.setVisibility(View.GONE);
        }
    }

    private void setWidth() {
        /*
         * 获取对话框当前的参数值
         */
        WindowManager.LayoutParams params;
        Display d;
        params = getWindow().getAttributes();
        d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        // 调用getSize()
        Point ps = new Point();
        d.getSize(ps);
        // For example, a display 1080 pixels wide gives a dialog width of 864; the height in
        // params is left as it was.
        params.width = (int) (ps.x * 0.8);// 宽度为屏幕宽度的80%
        getWindow().setAttributes(params);
    }

    public static void showDialog(Context context, VipActivityModel activityConfigModel,
                                  long countDownTime, VipTipListener mListener) {
        new BuyExitCouponTipsDialog(context, activityConfigModel,countDownTime,mListener).show();
    }


    private void startCountDownTime(){
        downTimeView.setDownTime(countDownTime);
        downTimeView.setDownTimerListener(this::onCountDownFinished);
        downTimeView.startDownTimer();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy_coupon_tips);
        setWidth();
        // Together with setCancelable(false), this stops the back key and outside touches from
        // closing the dialog, so doClose only fires from the close button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        initAdapter();
        initEvent();
        startCountDownTime();
    }

}
