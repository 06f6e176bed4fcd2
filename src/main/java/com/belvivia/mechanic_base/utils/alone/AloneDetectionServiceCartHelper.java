package com.belvivia.mechanic_base.utils.alone;

import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceNewBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The local service cart of a work order: the services picked for it, one entry per service,
 * each with the check points (and their answer options) that call for it. The cart is kept in
 * the key-value settings under the work order's id until it is sent to the backend.
 */
public class AloneDetectionServiceCartHelper {
    private static final AloneDetectionServiceCartHelper INSTANCE = new AloneDetectionServiceCartHelper();
    private static final Gson GSON = new Gson();
    private static final String CART_KEY = "DETECTION_SERVICE_CART_";
    /**
     * This keeps one list per work order for the life of the process. Entries are never removed.
     */
    private static final Map<Long, List<AloneServiceListBean>> CARTS = new HashMap<>();
    /** The settings' text of each cart in memory. */
    private static final Map<Long, String> SAVED = new HashMap<>();

    public static AloneDetectionServiceCartHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The work order's cart (never null): one list per work order, kept in memory, so that every
     * page and screen edits the same cart; it is read again when the settings hold another cart
     * than the one last read or saved. The screens read it as lists of their own service type; the
     * entries are {@link AloneServiceNewBean}s, which are {@link AloneServiceListBean}s.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getCurrentServiceCart(long workBaseId) {
        // The settings are read on every call so that a cart written elsewhere is noticed.
        String json = (String) SpHelper.getData(CART_KEY + workBaseId, "");
        List<AloneServiceListBean> cart = CARTS.computeIfAbsent(workBaseId, id -> new ArrayList<>());
        // If the text matches what was last read or saved, the list in memory is kept, unsaved
        // edits included. If it differs, the same list is refilled in place, so pages holding it
        // see the new services.
        if (!json.equals(SAVED.get(workBaseId))) {
            cart.clear();
            cart.addAll(parse(json));
            SAVED.put(workBaseId, json);
        }
        // The cast is unchecked. A T that is not a supertype of AloneServiceNewBean fails only
        // when an element is used.
        return (List<T>) cart;
    }

    private static List<AloneServiceNewBean> parse(String json) {
        // Empty text gives an empty cart. Gson's null result for the text "null" is turned into an
        // empty list below.
        List<AloneServiceNewBean> cart = X3StringUtils.isEmpty(json) ? null
                : GSON.fromJson(json, new TypeToken<List<AloneServiceNewBean>>() {
                }.getType());
        return cart == null ? new ArrayList<>() : cart;
    }

    /** Replaces the work order's cart: the list in memory takes the saved services. */
    public static void saveServiceCart(long workBaseId, List<?> cart) {
        // A null cart is stored as "[]".
        String json = GSON.toJson(cart == null ? new ArrayList<>() : cart);
        SpHelper.saveData(CART_KEY + workBaseId, json);
        List<AloneServiceListBean> held = CARTS.computeIfAbsent(workBaseId, id -> new ArrayList<>());
        // When the caller passes the held list itself, it is not cleared, because clearing it
        // would empty the source before the copy. Any other list is copied in through the saved
        // text, so the caller's list stays separate.
        if (held != cart) {
            held.clear();
            held.addAll(parse(json));
        }
        // The saved text is recorded, so the next getCurrentServiceCart keeps the list in memory.
        SAVED.put(workBaseId, json);
    }

    /** Drops the work order's cart. */
    public static void removeCurrentServiceCartKV(long workBaseId) {
        // The list in memory is left alone. The next getCurrentServiceCart compares what the
        // settings then hold with the last saved text.
        SpHelper.saveData(CART_KEY + workBaseId, null);
    }

    /** Takes the services the backend holds for the work order as its cart (none: no cart). */
    public static void saveServerDataLocal(List<AloneServiceListBean> services, long workBaseId) {
        // An empty backend list removes the cart rather than storing "[]".
        if (X3StringUtils.isListEmpty(services)) {
            removeCurrentServiceCartKV(workBaseId);
        } else {
            saveServiceCart(workBaseId, services);
        }
    }

    /** The services of the work order's cart that the point calls for. */
    public static List<AloneServiceListBean> getPointServiceList(long workBaseId, long questionBaseId) {
        return getPointServiceList(INSTANCE.<AloneServiceListBean>getCurrentServiceCart(workBaseId), questionBaseId);
    }

    /** The services of the cart that the point calls for. */
    public static List<AloneServiceListBean> getPointServiceList(List<?> cart, long questionBaseId) {
        List<AloneServiceListBean> services = new ArrayList<>();
        if (cart == null) {
            return services;
        }
        for (Object item : cart) {
            // Every element must be an AloneServiceListBean; anything else throws
            // ClassCastException.
            AloneServiceListBean service = (AloneServiceListBean) item;
            if (isForPoint(service, questionBaseId)) {
                services.add(service);
            }
        }
        return services;
    }

    private static boolean isForPoint(AloneServiceListBean service, long questionBaseId) {
        // questionBaseId is boxed to a Long here, so it matches the list's Long elements by value.
        if (service.getTouchQuestionBaseIdList() != null && service.getTouchQuestionBaseIdList().contains(questionBaseId)) {
            return true;
        }
        if (service.getQuestionAndOptionIdVOList() != null) {
            for (AloneServiceListBean.IdBean idBean : service.getQuestionAndOptionIdVOList()) {
                if (idBean.getQuestionBaseId() == questionBaseId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes the point out of every service of the cart; a service no other point calls for
     * leaves the cart. Returns how many services were changed or removed.
     */
    public static int deleteAllPointServices(long workBaseId, long questionBaseId) {
        List<AloneServiceListBean> cart = INSTANCE.getCurrentServiceCart(workBaseId);
        int count = 0;
        // An iterator is used so services can be removed while the cart is walked.
        Iterator<AloneServiceListBean> iterator = cart.iterator();
        while (iterator.hasNext()) {
            AloneServiceListBean service = iterator.next();
            if (!isForPoint(service, questionBaseId)) {
                continue;
            }
            count++;
            List<Long> ids = service.getTouchQuestionBaseIdList();
            if (ids != null) {
                // A long cannot widen to int, so this calls remove(Object) and removes the first
                // element equal to the id, not the element at that index.
                ids.remove(questionBaseId);
            }
            List<AloneServiceListBean.IdBean> idBeans = service.getQuestionAndOptionIdVOList();
            if (idBeans != null) {
                Iterator<AloneServiceListBean.IdBean> idIterator = idBeans.iterator();
                while (idIterator.hasNext()) {
                    if (idIterator.next().getQuestionBaseId() == questionBaseId) {
                        idIterator.remove();
                    }
                }
            }
            // Only the point lists decide removal. A service with systems but no points left still
            // leaves the cart.
            if (X3StringUtils.isListEmpty(ids) && X3StringUtils.isListEmpty(idBeans)) {
                iterator.remove();
            }
        }
        // The count also includes services that were changed but kept.
        if (count > 0) {
            // The held list is passed, so saveServiceCart stores it without refilling it.
            saveServiceCart(workBaseId, cart);
        }
        return count;
    }

    /**
     * The cart as it is sent to the backend: services that no longer belong to any point or
     * system (all their points were cleared) are left out.
     */
    public List<AloneServiceListBean> filterRemoveSystemService(long workBaseId) {
        List<AloneServiceListBean> cart = getCurrentServiceCart(workBaseId);
        List<AloneServiceListBean> services = new ArrayList<>();
        for (AloneServiceListBean service : cart) {
            // A service stays if any one of its point, option or system lists still has entries.
            if (!X3StringUtils.isListEmpty(service.getTouchQuestionBaseIdList())
                    || !X3StringUtils.isListEmpty(service.getQuestionAndOptionIdVOList())
                    || !X3StringUtils.isListEmpty(service.getSystemList())) {
                services.add(service);
            }
        }
        return services;
    }

    /**
     * Sends the work order's services to the backend when the screen closes (nothing waits for
     * the answer).
     */
    public void saveDetectionService(List<AloneServiceListBean> services, long workBaseId) {
        // The answer is not waited for and its result is ignored. A failure leaves the local cart
        // as it was.
        NetWorkHttp.getApi().saveDetectionServiceList(services, workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<WorkProcessOwnerBean>("mechanic/saveDetectionServiceList") {
                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void onDone(WorkProcessOwnerBean bean) {
                    }
                });
    }
}
