package com.belvivia.stubs.backend;

import static com.belvivia.stubs.backend.BackendStandIn.bool;
import static com.belvivia.stubs.backend.BackendStandIn.list;
import static com.belvivia.stubs.backend.BackendStandIn.num;
import static com.belvivia.stubs.backend.BackendStandIn.sharedWords;
import static com.belvivia.stubs.backend.BackendStandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The stand-in's voice and photo sorting for the recording-first inspection. A recording is a
 * record per upload id (started, updated, finished, parsed); parsing has no speech recognition
 * here, so it links the recording to the points whose words its file name holds. Photos are
 * sorted to the item whose words their file name holds, else to the item of the first open
 * question. Comments and services per point come from the stored answers and options.
 */
class Voice {
    static void register(BackendStandIn backend) {
        backend.route("oss/audioStart", call -> {
            JsonObject record = record(backend, call.query("uploadId"), call.queryLong("workBaseId"));
            record.addProperty("status", "Recording");
            record.addProperty("failed", false);
            record.addProperty("parsed", false);
            return new JsonObject();
        });
        backend.route("oss/audioUpdate", call -> {
            JsonObject record = record(backend, call.query("uploadId"), call.queryLong("workBaseId"));
            record.addProperty("updates", num(record, "updates") + 1);
            return new JsonObject();
        });
        backend.route("oss/audioFinish", call -> {
            finish(record(backend, call.query("uploadId"), call.queryLong("workBaseId")), "");
            return new JsonObject();
        });
        backend.route("oss/audioFinishV2", call -> {
            // "COMPLETE_FILE" says the whole file follows for parsing again; anything else is an error.
            String message = call.query("exceptionMessage");
            finish(record(backend, call.query("uploadId"), call.queryLong("workBaseId")),
                    "COMPLETE_FILE".equals(message) ? "" : message);
            return new JsonObject();
        });
        backend.route("oss/voiceGenerateTask", call -> {
            long workBaseId = call.queryLong("workBaseId");
            String oldUploadId = call.query("oldUploadId");
            if (oldUploadId != null && !oldUploadId.isEmpty() && !oldUploadId.equals(call.query("uploadId"))) {
                backend.table("audioRecords").remove(record(backend, oldUploadId, workBaseId));
            }
            JsonObject record = record(backend, call.query("uploadId"), workBaseId);
            JsonObject resource = backend.get("resources", call.queryLong("resourceId"));
            record.add("resourceId", resource.get("id"));
            record.add("url", resource.get("url"));
            JsonArray points = new JsonArray();
            for (JsonObject question : backend.where("questions", "workBaseId", workBaseId)) {
                if (sharedWords(str(question, "description"), str(resource, "name")) > 0) {
                    points.add(question.get("id"));
                }
            }
            record.add("questionIdList", points);
            finish(record, num(resource, "size") == 0 ? "empty recording" : "");
            return new JsonObject();
        });
        backend.route("oss/listAudioInfoByWorkBaseId", call -> BackendStandIn.array(
                backend.where("audioRecords", "workBaseId", call.queryLong("workBaseId"))));
        backend.route("oss/listClassifyInfoByWorkBaseId", call -> BackendStandIn.array(
                backend.where("imgClassifications", "workBaseId", call.queryLong("workBaseId"))));
        backend.route("mechanic/batchClassificationByResourceId", call -> {
            long workBaseId = num(call.body, "workBaseId");
            for (JsonElement id : list(call.body, "resourceIdList")) {
                classify(backend, workBaseId, num(call.body, "receiveBaseId"), backend.get("resources", id.getAsLong()));
            }
            return new JsonObject();
        });
        backend.route("mechanic/getDetectionImgClassificationResult", call -> result(backend, call.body, false));
        backend.route("mechanic/getDetectionImgClassificationFailedResult", call -> result(backend, call.body, true));
        backend.route("mechanic/getImgClassificationRelevanceInfo", call -> {
            long workBaseId = call.queryLong("workBaseId");
            JsonArray sorts = new JsonArray();
            for (JsonObject item : backend.where("items", "workBaseId", workBaseId)) {
                JsonObject sort = new JsonObject();
                sort.add("id", item.get("id"));
                sort.add("name", item.get("toItemDesc"));
                sort.addProperty("picCount", Resources.linked(backend, workBaseId, num(item, "id"), 0).size());
                sorts.add(sort);
            }
            return sorts;
        });
        backend.route("mechanic/saveImgClassificationRelevanceInfo", call -> {
            // Each photo moves to the item the mechanic sorted it to.
            for (JsonElement element : call.json.getAsJsonArray()) {
                JsonObject sorted = element.getAsJsonObject();
                long workBaseId = num(sorted, "workBaseId");
                JsonObject item = backend.get("items", num(sorted, "itemId"));
                JsonObject resource = backend.get("resources", num(sorted, "resourceId"));
                Resources.unlink(backend, workBaseId, num(resource, "id"), 0);
                Resources.link(backend, workBaseId, num(item, "id"), 0, num(resource, "id"), 0);
                JsonObject row = classification(backend, workBaseId, resource);
                row.add("itemId", item.get("id"));
                row.add("described", item.get("toItemDesc"));
                row.addProperty("classificationStatus", true);
            }
            return new JsonObject();
        });
        backend.route("voiceDetection/getWorkCreateInfo", call -> {
            // Per point asked: a comment from its answer and the services its answer calls for.
            long workBaseId = num(call.body, "workBaseId");
            JsonArray lines = new JsonArray();
            for (JsonElement element : list(call.body, "idList")) {
                long id = num(element.getAsJsonObject(), "id");
                for (JsonObject question : backend.where("questions", "questionToItemId", id)) {
                    if (num(question, "workBaseId") != workBaseId) {
                        continue;
                    }
                    JsonObject line = new JsonObject();
                    line.addProperty("id", id);
                    line.add("questionBaseId", question.get("questionBaseId"));
                    JsonObject option = Inspections.chosenOption(question);
                    JsonArray services = new JsonArray();
                    String evaluation = str(question, "evaluation");
                    if (option != null) {
                        JsonObject analysis = Ai.analysis(backend, question, option, "");
                        evaluation = evaluation.isEmpty() ? str(analysis, "aiComment") : evaluation;
                        if (!"PASS".equals(str(option, "status"))) {
                            services = analysis.getAsJsonArray("questionTouchBaseList");
                        }
                    }
                    line.addProperty("evaluation", evaluation);
                    line.addProperty("evaluationStatus", true);
                    line.add("questionTouchBaseList", services);
                    line.addProperty("serverStatus", true);
                    lines.add(line);
                }
            }
            JsonObject bean = new JsonObject();
            bean.add("questionItemIdList", lines);
            return bean;
        });
    }

    /** The record of an upload id, made when new. */
    private static JsonObject record(BackendStandIn backend, String uploadId, long workBaseId) {
        for (JsonObject record : backend.where("audioRecords", "workBaseId", workBaseId)) {
            if (str(record, "uploadId").equals(uploadId)) {
                return record;
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("uploadId", uploadId);
        record.addProperty("workBaseId", workBaseId);
        record.addProperty("resourceId", 0);
        record.addProperty("status", "Recording");
        record.addProperty("failed", false);
        record.addProperty("parsed", false);
        backend.table("audioRecords").add(record);
        return record;
    }

    /** Ends a recording: parsed ("Success"), or failed ("Fail") with the error. */
    private static void finish(JsonObject record, String error) {
        boolean failed = error != null && !error.isEmpty();
        record.addProperty("failed", failed);
        record.addProperty("parsed", !failed);
        record.addProperty("status", failed ? "Fail" : "Success");
        record.addProperty("exceptionMessage", failed ? error : "");
    }

    /** Sorts one photo: the item sharing the most words with its file name, else the first open one. */
    private static void classify(BackendStandIn backend, long workBaseId, long receiveBaseId, JsonObject resource) {
        JsonObject best = null;
        int bestScore = 0;
        for (JsonObject item : backend.where("items", "workBaseId", workBaseId)) {
            StringBuilder words = new StringBuilder(str(item, "toItemDesc"));
            for (JsonObject question : backend.where("questions", "questionDetectionTempletItemId", num(item, "id"))) {
                words.append(' ').append(str(question, "description"));
            }
            int score = sharedWords(words.toString(), str(resource, "name"));
            if (score > bestScore) {
                best = item;
                bestScore = score;
            }
        }
        if (best == null) {
            for (JsonObject question : backend.where("questions", "workBaseId", workBaseId)) {
                if (best == null && !Inspections.answered(question)) {
                    best = backend.get("items", num(question, "questionDetectionTempletItemId"));
                }
            }
        }
        JsonObject row = classification(backend, workBaseId, resource);
        row.addProperty("receiveBaseId", receiveBaseId);
        if (best == null) {
            row.addProperty("classificationStatus", false);
            row.addProperty("described", "");
            return;
        }
        row.add("itemId", best.get("id"));
        row.add("described", best.get("toItemDesc"));
        row.addProperty("classificationStatus", true);
        // A photo sorted again moves to its new item.
        Resources.unlink(backend, workBaseId, num(resource, "id"), 0);
        Resources.link(backend, workBaseId, num(best, "id"), 0, num(resource, "id"), 0);
    }

    /** The classification row of a photo, made when new. */
    private static JsonObject classification(BackendStandIn backend, long workBaseId, JsonObject resource) {
        for (JsonObject row : backend.where("imgClassifications", "resourceId", num(resource, "id"))) {
            if (num(row, "workBaseId") == workBaseId) {
                return row;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", backend.nextId("imgClassifications"));
        row.addProperty("workBaseId", workBaseId);
        row.add("resourceId", resource.get("id"));
        row.add("url", resource.get("url"));
        backend.table("imgClassifications").add(row);
        return row;
    }

    /** The work order's sorted photos (or only the failed ones); sorting is done on request, so all are finished. */
    private static JsonObject result(BackendStandIn backend, JsonObject request, boolean failedOnly) {
        long workBaseId = num(request, "workBaseId");
        List<JsonObject> rows = backend.where("imgClassifications", "workBaseId", workBaseId);
        JsonArray chosen = new JsonArray();
        for (JsonObject row : rows) {
            if (bool(row, "classificationStatus") != (failedOnly || bool(request, "failedFlag"))) {
                chosen.add(row);
            }
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("workBaseId", workBaseId);
        bean.addProperty("allFinished", true);
        bean.add("detectionImgClassificationList", chosen);
        bean.add("allDetectionImgClassificationList", BackendStandIn.array(rows));
        return bean;
    }
}
