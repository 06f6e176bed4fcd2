package com.belvivia.mechanic_base.bean.alone;

/**
 * The tag of a comment box: which kind of box and which point it belongs to.
 */
public class EditeTagBean {
    /**
     * Together with questionBaseId, this tells apart boxes of the same kind on different points.
     */
    public String tagName;
    public long questionBaseId;
}
