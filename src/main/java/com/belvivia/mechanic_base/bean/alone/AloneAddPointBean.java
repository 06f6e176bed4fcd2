package com.belvivia.mechanic_base.bean.alone;

import java.util.List;

/**
 * One page of check points (question bases) the user can add.
 */
public class AloneAddPointBean {
    public List<ListBean> list;

    /** A check point that can be added. */
    public static class ListBean {
        /**
         * The id is a long here, but the add request lists point ids as strings.
         */
        public long id;
        public String description;
    }
}
