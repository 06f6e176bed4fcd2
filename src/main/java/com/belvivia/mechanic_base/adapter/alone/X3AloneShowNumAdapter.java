package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;

import com.belvivia.mechanic_base.bean.alone.AloneNewBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The answer overview of a check system: the answers and statuses come from the screen's maps
 * (keyed workBaseId_systemId_itemId_questionBaseId). Voice inspection ("voice_detection") offers
 * no pass buttons.
 */
public class X3AloneShowNumAdapter extends X3ShowNumBaseAdapter {
    private String sourceType;
    private Map<String, String> statusMap = new HashMap<>();
    private Map<String, String> answerMap = new HashMap<>();
    private IOnClickJump iOnClickJump;

    public X3AloneShowNumAdapter(Context context) {
        super(context);
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setiOnClickJump(IOnClickJump iOnClickJump) {
        this.iOnClickJump = iOnClickJump;
    }

    /** callbackMap holds the statuses, editMap the answers; isEdit tells a refresh after an edit. */
    public void changeData(Map<String, String> callbackMap, List<AloneNewBean.ItemQuestionListBean> list,
                           Map<String, String> editMap, boolean isEdit) {
        // A null map is replaced by an empty one so the lookups below find nothing instead of
        // throwing. The maps are kept as given, not copied, so the screen's later changes to them
        // show on the next redraw.
        statusMap = callbackMap != null ? callbackMap : new HashMap<>();
        answerMap = editMap != null ? editMap : new HashMap<>();
        setItems(list);
    }

    @Override
    protected String answerOf(AloneNewBean.ItemQuestionListBean item, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point) {
        // HashMap.get gives null for a point with no answer yet.
        return answerMap.get(key(item, point));
    }

    @Override
    protected String statusOf(AloneNewBean.ItemQuestionListBean item, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point) {
        // Null for a point that has no status stored.
        return statusMap.get(key(item, point));
    }

    @Override
    protected boolean showPass() {
        // A null sourceType is not "voice_detection", so pass buttons show until a source type
        // says otherwise.
        return !"voice_detection".equals(sourceType);
    }

    @Override
    protected void onPointClick(int itemIndex, int pointIndex, AloneNewBean.ItemQuestionListBean item, long questionBaseId) {
        // Taps made before a listener is set are dropped.
        if (iOnClickJump != null) {
            iOnClickJump.iOnClickJumpToIndex(itemIndex, pointIndex, item.questionDetectionTempletSystemId, item.questionToItemId, questionBaseId);
        }
    }

    @Override
    protected void onItemPass(int itemIndex) {
        if (iOnClickJump != null) {
            // The sub-index is always 0 for an item's pass.
            iOnClickJump.iOnClickItemPass(itemIndex, 0);
        }
    }

    @Override
    protected void onItemCamera(int itemIndex, AloneNewBean.ItemQuestionListBean item) {
        if (iOnClickJump != null) {
            // The last argument is the item's own id. The two before it are its system and item
            // link ids.
            iOnClickJump.iOnClickOverallCamera(itemIndex, item.questionDetectionTempletSystemId, item.questionToItemId, item.id);
        }
    }

    public interface IOnClickJump {
        /** A point was tapped: item index, point index, system id, item id, question id. */
        void iOnClickJumpToIndex(int index, int subIndex, long systemId, long itemId, long questionBaseId);

        /** An item's pass button was tapped. */
        void iOnClickItemPass(int index, int subIndex);

        /** An item's photo button was tapped: item index, system id, item id, the item's id. */
        void iOnClickOverallCamera(int index, long systemId, long itemId, long resourceId);
    }
}
