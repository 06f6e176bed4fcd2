package com.belvivia.mechanic_base.utils;

import com.belvivia.mechanic_base.bean.alone.NewServiceHeaderBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds, replaces and removes services in a work order's service cart (the cart list is
 * changed in place and also returned), by the service's serial number.
 */
public class X3AloneServiceSearchUtils {
    /**
     * The cart entry of service sn; among several entries of that service, the one the point
     * questionBaseId triggered. Null when the service is not in the cart.
     */
    public static AloneServiceListBean searchAloneServiceBean(List<AloneServiceListBean> cart, String sn, long questionBaseId) {
        // A null cart or serial number finds nothing, and the caller gets null rather than an
        // exception.
        if (cart == null || sn == null) {
            return null;
        }
        // Holds the first entry with this serial number. It is used only when no entry with that
        // number was triggered by questionBaseId.
        AloneServiceListBean found = null;
        for (AloneServiceListBean bean : cart) {
            // Called on sn, so an entry without a serial number is skipped rather than failing.
            if (!sn.equals(bean.getTouchServiceSn())) {
                continue;
            }
            // An entry triggered by the point wins at once, even over an earlier entry with the
            // same serial number.
            if (isTriggeredBy(bean, questionBaseId)) {
                return bean;
            }
            if (found == null) {
                found = bean;
            }
        }
        return found;
    }

    /** Puts bean in place of the cart entry of service sn, or adds it when there is none. */
    public static List<AloneServiceListBean> replaceAloneServiceBean(List<AloneServiceListBean> cart, String sn, AloneServiceListBean bean) {
        // For a null cart a new list is built, so callers must keep the returned list.
        List<AloneServiceListBean> list = cart == null ? new ArrayList<>() : cart;
        for (int i = 0; i < list.size(); i++) {
            // Only the serial number is matched, so the first entry with it is replaced whichever
            // point triggered it. A null sn never matches and bean is appended.
            if (sn != null && sn.equals(list.get(i).getTouchServiceSn())) {
                list.set(i, bean);
                return list;
            }
        }
        list.add(bean);
        return list;
    }

    /** Removes the cart entry that searchAloneServiceBean finds for sn and questionBaseId. */
    public static List<AloneServiceListBean> deleteAloneServiceBean(List<AloneServiceListBean> cart, String sn, long questionBaseId) {
        // The same lookup as searchAloneServiceBean, so among several entries the one triggered by
        // questionBaseId is removed. A null cart finds nothing, so remove is never reached on it.
        AloneServiceListBean bean = searchAloneServiceBean(cart, sn, questionBaseId);
        if (bean != null) {
            cart.remove(bean);
        }
        return cart == null ? new ArrayList<>() : cart;
    }

    /** The planned service of serial number sn, or null. */
    public static NewServiceHeaderBean.AlreadyInPlanListBean searchNewAloneServiceBean(
            List<NewServiceHeaderBean.AlreadyInPlanListBean> plan, String sn) {
        if (plan == null || sn == null) {
            return null;
        }
        for (NewServiceHeaderBean.AlreadyInPlanListBean bean : plan) {
            if (sn.equals(bean.serviceBaseSn)) {
                return bean;
            }
        }
        return null;
    }

    /** Puts bean in place of the planned service of serial number sn, or adds it when there is none. */
    public static List<NewServiceHeaderBean.AlreadyInPlanListBean> replaceNewAloneServiceBean(
            List<NewServiceHeaderBean.AlreadyInPlanListBean> plan, String sn, NewServiceHeaderBean.AlreadyInPlanListBean bean) {
        List<NewServiceHeaderBean.AlreadyInPlanListBean> list = plan == null ? new ArrayList<>() : plan;
        for (int i = 0; i < list.size(); i++) {
            if (sn != null && sn.equals(list.get(i).serviceBaseSn)) {
                list.set(i, bean);
                return list;
            }
        }
        list.add(bean);
        return list;
    }

    private static boolean isTriggeredBy(AloneServiceListBean bean, long questionBaseId) {
        if (bean.getQuestionBaseId() == questionBaseId) {
            return true;
        }
        // The trigger ids are held as numbers or as texts, depending on where the entry came from.
        List<?> ids = bean.getTouchQuestionBaseIdList();
        // questionBaseId is boxed to a Long, so a number held as an Integer never matches.
        return ids != null && (ids.contains(questionBaseId) || ids.contains(String.valueOf(questionBaseId)));
    }
}
