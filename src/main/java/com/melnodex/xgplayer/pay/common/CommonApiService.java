package com.melnodex.xgplayer.pay.common;

import com.melnodex.xgplayer.pay.BaseDto;
import com.melnodex.xgplayer.pay.DataResponse;
import com.melnodex.xgplayer.pay.common.dto.CreateOrderDto;
import com.melnodex.xgplayer.pay.common.dto.MergeFeatureFromOrderDto;
import com.melnodex.xgplayer.pay.common.dto.OrderStatusDto;
import com.melnodex.xgplayer.pay.common.dto.RegisterUserDto;
import com.melnodex.xgplayer.pay.common.vo.LoginVO;
import com.melnodex.xgplayer.pay.common.vo.OrderVO;
import com.melnodex.xgplayer.pay.common.vo.ProductVO;
import com.melnodex.xgplayer.pay.common.vo.UserFeatureVO;

import java.util.List;

/**
 * The account and pay server's calls. They block, so they run through AppExecutors.
 */
public interface CommonApiService {

    DataResponse<LoginVO> register(RegisterUserDto dto);

    DataResponse<LoginVO> login(RegisterUserDto dto);

    DataResponse<List<ProductVO>> productList(BaseDto dto);

    DataResponse<OrderVO> createOrder(CreateOrderDto dto);

    DataResponse<OrderVO> orderStatus(OrderStatusDto dto);

    /**
     * The signed-in user's features.
     */
    DataResponse<List<UserFeatureVO>> userFeatures(BaseDto dto);

    /**
     * Adds a paid order's features to the signed-in user and answers the user's features.
     */
    DataResponse<List<UserFeatureVO>> mergeFeatureFromOrder(MergeFeatureFromOrderDto dto);
}
