package com.zenberix;

/**
 * 定义一个权限的枚举类型
 */
enum Permissions {
    /*权限被授予*/
    GRANTED,
    /*权限被拒绝*/
    DENIED,
    /*没有找到这个权限*/
    NOT_FOUND;
}
