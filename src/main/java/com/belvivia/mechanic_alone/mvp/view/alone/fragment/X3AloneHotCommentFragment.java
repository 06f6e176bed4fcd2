/*
 * Fragment for one page of hot comments: it reads a string list from its arguments under the key
 * "datas", finds the two text views in its layout, and logs the first entry when the list is not
 * empty; it creates no presenter.
 */
package com.belvivia.mechanic_alone.mvp.view.alone.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseFragment;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;

public class X3AloneHotCommentFragment extends X3BaseFragment {


    /**
     * Attaches the given bundle as the fragment's arguments, which initView later reads for the
     * "datas" list.
     */
    public static X3AloneHotCommentFragment getInstance(Bundle bundle) {
        X3AloneHotCommentFragment fragment = new X3AloneHotCommentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.x3_alone_hot_comment_fragment;
    }

    ArrayList<String> datas;
    TextView tv_one;
    TextView tv_two;

    @Override
    public void initView(View view) {
        datas = getArguments().getStringArrayList("datas");
        tv_one = view.findViewById(R.id.tv_one);
        tv_two = view.findViewById(R.id.tv_two);
        // When X3StringUtils reports the list as empty, the method returns without logging.
        if (!X3StringUtils.isListEmpty(datas)) {
            Log.e("alone___", "datas.get(0) = " + datas.get(0));
        } else {
            return;
        }
    }

    @Override
    public X3BasePresenter createPresenter() {
        return null;
    }
}
