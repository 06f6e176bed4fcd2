package com.belvivia.mechanic_base.service;

import android.os.Binder;

import com.belvivia.mechanic_base.bean.alone.AloneNewBean;

/**
 * Carries question data between screens inside a Bundle (putBinder / getBinder), so the objects
 * are handed over as they are instead of being serialised: the check item whose questions an
 * AI-assist screen shows, or the question opened for manual answering.
 */
public class X3AiListQuestionBinder extends Binder {
    /**
     * Both fields stay null until set. Readers such as UploadDetectionPicService check for null
     * before use.
     */
    private AloneNewBean.ItemQuestionListBean mCurrentListBean;
    private AloneNewBean pointDetectionBean;

    public AloneNewBean.ItemQuestionListBean getmCurrentListBean() {
        return mCurrentListBean;
    }

    public void setmCurrentListBean(AloneNewBean.ItemQuestionListBean mCurrentListBean) {
        this.mCurrentListBean = mCurrentListBean;
    }

    public AloneNewBean getPointDetectionBean() {
        return pointDetectionBean;
    }

    public void setPointDetectionBean(AloneNewBean pointDetectionBean) {
        this.pointDetectionBean = pointDetectionBean;
    }
}
