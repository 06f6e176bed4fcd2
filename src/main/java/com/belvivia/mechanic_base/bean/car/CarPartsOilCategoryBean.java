package com.belvivia.mechanic_base.bean.car;

/**
 * A parts/oil category of a work order's car.
 */
public class CarPartsOilCategoryBean {
}
