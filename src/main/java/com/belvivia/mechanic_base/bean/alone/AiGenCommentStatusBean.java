package com.belvivia.mechanic_base.bean.alone;

/**
 * Event: the AI comment setting was switched, so open screens re-lay their comment boxes.
 */
public class AiGenCommentStatusBean {
}
