package com.belvivia.mechanic_base.bean.even;

/**
 * A general event named by its type (refresh, order cancelled, a cut car picture...), with the
 * car and picture it is about where the type needs them.
 */
public class DeleteFriends {
    public String type;
    public String imgPath;
    public long carId;
    public String carNum;

    /**
     * Only type is set here; imgPath, carId and carNum stay null or 0 until set for the types that
     * need them.
     */
    public DeleteFriends(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getImgPath() {
        return imgPath;
    }

    public long getCarId() {
        return carId;
    }

    public String getCarNum() {
        return carNum;
    }
}
