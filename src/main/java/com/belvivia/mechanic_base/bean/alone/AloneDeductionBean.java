package com.belvivia.mechanic_base.bean.alone;

/**
 * The answer option an answer falls on (id, status such as PASS, MINOR, MAJOR, DANGEROUS or
 * ILLEGAL, deduction, AI recommendations); an option itself, so it can stand where one is expected.
 */
public class AloneDeductionBean extends AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean {
}
