package com.bradano.youling.bean;

/**
 * 注册、重置密码的返回
 */
public class RegisterModel extends CheckModel {
}
