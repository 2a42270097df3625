/*
 * Runs a paid feature purchase screen. onCreate registers for EventBus and checks login, and a
 * logged-in user gets a product list request whose reply arrives as a List<ProductVO> event and
 * fills the list view. The pay button runs a chain of checks before starting an Alipay app
 * payment. A successful PayEvent then starts a background loop that polls the order, refreshes the
 * cached user features and posts a PayResultEvent, which shows a closing dialog. A second path
 * restores features from an entered order number and ends in the same event.
 */
package com.melnodex.xgplayer.ds;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.activity.BaseActivity;
import com.melnodex.xgplayer.activity.LoginActivity;
import com.melnodex.xgplayer.activity.VipProtocolActivity;
import com.melnodex.xgplayer.dialog.DialogRegainVip;
import com.melnodex.xgplayer.dialog.DialogTextViewBuilder;
import com.melnodex.xgplayer.dialog.DialogVipAgreementConfirm;
import com.melnodex.xgplayer.ds.adapter.SearchItemAdapter;
import com.melnodex.xgplayer.ds.util.GsonUtil;
import com.melnodex.xgplayer.ds.util.NetStatusUtils;
import com.melnodex.xgplayer.eventbus.LoginEvent;
import com.melnodex.xgplayer.eventbus.PayEvent;
import com.melnodex.xgplayer.eventbus.PayResultEvent;
import com.melnodex.xgplayer.pay.AppExecutors;
import com.melnodex.xgplayer.pay.BaseDto;
import com.melnodex.xgplayer.pay.CacheUtils;
import com.melnodex.xgplayer.pay.DataResponse;
import com.melnodex.xgplayer.pay.HttpUtils;
import com.melnodex.xgplayer.pay.PayDao;
import com.melnodex.xgplayer.pay.common.CommonApiService;
import com.melnodex.xgplayer.pay.common.dto.DashangDto;
import com.melnodex.xgplayer.pay.common.dto.MergeFeatureFromOrderDto;
import com.melnodex.xgplayer.pay.common.dto.OrderStatusDto;
import com.melnodex.xgplayer.pay.common.vo.LoginVO;
import com.melnodex.xgplayer.pay.common.vo.OrderVO;
import com.melnodex.xgplayer.pay.common.vo.ProductVO;
import com.melnodex.xgplayer.pay.common.vo.UserFeatureVO;
import com.melnodex.xgplayer.pay.constants.PayTypeEnum;
import com.melnodex.xgplayer.pay.interfaces.PayInterface;
import com.melnodex.xgplayer.utils.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the selected product, the loaded list and the polling flag as shared state; the subscriber
 * methods below all run on the main thread.
 */
public class SearchPayVipActivity extends BaseActivity implements View.OnClickListener {

    private View wechatPay, alipay;
    private ListView listView;
    /**
     * The product charged by payVip unless the adapter reports other pay; it starts as an empty
     * ProductVO and initAdapter replaces it with the first list entry.
     */
    private ProductVO currentBean = new ProductVO();

    private Button payButton;
    private TextView tvProtocol;
    private CheckBox checkbox;

    /**
     * Set only by PayVipBus with a non-empty list; payVip treats null or empty as nothing loaded
     * and offers a retry.
     */
    private List<ProductVO> list;
    private SearchItemAdapter searchPayAdapter;

    /**
     * Read by the polling worker thread and cleared from the UI thread in onDestroy, so it is
     * atomic rather than a plain boolean.
     */
    private final AtomicBoolean shouldLoading = new AtomicBoolean(false);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration comes before judgeLogin so the product list event fired by the request can
        // reach PayVipBus.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initView();
        judgeLogin();
    }


    /**
     * Called from onCreate, loginBus and payVip. It either prompts for login or requests products,
     * so each login event triggers a fresh product load.
     */
    private void judgeLogin() {
        if (!CacheUtils.isLogin()) {
            loginTip();
        } else {
            getPayVipList();
        }
    }

    /**
     * The first button opens LoginActivity and leaves this page open. The second button closes the
     * page.
     */
    private void loginTip() {
        new DialogTextViewBuilder.Builder(context, "温馨提示", "当前页面需要登录才能操作，请您先登录", "登录")
                .isCancelable().twoButton("退出")
                .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                    @Override
                    public void oneClick() {
                        startActivity(new Intent(context, LoginActivity.class));
                    }

                    @Override
                    public void twoClick() {
                        finish();
                    }
                }).build(false);
    }


    /**
     * Re-runs the login check when a LoginEvent is posted, so products load once the user has
     * logged in from the prompt.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void loginBus(LoginEvent event) {
        judgeLogin();
    }


    @Override
    protected void initView() {
        setTitle("开通授权功能");
        wechatPay = findViewById(R.id.wechatPay);
        alipay = findViewById(R.id.alipay);
        listView = findViewById(R.id.recycler);
        payButton = findViewById(R.id.pay_btn);
        tvProtocol = findViewById(R.id.tvProtocol);
        checkbox = findViewById(R.id.checkbox);

        payButton.setOnClickListener(this);
        findViewById(R.id.btnRegainVip).setOnClickListener(this);
        tvProtocol.setOnClickListener(v -> startActivity(new Intent(context, VipProtocolActivity.class)));
    }

    /**
     * The progress shown here is hidden in PayVipBus, whether the list came back full or empty.
     */
    private void getPayVipList() {
        showProgress();
        PayInterface.getProductList();
    }


    /**
     * A null or empty list disables payment and shows the retry dialog instead of building the
     * adapter.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void PayVipBus(List<ProductVO> list) {

        hideProgress();

        if (list == null || list.size() == 0) {
            notDataHint();
            return;
        }

        // Re-enables the button that notDataHint may have disabled on an earlier empty reply.
        payButton.setClickable(true);
        this.list = list;
        initAdapter();
    }

    /**
     * Retry calls getPayVipList again. Touching outside does not close the dialog, but it stays
     * cancelable with the back key.
     */
    private void notDataHint() {
        payButton.setClickable(false);
        AlertDialog alertDialog = new AlertDialog.Builder(SearchPayVipActivity.this)
                .setTitle("提示")
                .setMessage("初始化数据失败，请重试！")
                .setCancelable(true)
                .setPositiveButton("重试", (dialog, which) -> getPayVipList()).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Builds a new adapter on each list reply. The first product is preselected, and the button
     * shows its price until the adapter reports a changed amount.
     */
    private void initAdapter() {

        searchPayAdapter = new SearchItemAdapter(this, list);
        listView.setAdapter(searchPayAdapter);

        if (list != null && list.size() > 0) {
            // setChecked returns the product itself, so it is both marked and stored as
            // currentBean.
            currentBean = list.get(0).setChecked(true);
            payButton.setText("开通权限 ￥" + currentBean.getPrice());
        }

        searchPayAdapter.setOnDashangListener(new SearchItemAdapter.OnDashangListener() {
            @Override
            public void onItemClick(ProductVO productVO) {
                // Comparison is by reference, so exactly the tapped object stays checked even if
                // two products have equal fields.
                for (ProductVO d : list) {
                    d.setChecked(d == productVO);
                }
                currentBean = productVO;

                searchPayAdapter.notifyDataSetChanged();//更新状态
            }
        });

        // The adapter pushes the amount to show whenever it changes. The text here differs from
        // the initial label set in initAdapter.
        searchPayAdapter.setMoneyChangListener(new SearchItemAdapter.OnDashangMoneyChangListener() {
            @Override
            public void onChangMoney(BigDecimal money) {
                payButton.setText("开通授权 ￥" + money);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegainVip:
                regainVip();
                break;
            case R.id.pay_btn:
                payVip();
                break;
        }
    }

    /**
     * The entered order number is sent on the network executor, and the result is handled back on
     * the UI thread. On success the dialog closes and a successful PayResultEvent leads to the
     * same closing dialog as a paid order. On failure the server message is toasted and the dialog
     * stays open.
     */
    private void regainVip() {
        new DialogRegainVip(context).setListener((orderNo, dialog) -> AppExecutors.runNetworkIO(() -> {
            DataResponse response = HttpUtils
                    .getService(CommonApiService.class)
                    .mergeFeatureFromOrder(new MergeFeatureFromOrderDto(orderNo));
            runOnUiThread(() -> {
                if (response.success()) {
                    LoginVO loginData = CacheUtils.getLoginData();
                    // The response data replaces the cached feature list wholesale through a raw
                    // cast.
                    loginData.setUserFeatures((List) response.getData());
                    CacheUtils.setLoginData(loginData);

                    if (dialog != null) dialog.dismiss();

                    EventBus.getDefault().post(new PayResultEvent().setSuccess(true));
                } else {
                    ToastUtil.show(context, response.getMessage());
                }
            });
        })).show();
    }

    /**
     * Guards run in order: network, login, loaded list, agreement, positive amount. Each failing
     * guard stops here with its own prompt.
     */
    private void payVip() {
        if (NetStatusUtils.getNetworkState(this) == 0) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!CacheUtils.isLogin()) {
            judgeLogin();
            return;
        }

        if (list == null || list.size() == 0) {
            notDataHint();
            return;
        }

        if (!checkbox.isChecked()) {
            // Confirming ticks the box and re-enters payVip, so every earlier guard runs again
            // before paying.
            new DialogVipAgreementConfirm(context)
                    .setOnConfirmClickListener(v -> {
                        checkbox.setChecked(true);
                        payVip();
                    })
                    .show();
            return;
        }

        // When the adapter reports other pay, the last entry of the adapter's list is charged
        // instead of the selected product. The SKU below is chosen by the same rule, so price and
        // SKU always come from one product.
        BigDecimal amount = (searchPayAdapter.isOtherPay()
                ? searchPayAdapter.getList().get(searchPayAdapter.getList().size() - 1) : currentBean
        ).getPrice();

        String productSku = (searchPayAdapter.isOtherPay()
                ? searchPayAdapter.getList().get(searchPayAdapter.getList().size() - 1) : currentBean
        ).getSku();

        // A zero or negative price, such as on an entry with no amount set, blocks payment with a
        // prompt.
        if (amount.compareTo(BigDecimal.ZERO) <= 0) {
            Toast.makeText(this, "请选择会员", Toast.LENGTH_SHORT).show();
            return;
        }

        // The payment type is always Alipay app. Its outcome comes back as a PayEvent handled by
        // payEvent.
        PayInterface.pay(this, productSku, amount,
                PayTypeEnum.ALIPAY_APP,
                GsonUtil.toJson(new DashangDto()), "");
    }

    @Override
    public void onDestroy() {
        // Clears the activity held by PayDao and ends the order poll as this page goes away.
        PayDao.getInstance().setActivity(null);
        shouldLoading.set(false);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_search_pay_vip;
    }


    /**
     * Used for success and failure alike. Pressing OK always sets RESULT_OK and closes the page,
     * and the dialog cannot be dismissed any other way.
     */
    private void showPaySuccessDialog(String title, String msg) {
        new AlertDialog.Builder(this).setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> {
                    setResult(RESULT_OK);
                    finish();
                }).show();
    }

    /**
     * Only a successful payment starts order polling, keyed by the returned order number. A
     * failure just shows its message.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payEvent(PayEvent payEvent) {
        if (payEvent.isSucceed()) {
            getOrderStatus(payEvent.getOrderNo());
        } else {
            ToastUtil.show(context, payEvent.getMsg());
        }
    }

    /**
     * Hides the progress dialog shown by getOrderStatus before showing the result. A null event
     * gets a generic sync failure message.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payResultEvent(PayResultEvent payResultEvent) {
        hideProgress();

        if (payResultEvent != null) {
            if (payResultEvent.isSuccess()) {
                showPaySuccessDialog("提示", "开通成功");
            } else {
                showPaySuccessDialog("提示", payResultEvent.getResult());
            }
        } else {
            showPaySuccessDialog("提示", "数据同步失败，请重新打开APP");
        }
    }

    private void getOrderStatus(String orderNo) {
        showProgress("温馨提示", "正在同步支付数据,请稍后...", false);

        // This flag is the poll loop's only exit. PAID, REFUNDED and CLOSED each clear it before
        // posting their result, so every terminal status ends the loop after one PayResultEvent;
        // onDestroy clears it too.
        shouldLoading.set(true);

        // The loop runs on the network executor, and its results reach the UI only through
        // PayResultEvent, which is delivered on the main thread.
        AppExecutors.runNetworkIO(() -> {
            CommonApiService service = HttpUtils.getService(CommonApiService.class);

            // poll the order until it leaves the pending state
            while (shouldLoading.get()) {
                // Each pass sends a fresh status request for the same order.
                DataResponse<OrderVO> response = service.orderStatus(new OrderStatusDto(orderNo));

                // A failed request skips the status check and loops straight back while the flag
                // is still set.
                if (!response.success()) continue;
                switch (response.getData().getPayStatus()) {
                    case PENDING:
                        try {
                            // Pending orders are re-polled every 3 seconds, so ten pending replies
                            // in a row take about 30 seconds.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            // An interrupt is only printed, and polling continues.
                            e.printStackTrace();
                        }
                        break;
                    case PAID:
                        shouldLoading.set(false);
                        // After payment the features are fetched and stored in the cached login
                        // data before the success event is posted, so handlers see the updated
                        // data.
                        DataResponse<List<UserFeatureVO>> resUserFeatures = service.userFeatures(new BaseDto());
                        if (resUserFeatures.success()) {
                            LoginVO loginData = CacheUtils.getLoginData();
                            loginData.setUserFeatures(resUserFeatures.getData());
                            CacheUtils.setLoginData(loginData);

                            EventBus.getDefault().post(new PayResultEvent().setSuccess(true));
                        } else {
                            // The payment went through but the features could not be fetched, so a
                            // failure result carrying a restart message is posted.
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("支付成功,获取信息出错,请重启软件"));
                        }
                        break;
                    case REFUNDED:
                        shouldLoading.set(false);
                        EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("已退款"));
                        break;
                    case CLOSED:
                        shouldLoading.set(false);
                        EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("交易已关闭"));
                        break;
                }
            }
        });
    }


}
