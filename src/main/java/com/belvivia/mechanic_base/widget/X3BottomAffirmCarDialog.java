package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.main.UpdateReceiveCarBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

/**
 * Bottom sheet that confirms the car before a quick check is published: plate (typed or
 * recognised from a photo), VIN (typed or scanned), the owner's name, the car picture and, when
 * the car's data is due, its production date and mileage. It is filled from the work order's
 * reception (setCarInfo). Confirm hands the car details and, when due, the production date and
 * mileage to the listener and keeps its spinner until the screen resets it or closes the sheet.
 */
public class X3BottomAffirmCarDialog extends X3WidgetDialog {
    /**
     * The screen the reception request is tied to through bindToLife.
     */
    private final X3IBaseView view;
    private final EditText carNumInput;
    private final EditText vinInput;
    private final EditText lastNameInput;
    private final EditText firstNameInput;
    private final EditText productionInput;
    private final EditText currentMilesInput;
    private final EditText perMilesInput;
    private final ImageView carCutImage;
    private final View milesLayout;
    private final X3MemberButtonView affirmButton;
    private long receiveBaseId;
    private boolean needUpdateMileAndDate;
    /**
     * The plate as loaded from the reception, which resetEtCarName puts back.
     */
    private String loadedCarNum = "";
    /**
     * carPicture is the picture to keep showing (stored URL or local file). pendingCarPicture is
     * the local file while its upload runs.
     */
    private Object carPicture;
    private Object pendingCarPicture;
    private CarCreateConfigBean config;
    private IOnClick iOnClick;
    private IOnUpdate iOnUpdate;
    private OnClickTakeCarNumListener takeCarNumListener;

    /** view is the screen; the reception is loaded for as long as it lives. */
    public X3BottomAffirmCarDialog(Context context, X3IBaseView view) {
        super(context, R.layout.x3_widget_affirm_car_dialog, true);
        this.view = view;
        carNumInput = findViewById(R.id.et_car_num);
        vinInput = findViewById(R.id.et_vin);
        lastNameInput = findViewById(R.id.et_last_name);
        firstNameInput = findViewById(R.id.et_first_name);
        productionInput = findViewById(R.id.et_production_date);
        currentMilesInput = findViewById(R.id.et_current_miles);
        perMilesInput = findViewById(R.id.et_per_miles);
        carCutImage = findViewById(R.id.iv_car_cut);
        milesLayout = findViewById(R.id.ll_miles);
        affirmButton = findViewById(R.id.btn_affirm);
        findViewById(R.id.tv_take_car_num).setOnClickListener(v -> {
            if (takeCarNumListener != null) {
                takeCarNumListener.onClickTakeCarNum();
            }
        });
        findViewById(R.id.tv_scan_vin).setOnClickListener(v -> {
            if (iOnClick != null) {
                iOnClick.iOnClick();
            }
        });
        affirmButton.setiOnClickAffirm(this::affirm);
    }

    /** The store's settings of which car details must be given. */
    public void setCarCreateConfigBean(CarCreateConfigBean config) {
        this.config = config;
    }

    /** Loads the reception's car into the sheet; the production date and mileage show when due. */
    public void setCarInfo(long receiveBaseId, boolean needUpdateMileAndDate) {
        this.receiveBaseId = receiveBaseId;
        this.needUpdateMileAndDate = needUpdateMileAndDate;
        // The production date and mileage fields show or hide before the request returns.
        milesLayout.setVisibility(needUpdateMileAndDate ? View.VISIBLE : View.GONE);
        NetWorkHttp.getApi().getReceiveBase(receiveBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(view.bindToLife())
                .subscribe(new HttpCallBack<HomeMainCarBean>("3054") {
                    @Override
                    public void onDone(HomeMainCarBean car) {
                        // A null reception leaves the fields as they are.
                        if (car == null) {
                            return;
                        }
                        loadedCarNum = X3StringUtils.getNoNUllStr(car.carNum);
                        carNumInput.setText(loadedCarNum);
                        vinInput.setText(X3StringUtils.getNoNUllStr(car.vin));
                        lastNameInput.setText(X3StringUtils.getNoNUllStr(car.getLastName()));
                        firstNameInput.setText(X3StringUtils.getNoNUllStr(car.firstName));
                        productionInput.setText(X3StringUtils.getNoNUllStr(car.getCarProductionDate()));
                        currentMilesInput.setText(X3StringUtils.getNoNUllStr(car.getEstimateCurrentMiles()));
                        perMilesInput.setText(X3StringUtils.getNoNUllStr(car.getPerMiles()));
                        // Without a picture URL, the picture already shown stays.
                        if (!X3StringUtils.isEmpty(car.carPicUrl)) {
                            showCarPicture(car.carPicUrl);
                            carPicture = car.carPicUrl;
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }
                });
    }

    public void setCarNum(String carNum) {
        carNumInput.setText(carNum);
    }

    public void setVin(String vin) {
        vinInput.setText(vin);
    }

    /** Puts the reception's plate back, dropping an unconfirmed edit. */
    public void resetEtCarName() {
        carNumInput.setText(loadedCarNum);
        // Also clears an error mark left on the plate field.
        carNumInput.setError(null);
    }

    /** The owner picked for the car. */
    public void setBindOwnerInfo(CarSelectBean.BindOwnerInfo owner) {
        // A null owner leaves the names unchanged.
        if (owner == null) {
            return;
        }
        lastNameInput.setText(X3StringUtils.getNoNUllStr(owner.lastName));
        firstNameInput.setText(X3StringUtils.getNoNUllStr(owner.firstName));
    }

    /** Shows a new car picture (a local file) while it uploads. */
    public void changeLastCarCut(String imagePath) {
        pendingCarPicture = imagePath;
        showCarPicture(imagePath);
    }

    /** The upload of the new car picture ended: the stored picture, or null to go back to the old one. */
    public void uploadCarCutSuccess(CarPicAndColorBean picture) {
        // A stored URL replaces the picture. A result without a URL keeps the local file. A null
        // result keeps the previous picture.
        if (picture != null && !X3StringUtils.isEmpty(picture.carPicUrl)) {
            carPicture = picture.carPicUrl;
        } else if (picture != null) {
            carPicture = pendingCarPicture;
        }
        pendingCarPicture = null;
        // No picture at all hides the image.
        if (carPicture == null) {
            carCutImage.setVisibility(View.GONE);
        } else {
            showCarPicture(carPicture);
        }
    }

    private void showCarPicture(Object picture) {
        carCutImage.setVisibility(View.VISIBLE);
        Glide.with(carCutImage).load(picture).into(carCutImage);
    }

    /** Lets the confirm button be pressed again after a failed publish. */
    public void resetButtonRest() {
        affirmButton.reset();
    }

    private void affirm() {
        // Inputs are trimmed, so whitespace-only counts as empty.
        String carNum = carNumInput.getText().toString().trim();
        String vin = vinInput.getText().toString().trim();
        String lastName = lastNameInput.getText().toString().trim();
        String firstName = firstNameInput.getText().toString().trim();
        // 0 means valid. Otherwise this holds the message of the first problem, checked in the
        // order plate, VIN, owner, mileage.
        int missing = 0;
        if (carNum.isEmpty()) {
            missing = R.string.x3_widget_car_need_num;
        } else if (config != null && config.vinRequired && vin.isEmpty()) {
            missing = R.string.x3_widget_car_need_vin;
        } else if (config != null && config.ownerRequired && lastName.isEmpty() && firstName.isEmpty()) {
            // Either name is enough.
            missing = R.string.x3_widget_car_need_owner;
        }
        // Stays empty when the production date and mileage are not due.
        Map<String, Object> productionAndMiles = new HashMap<>();
        // Mileage is checked only when due and after the other fields pass.
        if (missing == 0 && needUpdateMileAndDate) {
            String current = currentMilesInput.getText().toString().trim();
            String per = perMilesInput.getText().toString().trim();
            // Both mileages must pass isAloneNum before parseDouble. The production date is not
            // checked and is sent as typed, empty included.
            if (!X3StringUtils.isAloneNum(current) || !X3StringUtils.isAloneNum(per)) {
                missing = R.string.x3_widget_mile_invalid;
            } else {
                productionAndMiles.put("carProductionDate", productionInput.getText().toString().trim());
                productionAndMiles.put("currentMiles", Double.parseDouble(current));
                productionAndMiles.put("perMiles", Double.parseDouble(per));
            }
        }
        if (missing != 0) {
            X3ToastUtils.showMessage(getContext().getString(missing));
            // Resets the button so it can be pressed again after a correction.
            affirmButton.reset();
            return;
        }
        UpdateReceiveCarBean car = new UpdateReceiveCarBean();
        car.receiveBaseId = receiveBaseId;
        car.carNum = carNum;
        car.vin = vin;
        car.lastName = lastName;
        car.firstName = firstName;
        // On this path the button is not reset. The screen calls resetButtonRest if publishing
        // fails.
        if (iOnUpdate != null) {
            iOnUpdate.iOnUpdate(car, productionAndMiles);
        }
    }

    public void setiOnClick(IOnClick iOnClick) {
        this.iOnClick = iOnClick;
    }

    public void setiOnUpdate(IOnUpdate iOnUpdate) {
        this.iOnUpdate = iOnUpdate;
    }

    public void setOnClickTakeCarNumListener(OnClickTakeCarNumListener listener) {
        this.takeCarNumListener = listener;
    }

    /** Scan the VIN. */
    public interface IOnClick {
        void iOnClick();
    }

    public interface IOnUpdate {
        /**
         * Publish with these car details; productionAndMiles holds carProductionDate,
         * currentMiles and perMiles when they were due, else nothing.
         */
        void iOnUpdate(UpdateReceiveCarBean car, Map<String, Object> productionAndMiles);
    }

    /** Recognise the plate from a photo. */
    public interface OnClickTakeCarNumListener {
        void onClickTakeCarNum();
    }
}
