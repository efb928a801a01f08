package com.utils.excutor;

/**
 * 任务优先级类型
 */
public enum Priority
{
    /** 最低优先级 */
    LOW,
    /** 平常运行  */
    MEDIUM,
    /** 高优先级，需要优先运行的 */
    HIGH,
    /** 最高优先级 */
    IMMEDIATE;
}
