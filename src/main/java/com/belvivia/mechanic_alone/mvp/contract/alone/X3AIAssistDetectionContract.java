/*
 * Pairs presenter requests with view callbacks for an AI-assisted detection screen. Most requests
 * have a matching view method ending in Suc and another ending in Fail. Some callbacks take back
 * the same identifiers and strings the request was given, so a result can be matched to the
 * request that produced it.
 */
package com.belvivia.mechanic_alone.mvp.contract.alone;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceNewBean;

import java.io.File;
import java.util.List;

public interface X3AIAssistDetectionContract {
    interface View extends X3IBaseView {
        void getTouchServiceListSuc(List<AloneServiceNewBean> dataList);

        void getQuestionSuc(AloneNewBean data);

        void getQuestionFail();

        /**
         * Apart from the question bean, its parameters (workBaseId, serviceId,
         * ifProviderCacheAgain, type, refreshType) share names and types with those of
         * listQuestion; only questionId and resourceId have no counterpart here.
         */
        void listQuestionSuc(AloneNewBean.ItemQuestionListBean itemQuestionListBean, long workBaseId, long serviceId
                , boolean ifProviderCacheAgain, String type, String refreshType);

        void listQuestionFail();

        /**
         * path is echoed back from deleteResource so the view knows which picture was deleted.
         */
        void deleteResourceSuc(String path);

        void deleteResourceFail();

        void uploadAiAssistImageSuc(AwsFileBean awsFileBean);

        void uploadAiAssistImageFail();

        /**
         * Success and failure both take a refreshType string, the same kind of value clearAiData
         * receives, so either outcome knows which refresh was asked for.
         */
        void clearAiDataSuc(String refreshType);

        void clearAiDataFail(String refreshType);
    }

    interface Presenter {
        void getDetectionServiceList(long workBaseId);

        void listQuestion(long workBaseId, long questionId, long serviceId, long resourceId, boolean ifProviderCacheAgain, String type, String refreshType);

        void getQuestion(long workBaseId, long questionId);

        //删除图片
        void deleteResource(long workBaseId, long resourceId, long systemId, long itemId, String path);

        void uploadAiAssistImage(File file, long questionId, long workBaseId, String taskId, long serviceId, long itemId, long resourceId);

        void clearAiData(long questionId, long workBaseId, String refreshType);
    }
}
