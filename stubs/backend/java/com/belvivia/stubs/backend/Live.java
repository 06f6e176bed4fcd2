package com.belvivia.stubs.backend;

import static com.belvivia.stubs.backend.BackendStandIn.num;

import com.google.gson.JsonObject;

/**
 * The stand-in's live rooms: a work order opens one for its car (the workshop's room list shows
 * it) and the videos uploaded for the order are its recordings.
 */
class Live {
    static void register(BackendStandIn backend) {
        backend.route("live/generateLiveInfoOnLocal", call -> {
            JsonObject workBase = backend.workBase(call.queryLong("workBaseId"));
            JsonObject car = backend.get("cars", call.queryLong("carId"));
            JsonObject room = new JsonObject();
            room.addProperty("id", backend.nextId("liveRooms"));
            room.add("liveRoomId", room.get("id"));
            room.add("workBaseId", workBase.get("id"));
            room.add("carId", car.get("id"));
            room.add("carNum", car.get("carNum"));
            room.addProperty("needSaveLive", call.queryBoolean("needSaveLive"));
            backend.table("liveRooms").add(room);
            workBase.add("liveRoomId", room.get("id"));
            return room;
        });
        backend.route("live/listStoreLiveRoom", call -> backend.table("liveRooms"));
        backend.route("live/listLiveUploadVideo", call -> Resources.uploadsOf(backend, call.queryLong("workBaseId"), "video/"));
    }
}
