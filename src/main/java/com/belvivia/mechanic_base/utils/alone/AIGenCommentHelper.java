package com.belvivia.mechanic_base.utils.alone;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.bean.alone.AiGenCommentReqBean;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentResultBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

import io.reactivex.disposables.Disposable;

/**
 * AI comments of a check point. One instance per comment row runs that row's request (so the
 * row's cancel stops only its own request); the shared instance lays the result into the row's
 * views and runs the "working" animations of the AI labels.
 */
public class AIGenCommentHelper {
    /**
     * Everyone using getInstance shares this instance's listener and request, so they must not run
     * requests of their own through it.
     */
    private static final AIGenCommentHelper INSTANCE = new AIGenCommentHelper();

    /**
     * There is one listener per instance. Setting it again replaces the earlier one.
     */
    private GenerateAICommentListener listener;
    private Disposable request;

    /** Gets the generated comment, or on failure the comment that was sent, back unchanged. */
    public interface GenerateAICommentListener {
        void onGenerateAICommentListener(AiGenCommentResultBean body);
    }

    public static AIGenCommentHelper getInstance() {
        return INSTANCE;
    }

    public void setAiGenCommentListener(GenerateAICommentListener listener) {
        this.listener = listener;
    }

    /**
     * Asks the AI for a comment on the point (its name, status, answer and the comment so far).
     * A request still running on this row is dropped first.
     */
    public void generateAIComment(AiGenCommentReqBean reqBean) {
        // The earlier request is dropped first, so its late answer cannot reach the listener after
        // the new one.
        cancleAiGenComment();
        NetWorkHttp.getApi().aiGenComment(reqBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<AiGenCommentResultBean>("gpt/aiGenComment") {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept so that cancleAiGenComment can dispose of it.
                        request = d;
                    }

                    @Override
                    public void onDone(AiGenCommentResultBean bean) {
                        // A null result is treated like a failure: the comment that was sent comes
                        // back.
                        report(bean == null ? unchanged(reqBean) : bean);
                    }

                    @Override
                    public void showError(String msg) {
                        // The error is shown first, then the row still gets the unchanged comment
                        // so it leaves its loading state.
                        X3ToastUtils.showMessage(msg);
                        report(unchanged(reqBean));
                    }

                    @Override
                    public void NoNetCallBack() {
                        // With no network nothing is shown here, but the row is still told, so its
                        // loading panel can close.
                        report(unchanged(reqBean));
                    }
                });
    }

    /** Stops this row's running request; its listener then hears nothing. */
    public void cancleAiGenComment() {
        if (request != null) {
            request.dispose();
            request = null;
        }
    }

    private void report(AiGenCommentResultBean bean) {
        // The request is cleared before the listener runs, so a new request that the listener
        // starts keeps its own subscription.
        request = null;
        if (listener != null) {
            listener.onGenerateAICommentListener(bean);
        }
    }

    /** A result carrying back the comment that was sent, so a failed request changes no text. */
    private static AiGenCommentResultBean unchanged(AiGenCommentReqBean reqBean) {
        AiGenCommentResultBean bean = new AiGenCommentResultBean();
        // The sent comment may be null; handleAiGenIngComment reads null as "".
        bean.setAiComment(reqBean.getComment());
        return bean;
    }

    /**
     * Lays a finished generation into a comment row: the comment goes into the input (cursor at
     * the end), the loading panel and the cancel action go away, and generating again and
     * polishing are offered.
     */
    public void handleAiGenIngComment(AiGenCommentResultBean body, LinearLayout startGenLayout,
                                      LinearLayout loadingLayout, TextView polishView,
                                      EditText commentInput, TextView cancelView) {
        // An empty result leaves whatever text the input already holds.
        String comment = body == null ? "" : X3StringUtils.getNoNUllStr(body.getAiComment());
        if (!X3StringUtils.isEmpty(comment)) {
            commentInput.setText(comment);
            commentInput.setSelection(commentInput.getText().length());
        }
        commentInput.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);
        // This looks at the input's text, not the result, so earlier text keeps the actions
        // offered. Text of only spaces hides them.
        boolean hasText = !X3StringUtils.isEmpty(commentInput.getText().toString().trim());
        startGenLayout.setVisibility(hasText ? View.VISIBLE : View.GONE);
        polishView.setVisibility(hasText ? View.VISIBLE : View.GONE);
    }

    /** A "working" label: it pulses whenever it is on screen. */
    public void setAiGenIngAnimation(TextView label) {
        AlphaAnimation pulse = new AlphaAnimation(1f, 0.35f);
        // The label fades for 600 ms and comes back for 600 ms, a 1.2 s cycle that never ends.
        pulse.setDuration(600);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        // A view animation only runs while the view is drawn, so a hidden label costs nothing.
        label.startAnimation(pulse);
    }

    /** The ring of the AI loading panel: it turns whenever it is on screen. */
    public void setAiGenCommentRote(ImageView ring) {
        // The pivot is the middle of the image, so the ring turns in place.
        RotateAnimation turn = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(1500);
        // A linear interpolator keeps the speed even, so there is no pause where each turn joins
        // the next.
        turn.setInterpolator(new LinearInterpolator());
        turn.setRepeatCount(Animation.INFINITE);
        ring.startAnimation(turn);
    }
}
