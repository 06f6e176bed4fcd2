package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.NewServiceHeaderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The services of the car's maintenance plan, each with a tick and, once ticked, its reminder.
 * Tapping a service asks to plan it, and the row is ticked (changeMilesService) once its reminder
 * is taken; tapping a planned one asks to drop it (iOnShowDelete), and the caller confirms with
 * deleteService; tapping the reminder edits it. The list is the caller's own
 * (getmList).
 */
public class X3NewAloneServiceItemAdapter extends RecyclerView.Adapter<X3ServiceHolder> {
    private final Context context;
    private List<NewServiceHeaderBean.AlreadyInPlanListBean> mList = new ArrayList<>();
    private long carId;
    private IOnClickService iOnClickService;

    public X3NewAloneServiceItemAdapter(Context context) {
        this.context = context;
    }

    public void changeServiceItem(List<NewServiceHeaderBean.AlreadyInPlanListBean> list) {
        // Kept, not copied: ticking and reminders change the caller's beans in place.
        mList = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    public List<NewServiceHeaderBean.AlreadyInPlanListBean> getmList() {
        return mList;
    }

    /** Shows list and redraws the rows first..last, which the caller changed. */
    public void notifyVisiableItem(List<NewServiceHeaderBean.AlreadyInPlanListBean> list, int first, int last) {
        mList = list != null ? list : new ArrayList<>();
        // A bad range falls back to a full redraw. For example, first 2 and last 5 redraw 4 rows.
        if (first < 0 || last < first) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeChanged(first, last - first + 1);
        }
    }

    /** The car newly planned services are for. */
    public void changeCarId(long carId) {
        this.carId = carId;
    }

    public void setiOnClickService(IOnClickService iOnClickService) {
        this.iOnClickService = iOnClickService;
    }

    /** The car's confirmed mileage, used by every service from now on. */
    public void refreshMiles(double currentMiles, double perMiles) {
        for (NewServiceHeaderBean.AlreadyInPlanListBean bean : mList) {
            // Every service takes the new mileage, ticked or not.
            bean.currentMiles = currentMiles;
            bean.perMiles = perMiles;
        }
        notifyDataSetChanged();
    }

    /**
     * Unticks the service at position after the user confirmed; with isCute the listener drops it
     * (iOnCuteService with true). onlyPoint tells that nothing else keeps the service.
     */
    public void deleteService(int position, boolean isCute, boolean onlyPoint) {
        if (position < 0 || position >= mList.size()) {
            return;
        }
        NewServiceHeaderBean.AlreadyInPlanListBean bean = mList.get(position);
        // The row is unticked here before the listener is told. onlyPoint is not used.
        bean.seleced = false;
        notifyItemChanged(position);
        if (isCute && iOnClickService != null) {
            // true means the service is to be dropped.
            iOnClickService.iOnCuteService(true, bean, position);
        }
    }

    /** Shows the reminder the user set for a service. */
    public void changeMilesService(NewServiceHeaderBean.AlreadyInPlanListBean changed) {
        if (changed == null) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            NewServiceHeaderBean.AlreadyInPlanListBean bean = mList.get(i);
            // Rows are matched by serviceBaseSn. A null sn never matches, and every row with the
            // same sn is updated.
            if (bean.serviceBaseSn != null && bean.serviceBaseSn.equals(changed.serviceBaseSn)) {
                bean.seleced = true;
                bean.reductionType = changed.reductionType;
                bean.nextReplaceCycleKm = changed.nextReplaceCycleKm;
                bean.warningDate = changed.warningDate;
                bean.currentMiles = changed.currentMiles;
                bean.perMiles = changed.perMiles;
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
        NewServiceHeaderBean.AlreadyInPlanListBean bean = mList.get(position);
        // ticked is read at bind time. deleteService and changeMilesService redraw the row, so the
        // next tap sees the new state.
        boolean ticked = bean.seleced;
        holder.bind(bean.serviceBaseName, ticked, bean.reductionType, bean.nextReplaceCycleKm, bean.warningDate);
        holder.itemView.setOnClickListener(v -> {
            if (iOnClickService == null) {
                return;
            }
            int index = holder.getAdapterPosition();
            // A ticked row is not unticked here. That waits for the caller's deleteService.
            if (ticked) {
                iOnClickService.iOnShowDelete(index, bean.serviceBaseSn);
            } else {
                // The current car is stored on the bean before it is reported, so newly planned
                // services carry it.
                bean.carId = carId;
                iOnClickService.iOnCuteService(false, bean, index);
            }
        });
        holder.tv_remind.setOnClickListener(v -> {
            // Reminder taps on unticked rows are ignored.
            if (ticked && iOnClickService != null) {
                iOnClickService.iOnShowChangeService(bean.serviceBaseSn, bean.reductionType, bean.currentMiles, bean.perMiles);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface IOnClickService {
        /** A service was ticked (seleced false) or is to be dropped (seleced true). */
        void iOnCuteService(boolean seleced, NewServiceHeaderBean.AlreadyInPlanListBean bean, int position);

        /** Opens the reminder editing of a service. */
        void iOnShowChangeServiceOne(NewServiceHeaderBean.AlreadyInPlanListBean bean, String reductionType);

        /** The reminder of a ticked service was tapped. */
        void iOnShowChangeService(String serviceSn, String reductionType, double currentMiles, double perMiles);

        /** A ticked service was tapped: ask whether to drop it. */
        void iOnShowDelete(int position, String serviceSn);
    }
}
