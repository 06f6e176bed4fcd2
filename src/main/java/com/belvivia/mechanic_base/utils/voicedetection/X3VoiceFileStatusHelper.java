package com.belvivia.mechanic_base.utils.voicedetection;

import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The recordings of each work order and where each stands, kept in the settings: "Normal" while
 * it is being recorded and streamed, "RecognitionIng" while the backend parses it, "Success"
 * once parsed, "Cancel" when its analysis was given up. A parsing recording is also marked in
 * VoiceDetectionHelper's parsing set.
 */
public class X3VoiceFileStatusHelper {
    private static final Gson GSON = new Gson();
    /**
     * Stored under one key per work order, e.g. work order 42 uses "VOICE_FILE_RECORDS_42",
     * holding the JSON list of all its recordings.
     */
    private static final String RECORDS_KEY = "VOICE_FILE_RECORDS_";
    /** Status of a recording the backend is parsing. */
    private static final String PARSING = "RecognitionIng";

    /** One recording of a work order. */
    public static class VoiceFileRecord {
        public String uploadId;
        public String status;
        public String fileName;
        public String filePath;
        /** When its analysis started (ms). */
        public long startAnalyzeTime;
    }

    /**
     * Returns a fresh list parsed on each call, or a new empty list when nothing is stored.
     * Changes to it persist only through save.
     */
    public static List<VoiceFileRecord> getVoiceRecords(long workBaseId) {
        String json = (String) SpHelper.getData(RECORDS_KEY + workBaseId, "");
        if (X3StringUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return GSON.fromJson(json, new TypeToken<List<VoiceFileRecord>>() {
        }.getType());
    }

    /**
     * Replaces the whole stored list. Every change reads the full list, edits it and writes it
     * back.
     */
    private static void save(long workBaseId, List<VoiceFileRecord> records) {
        SpHelper.saveData(RECORDS_KEY + workBaseId, GSON.toJson(records));
    }

    /**
     * Returns the first record with this id. A null id never matches, and neither do records
     * without an id.
     */
    private static VoiceFileRecord find(List<VoiceFileRecord> records, String uploadId) {
        for (VoiceFileRecord record : records) {
            if (record.uploadId != null && record.uploadId.equals(uploadId)) {
                return record;
            }
        }
        return null;
    }

    /** Sets the recording's status and file, adding the recording when it is new. */
    public static void setVoiceStatus(long workBaseId, String uploadId, String status, String fileName, String filePath) {
        List<VoiceFileRecord> records = getVoiceRecords(workBaseId);
        VoiceFileRecord record = find(records, uploadId);
        if (record == null) {
            record = new VoiceFileRecord();
            record.uploadId = uploadId;
            // The start time is set only when the record is created. Later status changes keep it.
            record.startAnalyzeTime = System.currentTimeMillis();
            records.add(record);
        }
        record.status = status;
        // An empty name or path keeps the stored one, so a status-only change does not clear the
        // file.
        if (!X3StringUtils.isEmpty(fileName)) {
            record.fileName = fileName;
        }
        if (!X3StringUtils.isEmpty(filePath)) {
            record.filePath = filePath;
        }
        save(workBaseId, records);
        // The parsing set follows the status: the id is marked only for "RecognitionIng" and
        // unmarked for any other status.
        VoiceDetectionHelper.setInParsing(workBaseId, uploadId, PARSING.equals(status));
    }

    /**
     * The recording is being analysed (a stream heartbeat or its file info arrived): it is added
     * with the status when new; a known recording only gets its file filled in, so a later
     * heartbeat does not move a parsed recording back.
     */
    public static void updateVoiceStartAnalyze(long workBaseId, String uploadId, String status, String fileName, String filePath) {
        List<VoiceFileRecord> records = getVoiceRecords(workBaseId);
        VoiceFileRecord record = find(records, uploadId);
        if (record == null) {
            // A new recording goes through setVoiceStatus so that it also gets its start time and
            // parsing mark.
            setVoiceStatus(workBaseId, uploadId, status, fileName, filePath);
            return;
        }
        if (!X3StringUtils.isEmpty(fileName)) {
            record.fileName = fileName;
        }
        if (!X3StringUtils.isEmpty(filePath)) {
            record.filePath = filePath;
        }
        // The status and the parsing mark are left unchanged here.
        save(workBaseId, records);
    }

    /** Sets the status of a recording the work order has; unknown recordings are left alone. */
    public static void updateVoiceStatus(long workBaseId, String uploadId, String status) {
        List<VoiceFileRecord> records = getVoiceRecords(workBaseId);
        VoiceFileRecord record = find(records, uploadId);
        if (record != null) {
            record.status = status;
            save(workBaseId, records);
            VoiceDetectionHelper.setInParsing(workBaseId, uploadId, PARSING.equals(status));
        }
    }

    /** Gives up the recording's analysis. */
    public static void cancelVoiceAnalyze(long workBaseId, String uploadId) {
        updateVoiceStatus(workBaseId, uploadId, "Cancel");
    }

    public static boolean isUploadIdBelongsToWorkBaseId(long workBaseId, String uploadId) {
        // An empty id never belongs to a work order.
        return !X3StringUtils.isEmpty(uploadId) && find(getVoiceRecords(workBaseId), uploadId) != null;
    }

    /**
     * A retried upload got a new id: the recording is kept under the new id as well (same file
     * and status). False when the old id is unknown.
     */
    public static boolean duplicateVoiceRecordWithNewUploadId(long workBaseId, String oldUploadId, String newUploadId) {
        List<VoiceFileRecord> records = getVoiceRecords(workBaseId);
        VoiceFileRecord old = find(records, oldUploadId);
        if (old == null) {
            return false;
        }
        // If the new id is already recorded, that record is overwritten rather than added twice,
        // so each id appears once.
        VoiceFileRecord copy = find(records, newUploadId);
        if (copy == null) {
            copy = new VoiceFileRecord();
            copy.uploadId = newUploadId;
            records.add(copy);
        }
        copy.status = old.status;
        copy.fileName = old.fileName;
        copy.filePath = old.filePath;
        // The copy keeps the start time of the first attempt, not the retry's.
        copy.startAnalyzeTime = old.startAnalyzeTime;
        save(workBaseId, records);
        // Only the new id's mark is set here. The old id keeps its own mark, so both can be marked
        // as parsing.
        VoiceDetectionHelper.setInParsing(workBaseId, newUploadId, PARSING.equals(copy.status));
        return true;
    }
}
