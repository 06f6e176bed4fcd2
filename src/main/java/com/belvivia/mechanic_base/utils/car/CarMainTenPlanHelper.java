package com.belvivia.mechanic_base.utils.car;

import com.belvivia.mechanic_base.bean.alone.NewServiceHeaderBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * What the maintenance-plan search page changed, handed back to the plan page: the services
 * added to the plan and those taken out of it, one entry per service (matched by serviceBaseSn),
 * until the plan page has applied them and clears both.
 */
public class CarMainTenPlanHelper {
    private static final CarMainTenPlanHelper INSTANCE = new CarMainTenPlanHelper();

    /**
     * The getters hand out these lists themselves, so what callers change shows up here.
     */
    private final List<NewServiceHeaderBean.AlreadyInPlanListBean> searchAddList = new ArrayList<>();
    private final List<NewServiceHeaderBean.AlreadyInPlanListBean> searchDelList = new ArrayList<>();

    public static CarMainTenPlanHelper getInstance() {
        return INSTANCE;
    }

    public List<NewServiceHeaderBean.AlreadyInPlanListBean> getSearchAddList() {
        return searchAddList;
    }

    public List<NewServiceHeaderBean.AlreadyInPlanListBean> getSearchDelList() {
        return searchDelList;
    }

    /** Records an added service, replacing an earlier entry of the same service. */
    public void insertAddList(NewServiceHeaderBean.AlreadyInPlanListBean bean) {
        // Removing first keeps at most one entry per service, and the latest one goes to the end.
        remove(searchAddList, bean);
        searchAddList.add(bean);
    }

    /** Records a removed service, replacing an earlier entry of the same service. */
    public void insertDelList(NewServiceHeaderBean.AlreadyInPlanListBean bean) {
        remove(searchDelList, bean);
        searchDelList.add(bean);
    }

    public void delFromAddList(NewServiceHeaderBean.AlreadyInPlanListBean bean) {
        remove(searchAddList, bean);
    }

    public void delFromDelList(NewServiceHeaderBean.AlreadyInPlanListBean bean) {
        remove(searchDelList, bean);
    }

    /**
     * Called once the plan page has applied both lists.
     */
    public void clearSearchOpList() {
        searchAddList.clear();
        searchDelList.clear();
    }

    private static void remove(List<NewServiceHeaderBean.AlreadyInPlanListBean> list,
                               NewServiceHeaderBean.AlreadyInPlanListBean bean) {
        // A null bean removes nothing.
        if (bean == null) {
            return;
        }
        Iterator<NewServiceHeaderBean.AlreadyInPlanListBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            NewServiceHeaderBean.AlreadyInPlanListBean item = iterator.next();
            // An entry whose serviceBaseSn is null is never matched, so it stays until the lists
            // are cleared.
            if (item.serviceBaseSn != null && item.serviceBaseSn.equals(bean.serviceBaseSn)) {
                iterator.remove();
            }
        }
    }
}
