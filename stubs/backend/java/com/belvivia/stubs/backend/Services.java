package com.belvivia.stubs.backend;

import static com.belvivia.stubs.backend.BackendStandIn.list;
import static com.belvivia.stubs.backend.BackendStandIn.num;
import static com.belvivia.stubs.backend.BackendStandIn.sharedWords;
import static com.belvivia.stubs.backend.BackendStandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in's services: the workshop's catalogue (categories, shop categories, services with
 * prices), a work order's service cart (what the inspection asks to be done) and a car's
 * maintenance plan.
 */
class Services {
    static void register(BackendStandIn backend) {
        backend.route("mechanic/getTouchServiceList", call -> BackendStandIn.array(cart(backend, call.queryLong("workBaseId"))));
        backend.route("mechanic/saveDetectionServiceList", call -> {
            long workBaseId = call.queryLong("workBaseId");
            JsonObject workBase = backend.workBase(workBaseId);
            JsonArray rows = backend.table("touchServices");
            for (JsonObject row : cart(backend, workBaseId)) {
                rows.remove(row);
            }
            for (JsonElement sent : call.json.getAsJsonArray()) {
                JsonObject row = sent.getAsJsonObject().deepCopy();
                row.addProperty("workBaseId", workBaseId);
                rows.add(row);
            }
            return WorkOrders.owner(backend, workBase);
        });
        backend.route("mechanic/getServiceBaseListLike", call -> {
            // The services the chosen option touches, then catalogue services named like the question.
            JsonObject question = null;
            for (JsonObject row : backend.where("questions", "questionBaseId", call.queryLong("questionBaseId"))) {
                if (num(row, "workBaseId") == call.queryLong("workBaseId")) {
                    question = row;
                }
            }
            if (question == null) {
                throw new BackendStandIn.Failure(1, "no question " + call.query("questionBaseId"));
            }
            JsonArray found = new JsonArray();
            for (JsonElement option : list(question, "questionCarMilesDeductionEntityList")) {
                if (num(option.getAsJsonObject(), "id") == call.queryLong("questionOptionId")) {
                    for (JsonElement touched : list(option.getAsJsonObject(), "touchCycleBaseServiceEntityList")) {
                        addRecommendation(found, service(backend, str(touched.getAsJsonObject(), "serviceBaseSn")));
                    }
                }
            }
            for (JsonObject service : catalogue(backend)) {
                if (sharedWords(str(service, "name"), str(question, "description")) > 0) {
                    addRecommendation(found, service);
                }
            }
            return found;
        });
        backend.route("mechanic/getServiceBaseListInfoV0630", call -> {
            JsonArray categories = backend.table("serviceCatalogue").deepCopy();
            List<String> inCart = new ArrayList<>();
            for (JsonObject row : cart(backend, num(call.body, "workBaseId"))) {
                inCart.add(str(row, "touchServiceSn"));
            }
            for (JsonObject service : services(categories)) {
                service.addProperty("touched", inCart.contains(str(service, "sn")));
            }
            return categories;
        });
        backend.route("mechanic/listServiceBaseByCategory", call -> {
            String keyword = str(call.body, "keyword").toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (JsonObject service : catalogue(backend)) {
                if (str(service, "name").toLowerCase(Locale.ROOT).contains(keyword)
                        || sharedWords(str(service, "name"), keyword) > 0) {
                    found.add(service);
                }
            }
            return found;
        });
        backend.route("mechanic/showServiceCategory", call -> {
            JsonArray categories = new JsonArray();
            for (JsonElement category : backend.table("serviceCatalogue")) {
                JsonObject kv = new JsonObject();
                kv.add("label", category.getAsJsonObject().get("serviceCategoryName"));
                kv.add("value", category.getAsJsonObject().get("serviceCategoryValue"));
                categories.add(kv);
            }
            return categories;
        });
        backend.route("mechanic/getServiceListByCarId", call -> {
            // The plan, and the whole catalogue by category and shop category, planned ones ticked.
            JsonObject plan = plan(backend, call.queryLong("carId"));
            JsonArray categories = new JsonArray();
            for (JsonElement category : backend.table("serviceCatalogue")) {
                JsonArray shops = new JsonArray();
                for (JsonElement shop : list(category.getAsJsonObject(), "shopCategoryEntityList")) {
                    JsonArray lines = new JsonArray();
                    for (JsonElement service : list(shop.getAsJsonObject(), "serviceBaseEntityList")) {
                        lines.add(planLine(plan, service.getAsJsonObject()));
                    }
                    JsonObject shopBean = new JsonObject();
                    shopBean.add("shopCategoryName", shop.getAsJsonObject().get("name"));
                    shopBean.add("list", lines);
                    shops.add(shopBean);
                }
                JsonObject categoryBean = new JsonObject();
                categoryBean.add("name", category.getAsJsonObject().get("serviceCategoryName"));
                categoryBean.add("list", shops);
                categories.add(categoryBean);
            }
            JsonObject bean = plan.deepCopy();
            bean.add("allSerViceList", categories);
            return bean;
        });
        backend.route("mechanic/searchServiceByCarId", call -> {
            // Catalogue services whose name holds the words typed, as lines of the car's plan.
            JsonObject plan = plan(backend, call.queryLong("carId"));
            String keyword = call.query("keyword") == null ? "" : call.query("keyword").toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (JsonObject service : catalogue(backend)) {
                if (str(service, "name").toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(planLine(plan, service));
                }
            }
            return found;
        });
        backend.route("mechanic/saveCarMaintenancePlan", call -> {
            JsonObject plan = plan(backend, num(call.body, "carId"));
            plan.add("alreadyInPlanList", list(call.body, "alreadyInPlanList"));
            return new JsonObject();
        });
    }

    /** A work order's cart rows. */
    static List<JsonObject> cart(BackendStandIn backend, long workBaseId) {
        return backend.where("touchServices", "workBaseId", workBaseId);
    }

    /** Removes a work order's services that a question brought. */
    static void drop(BackendStandIn backend, long workBaseId, long questionBaseId) {
        for (JsonObject row : cart(backend, workBaseId)) {
            if (num(row, "questionBaseId") == questionBaseId) {
                backend.table("touchServices").remove(row);
            }
        }
    }

    /** Every catalogue service, with its category names added. */
    static List<JsonObject> catalogue(BackendStandIn backend) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement category : backend.table("serviceCatalogue")) {
            for (JsonElement shop : list(category.getAsJsonObject(), "shopCategoryEntityList")) {
                for (JsonElement service : list(shop.getAsJsonObject(), "serviceBaseEntityList")) {
                    JsonObject line = service.getAsJsonObject().deepCopy();
                    line.add("serviceCategoryName", category.getAsJsonObject().get("serviceCategoryName"));
                    line.add("shopCategoryName", shop.getAsJsonObject().get("name"));
                    all.add(line);
                }
            }
        }
        return all;
    }

    /** The service rows inside a catalogue copy, to change in place. */
    private static List<JsonObject> services(JsonArray categories) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement category : categories) {
            for (JsonElement shop : list(category.getAsJsonObject(), "shopCategoryEntityList")) {
                for (JsonElement service : list(shop.getAsJsonObject(), "serviceBaseEntityList")) {
                    all.add(service.getAsJsonObject());
                }
            }
        }
        return all;
    }

    /** The catalogue service of a number. */
    static JsonObject service(BackendStandIn backend, String sn) {
        for (JsonObject service : catalogue(backend)) {
            if (str(service, "sn").equals(sn)) {
                return service;
            }
        }
        throw new BackendStandIn.Failure(1, "no service " + sn);
    }

    private static void addRecommendation(JsonArray found, JsonObject service) {
        JsonObject line = new JsonObject();
        line.add("sn", service.get("sn"));
        line.add("name", service.get("name"));
        if (!found.contains(line)) {
            found.add(line);
        }
    }

    /** A catalogue service as a line of a car's plan: the planned line if it is in the plan. */
    private static JsonObject planLine(JsonObject plan, JsonObject service) {
        for (JsonElement planned : list(plan, "alreadyInPlanList")) {
            if (str(planned.getAsJsonObject(), "serviceBaseSn").equals(str(service, "sn"))) {
                JsonObject line = planned.getAsJsonObject().deepCopy();
                line.add("carId", plan.get("carId"));
                line.addProperty("seleced", true);
                return line;
            }
        }
        JsonObject line = new JsonObject();
        line.add("serviceBaseSn", service.get("sn"));
        line.add("serviceBaseName", service.get("name"));
        line.add("reductionType", service.get("remildType"));
        line.add("carId", plan.get("carId"));
        line.addProperty("seleced", false);
        return line;
    }

    /** A car's maintenance plan, added empty when it has none. */
    private static JsonObject plan(BackendStandIn backend, long carId) {
        backend.get("cars", carId);
        List<JsonObject> plans = backend.where("maintenancePlans", "carId", carId);
        if (!plans.isEmpty()) {
            return plans.get(0);
        }
        JsonObject plan = new JsonObject();
        plan.addProperty("carId", carId);
        plan.add("alreadyInPlanList", new JsonArray());
        backend.table("maintenancePlans").add(plan);
        return plan;
    }
}
