/*
 * Robolectric tests of the VIP payment screen. openLoaded logs in a fresh user and waits for the
 * four product rows. tapPay sets the agreement box and clicks pay. order creates an order on the
 * service and forces its pay status through HttpUtils. Tests post PayEvent or product lists on
 * EventBus to drive the screen's order polling and loading. They then check toasts, alert dialogs,
 * the selected row and the cached user features.
 */
package com.melnodex.xgplayer.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.LoginActivity;
import com.melnodex.xgplayer.activity.VipProtocolActivity;
import com.melnodex.xgplayer.ds.SearchPayVipActivity;
import com.melnodex.xgplayer.ds.adapter.SearchItemAdapter;
import com.melnodex.xgplayer.eventbus.LoginEvent;
import com.melnodex.xgplayer.eventbus.PayEvent;
import com.melnodex.xgplayer.pay.common.CommonApiService;
import com.melnodex.xgplayer.pay.common.dto.CreateOrderDto;
import com.melnodex.xgplayer.pay.common.vo.ProductVO;
import com.melnodex.xgplayer.pay.constants.PayStatusEnum;
import com.melnodex.xgplayer.pay.constants.PayTypeEnum;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class PayVipTest extends PayTestSupport {
    private static final CommonApiService SERVER = HttpUtils.getService(CommonApiService.class);

    private SearchPayVipActivity page;
    private ListView listView;

    private void openLoaded() {
        CacheUtils.setLoginData(registered());
        page = start(SearchPayVipActivity.class, null);
        listView = page.findViewById(R.id.recycler);
        // getChildCount counts rows that are laid out, so this waits until the products are shown,
        // not merely until an adapter exists.
        waitFor(() -> listView.getChildCount() == 4);
    }

    private SearchItemAdapter adapter() {
        return (SearchItemAdapter) listView.getAdapter();
    }

    private void tapPay(boolean agreed) {
        ((CheckBox) page.findViewById(R.id.checkbox)).setChecked(agreed);
        page.findViewById(R.id.pay_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForAlert(String message) {
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Only a showing dialog with exactly this message counts, so an earlier alert with
            // another message cannot end a later wait.
            return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
        });
    }

    private static void tapAlertButton() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String order(PayStatusEnum status) {
        // Creates a vip_year order for 68 outside the screen and sets its status by order number.
        // This lets a test choose how the screen's poll of that order ends.
        String orderNo = SERVER.createOrder(new CreateOrderDto("vip_year", new BigDecimal("68"),
                PayTypeEnum.ALIPAY_APP, "{}", "")).getData().getOrderNo();
        HttpUtils.setPayStatus(orderNo, status);
        return orderNo;
    }

    @Test
    public void loggedOutShowsTheTipAndLoadsProductsAfterLogin() {
        // The first screen only shows that the tip's secondary button finishes the page. The
        // second screen goes through the primary button to login.
        SearchPayVipActivity leaving = start(SearchPayVipActivity.class, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSecondary).performClick();
        assertTrue(leaving.isFinishing());

        page = start(SearchPayVipActivity.class, null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("当前页面需要登录才能操作，请您先登录", ((TextView) tip.findViewById(R.id.tvContent)).getText().toString());
        tip.findViewById(R.id.tvPrimary).performClick();
        startNext(page, LoginActivity.class);
        // What LoginActivity does on a login.
        CacheUtils.setLoginData(registered());
        EventBus.getDefault().post(new LoginEvent(true));
        listView = page.findViewById(R.id.recycler);
        waitFor(() -> listView.getAdapter() != null);
        // After the LoginEvent the page loads products on its own. The first row starts selected
        // and the pay button shows its price.
        assertTrue(adapter().getItem(0).isChecked());
        assertEquals("开通权限 ￥18", ((TextView) page.findViewById(R.id.pay_btn)).getText().toString());

        page.findViewById(R.id.tvProtocol).performClick();
        assertAgreementPage(page, VipProtocolActivity.class, R.string.protocol_vip_title, R.string.protocol_vip_text);
    }

    @Test
    public void rowsAndTheCustomAmount() {
        openLoaded();
        // A click selects only that row: both the item's checked flag and its tick view follow it,
        // for all four rows.
        listView.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 1, adapter().getItem(i).isChecked());
            assertEquals(i == 1, listView.getChildAt(i).findViewById(R.id.tvCheck).isShown());
        }

        // The fourth row holds a free amount field. Typing in it switches the adapter to custom
        // pay, and the button text follows the typed amount.
        EditText etMoney = listView.getChildAt(3).findViewById(R.id.etMoney);
        etMoney.setText("6.5");
        assertEquals("开通授权 ￥6.5", ((TextView) page.findViewById(R.id.pay_btn)).getText().toString());
        assertTrue(adapter().isOtherPay());

        // A lone dot is not an amount, so pay is refused with a toast even though the box is
        // checked.
        etMoney.setText(".");
        tapPay(true);
        assertEquals("请选择会员", ShadowToast.getTextOfLatestToast());

        listView.getChildAt(2).performClick();
        assertFalse(adapter().isOtherPay());
    }

    @Test
    public void offlineThenAgreementDialogThenUnpaidAnswer() {
        openLoaded();
        ConnectivityManager manager = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network, pay stops at the network toast before the agreement check runs.
        // The saved network info is then put back.
        shadowOf(manager).setActiveNetworkInfo(null);
        tapPay(false);
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
        shadowOf(manager).setActiveNetworkInfo(network);
        tapPay(false);
        // An unchecked box opens a dialog. Its confirm button ticks the box and goes on to pay,
        // which here ends unpaid and grants no feature.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertTrue(((CheckBox) page.findViewById(R.id.checkbox)).isChecked());
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(CacheUtils.getLoginData().getUserFeatures().isEmpty());
    }

    @Test
    public void orderPollEndsOnRefundedClosedAndPaid() {
        openLoaded();
        // Each PayEvent carries an order number for the screen to poll. A refunded order and a
        // closed order each end the poll with their own alert and grant nothing.
        EventBus.getDefault().post(new PayEvent(true, order(PayStatusEnum.REFUNDED), ""));
        waitForAlert("已退款");
        EventBus.getDefault().post(new PayEvent(true, order(PayStatusEnum.CLOSED), ""));
        waitForAlert("交易已关闭");
        assertTrue(CacheUtils.getLoginData().getUserFeatures().isEmpty());
        // With the PayDao flag set, pay runs to a paid order. The cached user gains a vip_month
        // feature, and the alert button finishes the page.
        PayDao.getInstance().setPay(true);
        tapPay(true);
        waitForAlert("开通成功");
        assertEquals("vip_month", CacheUtils.getLoginData().getUserFeatures().get(0).getFeature());
        tapAlertButton();
        assertTrue(page.isFinishing());
    }

    @Test
    public void orderPollEndsWhenThePageCloses() throws Exception {
        openLoaded();
        String pending = order(PayStatusEnum.PENDING);
        EventBus.getDefault().post(new PayEvent(true, pending, ""));
        // The page is destroyed before the order turns paid. 3.5 s later no feature has been
        // granted, which shows the poll ended with the page.
        destroyScreens();
        HttpUtils.setPayStatus(pending, PayStatusEnum.PAID);
        Thread.sleep(3500);
        assertTrue(CacheUtils.getLoginData().getUserFeatures().isEmpty());
    }

    @Test
    public void regainNeedsAKnownPaidOrder() {
        openLoaded();
        page.findViewById(R.id.btnRegainVip).performClick();
        Dialog regain = ShadowDialog.getLatestDialog();
        EditText etOrderNo = regain.findViewById(R.id.etOrderNo);
        // Refusals come in order: a blank number, an unknown number, then a real but unpaid order.
        // The dialog stays open through all three.
        String[][] refused = {{" ", "请输入订单号"}, {"XG0", "订单不存在"}, {order(PayStatusEnum.PENDING), "订单未支付"}};
        for (String[] c : refused) {
            etOrderNo.setText(c[0]);
            regain.findViewById(R.id.tvConfirm).performClick();
            waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertTrue(regain.isShowing());

        String paid = order(PayStatusEnum.PAID);
        etOrderNo.setText(paid);
        regain.findViewById(R.id.tvConfirm).performClick();
        waitForAlert("开通成功");
        assertFalse(regain.isShowing());
        assertEquals(paid, CacheUtils.getLoginData().getUserFeatures().get(0).getOrderNo());
    }

    @Test
    public void emptyProductListOffersRetry() {
        openLoaded();
        // An empty product list on EventBus brings up the retry alert and leaves pay unclickable.
        // The alert's button reloads until pay can be clicked again.
        EventBus.getDefault().post(new ArrayList<ProductVO>());
        waitForAlert("初始化数据失败，请重试！");
        assertFalse(page.findViewById(R.id.pay_btn).isClickable());
        tapAlertButton();
        waitFor(() -> page.findViewById(R.id.pay_btn).isClickable());
    }
}
