// Stand-in for the payment app (billing): it takes no money. It answers every order unpaid unless
// a test's own call to setPay(true) made it pay; then it marks the order paid at the server
// stand-in (HttpUtils) and answers succeeded, as the payment app's callback would.
package com.melnodex.xgplayer.pay;

import android.app.Activity;

import com.melnodex.xgplayer.eventbus.PayEvent;
import com.melnodex.xgplayer.pay.common.vo.OrderVO;
import com.melnodex.xgplayer.pay.constants.PayStatusEnum;

import de.greenrobot.event.EventBus;

public class PayDao {
    private static final PayDao INSTANCE = new PayDao();

    private Activity activity;
    private volatile boolean pay;

    public static PayDao getInstance() {
        return INSTANCE;
    }

    /**
     * The screen the payment app returns to.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only tests call this.
     */
    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public void pay(OrderVO order) {
        if (!pay) {
            EventBus.getDefault().post(new PayEvent(false, order.getOrderNo(), "支付未完成"));
            return;
        }
        HttpUtils.setPayStatus(order.getOrderNo(), PayStatusEnum.PAID);
        EventBus.getDefault().post(new PayEvent(true, order.getOrderNo(), "支付成功"));
    }
}
