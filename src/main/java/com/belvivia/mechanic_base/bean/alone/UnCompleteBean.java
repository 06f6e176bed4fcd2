package com.belvivia.mechanic_base.bean.alone;

/**
 * A point of the work order that is not answered yet, with its system or item.
 */
public class UnCompleteBean {
    /**
     * The system and item ids are kept apart; whichever is left unset reads 0, and its description
     * null.
     */
    public long id;
    public long questionDetectionTempletSystemId;
    public long questionToSystemId;
    public String toSystemDesc;
    public long questionDetectionTempletItemId;
    public String toItemDesc;
    public String mgtCreate;
}
