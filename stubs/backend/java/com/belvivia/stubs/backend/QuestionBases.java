package com.belvivia.stubs.backend;

import static com.belvivia.stubs.backend.BackendStandIn.list;
import static com.belvivia.stubs.backend.BackendStandIn.num;
import static com.belvivia.stubs.backend.BackendStandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in's question bases: the workshop's check points that are not yet on a work order,
 * the work order's systems and items to put one under, and adding one there as a new question.
 */
class QuestionBases {
    static void register(BackendStandIn backend) {
        backend.route("mechanic/treeQuestionBase", call -> {
            long workBaseId = num(call.body, "workBaseId");
            String keyword = str(call.body, "keyword").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : backend.table("questionBases")) {
                JsonObject base = element.getAsJsonObject();
                if (onOrder(backend, workBaseId, num(base, "id"))
                        || !str(base, "description").toLowerCase(Locale.ROOT).contains(keyword)) {
                    continue;
                }
                JsonObject line = new JsonObject();
                line.add("id", base.get("id"));
                line.add("description", base.get("description"));
                found.add(line);
            }
            JsonObject bean = new JsonObject();
            bean.add("list", page(found, call.body));
            return bean;
        });
        backend.route("mechanic/treeQuestionToItem", call -> {
            long workBaseId = num(call.body, "workBaseId");
            long systemId = num(call.body, "questionDetectionTempletSystemId");
            String keyword = str(call.body, "keyword").toLowerCase(Locale.ROOT);
            List<JsonObject> systems = new ArrayList<>();
            for (JsonObject system : backend.where("systems", "workBaseId", workBaseId)) {
                if (systemId > 0 && num(system, "id") != systemId) {
                    continue;
                }
                JsonArray itemList = new JsonArray();
                for (JsonObject item : backend.where("items", "questionDetectionTempletSystemId", num(system, "id"))) {
                    String names = str(system, "toSystemDesc") + " " + str(item, "toItemDesc");
                    if (!names.toLowerCase(Locale.ROOT).contains(keyword)) {
                        continue;
                    }
                    JsonObject line = new JsonObject();
                    line.addProperty("workBaseId", String.valueOf(workBaseId));
                    line.add("questionDetectionTempletItemId", item.get("id"));
                    line.add("questionToItemId", item.get("questionToItemId"));
                    line.add("toItemDesc", item.get("toItemDesc"));
                    line.addProperty("itemGroup", false);
                    itemList.add(line);
                }
                if (itemList.size() > 0) {
                    JsonObject bean = new JsonObject();
                    bean.add("toSystemDesc", system.get("toSystemDesc"));
                    bean.add("itemList", itemList);
                    systems.add(bean);
                }
            }
            return page(systems, call.body);
        });
        backend.route("mechanic/addQuestionBase", call -> {
            JsonObject item = backend.get("items", num(call.body, "questionDetectionTempletItemId"));
            long workBaseId = num(item, "workBaseId");
            JsonObject bean = new JsonObject();
            for (JsonElement baseId : list(call.body, "questionBaseIdList")) {
                JsonObject base = backend.get("questionBases", baseId.getAsLong());
                if (onOrder(backend, workBaseId, num(base, "id"))) {
                    continue;
                }
                JsonObject question = base.deepCopy();
                question.addProperty("id", backend.nextId("questions"));
                question.addProperty("questionBaseId", num(base, "id"));
                question.addProperty("workBaseId", workBaseId);
                question.add("questionDetectionTempletItemId", item.get("id"));
                question.add("questionDetectionTempletSystemId", item.get("questionDetectionTempletSystemId"));
                question.add("questionToItemId", item.get("questionToItemId"));
                question.addProperty("answer", "");
                question.addProperty("evaluation", "");
                question.addProperty("userAdd", true);
                backend.table("questions").add(question);
                item.addProperty("ifSubmit", false);
                bean.add("questionBaseId", base.get("id"));
            }
            bean.add("questionDetectionTempletItemId", item.get("id"));
            bean.add("questionDetectionTempletSystemId", item.get("questionDetectionTempletSystemId"));
            bean.add("questionToItemId", item.get("questionToItemId"));
            return bean;
        });
    }

    /** Whether a work order already asks the question base. */
    private static boolean onOrder(BackendStandIn backend, long workBaseId, long questionBaseId) {
        for (JsonObject question : backend.where("questions", "questionBaseId", questionBaseId)) {
            if (num(question, "workBaseId") == workBaseId) {
                return true;
            }
        }
        return false;
    }

    /** One page (pageNum from 1, pageSize) of the rows. */
    private static JsonArray page(List<JsonObject> rows, JsonObject request) {
        long size = Math.max(1, num(request, "pageSize"));
        long from = (Math.max(1, num(request, "pageNum")) - 1) * size;
        JsonArray page = new JsonArray();
        for (long i = from; i < rows.size() && i < from + size; i++) {
            page.add(rows.get((int) i));
        }
        return page;
    }
}
