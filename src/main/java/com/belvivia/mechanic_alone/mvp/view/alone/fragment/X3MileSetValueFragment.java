/*
 * Mileage-setting screen: a wheel picker offers preset mileage values, and tapping the input row
 * focuses a text field and opens the soft keyboard. initializationViews binds the views and the
 * row's click listener; initMiles, called from initView, fills wv_mile and so depends on that
 * binding having run first.
 */
package com.belvivia.mechanic_alone.mvp.view.alone.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseFragment;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置里程页面
 */
public class X3MileSetValueFragment extends X3BaseFragment implements View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.x3_fragment_mile_set_value;
    }

    private List<Integer> mList;

    EditText et_input;
    TextView tv_unit;
    TextView tv_notice;
    WheelView<Integer> wv_mile;
    RelativeLayout rl_input;

    @Override
    public void initializationViews(View view) {
        super.initializationViews(view);
        et_input = view.findViewById(R.id.et_input);
        tv_unit = view.findViewById(R.id.tv_unit);
        tv_notice = view.findViewById(R.id.tv_notice);
        wv_mile = view.findViewById(R.id.wv_mile);
        rl_input = view.findViewById(R.id.rl_input);

        rl_input.setOnClickListener(this);
    }

    @Override
    public void initView(View view) {
        initMiles();
    }

    /**
     * Builds 200 ascending values in three bands: 0 to 900 by 100 (10 values), 1000 to 99000 by
     * 1000 (99 values), then 100000 to 1000000 by 10000 (91 values); each band starts just past
     * the previous band's last value.
     */
    private void initMiles() {
        mList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            mList.add(i * 100);
        }

        for (int i = 1; i < 100; i++) {
            mList.add(i * 1000);
        }

        for (int i = 10; i <= 100; i++) {
            mList.add(i * 10000);
        }

        //存入wv里,用数据绑定setData方法
        wv_mile.setData(mList);
        wv_mile.setOnItemSelectedListener((wheelView, data, position) -> {
        });
    }

    @Override
    public X3BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_input) {
            // Focus moves to et_input before showSoftInput, because the keyboard is opened for the
            // view that holds focus.
            et_input.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_input, 0);
        }
    }
}
