/*
 * Runs the login screen. onLogin validates the trimmed username and password and the agreement
 * checkbox, then passes a RegisterUserDto to LoginInterfaces.login. The answer comes back later as
 * a DataResponse<LoginVO> on EventBus, so the subscription in initView and its removal in
 * onDestroy must bracket that call. On success registerEvent posts a LoginEvent and closes the
 * screen; on failure it shows the server message. The checkbox label carries two clickable spans
 * that open the agreement screens.
 */
package com.melnodex.xgplayer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.ds.util.PublicUtil;
import com.melnodex.xgplayer.eventbus.LoginEvent;
import com.melnodex.xgplayer.pay.DataResponse;
import com.melnodex.xgplayer.pay.common.dto.RegisterUserDto;
import com.melnodex.xgplayer.pay.common.vo.LoginVO;
import com.melnodex.xgplayer.pay.interfaces.LoginInterfaces;
import com.melnodex.xgplayer.utils.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {
    private EditText etUserName;
    private EditText etPassword;
    private CheckBox cbProtocol;


    @Override
    protected int layoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // Registering here is what lets registerEvent receive the login result; onDestroy
        // unregisters the same instance.
        EventBus.getDefault().register(this);

        ImageView ivIcon = findViewById(R.id.ivIcon);
        ivIcon.setImageResource(PublicUtil.getAppInfo().applicationInfo.icon);

        cbProtocol = findViewById(R.id.cbProtocol);
        etUserName = findViewById(R.id.etUserName);
        etPassword = findViewById(R.id.etPassword);

        initProtocol();

        findViewById(R.id.tvRegister).setOnClickListener((v) -> {
            startActivity(new Intent(context, RegisterActivity.class));
        });
        findViewById(R.id.btnLogin).setOnClickListener((v) -> onLogin());
    }

    private void initProtocol() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("同意《用户协议》和《隐私政策》");

        ClickableSpan userProtocol = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(context, ProtocolActivity.class));
            }
        };
        ClickableSpan privateProtocol = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(context, PrivacyProtocolActivity.class));
            }
        };

        // The offsets are tied to the literal text: 同意 fills indexes 0–1, 《用户协议》 fills 2–7 (end 8
        // is exclusive), 和 is 8, and 《隐私政策》 runs from 9 to the length of 15. Editing the text
        // means recomputing these numbers.
        builder.setSpan(userProtocol, 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privateProtocol, 9, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        cbProtocol.setText(builder);

        // The colour spans use the same ranges as the click spans, so the coloured text is exactly
        // the clickable text.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1975FE")), 2, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1975FE")), 9, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the checkbox text does not dispatch touches to the
        // ClickableSpans, and the agreement screens could not be opened.
        cbProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        cbProtocol.setText(builder);
    }

    private void onLogin() {
        String name = etUserName.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        // Checks run in order and the first failure shows a toast and returns. For example, "ab"
        // fails here, and a 6-character password made of letters and digits passes through to the
        // checkbox test.
        if (name.length() < 3 || name.length() > 11) {
            ToastUtil.show(context, "请输入3-11位的用户名");
            return;
        }

        if (password.length() < 6 || password.length() > 16) {
            ToastUtil.show(context, "请输入6-16位的密码");
            return;
        }

        // The check rejects a password only when find() locates at least one character from the
        // listed class; any character not in that class passes.
        if (hasSpecialCharacter(password)) {
            ToastUtil.show(context, "密码只能输入字母和数字");
            return;
        }

        if (!cbProtocol.isChecked()) {
            ToastUtil.show(context, "请先勾选同意用户协议和隐私政策");
            return;
        }

        LoginInterfaces.login(new RegisterUserDto(name, password));
    }

    /**
     * EventBus matches events by class, so any DataResponse posted while this screen is registered
     * arrives here on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEvent(DataResponse<LoginVO> dataResponse) {
        if (dataResponse.success()) {
            EventBus.getDefault().post(new LoginEvent(true));
            // The screen closes only on success; after a failure it stays open so the user can
            // retry.
            finish();
        } else {
            ToastUtil.show(context, dataResponse.getMessage());
        }
    }

    private Boolean hasSpecialCharacter(String str) {
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
