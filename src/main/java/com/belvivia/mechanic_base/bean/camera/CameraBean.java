package com.belvivia.mechanic_base.bean.camera;

import java.util.Map;

/**
 * What the camera, album or a service page hands back (resultCode tells which): the data (paths,
 * a service, the cart...) and the point it is for.
 */
public class CameraBean {
    /**
     * resultCode is a long and requestCode an int; the two-argument constructor sets only
     * resultCode and cameraData.
     */
    public long resultCode;
    public int requestCode;
    /**
     * Declared as Object, so a reader has to cast it to whatever type resultCode says it holds.
     */
    public Object cameraData;
    /** For each picture path, whether it came from the camera (true) or the album. */
    public Map<String, Boolean> ifPhotoMap;
    public long picCheckSystemId;
    public long picCheckItemId;
    public long picQuestionDetectionTempletItemId;
    public long questionBaseId;
    public boolean isAiFaultIdentify;
    public int voiceDetectionPicPositionInParent;
    public int voiceRecServicePositionInParent;
    public String verifyType;
    public double currentMiles;
    public double perMiles;

    public CameraBean() {
    }

    public CameraBean(long resultCode, Object cameraData) {
        this.resultCode = resultCode;
        this.cameraData = cameraData;
    }

    public boolean isAiFaultIdentify() {
        return isAiFaultIdentify;
    }
}
