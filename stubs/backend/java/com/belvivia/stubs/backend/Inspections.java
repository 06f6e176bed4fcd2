package com.belvivia.stubs.backend;

import static com.belvivia.stubs.backend.BackendStandIn.bool;
import static com.belvivia.stubs.backend.BackendStandIn.list;
import static com.belvivia.stubs.backend.BackendStandIn.num;
import static com.belvivia.stubs.backend.BackendStandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stand-in's inspection checklist: a work order's systems hold items, items hold questions
 * (CHOICE, NUMBER, PERCENT_SLIDER, TYRE_NUMBER) whose options carry the PASS / MINOR / MAJOR
 * levels. Submitting stores the answers and comments and marks the items submitted; the progress
 * and open-point lists are worked out from the stored answers.
 */
class Inspections {
    /** Levels from best to worst. */
    static final List<String> LEVELS = Arrays.asList("PASS", "MINOR", "MAJOR", "DANGEROUS");
    /** The tyre answer the app sends for "no reading". */
    static final String TYRE_UNSET = "-1.0,-1.0,-1.0";
    /** Question fields an answer changes. */
    static final String[] ANSWER_FIELDS = {"answer", "evaluation", "evaluationSoundId", "questionReplaceId"};

    static void register(BackendStandIn backend) {
        backend.route("mechanic/obtainCheck", call -> {
            long workBaseId = call.queryLong("workBaseId");
            backend.workBase(workBaseId);
            JsonArray systems = new JsonArray();
            for (JsonObject system : backend.where("systems", "workBaseId", workBaseId)) {
                JsonObject title = system.deepCopy();
                boolean submitted = true;
                for (JsonObject item : backend.where("items", "questionDetectionTempletSystemId", num(system, "id"))) {
                    submitted &= bool(item, "ifSubmit");
                }
                title.addProperty("ifSubmit", submitted);
                systems.add(title);
            }
            return systems;
        });
        backend.route("mechanic/obtainCheckDx", call -> {
            long workBaseId = call.queryLong("workBaseId");
            backend.workBase(workBaseId);
            JsonArray groups = new JsonArray();
            for (JsonObject group : backend.where("itemGroups", "workBaseId", workBaseId)) {
                JsonObject bean = group.deepCopy();
                JsonArray itemList = new JsonArray();
                for (JsonObject item : backend.where("items", "itemGroupId", num(group, "id"))) {
                    if (num(item, "workBaseId") == workBaseId) {
                        itemList.add(itemTitle(backend, item));
                    }
                }
                bean.add("itemList", itemList);
                groups.add(bean);
            }
            return groups;
        });
        backend.route("mechanic/obtainAloneBean", call -> aloneBean(backend, call.queryLong("workBaseId"),
                backend.where("items", "questionDetectionTempletSystemId", call.queryLong("toSystemId"))));
        backend.route("mechanic/obtainAloneBeanDx", call -> {
            List<JsonObject> items = new ArrayList<>();
            items.add(backend.get("items", call.queryLong("toSystemId")));
            return aloneBean(backend, call.queryLong("workBaseId"), items);
        });
        backend.route("voiceDetection/getQuestionListByWorkBaseId", call -> aloneBean(backend, call.queryLong("workBaseId"),
                backend.where("items", "workBaseId", call.queryLong("workBaseId"))));
        backend.route("mechanic/listQuestion", call -> {
            long itemId = call.queryLong("questionDetectionTempletItemId");
            if (itemId > 0) {
                JsonObject bean = itemBean(backend, backend.get("items", itemId));
                bean.addProperty("jumpToQuestionDetectionItemId", nextOpenItem(backend, backend.get("items", itemId)));
                return bean;
            }
            // A whole system as one item: its name and every question of its items.
            JsonObject system = backend.get("systems", call.queryLong("questionDetectionTempletSystemId"));
            JsonObject bean = new JsonObject();
            bean.add("id", system.get("id"));
            bean.add("questionDetectionTempletSystemId", system.get("id"));
            bean.add("toItemDesc", system.get("toSystemDesc"));
            JsonArray questions = new JsonArray();
            for (JsonObject item : backend.where("items", "questionDetectionTempletSystemId", num(system, "id"))) {
                questions.addAll(list(itemBean(backend, item), "questionDetectionTempletQuestionList"));
            }
            bean.add("questionDetectionTempletQuestionList", questions);
            return bean;
        });
        backend.route("mechanic/getQuestion", call -> {
            JsonObject question = backend.get("questions", call.queryLong("questionId"));
            JsonObject item = itemBean(backend, backend.get("items", num(question, "questionDetectionTempletItemId")));
            JsonArray only = new JsonArray();
            only.add(questionBean(backend, question));
            item.add("questionDetectionTempletQuestionList", only);
            List<JsonObject> none = new ArrayList<>();
            JsonObject bean = aloneBean(backend, call.queryLong("workBaseId"), none);
            list(bean, "itemQuestionList").add(item);
            return bean;
        });
        backend.route("mechanic/obtainQuestionList", call -> submit(backend, call));
        backend.route("mechanic/obtainQuestionListDx", call -> submit(backend, call));
        backend.route("mechanic/updateQuestion", call -> {
            long questionId = call.queryLong("questionId");
            for (JsonObject sent : sentQuestions(call)) {
                if (num(sent, "id") == questionId) {
                    saveAnswer(backend.get("questions", questionId), sent);
                }
            }
            return new JsonObject();
        });
        backend.route("mechanic/markAllNormal", call -> {
            for (JsonObject question : backend.where("questions", "workBaseId", call.queryLong("workBaseId"))) {
                if (!answered(question)) {
                    question.addProperty("answer", normalAnswer(question));
                }
            }
            return new JsonObject();
        });
        backend.route("mechanic/clearAiData", call -> {
            // The id is a system, or in grouped mode an item; "picture" unlinks its photos,
            // "answer" clears its answers and the services they brought, and opens it again.
            long workBaseId = call.queryLong("workBaseId");
            long id = call.queryLong("questionDetectionTempletSystemId");
            List<JsonObject> items = backend.where("items", "questionDetectionTempletSystemId", id);
            if (items.isEmpty() && backend.find("items", id) != null) {
                items.add(backend.find("items", id));
            }
            for (JsonObject item : items) {
                if ("picture".equals(call.query("type"))) {
                    Resources.unlink(backend, workBaseId, 0, num(item, "id"));
                } else {
                    item.addProperty("ifSubmit", false);
                    for (JsonObject question : backend.where("questions", "questionDetectionTempletItemId", num(item, "id"))) {
                        question.addProperty("answer", "");
                        Services.drop(backend, workBaseId, num(question, "questionBaseId"));
                    }
                }
            }
            return new JsonObject();
        });
        backend.route("mechanic/getOriginalProcedureQuestionList", call -> {
            // The checklist's own questions, as the template gave them, for swapping a changed
            // standard back.
            JsonArray questions = new JsonArray();
            for (JsonObject question : backend.where("questions", "workBaseId", call.queryLong("workBaseId"))) {
                JsonObject original = question.deepCopy();
                original.addProperty("answer", "");
                original.addProperty("evaluation", "");
                questions.add(original);
            }
            return questions;
        });
        backend.route("mechanic/removeQuestionBase", call -> {
            long questionId = call.queryLong("questionId");
            JsonArray questions = backend.table("questions");
            for (int i = 0; i < questions.size(); i++) {
                JsonObject question = questions.get(i).getAsJsonObject();
                if (num(question, "workBaseId") == call.queryLong("workBaseId")
                        && (num(question, "id") == questionId || num(question, "questionBaseId") == questionId)) {
                    questions.remove(i);
                    return new JsonObject();
                }
            }
            throw new BackendStandIn.Failure(1, "no question " + questionId);
        });
        backend.route("mechanic/showCommonComments", call -> {
            // The base's usual comments, then the comments mechanics wrote on it.
            long questionBaseId = call.queryLong("questionBaseId");
            JsonArray comments = new JsonArray();
            for (JsonElement row : backend.table("commonComments")) {
                if (num(row.getAsJsonObject(), "questionBaseId") == questionBaseId) {
                    comments.addAll(list(row.getAsJsonObject(), "comments"));
                }
            }
            for (JsonObject question : backend.where("questions", "questionBaseId", questionBaseId)) {
                String evaluation = str(question, "evaluation");
                if (!evaluation.isEmpty() && !comments.contains(question.get("evaluation"))) {
                    comments.add(evaluation);
                }
            }
            return comments;
        });
        backend.route("mechanic/getDetectionPartsList", call -> {
            // The parts and oil categories the answers marked, asked about before publishing.
            JsonArray marked = new JsonArray();
            for (JsonObject question : backend.where("questions", "workBaseId", call.queryLong("workBaseId"))) {
                for (JsonElement category : list(question, "productCategoryList")) {
                    if (bool(category.getAsJsonObject(), "select")) {
                        JsonObject line = category.getAsJsonObject().deepCopy();
                        line.add("questionBaseId", question.get("questionBaseId"));
                        marked.add(line);
                    }
                }
            }
            return marked;
        });
        backend.route("mechanic/getUnCompleteQuestionList", call -> openPoints(backend, call.queryLong("workBaseId"), false));
        backend.route("mechanic/getUnCompleteQuestionListDx", call -> openPoints(backend, call.queryLong("workBaseId"), true));
        backend.route("mechanic/getUnCompleteQuestionList1226V1", call -> progress(backend, call.queryLong("workBaseId"), false));
        backend.route("mechanic/getUnCompleteQuestionList1226V2", call -> progress(backend, call.queryLong("workBaseId"), true));
    }

    /** An item as a line of the work order's list. */
    static JsonObject itemTitle(BackendStandIn backend, JsonObject item) {
        JsonObject system = backend.get("systems", num(item, "questionDetectionTempletSystemId"));
        JsonObject title = new JsonObject();
        title.add("id", item.get("id"));
        title.add("questionDetectionTempletItemId", item.get("id"));
        title.add("questionDetectionTempletSystemId", item.get("questionDetectionTempletSystemId"));
        title.add("questionToItemId", item.get("questionToItemId"));
        title.add("toItemDesc", item.get("toItemDesc"));
        title.add("questionToSystemId", system.get("questionToSystemId"));
        title.add("toSystemDesc", system.get("toSystemDesc"));
        title.add("mgtCreate", system.get("mgtCreate"));
        title.add("itemGroupId", item.get("itemGroupId"));
        title.add("ifSubmit", item.get("ifSubmit"));
        return title;
    }

    /** The first unsubmitted item after this one in the work order's grouped list (wrapping round), or 0. */
    static long nextOpenItem(BackendStandIn backend, JsonObject item) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject group : backend.where("itemGroups", "workBaseId", num(item, "workBaseId"))) {
            items.addAll(backend.where("items", "itemGroupId", num(group, "id")));
        }
        for (int i = 1; i < items.size(); i++) {
            JsonObject next = items.get((items.indexOf(item) + i) % items.size());
            if (!bool(next, "ifSubmit")) {
                return num(next, "id");
            }
        }
        return 0;
    }

    /** The screen's bean for some items of a work order, with the car's mileage. */
    static JsonObject aloneBean(BackendStandIn backend, long workBaseId, List<JsonObject> items) {
        JsonObject workBase = backend.workBase(workBaseId);
        JsonObject car = backend.carOf(workBase);
        JsonObject bean = new JsonObject();
        bean.add("currentMiles", car.get("estimateCurrentMiles"));
        bean.add("perMiles", car.get("perMiles"));
        bean.addProperty("evaluation", str(workBase, "evaluation"));
        bean.addProperty("evaluationSoundId", num(workBase, "evaluationSoundId"));
        JsonArray itemList = new JsonArray();
        for (JsonObject item : items) {
            itemList.add(itemBean(backend, item));
        }
        bean.add("itemQuestionList", itemList);
        return bean;
    }

    /** An item with its questions and its linked photos. */
    static JsonObject itemBean(BackendStandIn backend, JsonObject item) {
        JsonObject bean = item.deepCopy();
        JsonArray questions = new JsonArray();
        for (JsonObject question : backend.where("questions", "questionDetectionTempletItemId", num(item, "id"))) {
            questions.add(questionBean(backend, question));
        }
        bean.add("questionDetectionTempletQuestionList", questions);
        Resources.addLinked(backend, bean, Resources.linked(backend, num(item, "workBaseId"), num(item, "id"), 0));
        return bean;
    }

    static JsonObject questionBean(BackendStandIn backend, JsonObject question) {
        JsonObject bean = question.deepCopy();
        bean.addProperty("questionBaseStatus", status(question));
        // A point that stands for its whole item (a recording-first work order's: its question
        // base is the item's questionToItemId) carries every photo sorted to the item.
        long questionBaseId = num(question, "questionBaseId");
        Resources.addLinked(backend, bean, Resources.linked(backend, num(question, "workBaseId"),
                num(question, "questionDetectionTempletItemId"),
                questionBaseId == num(question, "questionToItemId") ? 0 : questionBaseId));
        return bean;
    }

    /** Stores the answers of submitted items and marks the items submitted. */
    private static Object submit(BackendStandIn backend, BackendStandIn.Call call) {
        for (JsonElement sentItem : call.json.getAsJsonArray()) {
            JsonObject item = backend.find("items", num(sentItem.getAsJsonObject(), "id"));
            for (JsonElement sent : list(sentItem.getAsJsonObject(), "questionDetectionTempletQuestionList")) {
                JsonObject question = backend.find("questions", num(sent.getAsJsonObject(), "id"));
                if (question != null) {
                    saveAnswer(question, sent.getAsJsonObject());
                    item = item != null ? item : backend.find("items", num(question, "questionDetectionTempletItemId"));
                }
            }
            if (item != null) {
                item.addProperty("ifSubmit", true);
            }
        }
        return new JsonObject();
    }

    private static List<JsonObject> sentQuestions(BackendStandIn.Call call) {
        List<JsonObject> questions = new ArrayList<>();
        for (JsonElement item : call.json.getAsJsonArray()) {
            for (JsonElement question : list(item.getAsJsonObject(), "questionDetectionTempletQuestionList")) {
                questions.add(question.getAsJsonObject());
            }
        }
        return questions;
    }

    static void saveAnswer(JsonObject stored, JsonObject sent) {
        for (String field : ANSWER_FIELDS) {
            if (sent.has(field)) {
                stored.add(field, sent.get(field));
            }
        }
        // A submitted item carries its new answer as "options" ("answer" is the one it loaded).
        if (!str(sent, "options").isEmpty()) {
            stored.add("answer", sent.get("options"));
        }
        // The parts or oil the answer marks.
        for (JsonElement marked : list(sent, "productCategoryList")) {
            for (JsonElement category : list(stored, "productCategoryList")) {
                if (str(category.getAsJsonObject(), "productCategorySn").equals(str(marked.getAsJsonObject(), "productCategorySn"))) {
                    category.getAsJsonObject().addProperty("select", bool(marked.getAsJsonObject(), "select"));
                }
            }
        }
    }

    static boolean answered(JsonObject question) {
        String answer = str(question, "answer");
        return !answer.isEmpty() && !TYRE_UNSET.equals(answer);
    }

    /** The level of a question's answer ("" when unanswered or outside every option). */
    static String status(JsonObject question) {
        if (!answered(question)) {
            return "";
        }
        String answer = str(question, "answer");
        if ("CHOICE".equals(str(question, "type"))) {
            JsonObject option = optionByDescription(question, answer);
            return option == null ? "" : str(option, "status");
        }
        String worst = "";
        for (String value : answer.split(",")) {
            JsonObject option = optionForValue(question, Double.parseDouble(value.replace("%", "").trim()));
            String level = option == null ? "" : str(option, "status");
            if (LEVELS.indexOf(level) > LEVELS.indexOf(worst)) {
                worst = level;
            }
        }
        return worst;
    }

    static JsonObject optionByDescription(JsonObject question, String description) {
        for (JsonElement option : list(question, "questionCarMilesDeductionEntityList")) {
            if (description.equals(str(option.getAsJsonObject(), "optionDescription"))) {
                return option.getAsJsonObject();
            }
        }
        return null;
    }

    /** The option whose range "from~to" (to excluded) holds the value. */
    static JsonObject optionForValue(JsonObject question, double value) {
        for (JsonElement option : list(question, "questionCarMilesDeductionEntityList")) {
            String[] range = str(option.getAsJsonObject(), "optionDescription").replace("%", "").split("~");
            if (range.length == 2 && value >= Double.parseDouble(range[0]) && value < Double.parseDouble(range[1])) {
                return option.getAsJsonObject();
            }
        }
        return null;
    }

    /** The option an answer chose, or null. */
    static JsonObject chosenOption(JsonObject question) {
        if (!answered(question)) {
            return null;
        }
        if ("CHOICE".equals(str(question, "type"))) {
            return optionByDescription(question, str(question, "answer"));
        }
        for (JsonElement option : list(question, "questionCarMilesDeductionEntityList")) {
            if (str(option.getAsJsonObject(), "status").equals(status(question))) {
                return option.getAsJsonObject();
            }
        }
        return null;
    }

    /** The answer that picks the question's PASS option: its text, or the start of its range. */
    static String normalAnswer(JsonObject question) {
        for (JsonElement element : list(question, "questionCarMilesDeductionEntityList")) {
            JsonObject option = element.getAsJsonObject();
            if ("PASS".equals(str(option, "status"))) {
                String description = str(option, "optionDescription");
                if ("CHOICE".equals(str(question, "type"))) {
                    return description;
                }
                String from = description.replace("%", "").split("~")[0];
                return "TYRE_NUMBER".equals(str(question, "type")) ? from + "," + from + "," + from : from;
            }
        }
        return "";
    }

    /** The systems (or, grouped, the items) that still have unanswered questions. */
    /**
     * Every open point (id = its question base, the id the app jumps to and keeps answered ones
     * under) with its item and system; grouped lists them in item order, else in system order.
     */
    private static JsonArray openPoints(BackendStandIn backend, long workBaseId, boolean grouped) {
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject question : backend.where("questions", "workBaseId", workBaseId)) {
            if (answered(question)) {
                continue;
            }
            JsonObject title = itemTitle(backend, backend.get("items", num(question, "questionDetectionTempletItemId")));
            title.add("id", question.get("questionBaseId"));
            open.add(title);
        }
        open.sort(java.util.Comparator.comparingLong(title -> num(title, grouped ? "questionDetectionTempletItemId" : "questionDetectionTempletSystemId")));
        return BackendStandIn.array(open);
    }

    /** Every question with whether it is answered, by system or, grouped, by item group. */
    private static JsonArray progress(BackendStandIn backend, long workBaseId, boolean grouped) {
        JsonArray sections = new JsonArray();
        List<JsonObject> owners = backend.where(grouped ? "itemGroups" : "systems", "workBaseId", workBaseId);
        for (JsonObject owner : owners) {
            JsonObject section = new JsonObject();
            section.add("name", owner.get(grouped ? "itemGroupName" : "toSystemDesc"));
            JsonArray questions = new JsonArray();
            for (JsonObject item : backend.where("items", "workBaseId", workBaseId)) {
                if (num(item, grouped ? "itemGroupId" : "questionDetectionTempletSystemId") != num(owner, "id")) {
                    continue;
                }
                JsonObject system = backend.get("systems", num(item, "questionDetectionTempletSystemId"));
                for (JsonObject question : backend.where("questions", "questionDetectionTempletItemId", num(item, "id"))) {
                    JsonObject line = new JsonObject();
                    // The app keys a point by its question base (jumping to it, its cancel flag).
                    line.add("id", question.get("questionBaseId"));
                    line.add("description", question.get("description"));
                    line.addProperty("answerOrNot", answered(question));
                    line.add("questionDetectionTempletItemId", item.get("id"));
                    line.add("questionDetectionTempletSystemId", item.get("questionDetectionTempletSystemId"));
                    line.add("questionToItemId", item.get("questionToItemId"));
                    line.add("systemName", system.get("toSystemDesc"));
                    questions.add(line);
                }
            }
            section.add("questionList", questions);
            sections.add(section);
        }
        return sections;
    }
}
