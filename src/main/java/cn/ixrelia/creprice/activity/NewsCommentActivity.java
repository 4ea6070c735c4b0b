/*
 * Lets the user write a comment on the news item passed in the "newsInfo" intent extra and submit
 * it. On opening, the comment box takes focus and the soft keyboard is shown after a short delay.
 * A TextWatcher recomputes the weighted length after each edit and shows how many of 400 units
 * remain. Submitting checks for a network and non-empty text, then sends the comment through
 * Network as a video or article comment according to Util.mediaType. A success value of "1" shows
 * a dialog that closes the screen when confirmed; any other value shows the server message as a
 * toast.
 */
package cn.ixrelia.creprice.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.basic.BasicActivity;
import cn.ixrelia.creprice.tmp.ProgressView;

import com.ixlezo.entity.ResultInfo;
import com.ixlezo.util.Util;
import com.lib.entity.NewsInfo;
import com.lib.util.ToastUtil;
import com.lib.net.Network;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;

public class NewsCommentActivity extends BasicActivity {
    private NewsInfo newsInfo;
    private AutoCompleteTextView commentEdit;
    private TextView wordsCounter;
    /**
     * Latest weighted length from countCommentLength, written only by the text watcher.
     */
    private int charCount;
    private ProgressView progressView;
    private ImageView submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_news_comment);

        super.onCreate(savedInstanceState);

        progressView = (ProgressView) findViewById(R.id.account_login_id_login_progress);

        newsInfo = (NewsInfo) getIntent().getSerializableExtra("newsInfo");
        wordsCounter = (TextView) findViewById(R.id.words);

        submitButton = (ImageView) findViewById(R.id.iv_submit);
        submitButton.setOnClickListener(this);
        commentEdit = (AutoCompleteTextView) findViewById(R.id.comment_edit);
        commentEdit.requestFocus();
        commentEdit.addTextChangedListener(textWatcher);
        toggleSoftInput(true);
    }

    /**
     * Runs 100 ms later through a Handler on the calling thread. True forces the keyboard open
     * with toggleSoftInput; false hides it from the comment box's window.
     */
    private void toggleSoftInput(final boolean show) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) commentEdit
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (show) {
                    inputManager.toggleSoftInput(0,
                            InputMethodManager.SHOW_FORCED);
                } else {
                    inputManager.hideSoftInputFromWindow(
                            commentEdit.getWindowToken(), 0);
                }
            }
        }, 100);
    }

    // 匹配的字符按半个计数，其余字符和空格各按一个计数
    public static int countCommentLength(String commentText) {
        // Newlines are turned into '.' first, so each one is counted the same way as that
        // character.
        commentText = commentText.replace('\n', '.');
        int length = 0;
        int i = 0;
        // A space always counts as one. Each other character counts as half if it matches
        // Util.chinesePattern, otherwise as one.
        for (int j = 0; j < commentText.length(); j++) {
            if (" ".equals("" + commentText.charAt(j))
                    || " ".equals("" + commentText.charAt(j))) {
                i++;
                System.out.println("空格为：" + commentText.charAt(j));
            } else if (isChinese("" + commentText.charAt(j))) {
                length++;
            } else {
                i++;
            }
        }
        // Matching characters are added up and halved, rounding up, before the other count is
        // added. Example: two spaces, one non-matching character and three matching characters
        // give i = 3 and length = 3, so ceil(1.5) + 3 = 5.
        return (int) (Math.ceil(length / 2.0) + i);
    }

    /**
     * Returns true only when the whole string matches Util.chinesePattern.
     */
    public static boolean isChinese(final String str) {
        Matcher localMatcher = Util.chinesePattern.matcher(str);
        return localMatcher.matches();
    }

    TextWatcher textWatcher = new TextWatcher() {

        // Holds the latest text passed to either callback. onTextChanged runs after
        // beforeTextChanged, so afterTextChanged sees the edited content.
        private CharSequence text;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            text = s;// 这里的s表示改变之后的内容
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            text = s;// 这里的s表示改变之前的内容（未做任何改变）
        }

        @Override
        public void afterTextChanged(Editable s) {
            charCount = countCommentLength(text.toString());
            // Above 400 units the counter is left at the last value it showed.
            if (charCount <= 400) {
                wordsCounter.setText("" + (400 - charCount));
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_submit:
                if (!Util.isNetworkAvailable((Context) NewsCommentActivity.this)) {
                    ToastUtil.show(R.string.no_active_network);
                    return;
                }
                if (Util.isEmpty(commentEdit.getText().toString())) {
                    ToastUtil.show("评论内容不能为空");
                    return;
                }
                // The keyboard is hidden and progress is shown only when the progress view was
                // found; the comment is sent either way.
                if (progressView != null) {
                    hideSoftInput(commentEdit.getWindowToken());
                    progressView.startProgress(getResources().getString(R.string.string_login_submit));
                }
                submitComment();
                break;
        }
    }

    private void hideSoftInput(IBinder token) {
        // A null token does nothing.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    void submitComment() {
        RequestParams params = new RequestParams();
        // Util.mediaType picks both the id field here and the request ID below. Both read the same
        // value, so they stay paired.
        if ("video".equals(Util.mediaType)) {
            params.put("video_id", newsInfo.getVideo_id());
        } else {
            params.put("article_id", newsInfo.getArticle_id());
        }

        params.put("content", commentEdit.getText().toString());
        // Fixed client label sent with every comment.
        params.put("client", "中国房价行情客户端");
        Network.sendRequestParsed(params, "video".equals(Util.mediaType) ? Network.RequestID.article_video_comment : Network.RequestID.article_comment, new Network.DataCallback() {
            @Override
            public void onData(Object dataList) {
                // Progress stops for any response. A null result or a missing success value then
                // shows nothing else.
                if (progressView != null) {
                    progressView.stopProgress();
                }
                ResultInfo result = (ResultInfo) dataList;
                if (result != null && result.getSuccess() != null) {
                    // A success value of "1" means the comment was accepted, and confirming the
                    // dialog closes this screen.
                    if ("1".equals(result.getSuccess())) {// 提交成功
                        AlertDialog.Builder builder = new AlertDialog.Builder(NewsCommentActivity.this);
                        builder.setTitle("待审核成功后即可显示");
                        builder.setMessage(result.getMessage() + "");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                finish();
                            }
                        });
                        builder.create().show();
                    } else {// 提交失败
                        ToastUtil.show(result.getMessage() + "");
                    }
                }
            }
        });
    }
}
