package com.bradano.youling.bean;

/**
 * 排序选项：显示名和提交的值
 */
public class Sort2Model extends DateBean {
}
