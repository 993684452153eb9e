package com.bradavo.cqtordermeal.model.request;

/**
 * 点餐菜品（OrderFoodParams 中使用）
 */
public class OrderFood {

}
