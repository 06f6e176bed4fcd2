package com.belvivia.mechanic_base.bean.ai;

/**
 * Event: a point was answered by hand in AI-assist mode, so the AI-assist list reloads.
 */
public class X3AiRefreshListBean {
}
