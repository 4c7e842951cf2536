/*
 * Registration screen where the user enters a phone number, a password and an SMS code, asks the
 * server for the code, then submits all three. Three text watchers recompute after every edit
 * whether the register button and the send-code link are enabled. The codeLocked flag, shared by
 * the watchers, identity and refreshSendCode, keeps the link off while a code request is in flight
 * or its 60-second cooldown runs. A successful registration returns the phone number and password
 * to the caller and closes the screen.
 */
package com.gallerel.chengdu.bashi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.apis.PersonalApis;
import com.gallerel.chengdu.bashi.bean.BaseResponse;
import com.gallerel.chengdu.bashi.utils.SystemUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private EditText telEditText;
    private EditText pwdEditText;
    private EditText codeEditText;
    private TextView sendCodeTV;
    private Button registerBtn;
    /**
     * True from the moment a code is requested until the request fails, is rejected, or the
     * countdown ends; while true the send-code link stays disabled and identity returns at once.
     */
    private boolean codeLocked;
    public static int REQUEST_CODE_REGISTER = 17;//请求码
    /**
     * Used both on success and on cancel, so the code alone does not tell them apart; only the
     * success path adds the tel and pwd extras.
     */
    public static int RESEULT_CODE_REGISTER = 18;//响应码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.register_layout);
        initView();
    }

    private void initView() {
        findViewById(R.id.register_title_cancle).setOnClickListener(this);
        sendCodeTV = (TextView) this.findViewById(R.id.register_send_identifing_code_tv);
        sendCodeTV.setOnClickListener(this);
        registerBtn = (Button) findViewById(R.id.register_button);
        registerBtn.setOnClickListener(this);

        telEditText = (EditText) findViewById(R.id.register_telephone_edittext);
        pwdEditText = (EditText) findViewById(R.id.register_pwd_edittext);
        codeEditText = (EditText) findViewById(R.id.register_identify_edittext);

        telEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String tel = s.toString();
                String pwd = pwdEditText.getText().toString();
                String code = codeEditText.getText().toString();
                // Each watcher reads the other two fields fresh, so the button state depends only
                // on the current text, not on which field changed.
                changeButtonStyle(pwd, tel, code);
                // The link turns on only at exactly 11 characters and never during a lock. For
                // example, a 10th digit keeps it off, the 11th enables it, and a 12th disables it
                // again.
                if (!TextUtils.isEmpty(tel) && tel.length() == 11 && !codeLocked) {
                    sendCodeTV.setTextColor(getResources().getColor(R.color.text_station_dis));
                    sendCodeTV.setEnabled(true);
                } else {
                    sendCodeTV.setTextColor(getResources().getColor(R.color.b2b2b2));
                    sendCodeTV.setEnabled(false);
                }

            }
        });

        pwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = s.toString();
                String tel = telEditText.getText().toString();
                String code = codeEditText.getText().toString();
                changeButtonStyle(pwd, tel, code);
            }
        });

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                String tel = telEditText.getText().toString();
                String pwd = pwdEditText.getText().toString();
                changeButtonStyle(pwd, tel, code);
            }
        });
    }

    /**
     * 动态改变按钮样式
     *
     * @param pwd
     * @param tel
     * @param code
     */
    private void changeButtonStyle(String pwd, String tel, String code) {
        // Enabled only when the phone has exactly 11 characters, the password at least 6 and the
        // code at least one; e.g. an 11-digit phone, pwd "abc12" (5 characters) and code "1234"
        // still leave it disabled.
        if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(code) || tel.length() != 11 || pwd.length() < 6) {
            registerBtn.setBackgroundResource(R.drawable.shape_border_light_red);
            registerBtn.setTextColor(getResources().getColor(R.color.light_white));
            registerBtn.setEnabled(false);
        } else {
            registerBtn.setBackgroundResource(R.drawable.shape_solid_red);
            registerBtn.setTextColor(getResources().getColor(R.color.white));
            registerBtn.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.register_title_cancle) {
            back();
        } else if (v.getId() == R.id.register_send_identifing_code_tv) {
            this.identity();
        } else if (v.getId() == R.id.register_button) {
            this.register();
        }
    }

    /**
     * 发送验证码
     */
    private void identity() {
        // Guards against a second tap while a request or countdown runs; the lock is set before
        // the request, so a quick double tap sends only one request.
        if (codeLocked) {
            return;
        }
        codeLocked = true;
        PersonalApis.sendIdentifingCode(context, telEditText.getText().toString(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                BaseResponse response = JSON.parseObject(result, BaseResponse.class);
                // Status 101 is the success value checked here and in register; any other status
                // shows the server's description.
                if (response.getStatus() == 101) {
                    // Runs 60000 ms in 1000 ms steps; the label starts near 60 and integer
                    // division drops it by one each second, e.g. 59400 ms left shows 59.
                    new CountDownTimer(60000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            sendCodeTV.setText(millisUntilFinished / 1000 + "秒后重新获取");
                            // Disabled again on every tick so the link stays off for the whole
                            // cooldown.
                            sendCodeTV.setEnabled(false);
                        }

                        @Override
                        public void onFinish() {
                            sendCodeTV.setText(getResources().getString(R.string.register_send_identifing_code));
                            // Unlocks before refreshSendCode, which re-enables the link only when
                            // codeLocked is false and the number still has 11 characters.
                            codeLocked = false;
                            refreshSendCode();
                        }
                    }.start();
                } else {
                    // A rejected or failed request unlocks at once, so the user can retry without
                    // waiting for a countdown.
                    codeLocked = false;
                    refreshSendCode();
                    showToast(response.getResultdes());
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                codeLocked = false;
                refreshSendCode();
                showToast(getResources().getString(R.string.no_net));
            }
        });
    }

    private void refreshSendCode() {
        // Same rule as the phone watcher, applied when the lock changes without any text edit.
        boolean valid = !codeLocked && telEditText.getText().toString().length() == 11;
        sendCodeTV.setTextColor(getResources().getColor(valid ? R.color.text_station_dis : R.color.b2b2b2));
        sendCodeTV.setEnabled(valid);
    }

    /**
     * 注册
     */
    private void register() {
        // Checks connectivity before sending; with no network only a toast is shown and the form
        // stays as it is.
        if (!SystemUtil.isNetworkAvailable(context)) {
            showToast(getResources().getString(R.string.no_net));
        } else {
            // tel and pwd are final because the success callback puts them into the result intent.
            final String tel = telEditText.getText().toString();
            final String pwd = pwdEditText.getText().toString();
            String code = codeEditText.getText().toString();

            PersonalApis.register(context, tel, code, pwd, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    BaseResponse response = JSON.parseObject(result, BaseResponse.class);
                    if (response.getStatus() == 101) {
                        showToast("注册成功");
                        Intent intent = new Intent();
                        intent.putExtra("tel", tel);
                        intent.putExtra("pwd", pwd);
                        // Hands the entered phone and password back to the caller under result
                        // code 18 before closing.
                        setResult(RESEULT_CODE_REGISTER, intent);
                        finish();
                    } else {
                        showToast(response.getResultdes());
                    }
                }

                @Override
                public void onFailure(HttpException exception, String msg) {
                    showToast(getResources().getString(R.string.no_net));
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        // Only back is consumed; other keys reach the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by the cancel link and the back key; the intent is empty, so the caller gets the
     * result code without tel or pwd.
     */
    private void back() {
        Intent intent = new Intent();
        setResult(RESEULT_CODE_REGISTER, intent);
        finish();
    }
}
