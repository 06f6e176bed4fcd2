package com.belvivia.stubs.backend;

import static com.belvivia.stubs.backend.BackendStandIn.num;
import static com.belvivia.stubs.backend.BackendStandIn.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in's files: uploads are kept with their name and size and served back from the
 * stand-in's own address; photos are linked to a work order's items (and questions), the car's
 * picture and the owner's portrait point at uploads, and plate / VIN recognition reads the
 * uploaded file's name against the stored cars.
 */
class Resources {
    static void register(BackendStandIn backend) {
        backend.route("oss/uploadFileAws", call -> uploaded(backend, call));
        backend.route("oss/uploadFileAws2", call -> uploaded(backend, call));
        backend.route("mechanic/saveOrUpdateWorkResource", call -> {
            long workBaseId = call.queryLong("workBaseId");
            long itemId = call.queryLong("questionDetectionTempletItemId");
            long resourceId = call.queryLong("resourceId");
            JsonObject resource = backend.get("resources", resourceId);
            if (call.queryBoolean("remove")) {
                unlink(backend, workBaseId, resourceId, itemId);
            } else {
                link(backend, workBaseId, itemId, call.queryLong("questionBaseId"), resourceId, call.queryLong("soundId"));
            }
            return str(resource, "url");
        });
        backend.route("oss/deleteResource", call -> {
            long workBaseId = call.queryLong("workBaseId");
            long resourceId = call.queryLong("resourceId");
            long itemId = call.queryLong("questionDetectionTempletItemId");
            long systemId = call.queryLong("questionDetectionTempletSystemId");
            if (itemId > 0 || systemId == 0) {
                unlink(backend, workBaseId, resourceId, itemId);
            } else {
                for (JsonObject item : backend.where("items", "questionDetectionTempletSystemId", systemId)) {
                    unlink(backend, workBaseId, resourceId, num(item, "id"));
                }
            }
            return new JsonObject();
        });
        backend.route("oss/createCarPic", call -> {
            JsonObject car = backend.get("cars", call.queryLong("carId"));
            JsonObject resource = backend.storeFile(call.file());
            car.add("carPicUrl", resource.get("url"));
            JsonObject bean = new JsonObject();
            bean.add("carId", car.get("id"));
            bean.add("carPicUrl", resource.get("url"));
            bean.add("resourceId", resource.get("id"));
            bean.add("carColor", car.get("carColor"));
            bean.addProperty("theme", call.query("theme"));
            return bean;
        });
        backend.route("mechanic/updateCarOwnerUserPortrait", call -> {
            JsonObject car = backend.get("cars", call.queryLong("carId"));
            car.add("carOwnerUserImgUrl", backend.get("resources", call.queryLong("imgSourceId")).get("url"));
            return str(car, "carOwnerUserImgUrl");
        });
        backend.route("oss/requestCarNum", call -> str(carInFileName(backend, call), "carNum"));
        backend.route("oss/vinRecognition", call -> str(carInFileName(backend, call), "vin"));
    }

    /** Keeps the uploaded file and answers with its id and address, echoing extendStr. */
    private static JsonObject uploaded(BackendStandIn backend, BackendStandIn.Call call) {
        JsonObject resource = backend.storeFile(call.file());
        resource.addProperty("description", call.text("description"));
        resource.addProperty("workBaseId", call.queryLong("workBaseId"));
        resource.addProperty("contentType", call.file().contentType);
        JsonObject bean = new JsonObject();
        bean.add("id", resource.get("id"));
        bean.add("downloadUrl", resource.get("url"));
        bean.add("fileName", resource.get("name"));
        bean.add("fileSize", resource.get("size"));
        bean.addProperty("extendStr", call.query("extendStr"));
        return bean;
    }

    /** The car whose plate or VIN the uploaded file's name holds (spaces and case ignored). */
    private static JsonObject carInFileName(BackendStandIn backend, BackendStandIn.Call call) {
        String name = plain(backend.storeFile(call.file()).get("name").getAsString());
        for (JsonElement car : backend.table("cars")) {
            String plate = plain(str(car.getAsJsonObject(), "carNum"));
            String vin = plain(str(car.getAsJsonObject(), "vin"));
            if ((!plate.isEmpty() && name.contains(plate)) || (!vin.isEmpty() && name.contains(vin))) {
                return car.getAsJsonObject();
            }
        }
        throw new BackendStandIn.Failure(1, "nothing recognised in the photo");
    }

    private static String plain(String text) {
        return text.replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ROOT);
    }

    /** The photo links of a work order's item; with a question base, only that question's. */
    static List<JsonObject> linked(BackendStandIn backend, long workBaseId, long itemId, long questionBaseId) {
        List<JsonObject> links = new ArrayList<>();
        for (JsonObject link : backend.where("workResources", "workBaseId", workBaseId)) {
            if (num(link, "questionDetectionTempletItemId") == itemId
                    && (questionBaseId == 0 || num(link, "questionBaseId") == questionBaseId)) {
                links.add(link);
            }
        }
        return links;
    }

    /** Puts the linked photos on an item or question bean: ids, addresses and both together. */
    static void addLinked(BackendStandIn backend, JsonObject bean, List<JsonObject> links) {
        JsonArray infos = new JsonArray();
        JsonArray ids = new JsonArray();
        JsonArray urls = new JsonArray();
        for (JsonObject link : links) {
            JsonObject resource = backend.find("resources", num(link, "resourceId"));
            if (resource == null) {
                continue;
            }
            JsonObject info = new JsonObject();
            info.add("resourceId", resource.get("id"));
            info.add("url", resource.get("url"));
            infos.add(info);
            ids.add(resource.get("id"));
            urls.add(resource.get("url"));
        }
        bean.add("resourceInfoList", infos);
        bean.add("resourceIdList", ids);
        bean.add("resourceUrlList", urls);
    }

    /** Links a photo to a work order's item (and question base), once. */
    static void link(BackendStandIn backend, long workBaseId, long itemId, long questionBaseId, long resourceId, long soundId) {
        JsonObject link = new JsonObject();
        link.addProperty("workBaseId", workBaseId);
        link.addProperty("questionDetectionTempletItemId", itemId);
        link.addProperty("questionBaseId", questionBaseId);
        link.addProperty("resourceId", resourceId);
        link.addProperty("soundId", soundId);
        if (!backend.table("workResources").contains(link)) {
            backend.table("workResources").add(link);
        }
    }

    /** Removes a work order's photo links: of one resource (0: all) on one item (0: any). */
    static void unlink(BackendStandIn backend, long workBaseId, long resourceId, long itemId) {
        JsonArray links = backend.table("workResources");
        for (int i = links.size() - 1; i >= 0; i--) {
            JsonObject link = links.get(i).getAsJsonObject();
            if (num(link, "workBaseId") == workBaseId
                    && (resourceId == 0 || num(link, "resourceId") == resourceId)
                    && (itemId == 0 || num(link, "questionDetectionTempletItemId") == itemId)) {
                links.remove(i);
            }
        }
    }

    /** The uploads of a work order whose content type starts with the given kind ("video/"). */
    static JsonArray uploadsOf(BackendStandIn backend, long workBaseId, String kind) {
        JsonArray uploads = new JsonArray();
        for (JsonObject resource : backend.where("resources", "workBaseId", workBaseId)) {
            if (str(resource, "contentType").startsWith(kind)) {
                uploads.add(resource);
            }
        }
        return uploads;
    }
}
