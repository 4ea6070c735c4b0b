/*
 * Shows a full-screen transparent dialog with a captcha image, takes the typed answer and posts it
 * back with the same captchaState that fetched the image. The constructor builds the views and
 * loads the first image. Tapping the image reloads it. The submit button rejects empty input and
 * otherwise calls submitCaptcha. On a 2xx reply the listener from setVerifyListener is told and
 * the dialog closes itself; other replies become toasts chosen from the parsed error message.
 * Progress and keyboard-hiding steps run only when progressView is non-null.
 */
package cn.ixrelia.creprice.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import com.ixlezo.entity.ErrorInfo;
import cn.ixrelia.creprice.basic.net.Network;
import cn.ixrelia.creprice.basic.parser.ApiResponseParser;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import cn.ixrelia.creprice.trend.widget.ProgressView;

import com.vincent.module.image.ImageLoader;
import com.mivenia.module.net.NetController;
import com.mivenia.module.net.OkHttpRequest;
import com.mivenia.module.net.StatusCallback;
import com.mivenia.module.net.UrlUtil;

import java.util.Map;

public class CaptchaDialog extends Dialog {
    private EditText captchaInput;
    private TextView submitButton;
    private ImageView captchaImage;

    /**
     * Sent as a query parameter when loading the image and as a form parameter when submitting.
     */
    private String captchaState;
    /**
     * Holds the last submitted answer; submitCaptcha reads this field instead of taking a
     * parameter.
     */
    private String captchaText = "";
    private Context context;
    private OnVerifiedListener verifyListener;
    private ProgressView progressView;

    public CaptchaDialog(Context context, String captchaState) {
        super(context, R.style.Theme_Light_NoTitleBar_Fullscreen_Transparent);

        this.context = context;
        this.captchaState = captchaState;

        setupViews(context);
    }

    private void setupViews(Context context) {
        setContentView(R.layout.dialog_captcha);
        captchaInput = (EditText) findViewById(R.id.captcha_input);
        submitButton = (TextView) findViewById(R.id.submit_captcha);
        captchaImage = (ImageView) findViewById(R.id.captcha);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be stored before submitCaptcha runs, because the request is built from this
                // field.
                captchaText = captchaInput.getText().toString();
                if (Util.isEmpty(captchaText)) {
                    ToastUtil.showToast("图形验证码不能为空");
                } else {
                    if (progressView != null) {
                        // The keyboard is hidden only together with the progress view, so without
                        // one it stays open during the request.
                        hideKeyboard(captchaInput.getWindowToken());
                        progressView.show("正在验证");
                    }
                    submitCaptcha();
                }
            }
        });

        // 点击图片重新加载验证码
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptchaImage();
            }
        });
        // Runs after the click listeners are set, so the first image appears as soon as the dialog
        // is built.
        loadCaptchaImage();
    }

    /**
     * 加载图形验证码
     */
    void loadCaptchaImage() {
        // The image URL is the get_pic_code endpoint plus captchaState and the API key as query
        // parameters; each call builds it afresh, so a tap on the image fetches a new picture.
        String capchaUrl = Network.getUrl(Network.RequestID.get_pic_code) + "?captchaState=" + captchaState + "&apiKey="
                + Util.getApiKey();
        // An Activity context that is already destroyed skips the load; any non-Activity context
        // always loads.
        if (context != null && context instanceof Activity) {
            if (!((Activity) context).isDestroyed()) {
                ImageLoader.getInstance().displayUrl(capchaUrl, captchaImage);
            }
        } else {
            ImageLoader.getInstance().displayUrl(capchaUrl, captchaImage);
        }
    }

    void submitCaptcha() {
        // Starts from the API-key parameter map and adds the state and the typed answer, so the
        // server gets the same captchaState that produced the image.
        Map<String, String> params = UrlUtil.createApiKeyParams(Util.getApiKey());
        params.put("captchaState", captchaState);
        params.put("captcha", captchaText);
        String url = Network.getUrl(Network.RequestID.post_pic_code);
        OkHttpRequest request = new OkHttpRequest(url, params, 1);
        // Both the error path and a non-2xx response hide the progress view, but only the success
        // path dismisses the dialog.
        NetController.getInstance().execute(request.build(), new StatusCallback() {
            @Override
            public void onError(int statusCode, String response) {
                ToastUtil.showToast("验证失败，请稍后再试");
                if (progressView != null) {
                    progressView.hide();
                }
            }

            @Override
            public void onResponse(int statusCode, String response) {
                // Any status from 200 to 299 counts as success: the listener runs first, then the
                // dialog dismisses.
                if (statusCode >= 200 && statusCode <= 299) {
                    if (verifyListener != null) {
                        verifyListener.onVerified();
                    }
                    dismiss();
                } else {
                    ErrorInfo errInfo = (ErrorInfo) ApiResponseParser.parseErrorResponse(response);
                    // A 403 whose message is "invalidCaptcha" shows the wrong-code toast, a 409
                    // with "actionFailed" shows the too-frequent toast, and every other case,
                    // including a null parse result, shows the generic toast.
                    if (statusCode == 403 && errInfo != null && Util.isNotEmpty(errInfo.getMessage())
                            && "invalidCaptcha".equals(errInfo.getMessage())) {
                        ToastUtil.showToast("验证码不正确，请重新输入");
                    } else if (statusCode == 409 && errInfo != null && Util.isNotEmpty(errInfo.getMessage())
                            && "actionFailed".equals(errInfo.getMessage())) {
                        ToastUtil.showToast("发送太频繁，请稍后再试");
                    } else {
                        ToastUtil.showToast("请输入正确的验证码");
                    }
                    if (progressView != null) {
                        progressView.hide();
                    }
                }
            }
        });
    }

    /**
     * The listener is called only after a successful 2xx verification, never on errors.
     */
    public void setVerifyListener(OnVerifiedListener listener) {
        this.verifyListener = listener;
    }

    public interface OnVerifiedListener {
        void onVerified();
    }

    /**
     * A null window token does nothing; any exception from the input method service is printed and
     * swallowed so the submit still goes ahead.
     */
    private void hideKeyboard(IBinder iBinder) {
        if (iBinder != null) {
            try {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
