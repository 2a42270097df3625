/*
 * Collects a user name and password, checks them locally and sends a register request through
 * LoginInterfaces. The result comes back as an EventBus DataResponse event: success closes the
 * screen, and failure toasts the message from the response.
 */
package com.melnodex.xgplayer.activity;

import android.widget.EditText;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.pay.DataResponse;
import com.melnodex.xgplayer.pay.common.dto.RegisterUserDto;
import com.melnodex.xgplayer.pay.common.vo.LoginVO;
import com.melnodex.xgplayer.pay.interfaces.LoginInterfaces;
import com.melnodex.xgplayer.utils.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.regex.Pattern;

/**
 * A register logs the new user in. Its DataResponse also reaches LoginActivity, which posts
 * LoginEvent and closes, so both screens close on success.
 */
public class RegisterActivity extends BaseActivity {
    private EditText etUserName;
    private EditText etPassword;

    @Override
    protected int layoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        setTitle("注册");
        // Registered in initView and unregistered in onDestroy, so events reach this screen for
        // its whole life.
        EventBus.getDefault().register(this);
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);
        findViewById(R.id.btnRegister).setOnClickListener((v) -> onRegister());
    }

    /**
     * The same checks as LoginActivity's, in the same order.
     */
    private void onRegister() {
        String name = etUserName.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        // Lengths are counted after trim; for example, "ab" fails and " abc " passes as abc.
        if (name.length() < 3 || name.length() > 11) {
            ToastUtil.show(context, "请输入3-11位的用户名");
            return;
        }
        if (password.length() < 6 || password.length() > 16) {
            ToastUtil.show(context, "请输入6-16位的密码");
            return;
        }
        // Rejects the password if it contains any of the listed ASCII or full-width punctuation
        // characters.
        if (Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]").matcher(password).find()) {
            ToastUtil.show(context, "密码只能输入字母和数字");
            return;
        }
        LoginInterfaces.register(new RegisterUserDto(name, password));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEvent(DataResponse<LoginVO> dataResponse) {
        if (dataResponse.success()) {
            finish();
        } else {
            ToastUtil.show(context, dataResponse.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event is delivered to a screen that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
