/*
 * Keeps a local copy of the work order's service cart from the cart helper and shows it as rows.
 * Every removal or due change goes through saveCart, which writes the cart back, redraws it and
 * posts exactly one event. getCurrentDetectionList must run before the sheet is shown, or the cart
 * is empty and saves go to workBaseId 0. While needUpdateMile is true, a row tap first opens the
 * mileage sheet; once that sheet succeeds, the flag is cleared and later taps go straight to the
 * picker.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioShopCarUpdateBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of the work order's service cart: each service with the points it was added for
 * and when it is due again. A service can be removed (after a confirmation) or its due mileage or
 * date changed; when the car's mileage is still unconfirmed it is asked for first. Changes are
 * saved to the cart at once and announced: to the recording screen as X3VivioShopCarUpdateBean,
 * to the other screens as CameraBean(166, cart), as the service pages announce theirs.
 */
public class X3BottomAlreadyAloneServiceDialog extends X3WidgetDialog {
    /**
     * Compared with equals on the constant, so a null sourceType takes the CameraBean branch.
     */
    private static final String VIVIO_SOURCE = "VIVIO_VOICE_DETECTION";
    private final TextView titleText;
    private final TextView emptyText;
    /**
     * The list the adapter reads by position; it must only change together with a redraw
     * (showCart).
     */
    private final List<AloneServiceListBean> cart = new ArrayList<>();
    private final CartAdapter adapter = new CartAdapter();
    private long workBaseId;
    private boolean needUpdateMile;
    private HomeMainCarBean carBean;
    private String sourceType;

    public X3BottomAlreadyAloneServiceDialog(Context context) {
        super(context, R.layout.x3_widget_bottom_list, true);
        titleText = findViewById(R.id.tv_title);
        emptyText = findViewById(R.id.tv_empty);
        emptyText.setText(R.string.x3_widget_cart_empty);
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        RecyclerView list = findViewById(R.id.rlv_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
    }

    /** Which screen opened the sheet; "VIVIO_VOICE_DETECTION" announces cart changes to the recording screen. */
    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Shows the cart of the work order. needUpdateMile means the car's mileage must be confirmed
     * (against carBean) before a due mileage can be changed.
     */
    public void getCurrentDetectionList(long workBaseId, boolean needUpdateMile, HomeMainCarBean carBean) {
        this.workBaseId = workBaseId;
        this.needUpdateMile = needUpdateMile;
        this.carBean = carBean;
        // Cleared first so that loading again does not duplicate rows; a null result from the
        // helper leaves the cart empty.
        cart.clear();
        List<AloneServiceListBean> saved = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        if (saved != null) {
            cart.addAll(saved);
        }
        showCart();
    }

    private void showCart() {
        // The title carries the row count, so it is refreshed on every load and save.
        titleText.setText(getContext().getString(R.string.x3_widget_cart_title, cart.size()));
        emptyText.setVisibility(cart.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void saveCart() {
        // A fresh ArrayList is passed, so the helper gets a list separate from the one the adapter
        // reads.
        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, new ArrayList<>(cart));
        showCart();
        if (VIVIO_SOURCE.equals(sourceType)) {
            EventBus.getDefault().post(new X3VivioShopCarUpdateBean());
        } else {
            EventBus.getDefault().post(new CameraBean(166L, cart));
        }
    }

    /**
     * Nothing is removed unless OK is tapped; cancelling does nothing.
     */
    private void confirmRemove(AloneServiceListBean bean) {
        X3CommonOpDialog dialog = new X3CommonOpDialog(getContext());
        dialog.init(getContext().getString(R.string.x3_widget_delete),
                getContext().getString(R.string.x3_widget_cart_delete_tips, bean.getTouchServiceBaseName()));
        dialog.setOkColor("#F64444");
        dialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            @Override
            public void onClickOk() {
                // remove(Object) drops the first element equal to bean; here bean is the object
                // taken from the cart at bind time.
                cart.remove(bean);
                saveCart();
            }

            @Override
            public void onClickCancel() {
            }
        });
        dialog.show();
    }

    private void changeDue(AloneServiceListBean bean) {
        // With the mileage already confirmed, no mileage sheet is shown.
        if (!needUpdateMile) {
            openDuePicker(bean);
            return;
        }
        X3BottomAffirmMileDialog mileDialog = new X3BottomAffirmMileDialog(getContext());
        mileDialog.setWorkBaseId(workBaseId, carBean);
        mileDialog.setiOnClickAffirmMiles((currentMiles, perMiles) -> {
            // The flag is cleared only inside the success callback, so closing the mileage sheet
            // with Cancel leaves it set and the next tap asks again.
            needUpdateMile = false;
            double current = Double.parseDouble(X3StringUtils.formatDouble(currentMiles));
            double per = Double.parseDouble(X3StringUtils.formatDouble(perMiles));
            // The confirmed figures go onto every item in the cart, not only the tapped one.
            for (AloneServiceListBean item : cart) {
                item.setCurrentMiles(current);
                item.setPerMiles(per);
            }
            // Saving before the picker opens keeps the confirmed mileage even if the picker is
            // then closed without a choice.
            saveCart();
            openDuePicker(bean);
        });
        mileDialog.show();
    }

    private void openDuePicker(AloneServiceListBean bean) {
        X3NewBottomMileOrTimeDialog picker = new X3NewBottomMileOrTimeDialog(getContext(), 1);
        picker.showCurrentMile(bean, bean.getReductionType());
        picker.setiOnAffirmSelect(new X3NewBottomMileOrTimeDialog.IOnAffirmSelect() {
            @Override
            public void iOnAffirmMiles(AloneServiceListBean serviceBean) {
                // The callback's serviceBean is not read; saveCart writes the cart as it stands.
                saveCart();
            }

            @Override
            public void iOnPickerDismiss() {
            }
        });
        picker.show();
    }

    private String dueText(AloneServiceListBean bean) {
        // Only "TIME", in any case, shows a date. Any other reductionType, including null, shows
        // the mileage. An empty result, such as from a missing date or a recommendSafeMiles of 0,
        // hides the row's due line.
        if ("TIME".equalsIgnoreCase(bean.getReductionType())) {
            return X3StringUtils.isEmpty(bean.getWarningDate()) ? ""
                    : getContext().getString(R.string.x3_widget_remind_next_time, bean.getWarningDate());
        }
        return bean.getRecommendSafeMiles() <= 0 ? ""
                : getContext().getString(R.string.x3_widget_remind_next_mile, X3StringUtils.formatDouble(bean.getRecommendSafeMiles()));
    }

    private class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.x3_widget_item_cart, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AloneServiceListBean bean = cart.get(position);
            View item = holder.itemView;
            ((TextView) item.findViewById(R.id.tv_name)).setText(bean.getTouchServiceBaseName());
            List<String> points = bean.getTouchQuestionBaseDescriptionList();
            TextView pointsText = item.findViewById(R.id.tv_points);
            // A null list gives an empty text, and isListEmpty hides the line.
            pointsText.setText(points == null ? "" : TextUtils.join(", ", points));
            pointsText.setVisibility(X3StringUtils.isListEmpty(points) ? View.GONE : View.VISIBLE);
            String due = dueText(bean);
            TextView dueView = item.findViewById(R.id.tv_remind);
            dueView.setText(due);
            dueView.setVisibility(due.isEmpty() ? View.GONE : View.VISIBLE);
            // Both listeners are set again on every bind, so a recycled row acts on the bean it
            // now shows.
            item.setOnClickListener(v -> changeDue(bean));
            item.findViewById(R.id.tv_delete).setOnClickListener(v -> confirmRemove(bean));
        }

        @Override
        public int getItemCount() {
            return cart.size();
        }
    }
}
