/*
 * Opens three dialogs and one list popup on a VipCenterActivity, taps one control in each, and
 * checks that it closes and that its text shows. Every callback appends to the shared calls list.
 * The final assertion therefore checks both which callbacks fired and their order: the tips
 * dialog's right button, index 0 from the message dialog's negative button, then item 1 of the
 * popup.
 */
package com.pelrara.height.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrara.height.AppTestRunner;
import com.pelrara.height.R;
import com.pelrara.height.entity.CommonModel;
import com.pelrara.height.loginAndVip.ui.VipCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

/** D27 part: the dialogs and the list popup that no screen opens yet. */
@RunWith(AppTestRunner.class)
public class DialogsTest {
    private static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dialogsShowTheirLayoutAndCallBack() {
        VipCenterActivity a = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        List<Object> calls = new ArrayList<>();

        CommonTipsDialog.Companion.showDialog(a, "标题", "内容", "否", R.color.black, R.drawable.bg_single_btn_shape,
                "是", R.color.black, new CommonTipsDialog.TipListener() {
                    public void doLeftEvent(CommonTipsDialog d) { calls.add("left"); }
                    public void doRightEvent(CommonTipsDialog d) { calls.add("right"); }
                }, R.drawable.bg_double_btn_shape);
        CommonTipsDialog tips = (CommonTipsDialog) ShadowDialog.getLatestDialog();
        assertEquals("内容", text(tips.getWindow().getDecorView(), R.id.tvContent));
        tips.findViewById(R.id.tvRightBtn).performClick();
        assertFalse(tips.isShowing());

        MsgDialog msg = new MsgDialog(a, "消息", "标题", "取消", "确定", true, R.drawable.bg_dialog_button,
                i -> { calls.add(i); return Unit.INSTANCE; });
        msg.show();
        assertEquals("消息", text(msg.getWindow().getDecorView(), R.id.tvMsg));
        msg.findViewById(R.id.tvNegative).performClick();
        assertFalse(msg.isShowing());

        a.showLoading("加载中");
        // showLoading shows a ProgressLoadingDialog, read back here as the latest dialog.
        ProgressLoadingDialog loading = (ProgressLoadingDialog) ShadowDialog.getLatestDialog();
        assertEquals("加载中", text(loading.getWindow().getDecorView(), R.id.tvTipsContent));
        a.dismissLoading();
        assertFalse(loading.isShowing());

        CommonListPopupWindow pop = new CommonListPopupWindow(a,
                Arrays.asList(new CommonModel(1, "甲", "", false), new CommonModel(2, "乙", "", false)));
        pop.setItemClickListener((p, adapter, view, position) -> calls.add("item" + position));
        pop.showAsDropDown(a.findViewById(R.id.topBar));
        // Idling lets the popup's list lay out, so a holder exists at position 1.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = pop.getContentView().findViewById(R.id.swipe_recycler_view);
        assertEquals("乙", text(rv.findViewHolderForAdapterPosition(1).itemView, R.id.tvName));
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping an item both reports its position and dismisses the popup.
        assertFalse(pop.isShowing());

        assertEquals(Arrays.asList("right", 0, "item1"), calls);
    }
}
