package com.belvivia.stubs.backend;

import static com.belvivia.stubs.backend.BackendStandIn.bool;
import static com.belvivia.stubs.backend.BackendStandIn.dbl;
import static com.belvivia.stubs.backend.BackendStandIn.list;
import static com.belvivia.stubs.backend.BackendStandIn.num;
import static com.belvivia.stubs.backend.BackendStandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The stand-in's work orders: the header (car, staff, services, times), starting early,
 * cancelling receptions, staff, the car and mileage confirmation, and completing. Status 0 waits
 * to start, 1 is in progress, 2 completed, 3 cancelled. The signed-in mechanic is
 * session.staffId.
 */
class WorkOrders {
    static final int WAITING = 0;
    static final int IN_PROGRESS = 1;
    static final int COMPLETED = 2;
    static final int CANCELLED = 3;

    static void register(BackendStandIn backend) {
        backend.route("mechanic/getWorkBaseHeader", call -> {
            JsonObject workBase = backend.workBase(call.queryLong("workBaseId"));
            JsonObject car = backend.carOf(workBase);
            JsonObject header = workBase.deepCopy();
            for (String field : new String[]{"carNum", "carBrandName", "carStyleName", "carBrandImgUrl", "estimateCurrentMiles"}) {
                header.add(field, car.get(field));
            }
            header.add("carId", car.get("id"));
            header.add("staffBaseEntityList", staffList(backend, workBase, false));
            if (!str(workBase, "questionDetectionTempletName").isEmpty()) {
                JsonArray names = new JsonArray();
                names.add(workBase.get("questionDetectionTempletName"));
                header.add("serviceBaseNameList", names);
            }
            return header;
        });
        backend.route("mechanic/getWorkBase", call -> {
            JsonObject workBase = backend.workBase(call.queryLong("workBaseId"));
            JsonObject bean = new JsonObject();
            bean.add("workBaseId", workBase.get("id"));
            bean.add("receiveBaseId", workBase.get("receiveBaseId"));
            bean.add("staffBaseEntityList", staffList(backend, workBase, true));
            return bean;
        });
        backend.route("mechanic/saveWorkBaseStaff", call -> {
            // The staff ticked become the order's staff (the request names them).
            JsonObject workBase = backend.workBase(num(call.body, "workBaseId"));
            JsonArray staffIds = new JsonArray();
            for (JsonElement picked : list(call.body, "staffBaseEntityList")) {
                for (JsonElement person : backend.table("staff")) {
                    if (bool(picked.getAsJsonObject(), "selected")
                            && str(person.getAsJsonObject(), "name").equals(str(picked.getAsJsonObject(), "name"))) {
                        staffIds.add(person.getAsJsonObject().get("id"));
                    }
                }
            }
            if (staffIds.size() == 0) {
                throw new BackendStandIn.Failure(1, "pick someone on the staff list");
            }
            workBase.add("staffIds", staffIds);
            JsonObject bean = new JsonObject();
            bean.add("workBaseId", workBase.get("id"));
            return bean;
        });
        backend.route("mechanic/getWorkBaseStatus", call -> owner(backend, backend.workBase(call.queryLong("workBaseId"))));
        backend.route("mechanic/obtainWorkBaseValidate", call -> mine(backend, backend.workBase(call.queryLong("workBaseId"))));
        backend.route("mechanic/obtainUpdateStartTime", call -> {
            JsonObject workBase = backend.workBase(call.queryLong("workBaseId"));
            if (num(workBase, "workBaseStatus") != WAITING) {
                // 1101: already started; the app reloads the header.
                throw new BackendStandIn.Failure(1101, "the work has already started");
            }
            Date start = new Date();
            workBase.addProperty("workBaseStatus", IN_PROGRESS);
            workBase.addProperty("startTime", format(start));
            workBase.addProperty("completeTime", format(new Date(start.getTime() + num(workBase, "serviceMinutes") * 60000)));
            JsonObject bean = new JsonObject();
            bean.add("startTime", workBase.get("startTime"));
            bean.add("completeTime", workBase.get("completeTime"));
            return bean;
        });
        backend.route("mechanic/obtainListReceive", call -> {
            JsonArray open = new JsonArray();
            for (JsonObject variant : backend.where("receiveVariants", "workBaseId", call.queryLong("workBaseId"))) {
                if (!bool(variant, "cancelled")) {
                    open.add(variant);
                }
            }
            return open;
        });
        backend.route("mechanic/obtainCancelWork", call -> {
            for (JsonElement id : call.json.getAsJsonArray()) {
                for (JsonObject variant : backend.where("receiveVariants", "receiveVariantId", id.getAsLong())) {
                    variant.addProperty("cancelled", true);
                    JsonObject workBase = backend.workBase(num(variant, "workBaseId"));
                    boolean allCancelled = true;
                    for (JsonObject other : backend.where("receiveVariants", "workBaseId", num(workBase, "id"))) {
                        allCancelled &= bool(other, "cancelled");
                    }
                    if (allCancelled) {
                        workBase.addProperty("workBaseStatus", CANCELLED);
                    }
                }
            }
            return new JsonObject();
        });
        backend.route("mechanic/completeWorkBaseForce", call -> {
            complete(backend.workBase(call.queryLong("workBaseId")));
            return new JsonObject();
        });
        backend.route("mechanic/obtainCompleteWork", call -> {
            JsonObject workBase = backend.workBase(call.queryLong("workBaseId"));
            JsonObject bean = owner(backend, workBase);
            if (bool(bean, "myself")) {
                complete(workBase);
                boolean issues = false;
                for (JsonObject question : backend.where("questions", "workBaseId", num(workBase, "id"))) {
                    String status = Inspections.status(question);
                    issues |= !status.isEmpty() && !"PASS".equals(status);
                }
                bean.addProperty("hasExceptionIssuses", issues);
                bean.add("reportUrl", workBase.get("reportUrl"));
            }
            return bean;
        });
        backend.route("mechanic/getReceiveBase", call -> {
            JsonObject receive = backend.get("receiveBases", call.queryLong("receiveBaseId"));
            JsonObject car = backend.get("cars", num(receive, "carId")).deepCopy();
            car.add("carId", car.get("id"));
            car.add("receiveBaseId", receive.get("id"));
            boolean confirmed = true;
            for (JsonObject workBase : backend.where("workBases", "receiveBaseId", num(receive, "id"))) {
                confirmed &= bool(workBase, "milesConfirmed");
            }
            car.addProperty("needUpdateMileAndDate", !confirmed);
            return car;
        });
        backend.route("mechanic/validateCarInfo", call -> {
            JsonObject workBase = backend.workBase(call.queryLong("workBaseId"));
            JsonObject car = backend.carOf(workBase);
            JsonObject bean = new JsonObject();
            bean.addProperty("needConfirm", !bool(workBase, "milesConfirmed"));
            bean.add("currentMiles", car.get("estimateCurrentMiles"));
            bean.add("perMiles", car.get("perMiles"));
            bean.add("productionDate", car.get("carProductionDate"));
            return bean;
        });
        backend.route("mechanic/updateCarProductionAndMiles", call -> {
            JsonObject workBase = backend.workBase(num(call.body, "workBaseId"));
            JsonObject car = backend.carOf(workBase);
            car.addProperty("estimateCurrentMiles", miles(dbl(call.body, "currentMiles")));
            car.addProperty("perMiles", miles(dbl(call.body, "perMiles")));
            if (call.body.has("carProductionDate")) {
                car.add("carProductionDate", call.body.get("carProductionDate"));
            }
            workBase.addProperty("milesConfirmed", true);
            JsonObject bean = new JsonObject();
            bean.add("carId", car.get("id"));
            bean.add("workBaseId", workBase.get("id"));
            bean.add("currentMiles", car.get("estimateCurrentMiles"));
            bean.add("perMiles", car.get("perMiles"));
            return bean;
        });
        backend.route("mechanic/updateReceiveCar", call -> {
            JsonObject receive = backend.get("receiveBases", num(call.body, "receiveBaseId"));
            JsonObject car = backend.get("cars", num(receive, "carId"));
            for (String field : new String[]{"firstName", "lastName", "carNum", "vin"}) {
                if (call.body.has(field)) {
                    car.add(field, call.body.get(field));
                }
            }
            JsonObject bean = new JsonObject();
            bean.add("carId", car.get("id"));
            bean.add("firstName", car.get("firstName"));
            bean.add("lastName", car.get("lastName"));
            bean.add("carOwnerUserImgUrl", car.get("carOwnerUserImgUrl"));
            return bean;
        });
        backend.route("mechanic/getCarCreateConfig", call -> {
            // Which car details the workshop asks for when a car is confirmed (the store's setting).
            JsonObject config = backend.store().getAsJsonObject("carCreateConfig");
            if (config == null) {
                throw new BackendStandIn.Failure(1, "no car creation settings");
            }
            return config;
        });
        backend.route("mechanic/getCarNumRecognition", call -> {
            String plate = call.query("carNum").replace(" ", "");
            for (JsonElement car : backend.table("cars")) {
                if (str(car.getAsJsonObject(), "carNum").replace(" ", "").equalsIgnoreCase(plate)) {
                    JsonObject bean = new JsonObject();
                    bean.add("lastMotDate", car.getAsJsonObject().get("lastMotDate"));
                    bean.add("lastMotMiles", car.getAsJsonObject().get("lastMotMiles"));
                    return bean;
                }
            }
            throw new BackendStandIn.Failure(1, "no car " + plate);
        });
    }

    /** The order's staff (or, to pick from, every mechanic) with who is assigned marked selected. */
    private static JsonArray staffList(BackendStandIn backend, JsonObject workBase, boolean everyone) {
        JsonArray staff = new JsonArray();
        for (JsonElement element : backend.table("staff")) {
            JsonObject person = element.getAsJsonObject().deepCopy();
            boolean assigned = list(workBase, "staffIds").contains(person.get("id"));
            if (assigned || everyone) {
                person.addProperty("selected", assigned);
                staff.add(person);
            }
        }
        return staff;
    }

    /** Whether the signed-in mechanic is on the order. */
    static boolean mine(BackendStandIn backend, JsonObject workBase) {
        return list(workBase, "staffIds").contains(backend.store().getAsJsonObject("session").get("staffId"));
    }

    /** {myself, hintInfo}: whether the order is the signed-in mechanic's, else whose it is. */
    static JsonObject owner(BackendStandIn backend, JsonObject workBase) {
        JsonObject bean = new JsonObject();
        bean.addProperty("myself", mine(backend, workBase));
        StringBuilder names = new StringBuilder();
        for (JsonElement person : staffList(backend, workBase, false)) {
            names.append(names.length() == 0 ? "" : ", ").append(str(person.getAsJsonObject(), "name"));
        }
        bean.addProperty("hintInfo", mine(backend, workBase) ? "" : "This order is now with " + names);
        return bean;
    }

    private static void complete(JsonObject workBase) {
        workBase.addProperty("workBaseStatus", COMPLETED);
        workBase.addProperty("reportStatus", 1);
        workBase.addProperty("completeTime", format(new Date()));
    }

    /** A mileage as the store keeps it: whole when it is whole. */
    private static Number miles(double value) {
        return value == Math.rint(value) ? (Number) (long) value : (Number) value;
    }

    static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(date);
    }
}
