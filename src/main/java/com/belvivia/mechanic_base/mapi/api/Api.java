package com.belvivia.mechanic_base.mapi.api;

import com.belvivia.mechanic_base.base.X3BaseCallModel;
import com.belvivia.mechanic_base.bean.alone.AlonePointResultBean;
import com.belvivia.mechanic_base.bean.alone.ApplySelfPointBean;
import com.belvivia.mechanic_base.bean.alone.ApplyUpdatePointBean;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The backend's endpoints.
 */
public interface Api {
    @POST("mechanic/saveQuestionSelf")
    Observable<X3BaseCallModel<Long>> saveQuestionSelf(@Body ApplySelfPointBean dto);

    @POST("mechanic/updateQuestionSelf")
    Observable<X3BaseCallModel<Object>> updateQuestionSelf(@Body ApplyUpdatePointBean dto);

    @GET("mechanic/showQuestionType")
    Observable<X3BaseCallModel<List<CommonKVParamBean>>> showQuestionType();

    @GET("mechanic/getQuestionCheckList")
    Observable<X3BaseCallModel<List<AlonePointResultBean>>> getQuestionCheckList();
}
