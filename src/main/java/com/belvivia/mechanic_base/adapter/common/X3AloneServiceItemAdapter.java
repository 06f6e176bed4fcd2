package com.belvivia.mechanic_base.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3ServiceHolder;
import com.belvivia.mechanic_base.bean.alone.ServiceHeaderBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The services a point can be linked to, each with a tick and, once ticked, its reminder (by
 * mileage or by date). Tapping a service asks to link it, and the row is ticked (changeMilesService)
 * once its reminder is taken; tapping a ticked one asks to unlink it (iOnShowDelete), and the
 * caller confirms with deleteService; tapping the reminder edits it.
 */
public class X3AloneServiceItemAdapter extends RecyclerView.Adapter<X3ServiceHolder> {
    private final Context context;
    private final List<ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean> data = new ArrayList<>();
    private IOnClickService iOnClickService;
    /**
     * Once refreshMiles has run, its mileage overrides each service's own: for the rows now shown,
     * for lists loaded later and for custom services added later.
     */
    private boolean milesConfirmed;
    private double confirmedCurrentMiles;
    private double confirmedPerMiles;

    public X3AloneServiceItemAdapter(Context context) {
        this.context = context;
    }

    /** serviceCategoryName is the category this list belongs to. */
    public X3AloneServiceItemAdapter(Context context, String serviceCategoryName) {
        this.context = context;
    }

    public void changeServiceItem(List<ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // Services loaded after refreshMiles take the confirmed mileage in place of their own.
        for (ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean bean : data) {
            applyConfirmedMiles(bean);
        }
        notifyDataSetChanged();
    }

    public void setiOnClickService(IOnClickService iOnClickService) {
        this.iOnClickService = iOnClickService;
    }

    /** The car's confirmed mileage, used by every service from now on. */
    public void refreshMiles(double currentMiles, double perMiles) {
        // Set before the loop so that later loads and added services get the same values.
        milesConfirmed = true;
        confirmedCurrentMiles = currentMiles;
        confirmedPerMiles = perMiles;
        for (ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean bean : data) {
            applyConfirmedMiles(bean);
        }
        notifyDataSetChanged();
    }

    /**
     * Unticks the service at position after the user confirmed; with isCute the listener unlinks
     * it (iOnCuteService with true). onlyPoint tells that no other point keeps the service.
     */
    public void deleteService(int position, boolean isCute, boolean onlyPoint) {
        // A position outside the list is ignored: no row is unticked and the listener is not
        // called.
        if (position < 0 || position >= data.size()) {
            return;
        }
        ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean bean = data.get(position);
        // Unticked before the listener runs, so the listener already sees the bean unticked.
        bean.setTouched(false);
        notifyItemChanged(position);
        if (isCute && iOnClickService != null) {
            iOnClickService.iOnCuteService(true, bean, position);
        }
    }

    /** Unticks the service at position; the caller has already unlinked it from every point. */
    public void deleteAllService(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        data.get(position).setTouched(false);
        notifyItemChanged(position);
    }

    /** A custom service just created: shown first and linked at once. */
    public void addSelfService(ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean bean) {
        // Inserting at 0 shifts every position, hence the full refresh; the listener gets position
        // 0.
        data.add(0, bean);
        applyConfirmedMiles(bean);
        bean.setTouched(true);
        notifyDataSetChanged();
        if (iOnClickService != null) {
            iOnClickService.iOnCuteService(false, bean, 0);
        }
    }

    private void applyConfirmedMiles(ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean bean) {
        if (milesConfirmed && bean != null) {
            bean.setCurrentMiles(confirmedCurrentMiles);
            bean.setPerMiles(confirmedPerMiles);
        }
    }

    /** Shows the reminder the user set for a service of the cart. */
    public void changeMilesService(AloneServiceListBean changed) {
        if (changed == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean bean = data.get(i);
            // Matched by sn; a service without sn never matches. There is no break, so every row
            // sharing the sn takes the reminder.
            if (bean.getSn() != null && bean.getSn().equals(changed.getTouchServiceSn())) {
                bean.setTouched(true);
                bean.setRemildType(changed.getReductionType());
                bean.setRecommendSafeMiles(changed.getRecommendSafeMiles());
                bean.setWarningDate(changed.getWarningDate());
                // These per-service values replace the confirmed mileage until the next
                // refreshMiles or load.
                bean.setCurrentMiles(changed.getCurrentMiles());
                bean.setPerMiles(changed.getPerMiles());
                notifyItemChanged(i);
            }
        }
    }

    @NonNull
    @Override
    public X3ServiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new X3ServiceHolder(LayoutInflater.from(context).inflate(R.layout.x3_item_service, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull X3ServiceHolder holder, int position) {
        ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean bean = data.get(position);
        // Read once per bind: both click listeners act on this value, so a tick change must go
        // through notifyItemChanged or a tap acts on the old state.
        boolean touched = bean.isTouched();
        holder.bind(bean.getName(), touched, bean.getRemildType(), bean.getRecommendSafeMiles(), bean.getWarningDate());
        holder.itemView.setOnClickListener(v -> {
            if (iOnClickService == null) {
                return;
            }
            // Position at tap time, not at bind time; it is -1 (NO_POSITION) while the row has no
            // current position, which deleteService ignores.
            int index = holder.getAdapterPosition();
            if (touched) {
                iOnClickService.iOnShowDelete(index, bean.getSn());
            } else {
                iOnClickService.iOnCuteService(false, bean, index);
            }
        });
        // The reminder only answers on a ticked row.
        holder.tv_remind.setOnClickListener(v -> {
            if (touched && iOnClickService != null) {
                iOnClickService.iOnShowChangeService(bean.getSn(), bean.getRemildType(), bean.getCurrentMiles(), bean.getPerMiles());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface IOnClickService {
        /** A service was ticked (isCute false) or is to be unlinked (isCute true). */
        void iOnCuteService(boolean isCute, ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean serviceBean, int position);

        /** Opens the reminder editing of a cart service. */
        void iOnShowChangeServiceOne(AloneServiceListBean aloneServiceListBean, String remildType);

        /** The reminder of a ticked service was tapped. */
        void iOnShowChangeService(String serviceSn, String remildType, double currentMiles, double perMiles);

        /** A ticked service was tapped: ask whether to unlink it. */
        void iOnShowDelete(int position, String serviceSn);
    }
}
