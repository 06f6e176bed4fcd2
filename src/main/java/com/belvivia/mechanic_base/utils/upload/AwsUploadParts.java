package com.belvivia.mechanic_base.utils.upload;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** The parts of an oss/uploadFileAws request: the file, and its description and bucket. */
public final class AwsUploadParts {
    private AwsUploadParts() {
    }

    /** The file as the "multipartFile" part, its name URL-encoded. */
    public static MultipartBody.Part filePart(File file, String mediaType) throws UnsupportedEncodingException {
        // URL-encoding keeps the file name safe in the part header; for example, "a b.jpg" is sent
        // as "a+b.jpg".
        return MultipartBody.Part.createFormData("multipartFile", URLEncoder.encode(file.getName(), "UTF-8"),
                RequestBody.create(MediaType.parse(mediaType), file));
    }

    /** The text parts: what the file is, and the storage bucket it goes to. */
    public static Map<String, RequestBody> texts(String description, String ossBucketName) {
        Map<String, RequestBody> params = new HashMap<>();
        // Both text parts are plain strings typed as multipart/form-data.
        params.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), description));
        params.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), ossBucketName));
        return params;
    }
}
