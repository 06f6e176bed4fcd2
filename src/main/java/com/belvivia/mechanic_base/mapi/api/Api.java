/*
 * Declares the backend's HTTP endpoints as Retrofit methods, each returning an RxJava Observable
 * of the X3BaseCallModel envelope around its payload type. Retrofit builds the implementation from
 * the annotations: each path is resolved against the client's base URL, @Query and @QueryMap
 * arguments go into the URL's query string, @Body arguments are encoded by the client's converter,
 * and @Multipart methods send form parts. The interface holds no state. Each returned Observable
 * stands for its own request, sent when it is subscribed, so callers choose the threads and handle
 * failures on the stream.
 */
package com.belvivia.mechanic_base.mapi.api;

import com.belvivia.mechanic_base.base.X3BaseCallModel;
import com.belvivia.mechanic_base.bean.ai.X3ListSampleImagesBean;
import com.belvivia.mechanic_base.bean.ai.X3ServiceReferenceBean;
import com.belvivia.mechanic_base.bean.ai.X3UpdateDetectionNameBean;
import com.belvivia.mechanic_base.bean.alone.AiIdentificationResultBean;
import com.belvivia.mechanic_base.bean.alone.AiRecommendServerParamsBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointNotifyRefreshBean;
import com.belvivia.mechanic_base.bean.alone.AloneAddSystemBean;
import com.belvivia.mechanic_base.bean.alone.AloneDxGroupTitleBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AlonePointResultBean;
import com.belvivia.mechanic_base.bean.alone.AloneProgressBean;
import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.belvivia.mechanic_base.bean.alone.ApplySelfPointBean;
import com.belvivia.mechanic_base.bean.alone.ApplyUpdatePointBean;
import com.belvivia.mechanic_base.bean.alone.DetectionAiIdentificationBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostParams;
import com.belvivia.mechanic_base.bean.alone.NewServiceHeaderBean;
import com.belvivia.mechanic_base.bean.alone.SearchBean;
import com.belvivia.mechanic_base.bean.alone.ServiceHeaderBean;
import com.belvivia.mechanic_base.bean.alone.TestRecommendBean;
import com.belvivia.mechanic_base.bean.alone.UnCompleteBean;
import com.belvivia.mechanic_base.bean.alone.X3BeforeCompleteValidateCarInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PointSortImgBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PollingClassificationImgParamsBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3QuestionEvaluationServiceBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3QuestionGenRequestBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.bean.common.UploadVideoBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceNewBean;
import com.belvivia.mechanic_base.bean.live.FetchLiveBean;
import com.belvivia.mechanic_base.bean.live.LiveCarListBean;
import com.belvivia.mechanic_base.bean.main.CarNumRecognitionBean;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.main.UpadateReceBean;
import com.belvivia.mechanic_base.bean.main.UpdateReceiveCarBean;
import com.belvivia.mechanic_base.bean.maintain.AdvanceTimeBean;
import com.belvivia.mechanic_base.bean.maintain.CancelWorkBean;
import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The backend's endpoints.
 */
public interface Api {
    // ---- point applications ----

    @POST("mechanic/saveQuestionSelf")
    Observable<X3BaseCallModel<Long>> saveQuestionSelf(@Body ApplySelfPointBean dto);

    /**
     * The payload type is Object, so the response's data is decoded without a specific bean and
     * only the envelope's own fields are typed.
     */
    @POST("mechanic/updateQuestionSelf")
    Observable<X3BaseCallModel<Object>> updateQuestionSelf(@Body ApplyUpdatePointBean dto);

    /**
     * Takes no arguments, so the request is the bare path. Each returned item is one key-value
     * pair in a CommonKVParamBean.
     */
    @GET("mechanic/showQuestionType")
    Observable<X3BaseCallModel<List<CommonKVParamBean>>> showQuestionType();

    /**
     * A GET with no parameters; the server's list comes back as the payload in its own order.
     */
    @GET("mechanic/getQuestionCheckList")
    Observable<X3BaseCallModel<List<AlonePointResultBean>>> getQuestionCheckList();

    /**
     * The count is a boxed Long, so a caller that unboxes it must first allow for a null payload.
     */
    @GET("mechanic/getAmountUnReadOfCheckList")
    Observable<X3BaseCallModel<Long>> getAmountUnReadOfCheckList();

    // ---- work order ----

    @GET("mechanic/getWorkBaseHeader")
    Observable<X3BaseCallModel<WorkBaseHeaderBean>> getWorkBaseHeader(@Query("workBaseId") long workBaseId);

    /**
     * A primitive long can't be null, so workBaseId is always sent, written in decimal; for
     * example, 42L becomes workBaseId=42.
     */
    @GET("mechanic/getWorkBase")
    Observable<X3BaseCallModel<ServiceInfoBean.WorkBaseBean>> getWorkBase(@Query("workBaseId") long workBaseId);

    /**
     * Same single-parameter shape as the work-order reads above, with the owner and status payload
     * in WorkProcessOwnerBean.
     */
    @GET("mechanic/getWorkBaseStatus")
    Observable<X3BaseCallModel<WorkProcessOwnerBean>> getWorkBaseStatus(@Query("workBaseId") long workBaseId);

    /**
     * The answer is a boxed Boolean, so a null payload has to be handled before it is used as a
     * condition.
     */
    @GET("mechanic/obtainWorkBaseValidate")
    Observable<X3BaseCallModel<Boolean>> obtainWorkBaseValidate(@Query("workBaseId") long workBaseId);

    @POST("mechanic/completeWorkBaseForce")
    Observable<X3BaseCallModel<Object>> completeWorkBaseForce(@Query("workBaseId") long workBaseId);

    /**
     * Returns the list that obtainCancelWork takes ids from, keyed by the same workBaseId as the
     * other work-order calls.
     */
    @GET("mechanic/obtainListReceive")
    Observable<X3BaseCallModel<List<CancelWorkBean>>> obtainListReceive(@Query("workBaseId") long workBaseId);

    /**
     * The ids travel as the request body, encoded by the client's converter. A null list makes
     * Retrofit throw before anything is sent.
     */
    @POST("mechanic/obtainCancelWork")
    Observable<X3BaseCallModel<Object>> obtainCancelWork(@Body List<Long> receiveVariantIds);

    /**
     * Another body-less POST; the AdvanceTimeBean payload is the server's answer to the change.
     */
    @POST("mechanic/obtainUpdateStartTime")
    Observable<X3BaseCallModel<AdvanceTimeBean>> obtainUpdateStartTime(@Query("workBaseId") long workBaseId);

    /**
     * The Dx variant of obtainCheck: same parameter, with grouped titles (AloneDxGroupTitleBean)
     * in place of plain AloneTitleBean.
     */
    @GET("mechanic/obtainCheckDx")
    Observable<X3BaseCallModel<List<AloneDxGroupTitleBean>>> obtainCheckDx(@Query("workBaseId") long workBaseId);

    /**
     * Returns the flat title list; compare obtainCheckDx, which groups its titles.
     */
    @GET("mechanic/obtainCheck")
    Observable<X3BaseCallModel<List<AloneTitleBean>>> obtainCheck(@Query("workBaseId") long workBaseId);

    /**
     * The only call in this group keyed by receiveBaseId instead of workBaseId, so the two ids
     * must not be swapped.
     */
    @GET("mechanic/getReceiveBase")
    Observable<X3BaseCallModel<HomeMainCarBean>> getReceiveBase(@Query("receiveBaseId") long receiveBaseId);

    /**
     * Returns the car checks that are reported before a work order is completed, as one
     * X3BeforeCompleteValidateCarInfoBean.
     */
    @GET("mechanic/validateCarInfo")
    Observable<X3BaseCallModel<X3BeforeCompleteValidateCarInfoBean>> validateCarInfo(@Query("workBaseId") long workBaseId);

    /**
     * The whole UpdateReceiveCarBean is the body. The payload type is spelled UpadateReceBean, as
     * declared.
     */
    @POST("mechanic/updateReceiveCar")
    Observable<X3BaseCallModel<UpadateReceBean>> updateReceiveCar(@Body UpdateReceiveCarBean bean);

    /**
     * Body-less POST; the completion outcome comes back in ProcessCompleteWorkBean.
     */
    @POST("mechanic/obtainCompleteWork")
    Observable<X3BaseCallModel<ProcessCompleteWorkBean>> obtainCompleteWork(@Query("workBaseId") long workBaseId);

    /**
     * Sends a free-form map as the body, so the key names are set by the caller and nothing here
     * checks them.
     */
    @POST("mechanic/updateCarProductionAndMiles")
    Observable<X3BaseCallModel<AloneServiceListBean>> updateCarProductionAndMiles(@Body Map<String, Object> map);

    /**
     * Two query parameters, each sent in decimal: carId=7 with imgSourceId=9 becomes
     * carId=7&imgSourceId=9.
     */
    @POST("mechanic/updateCarOwnerUserPortrait")
    Observable<X3BaseCallModel<String>> updateCarOwnerUserPortrait(@Query("carId") long carId,
                                                                   @Query("imgSourceId") long imgSourceId);

    @GET("mechanic/getCarNumRecognition")
    Observable<X3BaseCallModel<CarNumRecognitionBean>> getCarNumRecognition(@Query("carNum") String carNum);

    /**
     * The Dx counterpart of getUnCompleteQuestionList, with the same parameter and item type.
     */
    @GET("mechanic/getUnCompleteQuestionListDx")
    Observable<X3BaseCallModel<List<UnCompleteBean>>> getUnCompleteQuestionListDx(@Query("workBaseId") long workBaseId);

    /**
     * Plain variant; both variants return UnCompleteBean items, unlike the numbered variants
     * below.
     */
    @GET("mechanic/getUnCompleteQuestionList")
    Observable<X3BaseCallModel<List<UnCompleteBean>>> getUnCompleteQuestionList(@Query("workBaseId") long workBaseId);

    /**
     * The numbered variants return AloneProgressBean items instead of UnCompleteBean. The name and
     * path are used exactly as declared.
     */
    @GET("mechanic/getUnCompleteQuestionList1226V1")
    Observable<X3BaseCallModel<List<AloneProgressBean>>> getUnCompleteQuestionList1226V1(@Query("workBaseId") long workBaseId);

    /**
     * Same signature as the V1 call; only the path differs, so the server decides how the two
     * results differ.
     */
    @GET("mechanic/getUnCompleteQuestionList1226V2")
    Observable<X3BaseCallModel<List<AloneProgressBean>>> getUnCompleteQuestionList1226V2(@Query("workBaseId") long workBaseId);

    /**
     * The returned parts come as CarPartsOilCategoryBean, grouped per category by that bean.
     */
    @GET("mechanic/getDetectionPartsList")
    Observable<X3BaseCallModel<List<CarPartsOilCategoryBean>>> getDetectionPartsList(@Query("workBaseId") long workBaseId);

    /**
     * Body-less POST that acts on the whole work order named by workBaseId.
     */
    @POST("mechanic/markAllNormal")
    Observable<X3BaseCallModel<Object>> markAllNormal(@Query("workBaseId") long workBaseId);

    // ---- inspection questions, answers and resources ----

    @GET("mechanic/obtainAloneBean")
    Observable<X3BaseCallModel<AloneNewBean>> obtainAloneBean(@Query("workBaseId") long workBaseId,
                                                              @Query("toSystemId") long toSystemId,
                                                              @Query("aloneType") int aloneType);

    /**
     * Same three query parameters as obtainAloneBean, sent to the Dx path; aloneType travels as a
     * decimal int.
     */
    @GET("mechanic/obtainAloneBeanDx")
    Observable<X3BaseCallModel<AloneNewBean>> obtainAloneBeanDx(@Query("workBaseId") long workBaseId,
                                                                @Query("toSystemId") long toSystemId,
                                                                @Query("aloneType") int aloneType);

    @POST("mechanic/obtainQuestionList")
    Observable<X3BaseCallModel<Object>> obtainQuestionList(@Query("workBaseId") long workBaseId,
                                                           @Body List<AloneNewBean.ItemQuestionListBean> list,
                                                           @Query("content") String content,
                                                           @Query("toSystemId") long toSystemId,
                                                           @Query("aloneType") int aloneType,
                                                           @Query("isVoice") boolean isVoice);

    /**
     * As obtainQuestionList but without isVoice, so the Dx path never receives that flag.
     */
    @POST("mechanic/obtainQuestionListDx")
    Observable<X3BaseCallModel<Object>> obtainQuestionListDx(@Query("workBaseId") long workBaseId,
                                                             @Body List<AloneNewBean.ItemQuestionListBean> list,
                                                             @Query("content") String content,
                                                             @Query("toSystemId") long toSystemId,
                                                             @Query("aloneType") int aloneType);

    /**
     * Picks one question group by its system and item template ids inside the work order.
     */
    @GET("mechanic/listQuestion")
    Observable<X3BaseCallModel<AloneNewBean.ItemQuestionListBean>> listQuestion(@Query("workBaseId") long workBaseId,
                                                                                @Query("questionDetectionTempletSystemId") long questionDetectionTempletSystemId,
                                                                                @Query("questionDetectionTempletItemId") long questionDetectionTempletItemId);

    /**
     * Returns a whole AloneNewBean for a single questionId, in contrast to listQuestion's single
     * item.
     */
    @GET("mechanic/getQuestion")
    Observable<X3BaseCallModel<AloneNewBean>> getQuestion(@Query("workBaseId") long workBaseId,
                                                          @Query("questionId") long questionId);

    /**
     * The edited list is the body, and the ids that locate the question go in the query string.
     */
    @POST("mechanic/updateQuestion")
    Observable<X3BaseCallModel<Object>> updateQuestion(@Body List<AloneNewBean.ItemQuestionListBean> list,
                                                       @Query("workBaseId") long workBaseId,
                                                       @Query("questionId") long questionId);

    /**
     * type is a String, so a null type is left out; the two ids are always sent.
     */
    @POST("mechanic/clearAiData")
    Observable<X3BaseCallModel<Object>> clearAiData(@Query("workBaseId") long workBaseId,
                                                    @Query("questionDetectionTempletSystemId") long questionDetectionTempletSystemId,
                                                    @Query("type") String type);

    /**
     * The payload is a list of the innermost question bean type, nested three levels inside
     * AloneNewBean.
     */
    @GET("mechanic/getOriginalProcedureQuestionList")
    Observable<X3BaseCallModel<List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean>>> getOriginalProcedureQuestionList(@Query("workBaseId") long workBaseId);

    /**
     * Query parameters are named, so the swapped declaration order (questionId first) changes only
     * their order in the URL, not their meaning.
     */
    @POST("mechanic/removeQuestionBase")
    Observable<X3BaseCallModel<Object>> removeQuestionBase(@Query("questionId") long questionId,
                                                           @Query("workBaseId") long workBaseId);

    /**
     * Keyed by questionBaseId; the payload is plain strings, with no ids attached.
     */
    @GET("mechanic/showCommonComments")
    Observable<X3BaseCallModel<List<String>>> showCommonComments(@Query("questionBaseId") long questionBaseId);

    /**
     * remove is sent as remove=true or remove=false; every id is a primitive long and is always
     * present.
     */
    @POST("mechanic/saveOrUpdateWorkResource")
    Observable<X3BaseCallModel<String>> saveOrUpdateWorkResource(@Query("questionDetectionTempletItemId") long questionDetectionTempletItemId,
                                                                 @Query("resourceId") long resourceId,
                                                                 @Query("soundId") long soundId,
                                                                 @Query("workBaseId") long workBaseId,
                                                                 @Query("remove") boolean remove);

    /** The same endpoint with the parameters in a map (the recording screen adds the system and item ids). */
    @POST("mechanic/saveOrUpdateWorkResource")
    Observable<X3BaseCallModel<String>> saveOrUpdateWorkResourceMap(@QueryMap Map<String, Object> map);

    /**
     * The first call under the oss prefix; it takes four ids that pin the resource to its work
     * order, system and item.
     */
    @POST("oss/deleteResource")
    Observable<X3BaseCallModel<Object>> deleteResource(@Query("workBaseId") long workBaseId,
                                                       @Query("resourceId") long resourceId,
                                                       @Query("questionDetectionTempletSystemId") long questionDetectionTempletSystemId,
                                                       @Query("questionDetectionTempletItemId") long questionDetectionTempletItemId);

    /**
     * Multipart upload: each map entry becomes a form part named by its key, the file part must
     * carry its own name because this annotation gives none, and the query map adds URL
     * parameters. A null value in either map makes Retrofit throw.
     */
    @Multipart
    @POST("oss/uploadFileAws")
    Observable<X3BaseCallModel<AwsFileBean>> uploadFileAws(@PartMap Map<String, RequestBody> params,
                                                           @Part MultipartBody.Part multipartFile,
                                                           @QueryMap Map<String, Object> query);

    /**
     * Identical signature to uploadFileAws; only the path differs, so callers choose the server
     * route by choosing the method.
     */
    @Multipart
    @POST("oss/uploadFileAws2")
    Observable<X3BaseCallModel<AwsFileBean>> uploadFileAws2(@PartMap Map<String, RequestBody> params,
                                                            @Part MultipartBody.Part multipartFile,
                                                            @QueryMap Map<String, Object> query);

    /**
     * A multipart request whose only form part is the file. carId and theme go in the URL, and a
     * null theme is left out.
     */
    @Multipart
    @POST("oss/createCarPic")
    Observable<X3BaseCallModel<CarPicAndColorBean>> createCarPic(@Query("carId") long carId,
                                                                 @Query("theme") String theme,
                                                                 @Part MultipartBody.Part multipartFile);

    /**
     * The uploaded image is the only argument. The recognised text comes back as a String payload.
     */
    @Multipart
    @POST("oss/vinRecognition")
    Observable<X3BaseCallModel<String>> vinRecognition(@Part MultipartBody.Part file);

    /**
     * Same shape as vinRecognition: one unnamed-annotation file part, String result.
     */
    @Multipart
    @POST("oss/requestCarNum")
    Observable<X3BaseCallModel<String>> requestCarNum(@Part MultipartBody.Part file);

    // ---- services and service cart ----

    @GET("mechanic/getTouchServiceList")
    Observable<X3BaseCallModel<List<AloneServiceNewBean>>> getTouchServiceList(@Query("workBaseId") long workBaseId);

    /**
     * Posts the service list as the body with workBaseId in the URL. The reply is the same owner
     * bean type that getWorkBaseStatus returns.
     */
    @POST("mechanic/saveDetectionServiceList")
    Observable<X3BaseCallModel<WorkProcessOwnerBean>> saveDetectionServiceList(@Body List<AloneServiceListBean> list,
                                                                               @Query("workBaseId") long workBaseId);

    /**
     * All three ids are required longs; a caller without an option id still has to send some
     * value.
     */
    @GET("mechanic/getServiceBaseListLike")
    Observable<X3BaseCallModel<List<TestRecommendBean>>> getServiceBaseListLike(@Query("questionBaseId") long questionBaseId,
                                                                               @Query("questionOptionId") long questionOptionId,
                                                                               @Query("workBaseId") long workBaseId);

    /**
     * The Java name differs from the path (getServiceBaseListInfoV0630), so when matching server
     * logs search by the path string.
     */
    @POST("mechanic/getServiceBaseListInfoV0630")
    Observable<X3BaseCallModel<List<ServiceHeaderBean>>> showServiceBaseListInfo(@Body Map<String, Object> params);

    /**
     * The search criteria go as the SearchBean body. The result is the service entity type nested
     * deep in ServiceHeaderBean.
     */
    @POST("mechanic/listServiceBaseByCategory")
    Observable<X3BaseCallModel<List<ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean>>> listServiceBaseByCategory(@Body SearchBean bean);

    /**
     * No parameters; categories come back as key-value pairs, like showQuestionType.
     */
    @GET("mechanic/showServiceCategory")
    Observable<X3BaseCallModel<List<CommonKVParamBean>>> showServiceCategory();

    /**
     * Keyed by carId, not by a work order, so the plan it returns belongs to the car.
     */
    @GET("mechanic/getServiceListByCarId")
    Observable<X3BaseCallModel<NewServiceHeaderBean>> getServiceListByCarId(@Query("carId") long carId);

    /**
     * keyword is a String and is left out when null, so a null keyword is sent as carId alone.
     */
    @GET("mechanic/searchServiceByCarId")
    Observable<X3BaseCallModel<List<NewServiceHeaderBean.AlreadyInPlanListBean>>> searchServiceByCarId(@Query("carId") long carId,
                                                                                                     @Query("keyword") String keyword);

    /**
     * Posts a NewServiceHeaderBean, the same type getServiceListByCarId returns, so a fetched plan
     * can be edited and sent back.
     */
    @POST("mechanic/saveCarMaintenancePlan")
    Observable<X3BaseCallModel<Object>> saveCarMaintenancePlan(@Body NewServiceHeaderBean plan);

    // ---- adding points from the question bases ----

    @POST("mechanic/treeQuestionToItem")
    Observable<X3BaseCallModel<List<AloneAddSystemBean>>> treeQuestionToItem(@Body Map<String, Object> params);

    /**
     * The body is a free-form map like treeQuestionToItem's, returning one AloneAddPointBean tree
     * instead of a system list.
     */
    @POST("mechanic/treeQuestionBase")
    Observable<X3BaseCallModel<AloneAddPointBean>> treeQuestionBase(@Body Map<String, Object> params);

    /**
     * Sends one ItemListBean taken from the treeQuestionToItem result. The reply type tells the
     * caller what to refresh.
     */
    @POST("mechanic/addQuestionBase")
    Observable<X3BaseCallModel<AloneAddPointNotifyRefreshBean>> addQuestionBase(@Body AloneAddSystemBean.ItemListBean bean);

    // ---- voice and image classification ----

    @POST("oss/audioStart")
    Observable<X3BaseCallModel<Object>> audioStart(@Query("uploadId") String uploadId, @Query("workBaseId") long workBaseId);

    /**
     * Same two query parameters as audioStart. uploadId is a String, so a null id is left out of
     * the URL.
     */
    @POST("oss/audioUpdate")
    Observable<X3BaseCallModel<Object>> audioUpdate(@Query("uploadId") String uploadId, @Query("workBaseId") long workBaseId);

    /**
     * Same shape as audioStart and audioUpdate, sent to the finish path.
     */
    @POST("oss/audioFinish")
    Observable<X3BaseCallModel<Object>> audioFinish(@Query("uploadId") String uploadId, @Query("workBaseId") long workBaseId);

    /**
     * Adds exceptionMessage, which is left out of the URL when null, so a finish without an error
     * sends only the two ids.
     */
    @POST("oss/audioFinishV2")
    Observable<X3BaseCallModel<Object>> audioFinishV2(@Query("uploadId") String uploadId, @Query("workBaseId") long workBaseId,
                                                      @Query("exceptionMessage") String exceptionMessage);

    /**
     * Returns per-recording info for the work order; the image counterpart follows.
     */
    @GET("oss/listAudioInfoByWorkBaseId")
    Observable<X3BaseCallModel<List<X3VivioAudioRecInfoBean>>> listAudioInfoByWorkBaseId(@Query("workBaseId") long workBaseId);

    /**
     * Image counterpart of listAudioInfoByWorkBaseId, with X3VivioImgClassifyInfoBean items.
     */
    @GET("oss/listClassifyInfoByWorkBaseId")
    Observable<X3BaseCallModel<List<X3VivioImgClassifyInfoBean>>> listClassifyInfoByWorkBaseId(@Query("workBaseId") long workBaseId);

    /**
     * Under the voiceDetection prefix; the request is the X3QuestionGenRequestBean body.
     */
    @POST("voiceDetection/getWorkCreateInfo")
    Observable<X3BaseCallModel<X3QuestionEvaluationServiceBean>> getWorkCreateInfo(@Body X3QuestionGenRequestBean bean);

    /**
     * Returns the same AloneNewBean type as obtainAloneBean, but looked up by workBaseId alone.
     */
    @GET("voiceDetection/getQuestionListByWorkBaseId")
    Observable<X3BaseCallModel<AloneNewBean>> getQuestionListByWorkBaseId(@Query("workBaseId") long workBaseId);

    /**
     * Returns the photo-to-point links as X3PointSortImgBean items.
     */
    @GET("mechanic/getImgClassificationRelevanceInfo")
    Observable<X3BaseCallModel<List<X3PointSortImgBean>>> getImgClassificationRelevanceInfo(@Query("workBaseId") long workBaseId);

    /**
     * Sends upload statuses as a list body. The generic Object payload leaves only the envelope
     * typed.
     */
    @POST("mechanic/saveImgClassificationRelevanceInfo")
    Observable<X3BaseCallModel<Object>> saveImgClassificationRelevanceInfo(@Body List<X3ClassifyPicUpLoadStatusBean> list);

    /**
     * Takes the X3PollingClassificationImgParamsBean body; the result arrives as
     * X3ClassificationImgResultBean.
     */
    @POST("mechanic/getDetectionImgClassificationResult")
    Observable<X3BaseCallModel<X3ClassificationImgResultBean>> getDetectionImgClassificationResult(@Body X3PollingClassificationImgParamsBean bean);

    /**
     * Same body and result types as getDetectionImgClassificationResult but a different path, so
     * the two can be told apart only by the server route.
     */
    @POST("mechanic/getDetectionImgClassificationFailedResult")
    Observable<X3BaseCallModel<X3ClassificationImgResultBean>> getDetectionImgClassificationFailedResult(@Body X3PollingClassificationImgParamsBean bean);

    // ---- AI ----

    @POST("mechanic/defectIdentification")
    Observable<X3BaseCallModel<AiIdentificationResultBean>> defectIdentification(@Body DetectionAiIdentificationBean bean);

    /**
     * The payload is the nested AnalysisResult type, not the whole AiIdentificationResultBean that
     * defectIdentification returns.
     */
    @POST("mechanic/aiRecommendServer")
    Observable<X3BaseCallModel<AiIdentificationResultBean.AnalysisResult>> aiRecommendServer(@Body AiRecommendServerParamsBean bean);

    /**
     * Under the gpt prefix. The DetectionRepairCostParams body produces a DetectionRepairCostBean.
     */
    @POST("gpt/aiGeneratedProjectQuotes")
    Observable<X3BaseCallModel<DetectionRepairCostBean>> aiGeneratedProjectQuotes(@Body DetectionRepairCostParams bean);

    /**
     * The body is a bare list of service-name strings, and the result has one reference bean per
     * entry the server returns.
     */
    @POST("gpt/queryServiceBaseReference")
    Observable<X3BaseCallModel<List<X3ServiceReferenceBean>>> queryServiceBaseReference(@Body List<String> serviceNames);

    /**
     * The result items are CommonResourceInfoParcelableBean, the same resource type used by the
     * process beans.
     */
    @POST("gpt/listAICheckpointSampleImages")
    Observable<X3BaseCallModel<List<CommonResourceInfoParcelableBean>>> listAICheckpointSampleImages(@Body X3ListSampleImagesBean bean);

    /**
     * Generic Object payload: only success or failure in the envelope is typed.
     */
    @POST("gpt/updateQuestionDetectionTempletName")
    Observable<X3BaseCallModel<Object>> updateQuestionDetectionTempletName(@Body X3UpdateDetectionNameBean bean);

    // ---- live ----

    @POST("live/generateLiveInfoOnLocal")
    Observable<X3BaseCallModel<FetchLiveBean>> generateLiveInfoOnLocal(@Query("carId") long carId,
                                                                       @Query("needSaveLive") boolean needSaveLive,
                                                                       @Query("workBaseId") long workBaseId);

    /**
     * Returns the uploaded videos of one work order as UploadVideoBean items.
     */
    @GET("live/listLiveUploadVideo")
    Observable<X3BaseCallModel<List<UploadVideoBean>>> listLiveUploadVideo(@Query("workBaseId") long workBaseId);

    /**
     * Takes no parameters; the rooms of the store come back as LiveCarListBean items.
     */
    @GET("live/listStoreLiveRoom")
    Observable<X3BaseCallModel<List<LiveCarListBean>>> listStoreLiveRoom();

    // ---- voice and photo services ----

    /** Parses an uploaded recording into points under uploadId (replacing oldUploadId's record). */
    @POST("oss/voiceGenerateTask")
    Observable<X3BaseCallModel<Object>> voiceGenerateTask(@Query("workBaseId") long workBaseId,
                                                          @Query("uploadId") String uploadId,
                                                          @Query("oldUploadId") String oldUploadId,
                                                          @Query("resourceId") long resourceId,
                                                          @Query("reParse") boolean reParse);

    /** Sorts uploaded photos of a voice inspection to their check items. */
    @POST("mechanic/batchClassificationByResourceId")
    Observable<X3BaseCallModel<Object>> batchClassificationByResourceId(
            @Body com.belvivia.mechanic_base.bean.alone.voicedetection.X3BatchClassificationImgBean bean);

    // ---- staff (X3BottomStaffDialog, X3BottomChangeStaffDialog) ----

    /** Puts the staff marked selected in the bean's staff list on the work order. */
    @POST("mechanic/saveWorkBaseStaff")
    Observable<X3BaseCallModel<com.belvivia.mechanic_base.bean.create.SaveWorkSuccessBean>> saveWorkBaseStaff(
            @Body ServiceInfoBean.WorkBaseBean workBase);

    // ---- AI comments (AIGenCommentHelper) and car settings (CarCreateConfigHelper) ----

    @POST("gpt/aiGenComment")
    Observable<X3BaseCallModel<com.belvivia.mechanic_base.bean.alone.AiGenCommentResultBean>> aiGenComment(
            @Body com.belvivia.mechanic_base.bean.alone.AiGenCommentReqBean reqBean);

    /**
     * sysUniqueId is a String and is left out of the URL when null, so the request then carries no
     * query parameters at all.
     */
    @GET("mechanic/getCarCreateConfig")
    Observable<X3BaseCallModel<com.belvivia.mechanic_base.bean.car.CarCreateConfigBean>> getCarCreateConfig(
            @Query("sysUniqueId") String sysUniqueId);
}
