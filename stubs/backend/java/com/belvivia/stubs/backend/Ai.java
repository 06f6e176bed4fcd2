package com.belvivia.stubs.backend;

import static com.belvivia.stubs.backend.BackendStandIn.list;
import static com.belvivia.stubs.backend.BackendStandIn.num;
import static com.belvivia.stubs.backend.BackendStandIn.sharedWords;
import static com.belvivia.stubs.backend.BackendStandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Locale;

/**
 * The stand-in's "AI": plain rules over the request and the stored data, no model. A photo's
 * defects are the options whose words its file name holds; recommended services are those the
 * chosen option names plus catalogue services named like the point; a quote sums the catalogue
 * prices; sample images are photos other orders linked to the same point. An identified photo
 * is linked to its item and its findings are kept as the questions' answers and the order's
 * services; an item they leave fully answered counts as submitted.
 */
class Ai {
    static void register(BackendStandIn backend) {
        backend.route("mechanic/defectIdentification", call -> {
            JsonObject resource = backend.get("resources", num(call.body, "resourceId"));
            JsonArray answered = list(call.body, "answeredQuestions");
            JsonArray results = new JsonArray();
            for (JsonObject question : backend.where("questions", "questionDetectionTempletItemId",
                    num(call.body, "questionDetectionTempletItemId"))) {
                if (answered.contains(new JsonPrimitive(str(question, "questionBaseId")))) {
                    continue;
                }
                JsonObject best = null;
                int bestScore = 0;
                for (JsonElement option : list(question, "questionCarMilesDeductionEntityList")) {
                    int score = sharedWords(str(option.getAsJsonObject(), "optionDescription"), str(resource, "name"));
                    if (score > bestScore) {
                        best = option.getAsJsonObject();
                        bestScore = score;
                    }
                }
                if (best != null) {
                    results.add(keep(backend, question, analysis(backend, question, best, "")));
                }
            }
            Resources.link(backend, num(call.body, "workBaseId"), num(call.body, "questionDetectionTempletItemId"),
                    0, num(call.body, "resourceId"), 0);
            // The AI-assist screen sends no submit of its own: an item whose every question the
            // findings have answered counts as submitted.
            JsonObject item = backend.find("items", num(call.body, "questionDetectionTempletItemId"));
            boolean allAnswered = item != null;
            for (JsonObject question : backend.where("questions", "questionDetectionTempletItemId",
                    num(call.body, "questionDetectionTempletItemId"))) {
                allAnswered &= Inspections.answered(question);
            }
            if (allAnswered) {
                item.addProperty("ifSubmit", true);
            }
            JsonObject bean = new JsonObject();
            bean.add("analysisResult", results);
            return bean;
        });
        backend.route("mechanic/aiRecommendServer", call -> {
            JsonObject question = question(backend, num(call.body, "workBaseId"), num(call.body, "questionBaseId"));
            String answer = str(call.body, "answer") + " " + str(call.body, "freeVoice");
            JsonObject option = Inspections.optionByDescription(question, str(call.body, "answer"));
            JsonObject result = analysis(backend, question, option, answer);
            if ("PASS".equals(str(call.body, "status"))) {
                result.add("questionTouchBaseList", new JsonArray());
            } else {
                JsonArray services = result.getAsJsonArray("questionTouchBaseList");
                for (JsonObject service : Services.catalogue(backend)) {
                    if (sharedWords(str(service, "name"), str(call.body, "questionBaseName") + " " + answer) > 0) {
                        addService(services, service);
                    }
                }
            }
            return result;
        });
        backend.route("gpt/aiGeneratedProjectQuotes", call -> {
            JsonArray lines = new JsonArray();
            double total = 0;
            for (JsonElement element : list(call.body, "serviceBaseList")) {
                JsonObject wanted = element.getAsJsonObject();
                JsonObject service = Services.service(backend, str(wanted, "serviceBaseSn"));
                JsonObject line = new JsonObject();
                line.add("serviceBaseSn", service.get("sn"));
                line.add("serviceBaseName", service.get("name"));
                line.addProperty("price", String.format(Locale.ROOT, "%.2f", service.get("price").getAsDouble()));
                lines.add(line);
                total += service.get("price").getAsDouble();
            }
            JsonObject bean = new JsonObject();
            bean.add("serviceBaseList", lines);
            bean.addProperty("totalPrice", String.format(Locale.ROOT, "%.2f", total));
            return bean;
        });
        backend.route("gpt/queryServiceBaseReference", call -> {
            JsonArray references = new JsonArray();
            for (JsonElement sn : call.json.getAsJsonArray()) {
                JsonObject service = Services.service(backend, sn.getAsString());
                JsonObject reference = new JsonObject();
                reference.add("serviceBaseSn", service.get("sn"));
                reference.add("serviceBaseName", service.get("name"));
                reference.add("price", service.get("price"));
                reference.add("recommendSafeMiles", service.get("recommendSafeMiles"));
                if (!references.contains(reference)) {
                    references.add(reference);
                }
            }
            return references;
        });
        backend.route("gpt/listAICheckpointSampleImages", call -> {
            JsonArray images = new JsonArray();
            for (JsonElement element : list(call.body, "questionList")) {
                long questionBaseId = num(element.getAsJsonObject(), "questionBaseId");
                for (JsonObject link : backend.where("workResources", "questionBaseId", questionBaseId)) {
                    JsonObject resource = backend.find("resources", num(link, "resourceId"));
                    if (resource != null) {
                        JsonObject image = new JsonObject();
                        image.add("resourceId", resource.get("id"));
                        image.add("url", resource.get("url"));
                        images.add(image);
                    }
                }
            }
            return images;
        });
        backend.route("gpt/aiGenComment", call -> {
            // Writes (or, when a comment was typed, polishes) a point's comment from the point's
            // name, the chosen answer and its level, keeping what the mechanic wrote but not the
            // sentences it generated before ("<point>: ..." or "<point>.").
            String point = str(call.body, "questionBaseName").isEmpty() ? "Checked" : str(call.body, "questionBaseName");
            String answer = str(call.body, "options");
            String status = str(call.body, "questionBaseStatus");
            StringBuilder kept = new StringBuilder();
            for (String sentence : str(call.body, "comment").trim().split("(?<=\\.)\\s+")) {
                if (!sentence.startsWith(point + ":") && !sentence.equals(point + ".")) {
                    kept.append(kept.length() == 0 ? "" : " ").append(sentence);
                }
            }
            String typed = kept.toString();
            StringBuilder comment = new StringBuilder(point);
            if (!answer.isEmpty()) {
                comment.append(": ").append(answer);
            }
            if (!status.isEmpty()) {
                comment.append(" (").append(status).append(")");
            }
            comment.append('.');
            if (!typed.isEmpty()) {
                comment.append(' ').append(Character.toUpperCase(typed.charAt(0))).append(typed.substring(1));
                if (!typed.endsWith(".")) {
                    comment.append('.');
                }
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("aiComment", comment.toString());
            return bean;
        });
        backend.route("gpt/updateQuestionDetectionTempletName", call -> {
            JsonObject workBase = backend.workBase(num(call.body, "workBaseId"));
            workBase.add("questionDetectionTempletName", call.body.get("questionDetectionTempletName"));
            return new JsonObject();
        });
    }

    /** A work order's question of a question base. */
    static JsonObject question(BackendStandIn backend, long workBaseId, long questionBaseId) {
        for (JsonObject question : backend.where("questions", "questionBaseId", questionBaseId)) {
            if (num(question, "workBaseId") == workBaseId) {
                return question;
            }
        }
        throw new BackendStandIn.Failure(1, "no question base " + questionBaseId + " on work order " + workBaseId);
    }

    /** A finding on a question: the option, a comment naming it and the services it names. */
    static JsonObject analysis(BackendStandIn backend, JsonObject question, JsonObject option, String said) {
        JsonObject result = new JsonObject();
        result.add("questionId", question.get("questionBaseId"));
        JsonArray services = new JsonArray();
        String finding = said.trim();
        if (option != null) {
            result.add("optionId", option.get("id"));
            result.add("optionDescription", option.get("optionDescription"));
            finding = str(option, "optionDescription");
            for (JsonElement touched : list(option, "touchCycleBaseServiceEntityList")) {
                addService(services, Services.service(backend, str(touched.getAsJsonObject(), "serviceBaseSn")));
            }
        }
        result.addProperty("aiComment", str(question, "description") + ": " + finding);
        result.add("questionTouchBaseList", services);
        return result;
    }

    /**
     * Keeps an identified finding: the question's answer and comment, and in the work order's
     * services the chosen option's services in place of those the question had.
     */
    static JsonObject keep(BackendStandIn backend, JsonObject question, JsonObject result) {
        question.add("answer", result.get("optionDescription"));
        question.add("evaluation", result.get("aiComment"));
        Services.drop(backend, num(question, "workBaseId"), num(question, "questionBaseId"));
        for (JsonElement service : list(result, "questionTouchBaseList")) {
            JsonObject row = new JsonObject();
            row.add("workBaseId", question.get("workBaseId"));
            row.add("touchServiceSn", service.getAsJsonObject().get("serviceBaseSn"));
            row.add("touchServiceBaseName", service.getAsJsonObject().get("serviceBaseName"));
            row.add("reductionType", service.getAsJsonObject().get("reductionType"));
            row.add("questionBaseId", question.get("questionBaseId"));
            row.add("optionsId", result.get("optionId"));
            JsonArray touched = new JsonArray();
            touched.add(question.get("questionBaseId"));
            row.add("touchQuestionBaseIdList", touched);
            backend.table("touchServices").add(row);
        }
        return result;
    }

    /** Adds a catalogue service as a recommended service line, once. */
    static void addService(JsonArray services, JsonObject service) {
        JsonObject line = new JsonObject();
        line.add("serviceBaseSn", service.get("sn"));
        line.add("serviceBaseName", service.get("name"));
        line.add("recommandSafeMilesKm", service.get("recommendSafeMiles"));
        line.add("reductionType", service.get("remildType"));
        if (!services.contains(line)) {
            services.add(line);
        }
    }
}
