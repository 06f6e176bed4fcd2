package com.belvivia.mechanic_base.bean.alone;

import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * One inspection system of a work order as the backend sends it: the mileage, the overall comment
 * and the items with their check points, each point with its answer options.
 */
public class AloneNewBean {
    public String carConfirmLocation;
    /**
     * The system's mileage. Each point and each suggested service also carries its own
     * currentMiles and perMiles.
     */
    public double currentMiles;
    public double perMiles;
    public String evaluation;
    public long evaluationSoundId;
    public List<ItemQuestionListBean> itemQuestionList;

    /** A product category a point's answer can change (e.g. the oil a point checks). */
    public static class ProductCategoryBean {
        public String productCategorySn;
        public boolean select;
    }

    /** One item of the system: its photos, example pictures and check points. */
    public static class ItemQuestionListBean {
        public long id;
        public long questionDetectionTempletSystemId;
        public long questionToItemId;
        public long jumpToQuestionDetectionItemId;
        public String toItemDesc;
        public String detectionMethod;
        public String detectionMethodSuggestion;
        public boolean needPhoto;
        public int photoAmount;
        public boolean fromMobile;
        public boolean userRecent;
        public String normalResourceUrl;
        public String normalVideoUrl;
        /** Example pictures; read both as CommonResourceInfoParcelableBean and as ExampleResourceListBean. */
        @JsonAdapter(ExampleListAdapterFactory.class)
        public List exampleResourceList;
        public List<CommonResourceInfoBean> resourceInfoList;
        public List<CommonResourceInfoBean> recentResourceInfoList;
        public List<String> resourceUrlList;
        public List<Long> resourceIdList;
        public List<QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList;
        // Local state of the recording-first screen.
        public String voiceDataType;
        public long voiceRowStableId;
        public List<AloneImageAndRecordBean> voiceDetectionPicList;
        public QuestionDetectionTempletQuestionListBean voiceRecognitionPoint;
        public boolean isSystemFold;
        public List<ItemQuestionListBean> foldedChildItems;

        /** An example picture of an item. */
        public static class ExampleResourceListBean extends CommonResourceInfoParcelableBean {
        }

        /** Gson reads and writes the raw example list as a list of ExampleResourceListBean. */
        public static class ExampleListAdapterFactory implements TypeAdapterFactory {
            /**
             * The cast is unchecked because the factory ignores the requested type and always
             * hands back the list adapter.
             */
            @SuppressWarnings("unchecked")
            @Override
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                // This only fits because @JsonAdapter applies the factory to this single List
                // field. Put on any other field, it would return the wrong adapter.
                return (TypeAdapter<T>) gson.getAdapter(new TypeToken<List<ExampleResourceListBean>>() {
                });
            }
        }

        /** One check point: its answer, comment, status and answer options. */
        public static class QuestionDetectionTempletQuestionListBean {
            public long id;
            public long questionBaseId;
            public long questionDetectionTempletSystemId;
            public long questionToItemId;
            /**
             * This is a boxed Long so it can be null when the point has no replacement; unboxing
             * it into a long then throws.
             */
            public Long questionReplaceId;
            public String type;
            public String description;
            public String detectionGuidance;
            public String answer;
            public String options;
            public String questionBaseStatus;
            public String evaluation;
            public long evaluationSoundId;
            public String recentAnswer;
            public String recentEvaluation;
            /**
             * Unlike evaluationSoundId, which is a long, the last inspection's recording id is a
             * String.
             */
            public String recentEvaluationSoundId;
            public boolean userAdd;
            public boolean userRecent;
            public boolean isRemove;
            public boolean needPhoto;
            public int photoAmount;
            public boolean fromMobile;
            public String normalResourceUrl;
            public double currentMiles;
            public double perMiles;
            /**
             * This is typed as AloneImageAndRecordBean.ExampleResourceListBean, unlike the item's
             * raw list, so Gson reads it with no custom adapter. That class is distinct from the
             * item's ExampleResourceListBean, although both extend the same base.
             */
            public List<AloneImageAndRecordBean.ExampleResourceListBean> exampleResourceList;
            public List<CommonResourceInfoBean> resourceInfoList;
            public List<String> resourceUrlList;
            public List<Long> resourceIdList;
            public List<ProductCategoryBean> productCategoryList;
            public List<QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList;
            /**
             * These are the last inspection's services, of the same type that an option suggests.
             */
            public List<QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> recentTouchCycleBaseServiceEntityList;
            public List<QuestionDetectionTempletQuestionListBean> replaceQuestionEntityList;
            public List<DetectionRepairCostBean.RepairCostBean> touchCycleBaseServiceEntityAIPriceList;
            // AI generation state.
            public boolean isAIGenerated;
            public int aiGenerateStatus;
            public int aiCommentGenerateStatus;
            // Polling state of the recording-first screen.
            public boolean evaluationStatus;
            public boolean serverStatus;
            public boolean isLoadingComment;
            public boolean isLoadingRecommendService;
            public boolean hasRequestedRecommendService;
            public List<AloneServiceListBean> processRecommendedServicesOnly4VivioList;

            /** One answer option of a point and the services it suggests. */
            public static class QuestionCarMilesDeductionEntityListBean implements Serializable {
                /**
                 * AloneDeductionBean extends this class, so any field added here also appears
                 * there and in whatever Gson reads into it.
                 */
                public long id;
                public String optionDescription;
                public String status;
                public double deductionPercentOrAmount;
                public String deductionType;
                public boolean aiTouch;
                /**
                 * Same fields as AiIdentificationResultBean's service class, but a separate type;
                 * convert between them field by field.
                 */
                public List<TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityList;

                /** A service an option suggests, with when it is due again. */
                public static class TouchCycleBaseServiceEntityListBean implements Serializable {
                    public String serviceBaseSn;
                    public String serviceBaseName;
                    public String reductionType;
                    public double amount;
                    public double recommandSafeMilesKm;
                    public String warningDate;
                    public double currentMiles;
                    public double perMiles;
                }
            }
        }
    }
}
