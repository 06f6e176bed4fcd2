package com.belvivia.mechanic_base.utils.ai;

import android.view.View;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

/**
 * The AI features the signed-in user may use, each named by a code such as
 * "AI_Text_Check_PointComment". The host app's sign-in stores each code's grant in the settings
 * under {@link #RATE_KEY_PREFIX} + code: {@link #HIDDEN} (the feature is not offered),
 * {@link #LOCKED} (offered, but not granted or its quota is used up) or {@link #OPEN}. A code with
 * no stored grant is open.
 */
public class AiRateHelper {
    public static final String RATE_KEY_PREFIX = "AI_RATE_";
    public static final int HIDDEN = 0;
    public static final int LOCKED = 1;
    public static final int OPEN = 2;
    private static final AiRateHelper INSTANCE = new AiRateHelper();

    public static AiRateHelper getInstance() {
        return INSTANCE;
    }

    private int getRate(String code) {
        // The default is OPEN, so a code with no stored grant is usable. The cast expects an
        // Integer to be stored under the key.
        return (int) SpHelper.getData(RATE_KEY_PREFIX + code, OPEN);
    }

    /** Whether the feature's entry is shown at all. */
    public boolean isShow(String code) {
        // LOCKED still counts as shown: its entry appears but is refused on use.
        return getRate(code) != HIDDEN;
    }

    /** Whether the feature may be used now. */
    public boolean isOpen(String code) {
        return getRate(code) == OPEN;
    }

    /** View visibility for the feature's entry: VISIBLE when shown, else GONE. */
    public int getAiRateVisible(String code) {
        return isShow(code) ? View.VISIBLE : View.GONE;
    }

    /** Checks before a use; a feature that may not be used tells the user so. */
    public boolean checkAiRateOpen(String code) {
        return checkAiRateOpen(code, true);
    }

    /** Checks before a use; tips decides whether a refused use is told to the user. */
    public boolean checkAiRateOpen(String code, boolean tips) {
        if (isOpen(code)) {
            return true;
        }
        if (tips) {
            // The same text is shown for LOCKED and HIDDEN codes.
            X3ToastUtils.showMessage(X3MyApp.getInstance().getString(R.string.x3_ai_rate_not_open));
        }
        return false;
    }
}
