package com.belvivia.stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in's point applications: a mechanic applies for a new check point (name and abnormal
 * finding), then completes it with a type and the normal finding; the list shows them with their
 * review state (0 waiting); a reviewed application counts as unread until the list is seen.
 */
class PointApplications {
    static void register(BackendStandIn backend) {
        backend.route("mechanic/showQuestionType", call -> backend.table("questionTypes"));
        backend.route("mechanic/getQuestionCheckList", call -> {
            // Seeing the list reads every review result.
            for (JsonElement row : backend.table("pointApplications")) {
                row.getAsJsonObject().addProperty("read", true);
            }
            return backend.table("pointApplications");
        });
        backend.route("mechanic/getAmountUnReadOfCheckList", call -> {
            long unread = 0;
            for (JsonElement row : backend.table("pointApplications")) {
                JsonObject application = row.getAsJsonObject();
                if (application.get("status").getAsInt() != 0 && !application.get("read").getAsBoolean()) {
                    unread++;
                }
            }
            return unread;
        });
        backend.route("mechanic/saveQuestionSelf", call -> {
            JsonObject row = new JsonObject();
            long id = backend.nextId("pointApplications");
            row.addProperty("id", id);
            row.add("workBaseId", call.body.get("workBaseId"));
            row.add("description", call.body.get("description"));
            row.add("unNormalValue", call.body.get("unNormalValue"));
            row.addProperty("status", 0);
            row.addProperty("read", false);
            backend.table("pointApplications").add(row);
            return id;
        });
        backend.route("mechanic/updateQuestionSelf", call -> {
            JsonObject row = backend.find("pointApplications", call.body.get("id").getAsLong());
            if (row == null) {
                throw new BackendStandIn.Failure(1, "no such application");
            }
            row.add("normalValue", call.body.get("normalValue"));
            row.add("type", call.body.get("type"));
            for (JsonElement type : backend.table("questionTypes")) {
                if (type.getAsJsonObject().get("value").equals(call.body.get("type"))) {
                    row.add("typeName", type.getAsJsonObject().get("label"));
                }
            }
            return new JsonObject();
        });
    }
}
