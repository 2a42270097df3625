// Stand-in for the maker's account and pay server: answers in process through CommonApiService.
// Users, orders and features live in memory. Orders stay unpaid (PENDING) until setPayStatus is
// called, which only the payment stand-in (PayDao, when a test set it to pay) or a test does.
package com.melnodex.xgplayer.pay;

import com.melnodex.xgplayer.pay.common.CommonApiService;
import com.melnodex.xgplayer.pay.common.dto.CreateOrderDto;
import com.melnodex.xgplayer.pay.common.dto.MergeFeatureFromOrderDto;
import com.melnodex.xgplayer.pay.common.dto.OrderStatusDto;
import com.melnodex.xgplayer.pay.common.dto.RegisterUserDto;
import com.melnodex.xgplayer.pay.common.vo.LoginVO;
import com.melnodex.xgplayer.pay.common.vo.OrderVO;
import com.melnodex.xgplayer.pay.common.vo.ProductVO;
import com.melnodex.xgplayer.pay.common.vo.UserFeatureVO;
import com.melnodex.xgplayer.pay.constants.PayStatusEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpUtils {
    private static final Server SERVER = new Server();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        // The class argument is ignored: every service type gets the one in-memory server, so
        // users, orders and features are shared by all callers, and asking for any type other than
        // CommonApiService fails with a ClassCastException where the result is assigned.
        return (T) SERVER;
    }

    /**
     * Sets an order's status as the payment provider would report it; PAID gives the order's
     * owner its feature.
     */
    public static void setPayStatus(String orderNo, PayStatusEnum status) {
        SERVER.setPayStatus(orderNo, status);
    }

    private static class Server implements CommonApiService {
        private final Map<String, String> passwords = new HashMap<>();
        private final Map<String, String> tokens = new HashMap<>();
        private final Map<String, List<UserFeatureVO>> features = new HashMap<>();
        private final Map<String, OrderVO> orders = new HashMap<>();
        private final Map<String, String> orderOwners = new HashMap<>();
        private int orderCount;

        @Override
        public synchronized DataResponse<LoginVO> register(RegisterUserDto dto) {
            if (passwords.containsKey(dto.getName())) {
                return new DataResponse<>(false, "用户名已存在", null);
            }
            passwords.put(dto.getName(), dto.getPassword());
            features.put(dto.getName(), new ArrayList<>());
            return loginAnswer(dto.getName());
        }

        @Override
        public synchronized DataResponse<LoginVO> login(RegisterUserDto dto) {
            if (!dto.getPassword().equals(passwords.get(dto.getName()))) {
                return new DataResponse<>(false, "用户名或密码错误", null);
            }
            return loginAnswer(dto.getName());
        }

        private DataResponse<LoginVO> loginAnswer(String name) {
            String token = UUID.randomUUID().toString();
            tokens.put(token, name);
            return new DataResponse<>(true, "", new LoginVO(name, token, new ArrayList<>(features.get(name))));
        }

        /**
         * The caller, known by the token the client sends with each call.
         */
        private String caller() {
            // No token travels with a call here: the caller is found from the app's own cached
            // login, so a cleared cache, or a cached login whose token this in-memory server never
            // issued, counts as signed out.
            LoginVO login = CacheUtils.getLoginData();
            return login == null ? null : tokens.get(login.getToken());
        }

        @Override
        public DataResponse<List<ProductVO>> productList(BaseDto dto) {
            List<ProductVO> list = new ArrayList<>();
            list.add(new ProductVO("月度会员", "vip_month", new BigDecimal("18")));
            list.add(new ProductVO("年度会员", "vip_year", new BigDecimal("68")));
            list.add(new ProductVO("永久会员", "vip_forever", new BigDecimal("128")));
            list.add(new ProductVO("自定义金额", "vip_custom", BigDecimal.ZERO));
            return new DataResponse<>(true, "", list);
        }

        @Override
        public synchronized DataResponse<OrderVO> createOrder(CreateOrderDto dto) {
            String user = caller();
            if (user == null) {
                return new DataResponse<>(false, "请先登录", null);
            }
            if (dto.getAmount() == null || dto.getAmount().compareTo(BigDecimal.ZERO) <= 0) {
                return new DataResponse<>(false, "金额错误", null);
            }
            String orderNo = "XG" + System.currentTimeMillis() + (++orderCount);
            OrderVO order = new OrderVO(orderNo, dto.getSku(), dto.getAmount(), PayStatusEnum.PENDING);
            orders.put(orderNo, order);
            orderOwners.put(orderNo, user);
            return new DataResponse<>(true, "", order);
        }

        @Override
        public synchronized DataResponse<OrderVO> orderStatus(OrderStatusDto dto) {
            OrderVO order = orders.get(dto.getOrderNo());
            return order == null ? new DataResponse<>(false, "订单不存在", null) : new DataResponse<>(true, "", order);
        }

        @Override
        public synchronized DataResponse<List<UserFeatureVO>> userFeatures(BaseDto dto) {
            String user = caller();
            if (user == null) {
                return new DataResponse<>(false, "请先登录", null);
            }
            return new DataResponse<>(true, "", new ArrayList<>(features.get(user)));
        }

        @Override
        public synchronized DataResponse<List<UserFeatureVO>> mergeFeatureFromOrder(MergeFeatureFromOrderDto dto) {
            String user = caller();
            OrderVO order = orders.get(dto.getOrderNo());
            if (user == null) {
                return new DataResponse<>(false, "请先登录", null);
            }
            if (order == null) {
                return new DataResponse<>(false, "订单不存在", null);
            }
            if (order.getPayStatus() != PayStatusEnum.PAID) {
                return new DataResponse<>(false, "订单未支付", null);
            }
            addFeature(user, order);
            return new DataResponse<>(true, "", new ArrayList<>(features.get(user)));
        }

        synchronized void setPayStatus(String orderNo, PayStatusEnum status) {
            OrderVO order = orders.get(orderNo);
            orders.put(orderNo, new OrderVO(orderNo, order.getSku(), order.getAmount(), status));
            if (status == PayStatusEnum.PAID) {
                addFeature(orderOwners.get(orderNo), order);
            }
        }

        private void addFeature(String user, OrderVO order) {
            List<UserFeatureVO> list = features.get(user);
            for (UserFeatureVO feature : list) {
                if (feature.getOrderNo().equals(order.getOrderNo())) {
                    return;
                }
            }
            list.add(new UserFeatureVO(order.getSku(), order.getOrderNo()));
        }
    }
}
