/*
 * Collects two positive mileage figures and saves them with the work order id, adding the car's
 * production date when it is known. The trimmed texts go back to the listener only after the
 * server answers. setWorkBaseId should come before OK is pressed, or the request carries a
 * workBaseId of 0. The last-service line is rebuilt each time either of its two setters runs.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Bottom sheet that asks for the car's current mileage and its average mileage per month, filled
 * with what is known (setWorkBaseId's car) and showing the last service for reference. OK saves
 * both for the work order (updateCarProductionAndMiles), then closes and gives the two entered
 * texts to the listener.
 */
public class X3BottomAffirmMileDialog extends X3WidgetDialog {
    private final EditText currentInput;
    private final EditText perInput;
    private final TextView lastMotText;
    private final View cancelView;
    /**
     * Starts at 0, so no mileage part shows until setLastMotMiles gives a value above zero.
     */
    private int lastMotMiles;
    /**
     * Starts as "" and is never null (the setter maps null to ""), so showLastMot never
     * concatenates "null".
     */
    private String lastMotDate = "";
    private long workBaseId;
    private String productionDate;
    private IOnAffirmMiles iOnAffirmMiles;

    public X3BottomAffirmMileDialog(Context context) {
        super(context, R.layout.x3_widget_affirm_mile_dialog, true);
        currentInput = findViewById(R.id.et_current_miles);
        perInput = findViewById(R.id.et_per_miles);
        lastMotText = findViewById(R.id.tv_last_mot);
        cancelView = findViewById(R.id.tv_cancel);
        // Cancel closes without telling the listener, so nothing is saved.
        cancelView.setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_ok).setOnClickListener(v -> affirm());
    }

    /** Whether the sheet may be closed without confirming. */
    public void changeCancel(boolean canCancel) {
        // When hidden, and with setCancelable(false), OK is the only control left on the sheet,
        // and it closes the sheet only after a successful save.
        cancelView.setVisibility(canCancel ? View.VISIBLE : View.GONE);
        setCancelable(canCancel);
    }

    public void setLastMotMiles(int lastMotMiles) {
        this.lastMotMiles = lastMotMiles;
        showLastMot();
    }

    public void setLastMotDate(String lastMotDate) {
        this.lastMotDate = lastMotDate == null ? "" : lastMotDate;
        showLastMot();
    }

    private void showLastMot() {
        // For example, 12000 with no date gives "12000 km " and shows as "12000 km"; 0 with no
        // date gives "", which hides the line.
        String info = (lastMotMiles > 0 ? lastMotMiles + " km " : "") + lastMotDate;
        lastMotText.setVisibility(info.trim().isEmpty() ? View.GONE : View.VISIBLE);
        lastMotText.setText(getContext().getString(R.string.x3_widget_mile_last_mot, info.trim()));
    }

    /** The work order the mileage is saved for, and the car whose known mileage fills the inputs. */
    public void setWorkBaseId(long workBaseId, HomeMainCarBean carBean) {
        this.workBaseId = workBaseId;
        if (carBean == null) {
            return;
        }
        // productionDate is kept only so the save can send it back; a null carBean leaves it null
        // and the inputs untouched.
        productionDate = carBean.getCarProductionDate();
        currentInput.setText(X3StringUtils.getNoNUllStr(carBean.getEstimateCurrentMiles()));
        perInput.setText(X3StringUtils.getNoNUllStr(carBean.getPerMiles()));
    }

    private void affirm() {
        String current = currentInput.getText().toString().trim();
        String per = perInput.getText().toString().trim();
        // Because || short-circuits, parseDouble runs only on texts that passed isAloneNum. "0" or
        // a negative value fails the positive check and only shows the toast.
        if (!X3StringUtils.isAloneNum(current) || !X3StringUtils.isAloneNum(per)
                || Double.parseDouble(current) <= 0 || Double.parseDouble(per) <= 0) {
            X3ToastUtils.showMessage(getContext().getString(R.string.x3_widget_mile_invalid));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("workBaseId", workBaseId);
        // The server gets doubles, while the listener gets the strings exactly as entered.
        params.put("currentMiles", Double.parseDouble(current));
        params.put("perMiles", Double.parseDouble(per));
        // Left out when empty, so a missing date is not sent as a value.
        if (!X3StringUtils.isEmpty(productionDate)) {
            params.put("carProductionDate", productionDate);
        }
        NetWorkHttp.getApi().updateCarProductionAndMiles(params)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<AloneServiceListBean>("3138") {
                    @Override
                    public void onDone(AloneServiceListBean bean) {
                        // The sheet is closed before the listener runs, so a listener that opens
                        // another sheet (the cart opens its due picker) shows it on top of
                        // nothing.
                        dismiss();
                        if (iOnAffirmMiles != null) {
                            iOnAffirmMiles.iOnAffirmMiles(current, per);
                        }
                    }

                    @Override
                    public void showError(String msg) {
                        // On failure the sheet stays open with its inputs, so OK can simply be
                        // pressed again.
                        X3ToastUtils.showMessage(msg);
                    }
                });
    }

    public void setiOnClickAffirmMiles(IOnAffirmMiles iOnAffirmMiles) {
        this.iOnAffirmMiles = iOnAffirmMiles;
    }

    public interface IOnAffirmMiles {
        /** The confirmed current mileage and average monthly mileage, as entered. */
        void iOnAffirmMiles(String currentMiles, String perMiles);
    }
}
