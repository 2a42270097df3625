package com.melnodex.xgplayer.pay.interfaces;

import android.app.Activity;

import com.melnodex.xgplayer.eventbus.PayEvent;
import com.melnodex.xgplayer.pay.AppExecutors;
import com.melnodex.xgplayer.pay.BaseDto;
import com.melnodex.xgplayer.pay.DataResponse;
import com.melnodex.xgplayer.pay.HttpUtils;
import com.melnodex.xgplayer.pay.PayDao;
import com.melnodex.xgplayer.pay.common.CommonApiService;
import com.melnodex.xgplayer.pay.common.dto.CreateOrderDto;
import com.melnodex.xgplayer.pay.common.vo.OrderVO;
import com.melnodex.xgplayer.pay.common.vo.ProductVO;
import com.melnodex.xgplayer.pay.constants.PayTypeEnum;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayInterface {

    /**
     * Posts the product list, or an empty list when the server fails.
     */
    public static void getProductList() {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<List<ProductVO>> response = HttpUtils.getService(CommonApiService.class).productList(new BaseDto());
            List<ProductVO> list = response.success() && response.getData() != null ? response.getData() : new ArrayList<>();
            EventBus.getDefault().post(list);
        });
    }

    /**
     * Creates the order and hands it to the payment app, which posts a PayEvent. A refused order
     * is posted as a failed PayEvent with the server's message.
     */
    public static void pay(Activity activity, String sku, BigDecimal amount, PayTypeEnum payType, String extra, String remark) {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<OrderVO> response = HttpUtils.getService(CommonApiService.class)
                    .createOrder(new CreateOrderDto(sku, amount, payType, extra, remark));
            if (!response.success()) {
                EventBus.getDefault().post(new PayEvent(false, null, response.getMessage()));
                return;
            }
            PayDao payDao = PayDao.getInstance();
            payDao.setActivity(activity);
            payDao.pay(response.getData());
        });
    }
}
